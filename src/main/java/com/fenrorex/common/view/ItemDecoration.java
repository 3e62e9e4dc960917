package com.fenrorex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines between RecyclerView items. Mode 0 draws a line below each item of a list; mode 2
 * draws lines right of and below each cell of a grid. A drawable, when given, is drawn in place of
 * the colour.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int mode;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable drawable;

    public ItemDecoration(Context context, int mode, int size, int color, Drawable drawable) {
        this.mode = mode;
        this.size = size;
        this.drawable = drawable;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mode == 2) {
            outRect.set(0, 0, size, size);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int right = child.getRight();
            int bottom = child.getBottom();
            draw(c, left, bottom, mode == 2 ? right + size : right, bottom + size);
            if (mode == 2) {
                draw(c, right, child.getTop(), right + size, bottom);
            }
        }
    }

    private void draw(Canvas c, int left, int top, int right, int bottom) {
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        } else {
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
