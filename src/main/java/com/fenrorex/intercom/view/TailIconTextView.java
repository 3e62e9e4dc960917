/*
 * Shows a text followed by an animated icon and swaps the icon frame on a timer. Each run of
 * animRunnable advances frames.index with wrap-around, builds the text plus one placeholder
 * character covered by an ImageSpan of the current frame, sets it, and reposts itself after
 * frames.duration milliseconds. stopAnimation, also called on detach from the window, removes the
 * pending run.
 */
package com.fenrorex.intercom.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import java.util.List;

public class TailIconTextView extends AppCompatTextView {

    private Rect bounds;
    /**
     * Bound to the Looper of the thread that builds the view, so runs happen on that thread.
     */
    private Handler handler = new Handler();
    private IconFrames frames;
    private String text;

    public TailIconTextView(Context context) {
        super(context);
    }

    public TailIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TailIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // With no frames, a run neither updates nor reposts, so the cycle ends. Otherwise text
            // and bounds are used unchecked. For example, count 3 and index 2 wrap to 0.
            if (frames != null && frames.count > 0) {
                int current = frames.index + 1;
                current = current >= frames.count ? 0 : current;
                frames.index = current;
                Drawable drawable = frames.frames.get(current);
                drawable.setBounds(bounds);
                ImageSpan span = new ImageSpan(drawable);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // The appended 0 is only a placeholder; the span over that one character draws the
                // frame in its place.
                ssb.append(text).append("0");
                ssb.setSpan(span, text.length(), text.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                setText(ssb);
                handler.postDelayed(this, frames.duration);
            }
        }
    };

    public void stopAnimation() {
        handler.removeCallbacks(animRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    class IconFrames {
        int duration;
        int count;
        int index;
        List<Drawable> frames;
    }
}
