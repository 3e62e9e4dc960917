package com.fenrorex.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.view.ICMChatAdapter;
import com.fenrorex.magicpen.StartApp;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.IntercomUploadStandIn;

/** Push to talk: a recorded voice message is uploaded and sent to the channel. */
@RunWith(RobolectricTestRunner.class)
public class IntercomVoiceTest {

    private Application app;
    private IntercomPush push;
    private final IntercomPush.Peer peer = new IntercomPush.Peer("ICM-DEV-2");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        push = new IntercomPush(app);
    }

    @After
    public void tearDown() {
        push.close();
    }

    @Test
    public void holdingTheTalkButtonRecordsUploadsAndSendsTheMessage() throws Exception {
        ICMChannel channel = push.newChannel();
        assertEquals(8000, peer.join(channel.getInvitationCode()));
        // the microphone hears a tone
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) (Math.sin(n++ / 5.0) * 100);
                }
                return size;
            }
        });
        ActivityController<ICMChatActivity> chat = push.chat(channel);
        ICMChatAdapter list = IntercomPush.list(chat);

        View talk = chat.get().findViewById(R.id.btn_intercom_press_talk);
        hold(talk, MotionEvent.ACTION_UP);

        // the own message stands in the channel once uploaded and sent
        assertTrue(StartApp.await(() -> IntercomPush.find(list, 0) != null, 10000));
        ICMMessage sent = IntercomPush.find(list, 0);
        assertEquals(channel.getGid(), sent.getGid());
        assertEquals(1, sent.getDuration());
        assertTrue(new File(sent.getFilePath()).length() > 0);
        String stored = sent.getAudioUrl().substring(IntercomUploadStandIn.filesUrl().length());
        assertTrue(Files.isRegularFile(IntercomUploadStandIn.dir().resolve(stored)));

        // the other member, offline, gets it when it asks
        JsonArray queued = peer.ask("getofflinemessage", "{\"deviceId\":\"ICM-DEV-2\"}").getAsJsonArray("body");
        assertEquals(1, queued.size());
        assertEquals(sent.getAudioUrl(), queued.get(0).getAsJsonObject().get("audioUrl").getAsString());
        assertEquals(sent.getUniqueId(), queued.get(0).getAsJsonObject().get("uniqueId").getAsString());
    }

    @Test
    public void aCancelledPressEndsTheRecordingAndSendsIt() throws Exception {
        ActivityController<ICMChatActivity> chat = push.chat(push.newChannel());
        ICMChatAdapter list = IntercomPush.list(chat);

        View talk = chat.get().findViewById(R.id.btn_intercom_press_talk);
        hold(talk, MotionEvent.ACTION_CANCEL);

        assertTrue(StartApp.await(() -> IntercomPush.find(list, 0) != null, 10000));
    }

    /** Holds the talk key for 1.5 s, then ends the press with endAction. */
    private static void hold(View talk, int endAction) throws InterruptedException {
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), endAction, 10, 10, 0));
    }
}
