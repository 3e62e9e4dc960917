package com.fenrorex.translate.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. The
 * implementation encapsulates the steps needed to take preview-sized images, which are used for
 * both preview and decoding.
 *
 */
public final class CameraManager
{

    /**
     * Platform API level parsed once when the class loads.
     */
    private static final String TAG = CameraManager.class.getSimpleName();

    static final int SDK_INT;

    static
    {
        int sdkInt;
        try
        {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        }
        catch (NumberFormatException nfe)
        {
            // A version string that is not a number counts as the newest level, so class loading
            // does not fail and later version checks pass.
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    /**
     * Set once by initialize and never cleared. getInstance returns null until then.
     */
    private static CameraManager instance;
    private final CameraConfigManager configManager;
    private Camera camera;
    private boolean previewing;
    private final boolean useOneShotPreviewCallback;
    /**
     * Preview frames are delivered here, which we pass on to the registered handler. Make sure to
     * clear the handler so it will only receive one message.
     */
    private final PreviewFrameCallback previewCallback;
    /**
     * Autofocus callbacks arrive here, and are dispatched to the Handler which requested them.
     */
    private final AutoFocusCallbackHandler frameRequester;
    /**
     * Have the camera parameters been read once?
     */
    private boolean configInitialized = false;

    /**
     * Initializes this static object with the Context of the calling Activity.
     *
     * @param context The Activity which wants to use the camera.
     */
    public static void initialize(Context context)
    {
        // Later calls keep the instance built from the first context and ignore the new one.
        if (instance == null)
        {
            instance = new CameraManager(context);
        }
    }

    /**
     * Gets the CameraManager singleton instance.
     *
     * @return A reference to the CameraManager singleton.
     */
    public static CameraManager getInstance()
    {
        return instance;
    }

    private CameraManager(Context context)
    {
        this.configManager = new CameraConfigManager(context);

        // True above API level 3. It decides whether the repeating preview callback has to be
        // removed by hand.
        useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > 3;  // 3 = Cupcake

        previewCallback = new PreviewFrameCallback(configManager, useOneShotPreviewCallback);
        frameRequester = new AutoFocusCallbackHandler();
    }

    /**
     * Opens the camera driver, shows its preview on the given {@code holder} and sets the
     * hardware parameters. The parameters are read from the camera only on the first open.
     *
     */
    public void openCamera(SurfaceHolder holder) throws IOException
    {
        // Calling again while the camera is open does nothing, so the holder and parameters of the
        // first open stay in force.
        if (camera == null)
        {
            // Only camera id 0 is opened.
            camera = Camera.open(0);
            if (camera == null)
            {
                // A null driver is reported as an IOException, so callers handle it like a display
                // failure.
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);
            // Parameters are read from the driver only on the first open in this manager's
            // lifetime. The desired parameters are applied on every open.
            if (!configInitialized)
            {
                configInitialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
        }
    }

    /**
     * Closes the camera driver if still in use.
     */
    public void releaseCamera()
    {
        if (camera != null)
        {
            camera.release();
            // Clearing the field lets the next openCamera open the driver again.
            camera = null;
        }
    }

    /**
     * Tells the camera to start drawing preview frames.
     */
    public void startPreview()
    {
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
            // Cancels any auto focus still in progress, so the next requestAutoFocus starts fresh.
            camera.cancelAutoFocus();
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview()
    {
        if (camera != null && previewing)
        {
            // Without one-shot callbacks the repeating callback stays registered, so it is removed
            // before stopping.
            if (!useOneShotPreviewCallback)
            {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Dropping both handlers means frame and focus callbacks that arrive after the stop
            // send no messages.
            previewCallback.requestPreviewFrame(null, 0);
            frameRequester.setAutoFocusHandler(null, 0);
            previewing = false;
        }
    }


    /**
     * Does nothing unless a preview is running. Switches to auto focus and runs one focus pass. On
     * success it returns to continuous picture focus, except on one device model, which stays in
     * auto mode. A failed pass leaves auto mode set.
     */
    public void requestAutoFocus()
    {
        if (camera != null && previewing)
        {
            Camera.Parameters param = camera.getParameters();
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(param);
            camera.autoFocus(new Camera.AutoFocusCallback()
            {
                @Override
                public void onAutoFocus(boolean success, Camera camera)
                {
                    if (success)
                    {
                        camera.cancelAutoFocus();

                        if (!Build.MODEL.equals("KORIDY H30"))
                        {
                            Camera.Parameters param1 = camera.getParameters();
                            param1.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            camera.setParameters(param1);

                        }
                        else
                        {
                            Camera.Parameters param1 = camera.getParameters();
                            param1.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            camera.setParameters(param1);
                        }
                    }
                }
            });
        }
    }

    public Camera getCamera()
    {
        return camera;
    }

    public boolean isPreviewing()
    {
        return previewing;
    }

    public boolean isUseOneShotPreviewCallback()
    {
        return useOneShotPreviewCallback;
    }

    public PreviewFrameCallback getPreviewCallback()
    {
        return previewCallback;
    }

    public AutoFocusCallbackHandler getFrameRequester()
    {
        return frameRequester;
    }

    /**
     * Sets the flag without touching the driver. startPreview, stopPreview and requestAutoFocus
     * rely on it matching the real preview state.
     */
    public void setPreviewing(boolean previewing)
    {
        this.previewing = previewing;
    }

    public Point getCameraResolution()
    {
        return configManager != null ? configManager.getPreviewResolution() : null;
    }

    public Point getScreenResolution()
    {
        return configManager != null ? configManager.getScreenResolution() : null;
    }
}
