package com.fenrorex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.bridge.chatandintercom.CollectionArouterService;
import com.fenrorex.chat.activity.collection.CollectionActivity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.history.CollectionRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The favourites screen (route /favorite/main): the saved pairs, and deleting one after the confirm. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void listsTheSavedPairsAndDeletesOneOnConfirm() {
        Application app = RuntimeEnvironment.getApplication();
        CollectionRepository favourites = new CollectionRepository(app);
        favourites.insertOrUpdate(new CollectionEntity(null, false, true, "", 3, "thank you", 18, "ありがとう", 1L, 0));
        favourites.insertOrUpdate(new CollectionEntity(null, false, false, "", 18, "さようなら", 3, "goodbye", 2L, 0));

        CollectionArouterService.jumpCollection();
        Intent started = shadowOf(app).getNextStartedActivity();
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.page_chating_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        assertEquals(2, list.getChildCount());
        assertEquals("ありがとう", ((TextView) list.getChildAt(0).findViewById(R.id.tv_trans)).getText().toString());
        assertEquals("goodbye", ((TextView) list.getChildAt(1).findViewById(R.id.tv_trans)).getText().toString());

        list.getChildAt(0).findViewById(R.id.rt_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_delete_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, favourites.listAll().size());
        assertEquals("goodbye", favourites.listAll().get(0).getTranslateMsg());
    }
}
