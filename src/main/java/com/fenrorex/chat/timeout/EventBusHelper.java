/*
 * Thin wrapper over the default greenrobot EventBus. It registers an object only if it is not yet
 * registered, unregisters, and posts either a raw event or one wrapped with a code.
 */
package com.fenrorex.chat.timeout;

import com.fenrorex.chat.entity.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    
    public static void register(Object object) {
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    public static void unregister(Object object) {
        // No registration check here, unlike register.
        EventBus.getDefault().unregister(object);
    }

    public static void post(Object object) {
        EventBus.getDefault().post(object);
    }

    public static void postWithCode(String code, Object object) {
        // Subscribers receive an EventMessage carrying the code and the payload, not the payload
        // itself.
        EventMessage model = new EventMessage(code, object);
        EventBus.getDefault().post(model);
    }

}
