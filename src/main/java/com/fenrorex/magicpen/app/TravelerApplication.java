/*
 * Application entry point that sets up crash reporting, logging and the module launcher before
 * other app-wide components. onCreate runs these in a fixed order after the superclass setup.
 * attachBaseContext installs MultiDex so that classes in secondary dex files can load.
 */
package com.fenrorex.magicpen.app;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.fenrorex.alarm.timezone.TimezoneRegistry;
import com.fenrorex.common.Device;
import com.fenrorex.logger.LogLevel;
import com.fenrorex.logger.Logger;
import com.fenrorex.logger.LoggerSettings;
import com.fenrorex.model.common.app.AppInitializer;
import com.fenrorex.universal.app.UniversalApplication;
import com.fenrorex.universal.audio.DeviceInfo2;
import com.fenrorex.universal.config.ServerSettings;
import com.fenrorex.universal.config.StoragePaths;
import com.tencent.bugly.crashreport.CrashReport;

import thirdparty.module.core.runtime.launcher.ModuleLauncher;

public class TravelerApplication extends UniversalApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is set up before the logger and libraries, so it is already active while
        // they initialize.
        initCrashReport();
        initLogger();
        initLibraries();
        Device.build().init(1);
        AppInitializer.init(this);
        TimezoneRegistry.register(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so code from secondary dex files can
        // be loaded during startup.
        MultiDex.install(this);
    }

    private void initLibraries() {
        ModuleLauncher.prepare();
        ModuleLauncher.configure();
        ModuleLauncher.init(this);
    }

    private void initCrashReport() {
        // The hardware serial is used as both the crash report device ID and the user ID.
        String deviceId = Build.SERIAL;

        // Build a user strategy, help identify the crash log
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("TAKUMI APP");
        strategy.setAppVersion(DeviceInfo2.INSTANCE.getAppVersionName(this));
        strategy.setAppPackageName(getPackageName());
        strategy.setDeviceID(deviceId);

        // Crash reports go where the server setting points the servers, when it is set.
        if (System.getProperty(ServerSettings.PROPERTY) != null) {
            // Only when the server property is set is the upload address routed through
            // ServerSettings.url; otherwise the SDK keeps its own.
            CrashReport.setServerUrl(ServerSettings.url("https://android.bugly.qq.com/rqd/async"));
        }
        // Init Bugly report with strategy
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // Set after init with the same serial, so reports are tied to this device.
        CrashReport.setUserId(deviceId);
    }

    private void initLogger() {
        String path = StoragePaths.LOGGER_DIR;
        LoggerSettings config = Logger.init("magicpen");
        // Logger.init returns the settings for the "magicpen" logger, and these calls configure it
        // in place.
        config.setDebug(false);
        config.setMethodOffset(0);
        config.setShowMethodStack(false);
        config.setMethodCount(4);
        config.setLogLevel(LogLevel.FULL);// 日志等级
        config.setLogPath(path);// 日志输出路径
    }
}
