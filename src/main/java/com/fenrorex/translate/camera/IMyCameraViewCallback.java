/*
 * Receives a capture result as a file path or raw bytes, or an error code.
 */
package com.fenrorex.translate.camera;

public interface IMyCameraViewCallback {

    void onTakePictureResult(String path);

    void onTakePictureResult(byte[] data);

    void onTakePictureError(int error);
}
