package com.fenrorex.magicpen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrorex.magicpen.util.SettingsStore;

/**
 * Start-up of the main screen: reads the device's authorization (the activation code stored when
 * the device was activated) off the main thread, then reports completion on the main thread.
 */
public class MagicPenInit {

    private static MagicPenInit instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String authToken;

    public static MagicPenInit getInstance(Context context) {
        if (instance == null) {
            synchronized (MagicPenInit.class) {
                if (instance == null) {
                    instance = new MagicPenInit(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private MagicPenInit(Context context) {
        this.context = context;
    }

    public void startInit(final InitCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                authToken = SettingsStore.getInstance(context).getCode();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }
        }, "magicpen-init").start();
    }

    /**
     * The stored activation code; empty before init or when the device has none.
     */
    public String getAuthToken() {
        if (authToken == null) {
            authToken = SettingsStore.getInstance(context).getCode();
        }
        return authToken;
    }

    public interface InitCallback {
        void onComplete();
    }
}
