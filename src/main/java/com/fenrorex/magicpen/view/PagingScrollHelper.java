package com.fenrorex.magicpen.view;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a horizontally scrolling RecyclerView stop on whole pages: a fling turns one page, and a
 * drag that ends between pages settles on the nearest one.
 */
public class PagingScrollHelper {

    private RecyclerView recyclerView;
    private int currentPage = 0;

    public void setUpRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int page = currentPage();
                if (velocityX > 0) {
                    page++;
                } else if (velocityX < 0) {
                    page--;
                }
                smoothScrollToPage(page);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int width = pageWidth();
                    if (width > 0) {
                        int offset = rv.computeHorizontalScrollOffset();
                        int page = Math.round(offset / (float) width);
                        if (offset != page * width) {
                            smoothScrollToPage(page);
                        } else {
                            currentPage = page;
                        }
                    }
                }
            }
        });
        updateLayoutManager();
    }

    /**
     * Starts again from the first page; called after the RecyclerView gets a new layout manager.
     */
    public void updateLayoutManager() {
        currentPage = 0;
    }

    private int pageWidth() {
        return recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    private int currentPage() {
        int width = pageWidth();
        return width > 0 ? Math.round(recyclerView.computeHorizontalScrollOffset() / (float) width) : currentPage;
    }

    private int pageCount() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        return lm instanceof HorizontalPageLayoutManager ? ((HorizontalPageLayoutManager) lm).getPageCount() : 1;
    }

    private void smoothScrollToPage(int page) {
        page = Math.max(0, Math.min(page, pageCount() - 1));
        currentPage = page;
        recyclerView.smoothScrollBy(page * pageWidth() - recyclerView.computeHorizontalScrollOffset(), 0);
    }

    public void scrollToPage(int page) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int perPage = lm instanceof HorizontalPageLayoutManager ? ((HorizontalPageLayoutManager) lm).getOnePageSize() : 1;
        currentPage = page;
        recyclerView.scrollToPosition(page * perPage);
    }

    /**
     * Shows the page that holds the item at position.
     */
    public void scrollToPosition(int position) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(position);
    }
}
