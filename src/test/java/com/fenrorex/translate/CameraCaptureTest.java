package com.fenrorex.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import com.fenrorex.translate.camera.IMyCameraViewCallback;
import com.fenrorex.translate.camera.MyCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/** Job: capture a photo with the camera view: taken, turned upright, saved, compressed, handed on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraCaptureTest.PhotoCamera.class)
public class CameraCaptureTest {

    /** Robolectric's camera, whose shutter gives a real 1600x1200 landscape JPEG. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap frame = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            new Canvas(frame).drawColor(Color.WHITE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    public void shutterSavesAnUprightCompressedPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyCameraView cameraView = new MyCameraView(activity);
        activity.setContentView(cameraView);
        final String[] result = new String[1];
        final int[] error = {0};
        cameraView.setCallback(new IMyCameraViewCallback() {
            @Override
            public void onTakePictureResult(String path) {
                result[0] = path;
            }

            @Override
            public void onTakePictureResult(byte[] data) {
            }

            @Override
            public void onTakePictureError(int code) {
                error[0] = code;
            }
        });
        cameraView.onResume();
        File target = new File(activity.getExternalFilesDir(null), "PhotoTranslate/1.jpeg");
        cameraView.takePicture(target.getPath());
        for (int i = 0; i < 100 && result[0] == null && error[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        cameraView.onPause();

        assertEquals(0, error[0]);
        assertNotNull(result[0]);
        assertTrue(target.isFile());
        BitmapFactory.Options saved = bounds(target);
        assertEquals(1200, saved.outWidth);
        assertEquals(1600, saved.outHeight);
        BitmapFactory.Options compressed = bounds(new File(result[0]));
        assertTrue(compressed.outHeight <= 1280 && compressed.outWidth < compressed.outHeight);
    }

    @Test
    public void photoThatCannotBeSavedIsReportedAsAFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyCameraView cameraView = new MyCameraView(activity);
        activity.setContentView(cameraView);
        final int[] outcome = {0};
        cameraView.setCallback(new IMyCameraViewCallback() {
            @Override
            public void onTakePictureResult(String path) {
                outcome[0] = -1;
            }

            @Override
            public void onTakePictureResult(byte[] data) {
            }

            @Override
            public void onTakePictureError(int code) {
                outcome[0] = code;
            }
        });
        cameraView.onResume();
        File notAFolder = new File(activity.getExternalFilesDir(null), "PhotoTranslate");
        notAFolder.delete();
        assertTrue(notAFolder.createNewFile());
        cameraView.takePicture(new File(notAFolder, "1.jpeg").getPath());
        for (int i = 0; i < 100 && outcome[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        cameraView.onPause();

        assertEquals(9000, outcome[0]);
    }

    private static BitmapFactory.Options bounds(File file) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options;
    }
}
