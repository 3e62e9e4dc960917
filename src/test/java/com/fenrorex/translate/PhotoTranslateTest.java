package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.translate.activity.CropActivity;
import com.fenrorex.translate.activity.TakumiAppActivity;
import com.fenrorex.translate.activity.TranslateEngineSelectActivity;
import com.fenrorex.translate.history.PictureTransHistoryStore;
import com.fenrorex.translate.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.OcrStandIn;
import standin.StandInServer;
import standin.TranslationStandIn;

/** Job: photo translation — capture, crop, OCR, translate; the paid engine's buy dialog; the camera permission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoTranslateTest.PageCamera.class)
public class PhotoTranslateTest {

    /** Robolectric's camera, whose shutter gives a landscape page with two dark text columns (lines once upright). */
    @Implements(Camera.class)
    public static class PageCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(page(1600, 1200, true), null);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    static byte[] page(int width, int height, boolean text) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        if (text) {
            Paint ink = new Paint();
            ink.setColor(Color.BLACK);
            canvas.drawRect(400, 200, 460, 1000, ink);
            canvas.drawRect(800, 200, 860, 1000, ink);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void standIns() {
        StandInServer.start();
        OcrStandIn.register();
        TranslationStandIn.start();
    }

    @Test
    public void photoIsCapturedCroppedAndReadThenItsTranslationIsRefusedByDeviceAuthentication() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TakumiAppActivity home = Robolectric.buildActivity(TakumiAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.iv_capture_take_photo).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);

        assertEquals(CropActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(new File(started[0].getData().getPath()).isFile());
        assertEquals(3, started[0].getIntExtra("srcLang", -1));
        assertEquals(18, started[0].getIntExtra("dstLang", -1));

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started[0]).setup().get();
        assertEquals("日本語", ((TextView) crop.findViewById(R.id.title_right_text)).getText().toString());
        crop.findViewById(R.id.iv_clip).performClick();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.clip_view).getVisibility());
        crop.findViewById(R.id.iv_reCapture).performClick();
        String failure = app.getString(R.string.picture_trans_failure);
        waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        assertTrue(logged("picture translate text start hello\ngood morning\n"));
        assertTrue(logged("ocr trans error code: 1005"));
        assertTrue(new PictureTransHistoryStore(app).findAll().isEmpty());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void paidEngineUnboughtShowsTheBuyDialogWhichLeadsToEngineSelect() throws Exception {
        AppPrefs.setTranslateEngine(app, 1);
        File photo = new File(app.getExternalFilesDir(null), "page.jpeg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(page(800, 600, true));
        }
        Intent intent = new Intent(app, CropActivity.class).setData(Uri.fromFile(photo))
                .putExtra("srcLang", 3).putExtra("dstLang", 18);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        crop.findViewById(R.id.iv_reCapture).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_engine_sure) != null);

        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.picture_engine_prompt),
                ((TextView) buy.findViewById(R.id.tv_dialog_engine_tips)).getText().toString());
        buy.findViewById(R.id.btn_dialog_engine_sure).performClick();
        assertEquals(TranslateEngineSelectActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
        assertTrue(new PictureTransHistoryStore(app).findAll().isEmpty());
    }

    @Test
    public void photoThatCannotBeReadFailsToCropAndTheWaitEnds() throws Exception {
        File photo = new File(app.getExternalFilesDir(null), "unreadable.jpeg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent intent = new Intent(app, CropActivity.class).setData(Uri.fromFile(photo))
                .putExtra("srcLang", 3).putExtra("dstLang", 18);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        crop.findViewById(R.id.iv_clip).performClick();
        crop.findViewById(R.id.iv_reCapture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedCameraPermissionGivesTheTip() throws Exception {
        TakumiAppActivity home = Robolectric.buildActivity(TakumiAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment capture = home.getSupportFragmentManager().findFragmentById(R.id.fl_context);
        Fragment request = capture.getChildFragmentManager().findFragmentByTag("RxPermissionsFragment");
        assertNotNull(request);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        request.onRequestPermissionsResult(42, asked, new int[]{-1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.takumi_app_ocr_camera_permission_tip2), ShadowToast.getTextOfLatestToast());
    }
}
