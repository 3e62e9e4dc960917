package com.fenrorex.intercom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.model.ICMSynthesisModel;
import com.fenrorex.intercom.view.ICMChatAdapter;
import com.fenrorex.magicpen.StartApp;
import com.fenrorex.model.ai.synthesis.SynthesisModel;
import com.fenrorex.universal.config.StoragePaths;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.IntercomUploadStandIn;
import standin.SpeechStandIn;

/** A received voice message is translated to the channel's language and spoken. */
@RunWith(RobolectricTestRunner.class)
public class IntercomTranslationTest {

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
        push.close();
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

    @Test
    public void aReceivedMessageIsTranslatedToTheChannelLanguageAndSpoken() throws Exception {
        ICMChannel channel = push.newChannel();
        assertEquals(8000, peer.join(channel.getInvitationCode()));
        // the cloud speech services answer on the app's bpush link
        SpeechStandIn.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // the other member's recording on the upload server, with what was said beside it
        Files.write(IntercomUploadStandIn.dir().resolve("peer1.amr"), "#!AMR-WB\n".getBytes(StandardCharsets.ISO_8859_1));
        Files.write(IntercomUploadStandIn.dir().resolve("peer1.amr.txt"), "hello friend".getBytes(StandardCharsets.UTF_8));
        chat = push.chat(channel);
        ICMChatAdapter list = IntercomPush.list(chat);

        JsonObject said = peer.ask("plus.chat", "{\"gid\":\"" + channel.getGid() + "\",\"deviceId\":\"ICM-DEV-2\","
                + "\"uniqueId\":\"ICM-DEV-2_1\",\"audioUrl\":\"" + IntercomUploadStandIn.filesUrl() + "peer1.amr\","
                + "\"duration\":2,\"sendTime\":" + System.currentTimeMillis() + ",\"sourceLang\":3}");
        assertEquals(8000, said.get("code").getAsInt());
        assertTrue(StartApp.await(() -> IntercomPush.find(list, 1) != null, 10000));
        ICMMessage heard = IntercomPush.find(list, 1);

        row(heard).findViewById(R.id.msg_translate).performClick();
        assertTrue(StartApp.await(() -> "你好 朋友".equals(heard.getTarget()) && !heard.isTranslating(), 15000));
        // the translation is spoken: the synthesized audio goes to the player and is kept with the message
        ICMMessageDB db = new ICMMessageDB(app);
        assertTrue(StartApp.await(() -> db.queryById("ICM-DEV-2_1").getFilePath() != null, 15000));
        File kept = new File(db.queryById("ICM-DEV-2_1").getFilePath());
        assertEquals("你好 朋友", db.queryById("ICM-DEV-2_1").getTarget());
        File played = new File(StoragePaths.audioTmpDir + "1.mp3");
        assertTrue(StartApp.await(() -> played.length() == kept.length(), 10000));
        assertArrayEquals(Files.readAllBytes(played.toPath()), Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void theTimeDividerAheadOfAMessageAfterFiveQuietMinutesIsInsertedIntoTheList() {
        ICMChannel channel = push.newChannel();
        assertEquals(8000, peer.join(channel.getInvitationCode()));
        chat = push.chat(channel);
        ICMChatAdapter list = IntercomPush.list(chat);
        // the rows the list is told of
        int[] told = {list.getItemCount()};
        list.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }
        });

        long now = System.currentTimeMillis();
        for (long sendTime : new long[]{now - 600000, now}) {
            peer.ask("plus.chat", "{\"gid\":\"" + channel.getGid() + "\",\"deviceId\":\"ICM-DEV-2\","
                    + "\"uniqueId\":\"ICM-DEV-2_" + sendTime + "\",\"duration\":2,\"sendTime\":" + sendTime + "}");
        }
        assertTrue(StartApp.await(() -> list.getItemCount() == 3, 10000));
        assertEquals(2, list.getItemAtPosition(1).getMsgType());
        assertEquals(3, told[0]);
    }

    @Test
    public void aTranslationSpokenWhileAnEarlierOneIsUnansweredLeavesEachItsOwnAudio() {
        SpeechStandIn.start();
        // each spoken reply plays on past the test, so no end of play or player error drops its
        // session before its audio is kept
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the synthesis engines start anew with this start's push link, as in a new app process
        ReflectionHelpers.setStaticField(SynthesisModel.class, "instance", null);
        ICMSynthesisModel synthesis = new ICMSynthesisModel(app);
        ICMMessage[] said = {new ICMMessage(), new ICMMessage()};
        for (int i = 0; i < said.length; i++) {
            said[i].setMid(i + 1);
            said[i].setTargetLang(18);
            said[i].setTarget("こんにちは");
        }

        assertTrue(synthesis.startSynthesis(said[0]));
        // past the 3 s in which a further request is turned away, the first reply still on its way
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(synthesis.startSynthesis(said[1]));

        assertTrue(StartApp.await(() -> said[0].getFilePath() != null && said[1].getFilePath() != null, 15000));
    }
}
