// Stand-in for CropIwa (com.steelkiwi.cropiwa.CropIwaView), which no registry serves: shows an
// image fitted into the view with a crop frame over it (drag inside to move it, near a corner to
// resize it); crop() cuts that part of the image, saves it and reports the file.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends View {

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    private static final float MIN_SIZE = 48;

    private Bitmap image;
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private CropSaveCompleteListener saveCompleteListener;
    private ErrorListener errorListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int dragCorner = -1;
    private float lastX, lastY;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        dimPaint.setColor(0x99000000);
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        this.saveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setImageUri(Uri uri) {
        image = null;
        if (uri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                image = null;
            }
        }
        layoutImage(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage(w, h);
    }

    /** Fits the image into the view and puts the frame over its central 80 %. */
    private void layoutImage(int width, int height) {
        if (image == null || width == 0 || height == 0) {
            imageRect.setEmpty();
            cropRect.setEmpty();
            return;
        }
        float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        imageRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        cropRect.set(imageRect);
        cropRect.inset(w * 0.1f, h * 0.1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(image, null, imageRect, null);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = corner(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                if (dragCorner < 0) {
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                } else {
                    if (dragCorner == 0 || dragCorner == 2) {
                        cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - MIN_SIZE, cropRect.left + dx));
                    } else {
                        cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + MIN_SIZE, cropRect.right + dx));
                    }
                    if (dragCorner == 0 || dragCorner == 1) {
                        cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - MIN_SIZE, cropRect.top + dy));
                    } else {
                        cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + MIN_SIZE, cropRect.bottom + dy));
                    }
                }
                invalidate();
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, -1 none near. */
    private int corner(float x, float y) {
        float reach = MIN_SIZE;
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
                return i;
            }
        }
        return -1;
    }

    /** The frame in image pixels (the whole image before the view is laid out). */
    Rect cropRegion() {
        if (imageRect.isEmpty()) {
            return new Rect(0, 0, image.getWidth(), image.getHeight());
        }
        float scale = image.getWidth() / imageRect.width();
        Rect region = new Rect(Math.round((cropRect.left - imageRect.left) * scale),
                Math.round((cropRect.top - imageRect.top) * scale),
                Math.round((cropRect.right - imageRect.left) * scale),
                Math.round((cropRect.bottom - imageRect.top) * scale));
        region.intersect(0, 0, image.getWidth(), image.getHeight());
        return region;
    }

    /** Saves the framed part to the config's file on a worker thread; the listener runs on the main thread. */
    public void crop(final CropIwaSaveConfig config) {
        if (image == null) {
            fail(new IllegalStateException("no image"));
            return;
        }
        final Bitmap source = image;
        final Rect region = cropRegion();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap cropped = Bitmap.createBitmap(source, region.left, region.top, region.width(), region.height());
                    File file = new File(config.getDstUri().getPath());
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        cropped.compress(config.getCompressFormat(), config.getQuality(), out);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveCompleteListener != null) {
                                saveCompleteListener.onCroppedRegionSaved(config.getDstUri());
                            }
                        }
                    });
                } catch (final Exception e) {
                    fail(e);
                }
            }
        }, "cropiwa").start();
    }

    private void fail(final Throwable e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(e);
                }
            }
        });
    }
}
