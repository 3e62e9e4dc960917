/*
 * Carries one wheel item's label, marker bitmap and thumb bitmap, plus the touch rectangle and
 * render state that PWheelView writes while drawing.
 */
package com.fenrorex.intercom.view;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class WheelInfo {

    private String id;
    private String text;
    private Bitmap point;
    private Bitmap bitmap;
    /**
     * Set on every draw to the 60 by 60 pixel area around the label and read on release; it is
     * null before the first draw.
     */
    private RectF rect;
    private WheelInfoState state;

    public WheelInfoState getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public Bitmap getPoint() {
        return point;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    @Override
    public String toString() {
        return "PWheelInfo{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", point=" + point +
                ", bitmap=" + bitmap +
                ", rect=" + rect +
                ", info=" + state +
                '}';
    }

    public static class WheelInfoState {
        public Bitmap bitmap;
        /**
         * 1 when the cached bitmap was last rendered with this item checked, 0 otherwise; a
         * mismatch makes PWheelView redraw the cache.
         */
        public int checkedFlag;
    }
}
