/*
 * Gives a ScrollView a rubber-band pull at its edges. onLayout records where its single child
 * sits. dispatchTouchEvent notes on ACTION_DOWN whether scrolling is at the top or bottom. While
 * moving at an edge, it shifts the child by half the finger distance, and reset animates it back
 * on release, cancel or a touch outside.
 */
package com.fenrorex.translate.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * a class to implement rebound effect when a scroll view is scrolled to the top or bottom limit.
 */
public class ReboundScrollView extends ScrollView {
    private View contentView;

    private Rect originalRect = new Rect();

    private boolean atTop = false;
    private boolean atBottom = false;

    private float touchStartY;

    private boolean moved = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is moved; with no child, touches pass straight to ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0); // get a child view
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }

        // This rectangle is the rest position that drags offset from and reset restores.
        originalRect.set(contentView.getLeft(), contentView.getTop(),
                contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Touches on or beyond the top or bottom edge are consumed and never reach ScrollView, and
        // any pull is released.
        boolean isTouchOutOfScrollView = ev.getY() >= this.getHeight() || ev.getY() <= 0;

        if (isTouchOutOfScrollView) {
            if (moved) {
                reset();
            }
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                atTop = isAtTop();
                atBottom = isAtBottom();

                touchStartY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                reset();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (atTop || atBottom) {
                    float currentTouchY = ev.getY();
                    int moveY = (int) (currentTouchY - touchStartY);
                    // Pulling down at the top or up at the bottom moves the content. When the
                    // content is shorter than the view, both flags are true, so either direction
                    // moves it.
                    boolean doMove = (atTop && moveY > 0) || (atBottom && moveY < 0) || (atBottom && atTop);
                    if (doMove) {
                        // Halves the drag: a 100 px finger move shifts the content by 50 px.
                        int moveLength = (int) (moveY * 0.5f);
                        contentView.layout(originalRect.left, originalRect.top + moveLength, originalRect.right, originalRect.bottom + moveLength);
                        moved = true;
                    }
                } else {
                    // get once
                    touchStartY = ev.getY();

                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private void reset() {
        if (!moved) {
            return;
        }

        // The layout snaps back at once, and this 300 ms animation makes the return look gradual.
        TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        animation.setDuration(300);
        contentView.startAnimation(animation);

        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

        atTop = false;
        atBottom = false;
        moved = false;
    }

    private boolean isAtTop() {
        // Also true when the content does not fill the view plus the current scroll.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }
}
