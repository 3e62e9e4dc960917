/*
 * Runs the chat service that clients bind to in-process. It listens to the push connection and
 * caches the stored collection list. onCreate creates the callback map, resets tokenSeq, creates a
 * timeout scheduler, registers a connection listener with MPushHelper and loads the collections.
 * When the push client connects, pushCallback is attached to it, and non-null packets go to
 * handlePacket. Clients reach the instance through ChatServiceBinder and register IChatCallback
 * listeners under a tag.
 */
package com.fenrorex.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fenrorex.chat.callback.ChatPushCallback;
import com.fenrorex.chat.callback.IChatCallback;
import com.fenrorex.chat.callback.IChatService;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.history.CollectionRepository;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;
import com.fenrorex.universal.push.mpush.MPushHelper;
import com.fenrorex.universal.thread.TimeoutScheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatService extends Service implements IChatService {
    /**
     * The simple class name is the key under which this service registers with MPushHelper and the
     * push client. onDestroy removes both registrations with the same key.
     */
    private String tag;

    private IMPush pushClient;

    private CollectionRepository collectionDao;
    private List<CollectionEntity> collections;

    public ChatService() {
        this.tag = getClass().getSimpleName();
    }

    /**
     * Reset to 0 on every onCreate by initState.
     */
    private AtomicInteger tokenSeq = new AtomicInteger();

    private IPushCallback pushCallback = new ChatPushCallback() {
        @Override
        public void onReceivePush(IMPush server, int session, Packet packet) {
            if (packet != null) {
                handlePacket(packet);
            }
        }

        @Override
        public void onBind(boolean success, String msg) {
            super.onBind(success, msg);
        }
    };

    public class ChatServiceBinder extends Binder {
        public ChatService getService() {
            return ChatService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned for each bind, but every binder returns this same service
        // instance.
        return new ChatServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The map is null until onCreate, so addCallback and delCallback depend on the service
        // having been created first. ConcurrentHashMap throws on a null tag or callback.
        callbacks = new ConcurrentHashMap<>();
        initState();
        startTimeoutWatch();
        connectPush();
        initDao();
    }


    private void initDao() {
        collectionDao = new CollectionRepository(getApplicationContext());
        // The list loaded here is cached. getCollections returns this same list for every
        // category, and delete reloads it.
        collections = collectionDao.loadBefore(-1L);
    }

    @Override
    public void onDestroy() {
        // pushClient is null when no connection was ever made, or after onDisconnected cleared it.
        if (pushClient != null) {
            pushClient.delCallback(tag);
        }
        MPushHelper.INSTANCE.removeCallback(tag);
        super.onDestroy();
    }

    private void connectPush() {
        MPushHelper.INSTANCE.addCallback(tag, new MPushHelper.ConnectionCallback() {
            @Override
            public void onConnected(IMPush client) {
                pushClient = client;
                pushClient.addCallback(tag, pushCallback);
            }

            @Override
            public void onDisconnected() {
                // Detaches pushCallback and clears the field, so onDestroy skips the client-side
                // removal.
                pushClient.delCallback(tag);
                pushClient = null;
            }
        });
    }

    private void initState() {
        tokenSeq.set(0);
    }

    private void startTimeoutWatch() {
        // On timeout, handleTokenState is called with state 1006 for the expired token.
        new TimeoutScheduler<>(new TimeoutScheduler.TimeoutCallback<RequestToken>() {
            @Override
            public void onTimeout(RequestToken object) {
                handleTokenState(object, 1006);
            }
        });
    }

    private void handleTokenState(RequestToken object, int state) {

    }

    @Override
    public void delete(CollectionEntity entity) {
        collectionDao.delete(entity);
        // Reloads after deleting, so later getCollections calls see the list without the removed
        // entity.
        collections = collectionDao.loadBefore(-1L);
    }

    @Override
    public List<CollectionEntity> getCollections(long category) {
        return collections;
    }

    @Override
    public List<CollectionEntity> queryAllCollections() {
        // Queries the repository directly, bypassing the cached list.
        return collectionDao.listAll();
    }

    private void handlePacket(Packet packet) {
        // Only packets named "iq" are read, and their query and body are fetched without being
        // used further.
        if ("iq".equals(packet.getMsgName())) {
            packet.getQuery();
            packet.getBody();
        }
    }


    private Map<String, IChatCallback> callbacks = null;

    @Override
    public void addCallback(String tag, IChatCallback callback) {
        callbacks.put(tag, callback);
    }

    @Override
    public void delCallback(String tag) {
        callbacks.remove(tag);
    }
}
