package com.fenrorex.magicpen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushService;
import com.fenrorex.universal.push.bpush.BPushHelper;
import com.fenrorex.universal.push.mpush.MPushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.ActivationStandIn;
import standin.DeviceBackendStandIn;
import standin.GoogleSpeechStandIn;
import standin.IntercomUploadStandIn;
import standin.MicrosoftSpeechStandIn;
import standin.OcrStandIn;
import standin.PushStandInServer;
import standin.ReportStandIn;
import standin.SocketSpeechStandIn;
import standin.SpeechStandIn;
import standin.StandInServer;
import standin.TranslationStandIn;
import standin.UpgradeStandIn;

/**
 * The app's start under Robolectric (README): the manifest's Application starts with the stand-in
 * servers on this machine, then the launcher activity (or the one named by -Dscreen=) opens; the
 * texts on screen are printed and the screen is saved as target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StartApp {

    static final String GATE = "com.fenrorex.magicpen.activation.LoadPageActivity";

    private static boolean standInsStarted;

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        Activity activity = open(screen.isEmpty() ? GATE : screen, 3000, a -> false);
        System.out.println("== " + activity.getClass().getName() + " (" + RuntimeEnvironment.getApplication().getClass().getName() + ")");
        for (String text : texts(activity)) {
            System.out.println(text);
        }
        System.out.println("saved " + save(activity));
    }

    /**
     * Opens the screen, the app's permissions granted as a user grants them when asked, and runs
     * the main looper until done says so or the time is up.
     */
    static Activity open(String name, long millis, Predicate<Activity> done) throws Exception {
        startStandIns();
        device();
        pushLinks();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        await(() -> done.test(activity), millis);
        return activity;
    }

    /** Runs the main looper until done says so; false when the time is up (or the wait is interrupted) first. */
    public static boolean await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * The device as the app finds it: its permissions granted as a user grants them when asked, and
     * its IMEI (the device id the app shows and sends).
     */
    public static void device() throws Exception {
        String[] permissions = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000017");
    }

    /**
     * Runs the main looper until both push links that the app's start opened are up (their
     * accounts bound) and the app's push helpers hold their services; false after 15 s.
     */
    public static boolean pushLinks() {
        AtomicReference<IMPush> mpush = new AtomicReference<>();
        AtomicReference<IMPush> bpush = new AtomicReference<>();
        MPushHelper.INSTANCE.addCallback(StartApp.class.getName(), new MPushHelper.ConnectionCallback() {
            @Override public void onConnected(IMPush push) { mpush.set(push); }
            @Override public void onDisconnected() { }
        });
        BPushHelper.INSTANCE.addListener(StartApp.class.getName(), new BPushHelper.ConnectionListener() {
            @Override public void onConnected(IMPush push) { bpush.set(push); }
            @Override public void onDisconnected() { }
        });
        return await(() -> mpush.get() != null && ((IPushService) mpush.get()).isConnected()
                && bpush.get() != null && ((IPushService) bpush.get()).isConnected(), 15000);
    }

    /**
     * Starts every stand-in server the app's jobs ask: the HTTP servers (activation, upgrade, device
     * backend, translation, speech, OCR, intercom upload) and the push server with its plugins;
     * once in a JVM, so a test may change what a server holds after it.
     */
    public static synchronized void startStandIns() throws Exception {
        if (standInsStarted) {
            return;
        }
        standInsStarted = true;
        StandInServer.start();
        ActivationStandIn.register();
        DeviceBackendStandIn.start();
        TranslationStandIn.start();
        // the languages of the app's default language config
        TranslationStandIn.languageId(0, "zh");
        TranslationStandIn.languageId(3, "en");
        TranslationStandIn.languageId(18, "ja");
        SpeechStandIn.start();
        GoogleSpeechStandIn.start();
        SocketSpeechStandIn.start();
        MicrosoftSpeechStandIn.start();
        OcrStandIn.register();
        // the upgrade server holds the version the device runs: no newer version
        UpgradeStandIn.publish(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 0).versionName, 1, new byte[]{1});
        IntercomUploadStandIn.start();
        PushStandInServer.start();
        ReportStandIn.register();
    }

    /** The texts of the shown text views, then the last toast. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static File save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
