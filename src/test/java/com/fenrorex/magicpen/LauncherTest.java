package com.fenrorex.magicpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.common.StoragePaths;
import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.magicpen.home.PageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;


/**
 * The bubble home: tiles by edition from the pages asset, a tap opens the tile's route or intent
 * (a folder opens its popup; the Settings tile passes the access gate), red-dot bubbles from the bubble broadcast, the one-time edition tip,
 * the copying prompt and the A/B hold that offers the dialogue screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // PageLoader keeps the first edition's file for the process, as on the device.
        Field instance = PageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private Launcher open(String edition, boolean firstSwitch) {
        app.getSharedPreferences("Edition", Context.MODE_PRIVATE).edit()
                .putString("edition", edition).putBoolean("first_switch", firstSwitch).commit();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        View root = controller.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return controller.get();
    }

    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void editionsShowTheirTilesAndTheTipOnce() {
        Launcher full = open("0", true);
        RecyclerView list = full.findViewById(R.id.rv_main_bubbles);
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Dialogue", title(list, 0));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.switch_full), ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        tip.findViewById(R.id.tv_delete_ok).performClick();
        assertFalse(tip.isShowing());
        assertFalse(app.getSharedPreferences("Edition", Context.MODE_PRIVATE).getBoolean("first_switch", true));

        setUp2();
        Launcher lite = open("1", false);
        RecyclerView liteList = lite.findViewById(R.id.rv_main_bubbles);
        assertEquals(4, liteList.getAdapter().getItemCount());
    }

    private void setUp2() {
        try {
            setUp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tapOpensRouteIntentOrFolder() {
        Launcher launcher = open("0", false);
        RecyclerView list = launcher.findViewById(R.id.rv_main_bubbles);
        // Settings goes through the access gate: with no authorization code stored, Settings opens.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.fenrorex.partner.Settings", shadowOf(launcher).getNextStartedActivity().getAction());
        // Wi-Fi has no route: its intent from the asset is started.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(launcher).getNextStartedActivity().getAction());
        // The folder on page 2 opens its popup with its own tiles.
        list.scrollToPosition(8);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView folder = popup.getContentView().findViewById(R.id.recycler_view);
        assertEquals(2, folder.getAdapter().getItemCount());
        popup.getContentView().findViewById(R.id.root_view).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void copyingPromptShowsWhileOfflineDataGrows() throws Exception {
        OfflineCopyMonitor.intervalMs = 1500;
        File folder = new File(StoragePaths.BOOKMARK_PATH);
        folder.mkdirs();
        Launcher launcher = open("0", false);
        Dialog prompt;
        try (FileOutputStream out = new FileOutputStream(new File(folder, "offline.dat"))) {
            // The data keeps growing between the monitor's looks: the prompt shows.
            prompt = null;
            for (int i = 0; i < 300 && (prompt == null || !prompt.isShowing()); i++) {
                out.write(new byte[4096]);
                out.flush();
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                prompt = ShadowDialog.getLatestDialog();
            }
            assertTrue(prompt.isShowing());
            assertEquals(app.getString(R.string.app_copying), ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        }
        // It stops growing: the prompt goes.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void bubbleBroadcastShowsTheTileDot() {
        Launcher launcher = open("0", false);
        BubbleMessage message = new BubbleMessage();
        message.setModelType(1);
        message.setShow(true);
        message.setContent("3");
        app.sendBroadcast(new Intent("com.fenrorex.magicpen.message").setPackage(app.getPackageName()).putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = launcher.findViewById(R.id.rv_main_bubbles);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView dot = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_text);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("3", dot.getText().toString());
    }
}
