/*
 * Keeps an auth code in sync with a push server. A cached copy lives in the "Authentication.xml"
 * preferences, requests go out as "iq" push packets, and replies come back through a registered
 * packet handler. Creating the singleton loads the cached code, sets up a timeout scheduler,
 * subscribes to push connection events and listens for screen-on broadcasts. Each screen-on sends
 * a get request, and a successful reply overwrites the cached code.
 */
package com.fenrorex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.fenrorex.common.entity.PasswordInfo;
import com.fenrorex.universal.audio.DeviceInfo2;
import com.fenrorex.universal.constant.Constants;
import com.fenrorex.universal.entity.http.BaseMsg;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.gson.GsonHolder;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.PacketHandler;
import com.fenrorex.universal.push.mpush.MPushHelper;
import com.fenrorex.universal.thread.TimeoutScheduler;
import com.fenrorex.logger.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PasswordManager {
    /**
     * Also serves as the key under which the push connection callback is added.
     */
    private final String TAG = getClass().getName();
    @SuppressWarnings("FieldCanBeLocal")
    private Context context;
    private String password;
    private static PasswordManager instance;
    private IMPush pushClient;
    private AtomicInteger sessionIndex = new AtomicInteger(1);
    /**
     * Maps a timer key or session id to its last outcome: 0 on success, the server code on
     * failure, 1006 on timeout.
     */
    private Map<Integer, Integer> sessionStates = new ConcurrentHashMap<>();
    private TimeoutScheduler<Integer> passwordTimer;

    private PasswordManager(Context context) {
        this.context = context;
        // Starts from the last saved code, or an empty string when none was stored.
        this.password = context.getSharedPreferences("Authentication.xml", Context.MODE_PRIVATE).getString("password", "");
        // Records 1006 for whichever key expired; the only key scheduled here is 0, used for get
        // requests.
        passwordTimer = new TimeoutScheduler<>(new TimeoutScheduler.TimeoutCallback<Integer>() {
            @Override
            public void onTimeout(Integer integer) {
                sessionStates.put(integer, 1006);
            }
        });
        registerPushListener();
        registerScreenReceiver();
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Listens only for ACTION_SCREEN_ON, registered on the context given to the first
        // getInstance call.
        context.registerReceiver(screenReceiver, filter);
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                requestPassword();
            }
        }
    };

    public static PasswordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PasswordManager.class) {
                if (instance == null) {
                    instance = new PasswordManager(context);
                }
            }
        }
        return instance;
    }

    private void registerPushListener() {
        // Replies are handled only while connected: connecting subscribes both reply queries to
        // pushListener, and disconnecting removes them. pushClient is also the client that
        // sendPasswordRequest sends through.
        MPushHelper.INSTANCE.addCallback(TAG, new MPushHelper.ConnectionCallback() {
            @Override
            public void onConnected(@Nullable IMPush iMPush) {
                pushClient = iMPush;
                if (pushClient != null) {
                    pushClient.register("iq",
                            "com.fenrorex.mpush.plugins.getkssauthocode.reply", pushListener);
                    pushClient.register("iq",
                            "com.fenrorex.mpush.plugins.setkssauthocode.reply", pushListener);
                }
            }

            @Override
            public void onDisconnected() {
                if (pushClient != null) {
                    pushClient.unregister("iq",
                            "com.fenrorex.mpush.plugins.setkssauthocode.reply");
                    pushClient.unregister("iq",
                            "com.fenrorex.mpush.plugins.getkssauthocode.reply");
                }
            }
        });
    }

    private PacketHandler pushListener = new PacketHandler() {
        @Override
        public void handler(@NotNull Packet<?> packet, @Nullable byte[] bytes, @NotNull IMPush iMPush) {
            String query = packet.getQuery();
            Object object = packet.getBody();
            if ("com.fenrorex.mpush.plugins.setkssauthocode.reply".equals(query)) {
                if (object != null) {
                    Type type = new TypeToken<BaseReply<PasswordInfo>>() {
                    }.getType();
                    BaseReply<PasswordInfo> reply = parseReply(object, type);
                    handleSetReply(reply);
                }
            } else if ("com.fenrorex.mpush.plugins.getkssauthocode.reply".equals(query)) {
                if (object != null) {
                    Type type = new TypeToken<BaseReply<PasswordInfo>>() {
                    }.getType();
                    BaseReply<PasswordInfo> reply = parseReply(object, type);
                    handleGetReply(reply);
                }
            }
        }
    };

    /**
     * Converts the untyped body to a JSON string with fastjson so that Gson can rebuild it as the
     * requested generic type, here BaseReply<PasswordInfo>. Returns null for a null body.
     */
    private <T> T parseReply(Object body, Type type) {
        T t = null;
        if (body != null) {
            String bodyString = JSON.toJSONString(body);
            // the body may carry the auth code, so it is not logged
            Logger.info("receive push");
            t = GsonHolder.getGson().fromJson(bodyString, type);
        }

        return t;
    }

    /**
     * Returns the push client's send result, or 10004 when no client has connected yet;
     * requestPassword treats 0 as sent.
     */
    private int sendPasswordRequest(String type, PasswordInfo passwordInfo) {
        int result = 10004;
        BaseMsg<PasswordInfo> baseMsg = new BaseMsg<>(passwordInfo);
        Packet<BaseMsg<PasswordInfo>> packet = new Packet<>("iq", type, null, null, "1.0.0", baseMsg);
        String json = GsonHolder.getGson().toJson(packet);
        Logger.info("push password : " + json);
        if (pushClient != null) {
            result = pushClient.sendPush(json.getBytes(Constants.CHARSET));
        } else {
            Logger.info("password request, push is null");
        }
        return result;
    }

    /**
     * Returns the code cached before this call, not the one being requested. The reply arrives
     * later through pushListener and only then updates the cache. A timer under key 0 with timeout
     * 6_000 starts only when the send result is 0.
     */
    public String requestPassword() {
        PasswordInfo info = new PasswordInfo();
        info.setDeviceId(DeviceInfo2.INSTANCE.getDeviceSerial(context));

        int state = sendPasswordRequest("com.fenrorex.mpush.plugins.getkssauthocode", info);
        if (state == 0) {
            passwordTimer.schedule(0, 6_000);
        }
        return password;
    }

    /**
     * Updates the in-memory copy before persisting, so requestPassword returns the new value
     * immediately.
     */
    private void savePassword(String password) {
        this.password = password;
        SharedPreferences prefs =
                context.getSharedPreferences("Authentication.xml", Context.MODE_PRIVATE);
        prefs.edit().putString("password", password).apply();
    }

    /**
     * Code 8000 with a body saves the new code and stops timer 0. Code 9002 clears the stored code
     * to an empty string and also stops timer 0. Any other code is only logged, so the timer can
     * still fire and record 1006.
     */
    private void handleGetReply(BaseReply<PasswordInfo> reply) {
        if (reply != null) {
            int code = reply.getCode();
            if (code == 8000) {
                PasswordInfo passwordInfo = reply.getBody();
                if (passwordInfo != null) {
                    Logger.info("get password ok");
                    savePassword(passwordInfo.getAuthCode());
                    passwordTimer.cancel(0);
                } else {
                    Logger.info("get password is null");
                }
            } else if (code == 9002) {
                savePassword("");
                passwordTimer.cancel(0);
            } else {
                Logger.info("get password code : " + code);
            }
        }
    }

    /**
     * Unlike get replies, set replies are keyed by the session id in the body. Code 8000 records
     * state 0 and saves the code; any other code is stored as that session's state. Both cases
     * cancel the session's timer, and a reply without a body changes nothing.
     */
    private void handleSetReply(BaseReply<PasswordInfo> reply) {
        if (reply != null) {
            int code = reply.getCode();
            PasswordInfo info = reply.getBody();
            if (code == 8000) {
                if (info != null) {
                    Logger.info("set password ok");
                    int sessionId = info.getSessionId();
                    passwordTimer.cancel(sessionId);
                    sessionStates.put(sessionId, 0);
                    savePassword(info.getAuthCode());
                } else {
                    Logger.warn("set password is null");
                }
            } else {
                Logger.info("set password code : " + code);
                if (info != null) {
                    int sessionId = info.getSessionId();
                    passwordTimer.cancel(sessionId);
                    sessionStates.put(sessionId, code);
                }
            }
        }
    }
}
