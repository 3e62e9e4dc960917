/*
 * Hosts a full-size VideoView whose surface is the camera preview, plus a square focus box, and
 * drives the shared CameraInterface singleton through the surface lifecycle. The camera is opened
 * on a background thread once the surface exists, and preview starts in cameraHasOpened using the
 * height-to-width ratio recorded by the last onMeasure. A capture saves the bitmap on an IO
 * thread, compresses the file with Luban, and reports the path or error code 9000 to the
 * registered callback on the main thread. One-finger taps request focus at that point, and
 * two-finger moves zoom.
 */
package com.fenrorex.translate.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.fenrorex.logger.Logger;
import com.fenrorex.translate.utils.BitmapSaver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MyCameraView extends RelativeLayout implements SurfaceHolder.Callback, CameraInterface.CameraOpenCallback, IMyCameraView, CameraInterface.FocusStateCallback {


    private Context context;
    private IMyCameraViewCallback callback;
    /**
     * Side of the focus box, a quarter of the screen width; for example, 270 px on a 1080 px wide
     * screen.
     */
    private int focusSize;
    /**
     * Height divided by width from the latest measure pass, handed to startPreview; it stays 0
     * until the view is first measured.
     */
    private float aspectRatio;
    private FoucsView focusView;
    private VideoView videoView;


    private Bitmap lastBitmap;
    /**
     * Full display size in pixels, used to keep the focus box on screen and to center it.
     */
    private int screenWidth;
    private int screenHeight;

    public MyCameraView(Context context) {
        this(context, null);
    }

    public MyCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The screen size must be read first, because initViews builds the focus box from
        // focusSize.
        initScreenSize();
        initViews();
    }

    private void initScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        focusSize = screenWidth / 4;
    }

    private void initViews() {
        // A ViewGroup skips its own drawing by default; this turns drawing back on.
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        LayoutParams videoViewParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // -1 is the value of RelativeLayout.TRUE, so the rule is switched on.
        videoViewParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        videoView.setLayoutParams(videoViewParam);

        focusView = new FoucsView(context, focusSize);
        LayoutParams foucs_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        focusView.setLayoutParams(foucs_param);
        // The box stays hidden until a tap or a focus-start event shows it.
        focusView.setVisibility(INVISIBLE);

        addView(videoView);
        addView(focusView);
        // Ties camera open and release to the preview surface's create and destroy events.
        videoView.getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float widthSize = MeasureSpec.getSize(widthMeasureSpec);
        float heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Logger.debug("widthSize: " + widthSize + " heightSize: " + heightSize);

        // Float division, so a 1080 x 1920 spec gives about 1.78.
        this.aspectRatio = heightSize / widthSize;

    }

    @Override
    public void onResume() {
        Log.i("zer", "CameraView onResume-->");
        try {
            // The view registers before opening the camera, and any failure is printed and
            // swallowed so resume still completes.
            CameraInterface.getInstance().register(context);
            CameraInterface.getInstance().openCamera((CameraInterface.CameraOpenCallback) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            CameraInterface.getInstance().unregister(context);
            // Only the preview stops here; the camera itself is released in surfaceDestroyed.
            CameraInterface.getInstance().stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void takePicture(final String savePath) {
        CameraInterface.getInstance().takePicture(new CameraInterface.TakePictureCallback() {
            @Override
            public void onPictureTaken(final Bitmap bitmap) {
                Log.i("zer", "zer,takePictures: result" + System.currentTimeMillis());
                // Reopens the camera after capture, so preview restarts through cameraHasOpened
                // while the bitmap is being saved.
                CameraInterface.getInstance().openCamera((CameraInterface.CameraOpenCallback) MyCameraView.this);
                // Writing the file runs on the IO scheduler, and the result is observed on the
                // main thread, so the callback is invoked on the UI thread.
                Observable
                        .create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                // Emits a single path and never completes. A null path is emitted
                                // as empty, which is then reported as an error.
                                String path = BitmapSaver.saveBitmap(bitmap, savePath);
                                emitter.onNext(path != null ? path : "");
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String path) throws Exception {
                                if (path != null && !path.equals("")) {
                                    compressPicture(path);
                                } else if (callback != null) {
                                    callback.onTakePictureError(9000);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void rePreview() {
        if (lastBitmap != null)
            lastBitmap.recycle();
        lastBitmap = null;
    }

    /**
     * Compresses the saved file with Luban; on success the callback gets the compressed file's
     * absolute path rather than the original, and any failure is reported as 9000.
     */
    private void compressPicture(String filePath) {
        Luban.Builder builder = Luban.with(getContext());
        builder.load(new File(filePath));
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                Logger.debug("zer,file lenght: --->" + file.length());
                if (callback != null)
                    callback.onTakePictureResult(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null)
                    callback.onTakePictureError(9000);
            }
        });
        // The listener is attached before launch so no result is missed.
        builder.launch();
    }


    @Override
    public void setCallback(IMyCameraViewCallback callback) {
        this.callback = callback;
    }


    @Override
    public void openFlashlight() {
        CameraInterface.getInstance().openFlashlight();
    }

    @Override
    public void closeFlashlight() {
        CameraInterface.getInstance().closeFlashlight();
    }


    // pinch-to-zoom state
    private boolean isMoving;
    /**
     * Finger distance used as the zoom baseline; it is reset whenever isMoving is true.
     */
    private float lastDistance;// save last motionEvent distance

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so a second finger going down arrives as a pointer-down code
        // and falls through to return true.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (event.getPointerCount() == 1) {
                // A single-finger press moves the box there and asks the camera to focus at that
                // point.
                showFocusAt(event.getX(), event.getY());
            }
            if (event.getPointerCount() == 2) {
                Log.i("CJT", "ACTION_DOWN = 2");
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() == 1) {
                // A one-finger drag sets isMoving, so the next two-finger move takes its distance
                // as a fresh baseline rather than zooming.
                isMoving = true;
            }
            if (event.getPointerCount() == 2) {

                float point_1_X = event.getX(0);// 获取第一个点坐标
                float point_1_Y = event.getY(0);
                float point_2_X = event.getX(1);//  获取第二个点坐标
                float point_2_Y = event.getY(1);

                float result = (float) Math.sqrt(Math.pow(point_1_X - point_2_X, 2)
                        + Math.pow(point_1_Y - point_2_Y, 2));//  计算两点距离

                // Only a fresh gesture or a zoom that just fired resets the baseline, so changes
                // build up until they reach 50 px.
                if (isMoving) {
                    lastDistance = result;
                    isMoving = false;
                }

                // zoom only once the distance has changed by at least 50 px
                if ((int) (result - lastDistance) / 50 != 0) {
                    isMoving = true;
                    // The signed change is passed on: spreading fingers gives a positive value.
                    // For a baseline of 300, a distance of 360 gives 60 / 50 = 1, so zoom(60, 145)
                    // runs and the baseline resets on the next move; 340 gives 40 / 50 = 0 and
                    // nothing happens.
                    CameraInterface.getInstance().zoom(result - lastDistance, 145);
                }
                Log.i("zer", "result = " + (result - lastDistance));
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Returning false on release stops this view from consuming the final event of the
            // gesture.
            return false;
        }
        // Returning true, including for the down event, keeps the later move events coming to this
        // view.
        return true;
    }


    private void showFocusAt(float x, float y) {
        focusView.setVisibility(VISIBLE);

        // Keeps the box on screen. For a 270 px box on a 1080 px screen, x is held within 135 to
        // 945; y is held the same way by half the width, since the box is square.
        if (x < focusView.getWidth() / 2) {
            x = focusView.getWidth() / 2;
        }
        if (x > screenWidth - focusView.getWidth() / 2) {
            x = screenWidth - focusView.getWidth() / 2;
        }
        if (y < focusView.getWidth() / 2) {
            y = focusView.getWidth() / 2;
        }
        if (y > screenHeight - focusView.getWidth() / 2) {
            y = screenHeight - focusView.getWidth() / 2;
        }

        // The box is hidden once CameraInterface reports that focusing has finished.
        CameraInterface.getInstance().handleFocus(context, x, y, new CameraInterface.FocusCallback() {
            @Override
            public void onFocusFinished() {
                focusView.setVisibility(INVISIBLE);
            }
        });

        // setX and setY place the top-left corner, so half the size is taken off to center the box
        // on the clamped point.
        focusView.setX(x - focusView.getWidth() / 2);
        focusView.setY(y - focusView.getHeight() / 2);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(focusView, "scaleX", 1F, 0.6F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(focusView, "scaleY", 1F, 0.6F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(focusView, "alpha", 1F, 0.3F, 1F, 0.3F, 1F, 0.3F, 1F);
        AnimatorSet animSet = new AnimatorSet();
        // AnimatorSet.setDuration applies to each child, so the box shrinks to 60% over 400 ms,
        // then blinks three times over another 400 ms.
        animSet.play(scaleX).with(scaleY).before(alpha);
        animSet.setDuration(400);
        animSet.start();
    }

    /**
     * Used when the camera reports a focus start; it centers the box using focusSize instead of
     * the view's measured width.
     */
    private void showFocusCenter() {
        focusView.setVisibility(VISIBLE);

        focusView.setX(screenWidth / 2 - focusSize / 2);
        focusView.setY(screenHeight / 2 - focusSize / 2);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(focusView, "scaleX", 1F, 0.6F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(focusView, "scaleY", 1F, 0.6F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(focusView, "alpha", 1F, 0.3F, 1F, 0.3F, 1F, 0.3F, 1F);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleX).with(scaleY).before(alpha);
        animSet.setDuration(400);
        animSet.start();
    }

    private void hideFocus() {
        focusView.setVisibility(INVISIBLE);
    }


    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        Logger.debug("zer", "surfaceCreated--->");
        // Opening the camera is done off the main thread; the focus-state listener is registered
        // only after openCamera returns.
        new Thread() {
            @Override
            public void run() {
                CameraInterface.getInstance().openCamera((CameraInterface.CameraOpenCallback) MyCameraView.this);
                CameraInterface.getInstance().setFocusStateCallback((CameraInterface.FocusStateCallback) MyCameraView.this);
            }
        }.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("zer", "surfaceChanged--->");
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("zer", "surfaceDestroyed---> ");
        // Releasing here frees the camera whenever the preview surface goes away, for example when
        // the view leaves the screen.
        CameraInterface.getInstance().releaseCamera();
    }

    @Override
    public void cameraHasOpened() {
        Log.i("zer", "cameraHasOpened--->");
        // The preview is drawn into the VideoView's surface. If this runs before the first
        // measure, aspectRatio is still 0.
        CameraInterface.getInstance().startPreview(videoView.getHolder(), aspectRatio);
    }


    @Override
    public void onFocusStateChanged(boolean start) {
        // true shows the centered box, and false hides it, whether the box was shown by a tap or
        // by the camera.
        if (start)
            showFocusCenter();
        else
            hideFocus();
    }
}
