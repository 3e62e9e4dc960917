package thirdparty.module.core.runtime.launcher;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

/**
 * Stand-in for the module launcher library (thirdparty.module.core) the app starts its modules
 * with: prepare() registers the modules' route tables with ARouter the way ARouter's register
 * plugin does at build time (no scan of dex files, which there are none of off a device),
 * init(Application) starts ARouter.
 */
public class ModuleLauncher {

    /** ARouter's own tables and the app's (com.fenrorex.bridge.routes.RouteTable). */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.fenrorex.bridge.routes.RouteTable$Root",
            "com.fenrorex.bridge.routes.RouteTable$Providers",
    };

    private static boolean prepared;

    public static synchronized void prepare() {
        if (prepared) {
            return;
        }
        try {
            // The plugin writes calls to this method into LogisticsCenter; here it is called by name.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
            prepared = true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("route tables not registered", e);
        }
    }

    /** The modules take no options. */
    public static void configure() {
    }

    public static void init(Application application) {
        ARouter.init(application);
    }
}
