package com.fenrorex.translate.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of the given width and colour between the cells of a grid.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerWidth;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int dividerWidth, int color) {
        this.dividerWidth = dividerWidth;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = spanCount(parent);
        int column = position % spanCount;
        outRect.left = column * dividerWidth / spanCount;
        outRect.right = dividerWidth - (column + 1) * dividerWidth / spanCount;
        outRect.bottom = dividerWidth;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + dividerWidth,
                    child.getBottom() + dividerWidth, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerWidth,
                    child.getBottom(), paint);
        }
    }
}
