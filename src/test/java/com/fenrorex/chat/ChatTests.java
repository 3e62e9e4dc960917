package com.fenrorex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;

/** What the chat tests share. */
final class ChatTests {

    private ChatTests() {
    }

    /** A language of the offline pairs (mono_local_language.json): the local engines for all three. */
    static String localLanguage(int id, String tag) {
        return "{\"id\":" + id + ",\"name\":\"" + tag + "\",\"tag\":\"" + tag + "\","
                + "\"recognition\":{\"provider\":21,\"language\":\"" + tag + "\"},"
                + "\"synthesis\":{\"provider\":21,\"language\":\"" + tag + "\"},"
                + "\"translate\":{\"provider\":22}}";
    }

    /** Robolectric hands a bound service's binder only when told which: the service's own, as Android would. */
    static void bindable(Application app, Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service), binder);
    }
}
