package com.fenrorex.translate.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the camera's preview size for the screen: the supported size whose shape is nearest the
 * screen's (turned to the sensor's landscape), the largest among equals.
 */
final class CameraConfigManager {

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        float ratio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.max(1, Math.min(screenResolution.x, screenResolution.y));
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - ratio);
                if (best == null || diff < bestDiff
                        || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        cameraResolution = best != null ? new Point(best.width, best.height)
                : new Point(screenResolution.y, screenResolution.x);
    }

    void setDesiredCameraParameters(Camera camera) {
        if (cameraResolution == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getPreviewResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }
}
