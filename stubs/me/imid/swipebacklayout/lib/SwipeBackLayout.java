// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.SwipeBackLayout), which no registry
// serves: a frame holding the activity's content; dragging it from the left edge past a third of
// its width (or flinging it) slides it out and finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private static final float SCROLL_THRESHOLD = 0.3f;

    private Activity activity;
    private View content;
    private boolean enable = true;
    private boolean finishing;
    private final ViewDragHelper dragHelper;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** Moves the activity's content from the decor view into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    /** Slides the content out to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        if (content == null) {
            finishActivity();
            return;
        }
        if (dragHelper.smoothSlideViewTo(content, getWidth(), 0)) {
            finishing = true;
            postInvalidateOnAnimation();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enable && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (finishing) {
            finishing = false;
            finishActivity();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(getWidth(), left));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean out = xvel > 0 || releasedChild.getLeft() > getWidth() * SCROLL_THRESHOLD;
            finishing = out;
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            postInvalidateOnAnimation();
        }
    }
}
