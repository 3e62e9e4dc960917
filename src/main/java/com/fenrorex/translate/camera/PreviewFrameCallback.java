/*
 * Receives camera preview frames and hands each one to a Handler registered through
 * requestPreviewFrame, as a message carrying the frame bytes and the resolution's x and y.
 * Registration lasts for one frame: after delivery the handler is dropped, so the caller must
 * request again for each frame.
 */
package com.fenrorex.translate.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 预览回调类 通过消息处理返回给子线程
 *
 */
public final class PreviewFrameCallback implements Camera.PreviewCallback
{

    private static final String LOG_TAG = PreviewFrameCallback.class.getSimpleName();
    private final CameraConfigManager configManager;
    private final boolean useOneShotPreviewCallback;
    /**
     * 发送预览帧时使用的消息 what 值
     */
    private int previewMessage;
    /**
     * 该监控器 保存新回调消息的处理器
     */
    private Handler previewHandler;

    PreviewFrameCallback(CameraConfigManager configManager, boolean useOneShotPreviewCallback)
    {
        this.configManager = configManager;
        this.useOneShotPreviewCallback = useOneShotPreviewCallback;
    }


    /**
     * Stores the target for the next frame only; passing null, as CameraManager.stopPreview does,
     * makes the next callback just log.
     */
    public void requestPreviewFrame(Handler handler, int message)
    {
        previewHandler = handler;
        previewMessage = message;
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        Point cameraResolution = configManager.getCameraResolution();
        // Without one-shot mode, setPreviewCallback keeps calling back on every frame, so the
        // callback is removed after the first one.
        if (!useOneShotPreviewCallback)
        {
            camera.setPreviewCallback(null);
        }

        if (previewHandler != null)
        {
            Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            previewHandler = null;
        }
        else
        {
            Log.d(LOG_TAG, "Got preview callback, but no handler for it");
        }
    }
}
