/*
 * Stand-in for BubbleSeekBar (com.xw.repo.BubbleSeekBar), which no registry serves: a horizontal
 * seek bar between min and max; dragging it moves the progress and tells the listener while
 * moving, on release and at the end. Written from the app's calls.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BubbleConfigBuilder configBuilder = new BubbleConfigBuilder(this);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleConfigBuilder getConfigBuilder() {
        configBuilder.min = min;
        configBuilder.max = max;
        configBuilder.progress = progress;
        return configBuilder;
    }

    void config(BubbleConfigBuilder builder) {
        min = builder.min;
        max = Math.max(builder.min, builder.max);
        progress = Math.max(min, Math.min(max, builder.progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = getPaddingLeft() + cy;
        float right = getWidth() - getPaddingRight() - cy;
        float x = left + (right - left) * (max > min ? (progress - min) / (max - min) : 0);
        paint.setStrokeWidth(cy / 4);
        paint.setColor(0xFF9E9E9E);
        canvas.drawLine(x, cy, right, cy, paint);
        paint.setColor(0xFF2E7DD7);
        canvas.drawLine(left, cy, x, cy, paint);
        canvas.drawCircle(x, cy, cy / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cy = getHeight() / 2f;
        float left = getPaddingLeft() + cy;
        float right = getWidth() - getPaddingRight() - cy;
        if (right <= left) {
            return false;
        }
        float fraction = Math.max(0, Math.min(1, (event.getX() - left) / (right - left)));
        progress = min + fraction * (max - min);
        invalidate();
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    listener.onProgressChanged(getProgress(), progress);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onProgressChanged(getProgress(), progress);
                    listener.getProgressOnActionUp(getProgress(), progress);
                    listener.getProgressOnFinally(getProgress(), progress);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
