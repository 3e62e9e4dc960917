package com.fenrorex.magicpen.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.settings.activity.upgrade.MainSettingsFWActivity;
import com.fenrorex.magicpen.settings.entity.UpgradeMessage;
import com.fenrorex.magicpen.settings.utils.wifi.WifiController;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.magicpen.util.UpgradeManager;
import com.fenrorex.upgrade.UpgradeInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.UpgradeStandIn;

/**
 * The firmware screen: version check against the upgrade server, package download that breaks off
 * and resumes from its breakpoint, the info kept in the store the screen reads back, and the
 * install step behind its permission and battery checks.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    private Application app;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingletons();
        EventBus.getDefault().register(this);
    }

    private static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{UpgradeManager.class, WifiController.class, SettingsStore.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpgradeMessage(UpgradeMessage message) {
        messages.add(message.getMsgcode());
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(MainSettingsFWActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View button(MainSettingsFWActivity screen) {
        return screen.findViewById(R.id.about_fm_sure_btn);
    }

    @Test
    public void noNewerVersionClearsTheUpgradeFlagAndShowsTheFailure() throws Exception {
        UpgradeStandIn.publish("1.0", 1, new byte[10]);
        network(ConnectivityManager.TYPE_WIFI);
        SettingsStore.getInstance(app).setUpgradeable(true);

        MainSettingsFWActivity screen = Robolectric.buildActivity(MainSettingsFWActivity.class).setup().get();
        waitFor(() -> messages.contains(UpgradeMessage.MSGCODE_ERROR));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!SettingsStore.getInstance(app).isUpgradeable());
        assertEquals(app.getString(R.string.update_fail), text(screen, R.id.about_fm_update_title));
        assertEquals(View.GONE, button(screen).getVisibility());
        boolean redDotCleared = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.fenrorex.magicpen.message".equals(intent.getAction())) {
                redDotCleared = !((BubbleMessage) intent.getParcelableExtra("message")).isShow();
            }
        }
        assertTrue(redDotCleared);
    }

    @Test
    public void storedPackageNotNewerThanTheAppIsDeletedAndTheServerAsked() throws Exception {
        UpgradeStandIn.publish("2.0", 1, new byte[10]);
        network(ConnectivityManager.TYPE_WIFI);
        File old = new File(app.getFilesDir(), "package-0.9.apk");
        Files.write(old.toPath(), new byte[]{1});
        SettingsStore store = SettingsStore.getInstance(app);
        store.saveUpgradeInfo(new UpgradeInfo("0.9", "0.9", "", old.getPath(), false, 1, ""));
        store.setUpgradeable(true);

        MainSettingsFWActivity screen = Robolectric.buildActivity(MainSettingsFWActivity.class).setup().get();
        assertTrue(!old.exists());
        waitFor(() -> button(screen).getVisibility() == View.VISIBLE);
        assertEquals("2.0", text(screen, R.id.about_fm_update_version));
    }

    @Test
    public void storedPackageWithAHigherVersionNumberIsKept() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        File ready = new File(app.getFilesDir(), "package-1.10.apk");
        Files.write(ready.toPath(), new byte[]{1});
        SettingsStore store = SettingsStore.getInstance(app);
        store.saveUpgradeInfo(new UpgradeInfo("1.10", "1.10", "", ready.getPath(), false, 1, ""));
        store.setUpgradeable(true);

        MainSettingsFWActivity screen = Robolectric.buildActivity(MainSettingsFWActivity.class).setup().get();
        assertTrue(ready.exists());
        assertEquals(View.VISIBLE, button(screen).getVisibility());
    }

    @Test
    public void checkDownloadBreaksOffResumesAndIsReadBackForInstall() throws Exception {
        byte[] content = new byte[100_000];
        new Random(7).nextBytes(content);
        UpgradeStandIn.publish("2.0", 1, content);
        network(ConnectivityManager.TYPE_WIFI);

        // check: the server's newer version is shown, nothing is downloaded yet
        MainSettingsFWActivity screen = Robolectric.buildActivity(MainSettingsFWActivity.class).setup().get();
        waitFor(() -> button(screen).getVisibility() == View.VISIBLE);
        assertEquals("2.0", text(screen, R.id.about_fm_update_version));
        assertEquals(app.getString(R.string.check_upgrade), text(screen, R.id.about_fm_sure_btn));
        assertTrue(UpgradeStandIn.ranges().isEmpty());

        // download over Wi-Fi; the connection drops part way
        UpgradeStandIn.breakNextDownloadAfter(30_000);
        button(screen).performClick();
        waitFor(() -> messages.contains(UpgradeMessage.MSGCODE_ERROR));
        assertEquals(1, UpgradeStandIn.ranges().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.about_fm_update_progress).getVisibility());

        // after a restart of the app, on mobile data: confirming the warning resumes from the
        // breakpoint kept on disk
        resetSingletons();
        network(ConnectivityManager.TYPE_MOBILE);
        MainSettingsFWActivity second = Robolectric.buildActivity(MainSettingsFWActivity.class).setup().get();
        waitFor(() -> button(second).getVisibility() == View.VISIBLE);
        button(second).performClick();
        CenterDialog warning = (CenterDialog) ShadowDialog.getLatestDialog();
        warning.getContentView().findViewById(R.id.tv_delete_ok).performClick();
        waitFor(() -> app.getString(R.string.upgrade).equals(text(second, R.id.about_fm_sure_btn))
                && button(second).getVisibility() == View.VISIBLE);
        assertEquals(2, UpgradeStandIn.ranges().size());
        assertEquals("", UpgradeStandIn.ranges().get(0));
        String range = UpgradeStandIn.ranges().get(1);
        assertTrue(range, range.matches("bytes=[1-9]\\d*-"));
        UpgradeInfo saved = SettingsStore.getInstance(app).getUpgradeInfo();
        assertEquals("2.0", saved.getVersion());
        assertArrayEquals(content, Files.readAllBytes(new File(saved.getPacketPath()).toPath()));

        // a later visit offers the package from the store without asking the server
        MainSettingsFWActivity third = Robolectric.buildActivity(MainSettingsFWActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button(third).getVisibility());
        assertEquals(2, UpgradeStandIn.ranges().size());

        // install: first the "unknown apps" grant is asked for
        button(third).performClick();
        Intent grant = shadowOf(third).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.getAction());

        // granted, but the battery is low: a dialog, no install
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        button(third).performClick();
        assertEquals(app.getString(R.string.low_power),
                ((TextView) ((CenterDialog) ShadowDialog.getLatestDialog()).getContentView().findViewById(R.id.tv_content)).getText().toString());
        assertTrue(SettingsStore.getInstance(app).isUpgradeable());

        // charged: the package goes to the installer
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // the installer is asked through the screen that first joined the upgrade manager (after the restart)
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(app,
                "com.fenrorex.magicpen.fileprovider", new File(saved.getPacketPath())), "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "installer";
        installer.activityInfo.name = "Install";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, installer);
        button(third).performClick();
        Intent install = shadowOf(second).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.fenrorex.magicpen.fileprovider/"));
        assertTrue(!SettingsStore.getInstance(app).isUpgradeable());
    }
}
