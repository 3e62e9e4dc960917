package com.fenrorex.translate.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.fenrorex.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The back camera (id 0) as one shared instance: open, preview in portrait, take a picture, flash,
 * zoom, tap to focus, and a refocus whenever the device comes to rest after a move.
 */
public class CameraInterface implements SensorEventListener {

    public interface CameraOpenCallback {
        void cameraHasOpened();
    }

    public interface TakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public interface FocusCallback {
        void onFocusFinished();
    }

    public interface FocusStateCallback {
        void onFocusStateChanged(boolean start);
    }

    private static final int CAMERA_ID = 0;
    private static final int DISPLAY_ORIENTATION = 90;

    private static volatile CameraInterface instance;

    private Camera camera;
    private boolean previewing;
    private FocusStateCallback focusStateCallback;

    private SensorManager sensorManager;
    private float lastX, lastY, lastZ;
    private boolean moving;

    public static CameraInterface getInstance() {
        if (instance == null) {
            synchronized (CameraInterface.class) {
                if (instance == null) {
                    instance = new CameraInterface();
                }
            }
        }
        return instance;
    }

    private CameraInterface() {
    }

    /** Listens to the accelerometer, so the camera refocuses once the device rests after a move. */
    public void register(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void unregister(Context context) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public void setFocusStateCallback(FocusStateCallback callback) {
        this.focusStateCallback = callback;
    }

    public synchronized void openCamera(CameraOpenCallback callback) {
        if (camera == null) {
            try {
                camera = Camera.open(CAMERA_ID);
            } catch (RuntimeException e) {
                Logger.error(e, "open camera failed");
                camera = null;
                return;
            }
        }
        if (callback != null) {
            callback.cameraHasOpened();
        }
    }

    /** Starts the preview on holder with the preview size nearest to the view's height/width. */
    public synchronized void startPreview(SurfaceHolder holder, float aspectRatio) {
        if (camera == null || previewing) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size preview = nearest(parameters.getSupportedPreviewSizes(), aspectRatio);
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = nearest(parameters.getSupportedPictureSizes(), aspectRatio);
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(DISPLAY_ORIENTATION);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Logger.error(e, "start preview failed");
        }
    }

    /** Sizes are landscape (width > height), the view portrait: compare width/height to it. */
    private Camera.Size nearest(List<Camera.Size> sizes, float aspectRatio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) size.width / size.height;
            float diff = Float.isNaN(aspectRatio) || Float.isInfinite(aspectRatio) ? 0 : Math.abs(ratio - aspectRatio);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /** Takes a JPEG, turns it upright and hands the bitmap (null if it can't be decoded) on. */
    public synchronized void takePicture(final TakePictureCallback callback) {
        if (camera == null || !previewing) {
            return;
        }
        previewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                previewing = false;
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(DISPLAY_ORIENTATION);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (rotated != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = rotated;
                }
                if (callback != null) {
                    callback.onPictureTaken(bitmap);
                }
            }
        });
    }

    public synchronized void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Zooms by one step per 50 px of pinch distance (negative zooms out), at most step levels at a
     * time.
     */
    public synchronized void zoom(float distance, int step) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int delta = (int) (distance / 50);
        delta = Math.max(-step, Math.min(step, delta));
        int zoom = Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + delta));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    /** Focuses on the area around the tap at (x, y) in screen pixels. */
    public synchronized void handleFocus(Context context, float x, float y, final FocusCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(focusArea(x, y, metrics.widthPixels, metrics.heightPixels), 800));
                parameters.setFocusAreas(areas);
                camera.setParameters(parameters);
            }
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if (callback != null) {
                        callback.onFocusFinished();
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e, "focus failed");
            if (callback != null) {
                callback.onFocusFinished();
            }
        }
    }

    /** The camera's focus coordinates run from -1000 to 1000 on the landscape sensor. */
    private Rect focusArea(float x, float y, int width, int height) {
        int sensorX = (int) (y / height * 2000 - 1000);
        int sensorY = (int) (-(x / width * 2000 - 1000));
        int half = 100;
        int left = Math.max(-1000, Math.min(1000 - 2 * half, sensorX - half));
        int top = Math.max(-1000, Math.min(1000 - 2 * half, sensorY - half));
        return new Rect(left, top, left + 2 * half, top + 2 * half);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
        lastX = x;
        lastY = y;
        lastZ = z;
        if (change > 1.5f) {
            moving = true;
        } else if (moving) {
            moving = false;
            refocus();
        }
    }

    private synchronized void refocus() {
        if (camera == null || !previewing) {
            return;
        }
        if (focusStateCallback != null) {
            focusStateCallback.onFocusStateChanged(true);
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if (focusStateCallback != null) {
                        focusStateCallback.onFocusStateChanged(false);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e, "refocus failed");
            if (focusStateCallback != null) {
                focusStateCallback.onFocusStateChanged(false);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
