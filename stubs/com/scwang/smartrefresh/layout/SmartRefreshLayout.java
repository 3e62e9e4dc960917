/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the app sets the default header and footer makers at start, and its header and footer views
 * implement these interfaces. Written from the app's calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around scrolling content: pulled down at the top past the header's height it refreshes,
 * pulled up at the bottom past the footer's height it loads more, telling its listeners; the
 * header and footer follow the pull and the states. finishRefresh/finishLoadmore end them.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private final int triggerHeight;
    private float downY;
    private int offset;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        if (sHeaderCreater != null) {
            setRefreshHeader(sHeaderCreater.createRefreshHeader(context, this));
        }
        if (sFooterCreater != null) {
            setRefreshFooter(sFooterCreater.createRefreshFooter(context, this));
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        if (header != null) {
            addView(header.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight, Gravity.TOP));
            header.getView().setTranslationY(-triggerHeight);
            header.onInitialized(null, triggerHeight, triggerHeight);
        }
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        if (footer != null) {
            addView(footer.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight, Gravity.BOTTOM));
            footer.getView().setTranslationY(triggerHeight);
            footer.onInitialized(null, triggerHeight, triggerHeight);
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if ((refreshHeader == null || child != refreshHeader.getView())
                    && (refreshFooter == null || child != refreshFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        View content = content();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                return true;
            }
            if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) ((event.getY() - downY) / 2);
                if (pulled > 0 && !enableRefresh || pulled < 0 && !enableLoadmore) {
                    pulled = 0;
                }
                moveTo(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (refreshHeader != null) {
            refreshHeader.getView().setTranslationY(offset - triggerHeight);
        }
        if (refreshFooter != null) {
            refreshFooter.getView().setTranslationY(offset + triggerHeight);
        }
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return;
        }
        if (offset > 0 && refreshHeader != null) {
            refreshHeader.onPullingDown(offset / (float) triggerHeight, offset, triggerHeight, triggerHeight);
            setState(offset >= triggerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0 && refreshFooter != null) {
            refreshFooter.onPullingUp(-offset / (float) triggerHeight, -offset, triggerHeight, triggerHeight);
            setState(-offset >= triggerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            moveTo(triggerHeight);
            setState(RefreshState.Refreshing);
            if (refreshHeader != null) {
                refreshHeader.onStartAnimator(this, triggerHeight, triggerHeight);
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (state == RefreshState.ReleaseToLoad) {
            moveTo(-triggerHeight);
            setState(RefreshState.Loading);
            if (refreshFooter != null) {
                refreshFooter.onStartAnimator(this, triggerHeight, triggerHeight);
            }
            if (loadmoreListener != null) {
                loadmoreListener.onLoadmore(this);
            }
        } else if (state != RefreshState.Refreshing && state != RefreshState.Loading) {
            reset();
        }
    }

    private void reset() {
        moveTo(0);
        setState(RefreshState.None);
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState old = state;
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, old, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, old, newState);
        }
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    int shown = refreshHeader != null ? refreshHeader.onFinish(SmartRefreshLayout.this, true) : 0;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                        }
                    }, Math.max(0, shown));
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading) {
                    int shown = refreshFooter != null ? refreshFooter.onFinish(SmartRefreshLayout.this, true) : 0;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                        }
                    }, Math.max(0, shown));
                }
            }
        }, delayed);
        return this;
    }
}
