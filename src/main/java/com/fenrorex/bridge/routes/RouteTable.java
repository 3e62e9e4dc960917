package com.fenrorex.bridge.routes;

import android.app.Activity;
import android.app.Service;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.fenrorex.logger.Logger;

import java.util.Map;

/**
 * The app's ARouter tables, in the shape ARouter's compiler writes them: a root that names each
 * route group, one class per group with its routes, and the providers by the interface they are
 * looked up with. Each row is the path of a class's {@code @Route} and the class's name; a class
 * that is not in the app is left out of its group.
 */
public class RouteTable {

    public static class Root implements IRouteRoot {
        @Override
        public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
            routes.put("alarm", Alarm.class);
            routes.put("dialogue", Dialogue.class);
            routes.put("favorite", Favorite.class);
            routes.put("fenrorex", Fenrorex.class);
            routes.put("intercom", Intercom.class);
            routes.put("phototranslate", PhotoTranslate.class);
            routes.put("texttranslate", TextTranslate.class);
        }
    }

    public static class Alarm extends Group {
        public Alarm() {
            super("alarm",
                    "/alarm/main", "com.fenrorex.alarm.activity.AlarmListActivity");
        }
    }

    public static class Dialogue extends Group {
        public Dialogue() {
            super("dialogue",
                    "/dialogue/main", "com.fenrorex.chat.activity.chat.ConvSingleActivity",
                    "/dialogue/dialogue/language", "com.fenrorex.chat.entity.DialogueLang");
        }
    }

    public static class Favorite extends Group {
        public Favorite() {
            super("favorite",
                    "/favorite/main", "com.fenrorex.chat.activity.collection.CollectionActivity");
        }
    }

    public static class Fenrorex extends Group {
        public Fenrorex() {
            super("fenrorex",
                    "/fenrorex/login", "com.fenrorex.bridge.LoginManager",
                    "/fenrorex/params", "com.fenrorex.bridge.Params");
        }
    }

    public static class Intercom extends Group {
        public Intercom() {
            super("intercom",
                    "/intercom/main", "com.fenrorex.intercom.activity.home.IntercomActivity",
                    "/intercom/restart", "com.fenrorex.intercom.common.RestartInterServiceARouter");
        }
    }

    public static class PhotoTranslate extends Group {
        public PhotoTranslate() {
            super("phototranslate",
                    "/phototranslate/main", "com.fenrorex.translate.activity.picture.PictureCaptureActivityPhoto");
        }
    }

    public static class TextTranslate extends Group {
        public TextTranslate() {
            super("texttranslate",
                    "/texttranslate/main", "com.fenrorex.translate.activity.text.TextTransActivityPhoto");
        }
    }

    /**
     * Every provider of every group, by the name of each provider interface it implements.
     */
    public static class Providers implements IProviderGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            Group[] groups = {new Alarm(), new Dialogue(), new Favorite(), new Fenrorex(), new Intercom(),
                    new PhotoTranslate(), new TextTranslate()};
            for (Group group : groups) {
                for (int i = 0; i < group.rows.length; i += 2) {
                    Class<?> target = group.find(group.rows[i + 1]);
                    if (target == null || !IProvider.class.isAssignableFrom(target)) {
                        continue;
                    }
                    RouteMeta meta = group.meta(group.rows[i], target);
                    for (Class<?> c = target; c != null; c = c.getSuperclass()) {
                        for (Class<?> itf : c.getInterfaces()) {
                            if (IProvider.class.isAssignableFrom(itf) && itf != IProvider.class) {
                                providers.put(itf.getName(), meta);
                            }
                        }
                    }
                }
            }
        }
    }

    abstract static class Group implements IRouteGroup {
        final String group;
        final String[] rows;

        Group(String group, String... rows) {
            this.group = group;
            this.rows = rows;
        }

        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            for (int i = 0; i < rows.length; i += 2) {
                Class<?> target = find(rows[i + 1]);
                if (target != null) {
                    atlas.put(rows[i], meta(rows[i], target));
                }
            }
        }

        RouteMeta meta(String path, Class<?> target) {
            RouteType type;
            if (Activity.class.isAssignableFrom(target)) {
                type = RouteType.ACTIVITY;
            } else if (IProvider.class.isAssignableFrom(target)) {
                type = RouteType.PROVIDER;
            } else if (Service.class.isAssignableFrom(target)) {
                type = RouteType.SERVICE;
            } else {
                type = RouteType.FRAGMENT;
            }
            return RouteMeta.build(type, target, path, group, null, -1, Integer.MIN_VALUE);
        }

        Class<?> find(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                Logger.warn("route class not in the app: " + className);
                return null;
            }
        }
    }
}
