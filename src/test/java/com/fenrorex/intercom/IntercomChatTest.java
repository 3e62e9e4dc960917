package com.fenrorex.intercom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.view.ICMChatAdapter;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.push.PushConfig;
import com.fenrorex.universal.push.bpush.BPushHelper;
import com.fenrorex.universal.push.bpush.BPushService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.IntercomUploadStandIn;
import standin.PushStandInServer;
import standin.SpeechStandIn;

/** The channel's chat: push to talk sends a recorded message; a received one is translated and spoken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntercomChatTest {

    private Application app;
    private IntercomPush push;
    private final IntercomPush.Peer peer = new IntercomPush.Peer("ICM-DEV-2");
    private ActivityController<ICMChatActivity> chat;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        push = new IntercomPush(app);
    }

    @After
    public void tearDown() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        push.close();
    }

    private ICMChatAdapter openChat(ICMChannel channel) {
        chat = Robolectric.buildActivity(ICMChatActivity.class,
                new Intent(app, ICMChatActivity.class).putExtra("ICMChannel", channel)).setup();
        return (ICMChatAdapter) ((RecyclerView) chat.get().findViewById(R.id.icm_chat_list)).getAdapter();
    }

    private static ICMMessage find(ICMChatAdapter list, int msgType) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getItemAtPosition(i).getMsgType() == msgType) {
                return list.getItemAtPosition(i);
            }
        }
        return null;
    }

    private View row(ICMMessage m) {
        RecyclerView list = chat.get().findViewById(R.id.icm_chat_list);
        ICMChatAdapter adapter = (ICMChatAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAtPosition(i) == m) {
                list.scrollToPosition(i);
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /** The push link the cloud speech services use (bpush), bound as the application binds it. */
    private void speechLink() {
        SpeechStandIn.start();
        String device = IntercomPush.DEVICE + "-SPEECH";
        Intent start = new Intent(app, BPushService.class)
                .putExtra("push_config", new PushConfig(PushStandInServer.url(), "user-" + device, device, ""));
        BPushService service = Robolectric.buildService(BPushService.class, start).create().startCommand(0, 1).get();
        IntercomPush.bind(app, BPushService.class, service.onBind(start));
        BPushHelper.INSTANCE.connect(app);
        assertTrue(IntercomPush.await(() -> PushStandInServer.session(device) != null
                && PushStandInServer.session(device).account != null, 10000));
    }

    @Test
    public void aReceivedMessageIsTranslatedToTheChannelLanguageAndSpoken() throws Exception {
        ICMChannel channel = push.newChannel();
        assertEquals(8000, peer.join(channel.getInvitationCode()));
        speechLink();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // the other member's recording on the upload server, with what was said beside it
        Files.write(IntercomUploadStandIn.dir().resolve("peer1.amr"), "#!AMR-WB\n".getBytes(StandardCharsets.ISO_8859_1));
        Files.write(IntercomUploadStandIn.dir().resolve("peer1.amr.txt"), "hello friend".getBytes(StandardCharsets.UTF_8));
        ICMChatAdapter list = openChat(channel);

        JsonObject said = peer.ask("plus.chat", "{\"gid\":\"" + channel.getGid() + "\",\"deviceId\":\"ICM-DEV-2\","
                + "\"uniqueId\":\"ICM-DEV-2_1\",\"audioUrl\":\"" + IntercomUploadStandIn.filesUrl() + "peer1.amr\","
                + "\"duration\":2,\"sendTime\":" + System.currentTimeMillis() + ",\"sourceLang\":3}");
        assertEquals(8000, said.get("code").getAsInt());
        assertTrue(IntercomPush.await(() -> find(list, 1) != null, 10000));
        ICMMessage heard = find(list, 1);

        row(heard).findViewById(R.id.msg_translate).performClick();
        assertTrue(IntercomPush.await(() -> "你好 朋友".equals(heard.getTarget()) && !heard.isTranslating(), 15000));
        // the translation is spoken: the synthesized audio goes to the player and is kept with the message
        ICMMessageDB db = new ICMMessageDB(app);
        assertTrue(IntercomPush.await(() -> db.queryById("ICM-DEV-2_1").getFilePath() != null, 15000));
        File kept = new File(db.queryById("ICM-DEV-2_1").getFilePath());
        assertEquals("你好 朋友", db.queryById("ICM-DEV-2_1").getTarget());
        File played = new File(StoragePaths.audioTmpDir + "1.mp3");
        assertTrue(IntercomPush.await(played::exists, 10000));
        assertArrayEquals(Files.readAllBytes(played.toPath()), Files.readAllBytes(kept.toPath()));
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
        ICMChatAdapter list = openChat(channel);

        View talk = chat.get().findViewById(R.id.btn_intercom_press_talk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        // the own message stands in the channel once uploaded and sent
        assertTrue(IntercomPush.await(() -> find(list, 0) != null, 10000));
        ICMMessage sent = find(list, 0);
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
}
