package com.fenrorex.model.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a shape: mode 1 a circle, mode 2 a rectangle with rounded corners of the
 * given radius (px); any other mode draws the image as is.
 */
public class RoundImageView extends ImageView {

    private int currMode;
    private int currRound;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrMode(int currMode) {
        this.currMode = currMode;
        invalidate();
    }

    public void setCurrRound(int currRound) {
        this.currRound = currRound;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currMode == 1 || currMode == 2) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            if (currMode == 1) {
                clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            } else {
                clip.addRoundRect(bounds, currRound, currRound, Path.Direction.CW);
            }
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
