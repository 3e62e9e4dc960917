/*
 * Declares image loading operations that put a picture from a URL or a drawable resource into an
 * ImageView, optionally rounded or animated, or hand it back as a Bitmap. It also has setters for
 * the placeholder, error and empty-URL images that an implementation falls back on.
 */
package com.fenrorex.model.common.image.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * interface of imager server
 */

public interface IImagerServer  {

    void loadImagerByUrl(Context context, String pathUrl, ImageView view);

    void loadImagerByUrl(Context context, String url, int placeHolder, int errorHolder, int urlEmptyHolder, ImageView mImgUrl);

    void loadImagerByUrlWithDefaultAnimator(Context context, String pathUrl, ImageView view);

    void loadImagerByResource(Context context, int rLayoutId, ImageView view);

    void loadImagerByResourceWithDefaultAnimator(Context context, int rLayoutId, ImageView view);

    void loadImagerToBitmap(Context context,String url, LoadImagerToBitmapCallBack callBack);

    void loadImagerToRound(Context context, String pathUrl,int round,ImageView imageView);

    void setPlaceHolder(int imageResouce);

    void setErrorHolder(int imageResouce);

    void setUrlEmptyHolder(int imageResouce);

    /**
     * Receives the decoded image requested through loadImagerToBitmap.
     */
    public interface LoadImagerToBitmapCallBack{
        void onReceiveBitmap(Bitmap bitmap);
    }
}
