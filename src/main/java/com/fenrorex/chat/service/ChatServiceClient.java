/*
 * Base class for screens that use ChatService. It binds to the service on construction and
 * forwards collection calls to it. On connect, it casts the binder to ChatServiceBinder, registers
 * itself as an IChatCallback under its simple class name, and then calls onServiceReady for
 * subclasses. Before connection or after unbinding, getCollections returns null and delete does
 * nothing. unbindChatService removes the registration and then releases the binding.
 */
package com.fenrorex.chat.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenrorex.chat.callback.IChatCallback;
import com.fenrorex.chat.callback.IChatService;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.logger.Logger;

import java.util.List;

public abstract class ChatServiceClient implements IChatService, IChatCallback {
    private ChatService service;
    protected Context context;
    private boolean bound;
    /**
     * Uses the subclass's simple name, so two live instances of one subclass share a tag, and the
     * second registration replaces the first in the service's map.
     */
    private String tag = getClass().getSimpleName();

    public ChatServiceClient(Context context) {
        this.context = context;
        bindChatService();
    }

    private void bindChatService() {
        Intent service = new Intent(context, ChatService.class);
        // Records whether binding succeeded. unbindChatService only unbinds when this is true.
        bound = context.bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Removes this client from the service and releases the binding. Call when the owner is destroyed.
     */
    public void unbindChatService() {
        if (service != null) {
            service.delCallback(tag);
            service = null;
        }
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for the in-process ChatServiceBinder returned by
            // ChatService.onBind.
            ChatServiceClient.this.service = ((ChatService.ChatServiceBinder) service).getService();
            ChatServiceClient.this.service.addCallback(tag, ChatServiceClient.this);
            Logger.debug((tag + " onServiceConnected"));
            onServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the service reference but leaves bound set, so unbindChatService still
            // releases the binding.
            ChatServiceClient.this.service = null;
            Logger.debug((tag + " onServiceDisconnected"));
        }
    };

    /**
     * Hook for subclasses, called once the service is connected and this client has been
     * registered.
     */
    protected void onServiceReady() {

    }

    @Override
    public void addCallback(String tag, IChatCallback callback) {

    }

    @Override
    public void delCallback(String tag) {

    }

    @Override
    public List<CollectionEntity> getCollections(long category){
        return service != null ? service.getCollections(category) : null;
    }

    @Override
    public void delete(CollectionEntity entity){
        if(service != null && entity != null) {
            service.delete(entity);
        }
    }
}
