package com.fenrorex.translate.camera;

/**
 * Capture results and errors go to the callback given in setCallback.
 */
public interface IMyCameraView {

    /**
     * 设置拍照回调
     * @param callback 结果回调
     */
    void setCallback(IMyCameraViewCallback callback);

    /**
     * 拍照
     * @param savePath 图片保存路径
     */
    void takePicture(String savePath);

    void closeFlashlight();

    void openFlashlight();

    void rePreview();

    void onResume();

    void onPause();
}
