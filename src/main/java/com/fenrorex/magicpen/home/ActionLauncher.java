/*
 * Opens whatever a home-screen MainBean points at. For a type-8 bean, launch opens a
 * BubblePopupWindow over its folder list. Otherwise it tries ARouter navigation on the bean's
 * path, and falls back to startIntent when the path is empty or the route is lost. startIntent
 * either rewrites one of two settings actions based on what PasswordManager returns, or starts the
 * bean's intent, using only its data URI when one is present.
 */
package com.fenrorex.magicpen.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrorex.common.PasswordManager;
import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.entity.MainBean;

final class ActionLauncher {

    /**
     * A null bean is ignored. rootView anchors the folder popup and is passed on, so items inside
     * that popup can anchor further popups.
     */
    public static void launch(final Context context, View rootView, final MainBean mainBean) {
        if (mainBean != null) {
            // 类型 8 为文件夹，弹出其子项
            if (mainBean.getType() == 8) {
                BubblePopupWindow popupWindow = new BubblePopupWindow(context, rootView, mainBean.getFolder());
                popupWindow.show();
            } else {
                String path = mainBean.getPath();
                Logger.log("path = " + path);
                if (!TextUtils.isEmpty(path)) {
                    // Only onLost triggers the intent fallback; an interrupted route is just
                    // logged and nothing else opens.
                    ARouter.getInstance().build(path).navigation(context, new NavigationCallback() {
                        @Override
                        public void onFound(Postcard postcard) {
                            Logger.log("onFound, " + postcard);
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            Logger.log("onLost, " + postcard);
                            startIntent(context, mainBean.getIntent());
                        }

                        @Override
                        public void onArrival(Postcard postcard) {
                            Logger.log("onArrival, " + postcard);
                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {
                            Logger.log("onInterrupt, " + postcard);
                        }
                    });
                } else {
                    startIntent(context, mainBean.getIntent());
                }
            }
        }
    }

    /**
     * A null intent is ignored, so a bean with neither a route nor an intent does nothing on
     * click.
     */
    private static void startIntent(Context context, Intent intent) {
        if (intent != null) {
            // Either action is treated as one entry point, and the action is rewritten on the
            // given intent: an empty password string leads to Settings, any other string to
            // AuthorizationCode.
            if ("com.fenrorex.partner.Settings".equals(intent.getAction()) || "com.fenrorex.partner.AuthorizationCode"
                    .equals(intent.getAction())) {
                String pwdStr = PasswordManager.getInstance(context).requestPassword();
                if (TextUtils.isEmpty(pwdStr)) {
                    intent.setAction("com.fenrorex.partner.Settings");
                } else {
                    intent.setAction("com.fenrorex.partner.AuthorizationCode");
                }
                context.startActivity(intent);
            } else {
                if (intent.getData() != null) {
                    // Only the data URI and the NEW_TASK flag carry over; the original action,
                    // categories and extras are dropped in this branch.
                    Intent browserIntent = new Intent();
                    browserIntent.setData(intent.getData());
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

}
