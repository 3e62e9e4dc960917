/*
 * Surface view that drives the shared CameraManager through the surface lifecycle: creating the
 * surface opens the camera and starts preview, a size change triggers autofocus, and destroying it
 * stops preview and releases the camera. takePicture captures a JPEG, and a background thread
 * rotates, saves and compresses it before reporting the final path. Results reach one optional
 * CameraCallback as a preview-start flag, a saved photo path or an error code. The camera field is
 * null before the surface exists or after opening failed, and then takePicture and surfaceChanged
 * do nothing.
 */
package com.fenrorex.translate.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenrorex.logger.Logger;
import com.fenrorex.translate.utils.BitmapSaver;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;

    private Camera camera;

    private CameraCallback callback;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Done in the constructor so CameraManager is initialized before the surface callbacks
        // below call getInstance().
        CameraManager.initialize(context.getApplicationContext());
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        startPreview(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.logMessage("on surface changed");
        if (camera != null) {
            // Runs one focus pass once the surface size is known; on success the camera's own
            // focus is cancelled and further focusing is handed to CameraManager.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        camera.cancelAutoFocus();
                        CameraManager.getInstance().requestAutoFocus();
                    }

                }
            });
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            if (camera != null) {
                if (CameraManager.getInstance().isPreviewing()) {
                    if (!CameraManager.getInstance().isUseOneShotPreviewCallback()) {
                        camera.setPreviewCallback(null);
                    }
                    // Preview is stopped and pending frame and autofocus requests are cleared
                    // before the camera is released.
                    CameraManager.getInstance().stopPreview();
                    CameraManager.getInstance().getPreviewCallback().requestPreviewFrame(null, 0);
                    CameraManager.getInstance().getFrameRequester().setAutoFocusHandler(null, 0);
                    CameraManager.getInstance().setPreviewing(false);
                    CameraManager.getInstance().releaseCamera();
                }
            }
        } catch (Exception e) {
            // Errors during teardown are only printed; the callback is not told.
            e.printStackTrace();
        }
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        // Reported to the callback whether or not opening succeeded; stays false if any step
        // throws.
        boolean state = false;
        try {
            CameraManager.getInstance().openCamera(surfaceHolder);


            camera = CameraManager.getInstance().getCamera();
            Logger.logMessage("start preview");
            CameraManager.getInstance().startPreview();
            state = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-opened camera so a failed start does not keep it held; a failure
            // here is also only printed.
            try {
                if (CameraManager.getInstance().getCamera() != null) {
                    CameraManager.getInstance().releaseCamera();
                }
            } catch (Exception releaseError) {
                releaseError.printStackTrace();
            }
            camera = null;
        }
        if (callback != null) {
            callback.onPreviewStarted(state);
        }
    }

    public void setCameraCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public void takePicture(final String saveIamgePath) {
        try {
            // Does nothing when no camera is open; only a throw from takePicture reaches onError.
            if (camera != null) {
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        Logger.logMessage("onPictureTaken");
                        // Saving and compression run on a separate thread, off the camera
                        // callback.
                        new PictureSaveThread(saveIamgePath,data).start();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(9000);
            }
        }
    }

    private class PictureSaveThread extends Thread{

        private byte[] data;
        private String path;

        public PictureSaveThread(String path, byte[] data){
            this.data = data;
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            //图片旋转90度
            Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length);

            Matrix matrix = new Matrix();
            // Rotates the decoded image 90 degrees clockwise before saving, so a 4000x3000 capture
            // becomes 3000x4000.
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);

            //保存图片
            String savePath = BitmapSaver.saveBitmap(bitmap,path);

            //压缩图片
            Luban.Builder compress = Luban.with(getContext());
            // Compression reads the saved file, so the path reported below is the file Luban
            // passes to onSuccess, not savePath.
            compress.load(new File(savePath));
            compress.setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    Logger.logMessage("zer,file lenght: --->"+file.length());
                    if (file != null && callback != null){
                        callback.onPhotoSaved(file.getAbsolutePath());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(9000);
                    }
                }
            });

            compress.launch();
            // The bitmap is no longer needed once written; compression works from the saved file.
            bitmap.recycle();

        }
    }

    public Point getCameraResolution(){
        // Returns CameraManager's screen resolution.
        return CameraManager.getInstance().getScreenResolution();
    }

    public Point getPictureResolution(){
        // Returns CameraManager's camera resolution.
        return CameraManager.getInstance().getCameraResolution();
    }

    public interface CameraCallback {
        void onPreviewStarted(boolean success);

        void onPhotoSaved(String imagePath);

        void onError(int errorCode);
    }
}
