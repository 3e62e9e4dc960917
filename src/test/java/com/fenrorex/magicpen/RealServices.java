package com.fenrorex.magicpen;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Android's part for the manifest's services, which Robolectric only records: a service of the app
 * is created when the app first starts or binds it (once per process), onStartCommand runs with the
 * app's intent, a bind hands the service's own binder to the connection, and a service that is
 * neither started nor bound any more is destroyed. As on Android, each of these runs on the main
 * looper right after the call that asks for it. Registered for every test (and the start) in
 * robolectric.properties; other services are left to Robolectric.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class RealServices extends ShadowContextImpl {

    /** A created service: whether it is started, its binder once bound, and the connections bound to it. */
    private static final class Running {
        final Service service;
        final ComponentName name;
        final Set<ServiceConnection> connections = new HashSet<>();
        IBinder binder;
        boolean started;
        int startId;

        Running(Service service, ComponentName name) {
            this.service = service;
            this.name = name;
        }
    }

    private static final Map<ComponentName, Running> running = new HashMap<>();
    private static Object application;

    @Implementation
    protected ComponentName startService(Intent intent) {
        newProcess();
        ComponentName name = super.startService(intent);
        onMain(() -> {
            Running service = service(intent, true);
            if (service != null) {
                service.started = true;
                service.service.onStartCommand(intent, 0, ++service.startId);
            }
        });
        return name;
    }

    @Implementation
    protected boolean stopService(Intent intent) {
        newProcess();
        boolean stopped = super.stopService(intent);
        onMain(() -> {
            Running service = service(intent, false);
            if (service != null) {
                service.started = false;
                destroyIfUnused(service);
            }
        });
        return stopped;
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        newProcess();
        if (app(intent) == null) {
            return super.bindService(intent, connection, flags);
        }
        onMain(() -> {
            Running service = service(intent, true);
            if (service.binder == null) {
                service.binder = service.service.onBind(intent);
            }
            service.connections.add(connection);
            connection.onServiceConnected(service.name, service.binder);
        });
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        newProcess();
        onMain(() -> {
            for (Running service : running.values()) {
                if (service.connections.remove(connection)) {
                    destroyIfUnused(service);
                    return;
                }
            }
            super.unbindService(connection);
        });
    }

    private static void onMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    /** The app's service the intent names; null for another package's. */
    private static ComponentName app(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info == null || !RuntimeEnvironment.getApplication().getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /**
     * A new test's app is a new process: the earlier one's services end with it, and its clients
     * that are still bound hear that they are gone (what they can't take is gone with the earlier
     * test). Runs at the new app's first call, before that call's work.
     */
    private static void newProcess() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            for (Running service : running.values()) {
                for (ServiceConnection connection : service.connections) {
                    quietly(() -> connection.onServiceDisconnected(service.name));
                }
                quietly(service.service::onDestroy);
            }
            running.clear();
        }
    }

    /** The app's running service the intent names, created now if create says so; null for other services. */
    private static Running service(Intent intent, boolean create) {
        ComponentName name = app(intent);
        if (name == null) {
            return null;
        }
        Running service = running.get(name);
        if (service == null && create) {
            try {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                service = new Running(Robolectric.buildService(type, intent).get(), name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.service.onCreate();
            running.put(name, service);
        }
        return service;
    }

    private static void quietly(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            // the earlier test's object is gone with it
        }
    }

    private static void destroyIfUnused(Running service) {
        if (!service.started && service.connections.isEmpty() && running.remove(service.name) != null) {
            service.service.onDestroy();
        }
    }
}
