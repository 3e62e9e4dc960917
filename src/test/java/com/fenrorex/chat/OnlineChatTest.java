package com.fenrorex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.history.ChatSaveMsgRepository;
import com.fenrorex.chat.history.CollectionRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * The online conversation page of the conversation screen: the stored bubbles, the favourite star,
 * and a press on A, which needs the network and the device licence of the speech models.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startModules() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private RecyclerView openChat() {
        DialogueArouterService.jumpDialogue();
        Intent started = shadowOf(app).getNextStartedActivity();
        ConvSingleActivity screen = Robolectric.buildActivity(ConvSingleActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.page_chating_content);
        relayout(list);
        return list;
    }

    private static void relayout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static void touch(View key, int action) {
        key.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storedBubbleIsFavouritedAndUnfavourited() {
        ChatSaveMsgRepository history = new ChatSaveMsgRepository(app);
        history.insertMessage(new ChatSaveMsgEntity(null, "good morning", "おはよう", 3, 18, 1L, false, null, true, 0, null));

        RecyclerView list = openChat();
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("good morning", ((TextView) row.findViewById(R.id.tv_asr)).getText().toString());
        assertEquals("おはよう", ((TextView) row.findViewById(R.id.tv_trans)).getText().toString());

        row.findViewById(R.id.rt_collection).performClick();
        CollectionRepository favourites = new CollectionRepository(app);
        assertEquals(1, favourites.listAll().size());
        assertEquals("おはよう", favourites.listAll().get(0).getTranslateMsg());
        assertTrue(new ChatSaveMsgRepository(app).loadMessagesByType(0).get(0).getCollection()); // a fresh session: each keeps its own copies

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        list.getChildAt(0).findViewById(R.id.rt_collection).performClick();
        assertEquals(0, favourites.listAll().size());
        assertFalse(new ChatSaveMsgRepository(app).loadMessagesByType(0).get(0).getCollection());
    }

    @Test
    public void pressingAWithoutNetworkSaysSoAndWithoutLicenceNothingIsStored() throws Exception {
        RecyclerView list = openChat();
        View keyA = list.getRootView().findViewById(R.id.voice_a_key);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        touch(keyA, MotionEvent.ACTION_DOWN);
        touch(keyA, MotionEvent.ACTION_UP);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        // with a network the recognizer starts, but the speech models refuse without a device
        // licence: no bubble, and the request times out with the recognition failure
        shadowOf(connectivity).setActiveNetworkInfo(network);
        touch(keyA, MotionEvent.ACTION_DOWN);
        touch(keyA, MotionEvent.ACTION_UP);
        for (int i = 0; i < 150 && !app.getString(R.string.asr_fail).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.asr_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(new ChatSaveMsgRepository(app).loadMessagesByType(0).isEmpty());
    }

    @Test
    public void aReverseTranslationWithoutReplyStopsItsSpinner() throws Exception {
        ChatSaveMsgRepository history = new ChatSaveMsgRepository(app);
        history.insertMessage(new ChatSaveMsgEntity(null, "good morning", "おはよう", 3, 18, 1L, false, null, true, 0, null));
        RecyclerView list = openChat();
        list.getChildAt(0).findViewById(R.id.chat_reserver_nmt).performClick();

        // without a licence no reverse translation comes back: after its 6 s wait the bubble no
        // longer shows the reverse translation as running
        Thread.sleep(7000);
        ShadowLooper.idleMainLooper();
        list.getAdapter().notifyDataSetChanged();
        relayout(list);
        assertFalse(((ImageView) list.getChildAt(0).findViewById(R.id.chat_reserver_nmt)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void releasingTheIgnoredKeyLeavesTheHeldKeyRecording() {
        View root = openChat().getRootView();
        View keyA = root.findViewById(R.id.voice_a_key);
        View keyB = root.findViewById(R.id.voice_b_key);
        View recording = root.findViewById(R.id.intercom_anim_layout);

        touch(keyB, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, recording.getVisibility());
        // A pressed and released while B is held is ignored: B goes on recording
        touch(keyA, MotionEvent.ACTION_DOWN);
        touch(keyA, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, recording.getVisibility());
        touch(keyB, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, recording.getVisibility());
    }
}
