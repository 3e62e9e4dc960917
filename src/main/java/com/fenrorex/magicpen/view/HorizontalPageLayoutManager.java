package com.fenrorex.magicpen.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out in horizontal pages of rows x columns cells, filling each page row by row.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int rows;
    private final int columns;
    private final int onePageSize;
    private int offsetX = 0;
    private int totalWidth = 0;
    private int itemWidth;
    private int itemHeight;
    private final Rect decorInsets = new Rect();

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getPageCount() {
        return (getItemCount() + onePageSize - 1) / onePageSize;
    }

    public int getOnePageSize() {
        return onePageSize;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            totalWidth = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        itemWidth = getUsableWidth() / columns;
        itemHeight = getUsableHeight() / rows;
        totalWidth = getPageCount() * getUsableWidth();
        offsetX = Math.max(0, Math.min(offsetX, totalWidth - getUsableWidth()));
        fill(recycler);
    }

    private Rect frameOf(int position) {
        int page = position / onePageSize;
        int index = position % onePageSize;
        int left = getPaddingLeft() + page * getUsableWidth() + (index % columns) * itemWidth;
        int top = getPaddingTop() + (index / columns) * itemHeight;
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }

    /**
     * Lays out the items whose cells show in the current window.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        Rect window = new Rect(offsetX, 0, offsetX + getWidth(), getHeight());
        for (int i = 0; i < getItemCount(); i++) {
            Rect frame = frameOf(i);
            if (!Rect.intersects(window, frame)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            calculateItemDecorationsForChild(child, decorInsets);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, itemWidth - decorInsets.left - decorInsets.right), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, itemHeight - decorInsets.top - decorInsets.bottom), View.MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
            layoutDecorated(child, frame.left - offsetX, frame.top, frame.right - offsetX, frame.bottom);
        }
        // Views left in the scrap are off screen now.
        for (RecyclerView.ViewHolder holder : new java.util.ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(offsetX + dx, totalWidth - getUsableWidth()));
        int consumed = newOffset - offsetX;
        offsetX = newOffset;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        offsetX = (position / onePageSize) * getUsableWidth();
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalWidth;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getUsableWidth();
    }
}
