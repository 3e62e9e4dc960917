/*
 * Wraps its XML children in a RelativeLayout that can add a content layout, named by the
 * contentView attribute, once, and then sets each child's visibility from a list of hidden ids.
 * Inflation from XML ends in showContent, which adds the content layout in front of the existing
 * children in child order. Detaching from the window removes the status views, empties the id list
 * and drops the retry listener.
 */
package com.fenrorex.model.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenrorex.model.common.R;

import java.util.ArrayList;

public class MultipleStatusView extends RelativeLayout {

    private final LayoutInflater layoutInflater;

    private View emptyView;
    private View loadingView;
    private View errorView;
    private View noNetworkView;
    private View contentView;

    private OnClickListener retryClickListener;

    private final ArrayList<Integer> hiddenViewIds = new ArrayList<>();

    private int viewStatus;
    /**
     * Each instance has its own params object; it is passed to addView each time
     * content is inflated.
     */
    private final RelativeLayout.LayoutParams matchParentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Layout resource for the content; it is -1 when the attribute is absent, and then showContent
     * adds nothing.
     */
    private int contentViewId;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes resolve against the given defStyle. The recycle call below must come after
        // the last read, since the TypedArray is returned to the pool.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView, defStyle, 0);
        ta.getResourceId(R.styleable.MultipleStatusView_emptyView, R.layout.empty_view);
        ta.getResourceId(R.styleable.MultipleStatusView_errorView, R.layout.error_view);
        ta.getResourceId(R.styleable.MultipleStatusView_loadingView, R.layout.loading_view);
        ta.getResourceId(R.styleable.MultipleStatusView_noNetworkView, R.layout.no_network_view);
        contentViewId = ta.getResourceId(R.styleable.MultipleStatusView_contentView, -1);
        ta.recycle();
        layoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeViews(emptyView, loadingView, errorView, noNetworkView);
        if (hiddenViewIds != null) {
            hiddenViewIds.clear();
        }
        if (retryClickListener != null) {
            retryClickListener = null;
        }
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.retryClickListener = onRetryClickListener;
    }


    public final void showContent() {
        viewStatus = 0;
        if (contentView == null && contentViewId != -1) {
            // Inflated with no parent, so the layout params come from matchParentParams in
            // addView. The null check makes repeated calls reuse the same view.
            contentView = layoutInflater.inflate(contentViewId, null);
            // Index 0 puts the content first among the children, so it is drawn beneath any later
            // siblings.
            addView(contentView, 0, matchParentParams);
        }
        updateChildVisibility();
    }

    /**
     * 隐藏 id 在 hiddenViewIds 中的子 View，其余显示
     */
    private void updateChildVisibility() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Children without an id report View.NO_ID and are hidden only if that value is in the
            // list.
            if (hiddenViewIds.contains(child.getId())) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    private void removeViews(final View... views) {
        if (views == null) {
            return;
        }
        // The try wraps the whole loop, so an exception from removeView is printed and the
        // remaining views are not removed.
        try {
            for (View view : views) {
                if (view != null) {
                    removeView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
