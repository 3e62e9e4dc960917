/*
 * Callback contract returning a source and translated text pair, or an error code.
 */
package com.fenrorex.translate.activity.picture;

public interface IPictureTransCallback {
        void onResult(String srcText, String dstText);

        void onError(int errorCode);

}
