/*
 * Wraps Glide behind the image-server interface, loading URLs or resource ids into an ImageView or
 * into a Bitmap callback. The placeholder, error and empty-URL images are instance settings in
 * which -1 means unset. buildOptions applies only the ones that are set, so the setters affect
 * only loads started after them. Some variants add a cross-fade or a rounded-corner transform on
 * top of these shared options.
 */
package com.fenrorex.model.common.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrorex.model.common.image.api.IImagerServer;
import com.fenrorex.model.common.image.transform.RoundedCornersTransformation;

/**
 * glide图片加载框架封装
 */
public class GlideImagerServer implements IImagerServer {

    /**
     * Cross-fade length in milliseconds, used only by the WithDefaultAnimator variants.
     */
    private int animationDuration = 2000;

    /**
     * -1 marks an image as not configured. The error image is shown when a load fails, and the
     * fallback (urlEmptyHolder) when the model passed to Glide is null.
     */
    private int placeHolder = -1;
    private int errorHolder = -1;
    private int urlEmptyHolder = -1;

    @Override
    public void loadImagerByUrl(Context context, String pathUrl, ImageView imageView) {
        RequestBuilder<Drawable> _drawable = Glide.with(context).load(pathUrl);
        _drawable.apply(buildOptions());
        _drawable.into(imageView);
    }

    /**
     * Each explicit id wins unless it is 0 and an instance default is set. For example,
     * placeholder 0 with placeHolder set to a drawable uses that drawable, while placeholder 0
     * with placeHolder -1 passes 0 to Glide unchanged.
     */
    @Override
    public void loadImagerByUrl(Context context, String pathUrl, int placeholder, int errorHolder, int urlEmptyHolder, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        if (placeholder == 0 && this.placeHolder != -1) {
            requestOptions.placeholder(this.placeHolder);
        } else {
            requestOptions.placeholder(placeholder);
        }
        if (errorHolder == 0 && this.errorHolder != -1) {
            requestOptions.error(this.errorHolder);
        } else {
            requestOptions.error(errorHolder);
        }
        if (urlEmptyHolder == 0 && this.urlEmptyHolder != -1) {
            requestOptions.fallback(this.urlEmptyHolder);
        } else {
            requestOptions.fallback(urlEmptyHolder);
        }
        RequestBuilder<Drawable> _drawable = Glide.with(context).load(pathUrl);
        _drawable.apply(requestOptions);
        _drawable.into(imageView);
    }

    @Override
    public void loadImagerByUrlWithDefaultAnimator(Context context, String pathUrl, ImageView imageView) {
        RequestBuilder<Drawable> _drawable = Glide.with(context).load(pathUrl);
        _drawable.apply(buildOptions());
        _drawable.transition(new DrawableTransitionOptions().crossFade(animationDuration));
        _drawable.into(imageView);
    }

    @Override
    public void loadImagerByResource(Context context, int resource, ImageView imageView) {
        RequestBuilder<Drawable> _drawable = Glide.with(context).load(resource);
        _drawable.apply(buildOptions());
        _drawable.into(imageView);
    }

    @Override
    public void loadImagerByResourceWithDefaultAnimator(Context context, int resource, ImageView imageView) {
        RequestBuilder<Drawable> _drawable = Glide.with(context).load(resource);
        _drawable.apply(buildOptions());
        _drawable.transition(new DrawableTransitionOptions().crossFade(animationDuration));
        _drawable.into(imageView);
    }

    @Override
    public void loadImagerToBitmap(Context context, String imageUrl, LoadImagerToBitmapCallBack callBack) {
        // buildOptions is not applied here, so the configured holder images play no part. Only
        // onResourceReady is overridden, so a failed load never reaches the callback.
        RequestBuilder<Bitmap> iBitmapTypeRequest = Glide.with(context).asBitmap();
        iBitmapTypeRequest.load(imageUrl);
        iBitmapTypeRequest.into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (null != callBack){
                    callBack.onReceiveBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadImagerToRound(Context context, String url, int radius, ImageView target) {
        // Starts from the configured holder images and adds the corner transform. radius is in dp
        // and is converted to pixels inside the transformation.
        RequestOptions option = buildOptions();
        option.transform(new RoundedCornersTransformation(context, radius));
        RequestBuilder<Drawable> _drawable = Glide.with(context).load(url);
        _drawable.apply(option);
        _drawable.into(target);
    }

    private RequestOptions buildOptions() {
        // A fresh options object is made on every call, so the transform added in
        // loadImagerToRound does not carry over to other loads.
        RequestOptions options = new RequestOptions();
        if (placeHolder != -1) {
            options.placeholder(placeHolder);
        }
        if (errorHolder != -1) {
            options.error(errorHolder);
        }
        if (urlEmptyHolder != -1) {
            options.fallback(urlEmptyHolder);
        }
        return options;
    }

    /**
     * Takes effect for later loads only; passing -1 turns this image off again.
     */
    @Override
    public void setPlaceHolder(int imageResouce) {
        this.placeHolder = imageResouce;
    }

    @Override
    public void setErrorHolder(int imageResouce) {
        this.errorHolder = imageResouce;
    }

    @Override
    public void setUrlEmptyHolder(int imageResouce) {
        this.urlEmptyHolder = imageResouce;
    }
}
