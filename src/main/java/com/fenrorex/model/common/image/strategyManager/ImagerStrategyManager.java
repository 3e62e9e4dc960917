/*
 * Exposes one process-wide image loader that forwards every IImagerServer call to a replaceable
 * delegate, which starts out as a GlideImagerServer. Callers get the shared object from
 * newInstance, may swap the delegate or set holder images through chained setters, and then load
 * images. Because the delegate is shared, a swap or holder change affects all later callers.
 */
package com.fenrorex.model.common.image.strategyManager;

import android.content.Context;
import android.widget.ImageView;

import com.fenrorex.model.common.image.glide.GlideImagerServer;
import com.fenrorex.model.common.image.api.IImagerServer;

/**
 * 画图管理者，默认调用Glide
 */

public class ImagerStrategyManager implements IImagerServer {
    /**
     * 默认IMAGE PLACER HOLDER, 如果需要自定义错误或者是显示loading提示，可以换成其他的resource, 或者可以直接
     * -setPlaceHolder,
     * -setErrorHolder,
     * -setUrlEmptyHolder 注入自定义的资源
     */
    public static final int IMAGE_HOLDER_DEFAULT = 0;

    private ImagerStrategyManager() {
    }

    /**
     * Volatile so that a thread which skips the lock in newInstance sees the fully built object.
     */
    private static volatile ImagerStrategyManager mInstance = null;
    private IImagerServer mImagerStrategy;

    /**
     * Double-checked locking takes the lock only while no instance exists. The delegate is set on
     * a local object before it is published to mInstance, so no thread can see the singleton with
     * its delegate not yet set.
     */
    public static ImagerStrategyManager newInstance() {
        if (mInstance == null) {
            synchronized (ImagerStrategyManager.class) {
                if (mInstance == null) {
                    ImagerStrategyManager instance = new ImagerStrategyManager();
                    instance.mImagerStrategy = new GlideImagerServer(); // 默认Glide
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置PLACER HOLDER，同时用于 urlEmpty、error 和 placeholder
     */
    public ImagerStrategyManager setImageHolder(int imageRresouce) {
        // The delegate is null only after setmImagerStrategy(null). The holder setters skip it
        // then, but the load methods dereference it and would throw NullPointerException.
        if (mImagerStrategy != null) {
            mImagerStrategy.setUrlEmptyHolder(imageRresouce);
            mImagerStrategy.setErrorHolder(imageRresouce);
            mImagerStrategy.setPlaceHolder(imageRresouce);
        }
        return this;
    }

    /**
     * 设置需要的IImageServer,默认是GlideImagerServer
     */
    public ImagerStrategyManager setmImagerStrategy(IImagerServer mImagerStrategy) {
        // Replaces the delegate on the shared instance, so later holder settings go to the new
        // delegate; holders set on the old delegate are not copied across.
        this.mImagerStrategy = mImagerStrategy;
        return this;
    }

    /**
     * 分配任务给mImagerStrategy
     */
    @Override
    public void loadImagerByUrl(Context context, String pathUrl, ImageView view) {
        // Pure delegation: the result and any error handling come entirely from the current
        // delegate.
        mImagerStrategy.loadImagerByUrl(context, pathUrl, view);
    }

    /**
     * 对于指定响应错误，为空，等操作做相应的响应图处理
     */
    @Override
    public void loadImagerByUrl(Context context, String url, int placeHolder, int errorHolder, int urlEmptyHolder, ImageView mImgUrl) {
        mImagerStrategy.loadImagerByUrl(context, url, placeHolder, errorHolder, urlEmptyHolder, mImgUrl);
    }

    @Override
    public void loadImagerByUrlWithDefaultAnimator(Context context, String pathUrl, ImageView view){
        mImagerStrategy.loadImagerByUrlWithDefaultAnimator(context,pathUrl,view);

    }

    @Override
    public void loadImagerByResource(Context context, int rLayoutId, ImageView view) {
        mImagerStrategy.loadImagerByResource(context, rLayoutId, view);
    }

    @Override
    public void loadImagerByResourceWithDefaultAnimator(Context context,int rLayoutId,ImageView view){
        mImagerStrategy.loadImagerByResourceWithDefaultAnimator(context,rLayoutId,view);

    }

    @Override
    public void loadImagerToBitmap(Context context, String url, LoadImagerToBitmapCallBack callBack){
        mImagerStrategy.loadImagerToBitmap(context, url, callBack);
    }

    @Override
    public void loadImagerToRound(Context context, String pathUrl, int round, ImageView imageView) {
        mImagerStrategy.loadImagerToRound(context,pathUrl,round,imageView);
    }

    @Override
    public void setPlaceHolder(int imageResouce) {
        if (mImagerStrategy != null) {
            mImagerStrategy.setPlaceHolder(imageResouce);
        }
    }

    @Override
    public void setErrorHolder(int imageResouce) {
        if (mImagerStrategy != null) {
            mImagerStrategy.setErrorHolder(imageResouce);
        }
    }

    @Override
    public void setUrlEmptyHolder(int imageResouce) {
        if (mImagerStrategy != null) {
            mImagerStrategy.setUrlEmptyHolder(imageResouce);
        }
    }
}
