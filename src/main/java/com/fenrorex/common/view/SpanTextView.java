/*
 * Text view that animates the last ImageSpan of its text when that span's drawable is an
 * AnimationDrawable. setSpanText copies the frames into a SpanInfo, and a Timer ticking at the
 * first frame's duration posts FrameUpdater to the Handler. FrameUpdater puts a new ImageSpan with
 * the next frame over the same range and calls setText. Window visibility starts and stops the
 * timer, and text without an animated last span is set once with no timer.
 */
package com.fenrorex.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.fenrorex.logger.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpanTextView extends AppCompatTextView {

    /**
     * Created along with the view, so FrameUpdater runs on the thread whose Looper was current at
     * that time, not on the Timer thread.
     */
    private Handler handler = new Handler();
    private FrameUpdater frameUpdater = new FrameUpdater();
    private SpanInfo spanInfo;
    /**
     * Holds the span added by the last frame update. It is removed before the next one is added,
     * so one frame span covers the range.
     */
    private ImageSpan frameSpan;
    private Timer timer;
    private boolean windowVisible = false;

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpanText(SpannableStringBuilder builder) {
        spanInfo = null;
        ImageSpan[] imageSpans = builder.getSpans(0, builder.length(), ImageSpan.class);
        int count = imageSpans == null ? 0 : imageSpans.length;
        if (count > 0) {
            // Only the last ImageSpan is checked, so earlier animated spans stay static.
            ImageSpan span = imageSpans[count - 1];
            Drawable drawable = span.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                int fsize = ((AnimationDrawable) drawable).getNumberOfFrames();
                if (fsize > 0) {
                    spanInfo = new SpanInfo();
                    spanInfo.builder = builder;
                    spanInfo.startOffset = builder.getSpanStart(span);
                    spanInfo.endOffset = builder.getSpanEnd(span);
                    spanInfo.currentFrameIndex = 0;
                    // The first frame's duration becomes the period for every frame, and all
                    // frames are drawn with the original drawable's bounds.
                    spanInfo.delay = ((AnimationDrawable) drawable).getDuration(0);
                    spanInfo.frameCount = fsize;
                    spanInfo.bounds = drawable.getBounds();
                    ArrayList<Drawable> frames = new ArrayList<>();
                    for (int i = 0; i < fsize; i++) {
                        Drawable frame = ((AnimationDrawable) drawable).getFrame(i);
                        frames.add(frame);
                    }
                    spanInfo.frames = frames;
                }
            }
            // For an animated span the text is not set here; the posted FrameUpdater sets it on
            // its first run.
            if (null != spanInfo) {
                windowVisible = true;
                handler.post(frameUpdater);
                startTimer(spanInfo.delay);
                return;
            }
        }
        // Clearing the flag makes any timer still running from earlier text stop on its next tick.
        windowVisible = false;
        setText(builder);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.windowVisible = visibility == VISIBLE;
        if (windowVisible) {
            if (spanInfo != null) {
                startTimer(spanInfo.delay);
            } else {
                Logger.debug("mSpanInfo is null");
            }
        } else {
            stopTimer();
        }
        Logger.debug("onWindowVisibilityChanged " + windowVisible + " " + this);
    }

    /**
     * Any earlier timer is cancelled first, so one timer runs at a time. Ticks come delay
     * milliseconds apart, for example at 100, 200 and 300 ms for a 100 ms frame.
     */
    private void startTimer(long delay) {
        stopTimer();
        Logger.debug("start timer");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (windowVisible) {
                    handler.post(frameUpdater);
                } else {
                    stopTimer();
                }
            }
        }, delay, delay);
    }

    private void stopTimer() {
        if (timer != null) {
            Logger.debug("stop timer");
            timer.cancel();
            timer = null;
        }
    }

    private class FrameUpdater implements Runnable {

        @Override
        public void run() {
            if (spanInfo != null) {
                SpannableStringBuilder builder = spanInfo.builder;
                if (builder != null) {
                    // Advances and wraps the index: with 3 frames it goes 1, 2, 0, 1. Because it
                    // starts at 0, the first update already shows frame 1.
                    int index = spanInfo.currentFrameIndex + 1;
                    if (index >= spanInfo.frameCount) {
                        index = 0;
                    }
                    spanInfo.currentFrameIndex = index;
                    Drawable frame = spanInfo.frames.get(index);
                    frame.setBounds(spanInfo.bounds);
                    ImageSpan span = new ImageSpan(frame);
                    // A new ImageSpan replaces the previous frame's span over the same range each
                    // tick, and setText then redraws the whole builder.
                    if (frameSpan != null) {
                        builder.removeSpan(frameSpan);
                    }
                    builder.setSpan(span, spanInfo.startOffset, spanInfo.endOffset, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    frameSpan = span;
                    Logger.info("span info : " + spanInfo);
                    setText(builder);
                }
            } else {
                stopTimer();
            }
        }
    }

    /**
     * A delay of 500 is only a default; setSpanText overwrites it with the first frame's duration.
     */
    private class SpanInfo {
        ArrayList<Drawable> frames = new ArrayList<>();
        SpannableStringBuilder builder;
        int endOffset = 0;
        int startOffset = 0;
        int frameCount = 0;
        int currentFrameIndex = 0;
        int delay = 500;
        Rect bounds;

        @Override
        public String toString() {
            return "SpanInfo{" +
                    "mapList=" + frames +
                    ", builder=" + builder +
                    ", start=" + startOffset +
                    ", end=" + endOffset +
                    ", frameCount=" + frameCount +
                    ", currentFrameIndex=" + currentFrameIndex +
                    ", delay=" + delay +
                    ", rect=" + bounds +
                    '}';
        }
    }
}
