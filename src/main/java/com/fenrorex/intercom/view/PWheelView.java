/*
 * Renders a rotatable half wheel selector and turns taps and drags into a checked item index. Each
 * draw builds a fresh view-size bitmap: the scaled background stays fixed at the centre, and every
 * item's cached thumb bitmap is drawn on a canvas rotated by the shared angle field. Point markers
 * and text labels are then drawn unrotated on the view canvas, and each label's touch rectangle is
 * stored back into its WheelInfo. Label i sits i * step degrees clockwise from the left, and angle
 * is i * step - 90 when i is checked, so thumbs drawn at the wheel's top and then rotated face the
 * checked label. A tap on a label jumps to that item and reports onClicked; a drag adds its arc to
 * angle and, on release, snaps it to a step and reports onChecked. onMeasure must run before
 * drawing, because it sets center, the scaled sizes and the paints that onDraw uses.
 */
package com.fenrorex.intercom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fenrorex.intercom.R;
import com.fenrorex.logger.Logger;

import java.math.BigDecimal;
import java.util.List;

/**
 * Square view drawing a half wheel: a fixed background, item thumbs turned by angle, and point
 * markers and labels across the upper half circle. Item i rests at angle i * step - 90, where step
 * = 180 / (wheelCount - 1) in integer math. With 5 items, step is 45 and the angles are -90, -45,
 * 0, 45 and 90. A single item takes a step of 360, so it rests at -90 and its checked index
 * stays 0.
 */
public class PWheelView extends View {

    /**
     * Set by setWheelInfos and indexed by position everywhere; each loop runs to wheelCount rather
     * than to this list's size.
     */
    private List<WheelInfo> wheelInfos;
    /**
     * Canvas of the current onDraw pass, which drawWheel draws into, so it is only meaningful
     * while drawing.
     */
    private Canvas drawCanvas;
    /**
     * Decoded and scaled to wheelRect on the first draw, then reused for every later draw.
     */
    private Bitmap bgBitmap;
    private Paint bgPaint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Half the square side chosen in onMeasure, in pixels; used as both coordinates of the
     * rotation point and the circle centre.
     */
    private int center;
    private int viewSize;
    /**
     * Defaults until the first measure, when initDrawing replaces them with resource dimensions
     * scaled by viewSize / 480.
     */
    private float bgSize;
    private float thumbSize;
    private float textSize;
    private Paint thumbPaint;
    private TextPaint textPaint;
    private Paint bitmapPaint;
    private Paint pointPaint;
    /**
     * Square of side bgSize centred on center, rebuilt on each measure; it gives the background
     * size, the thumb position and the area where drags are tracked.
     */
    private RectF wheelRect;
    private Bitmap fontBitmap;
    /**
     * Previous pointer position, used as the start point of the next drag arc.
     */
    private float lastX;
    private float lastY;
    private int wheelCount;
    private Object lock = new Object();

    /**
     * Keeps the resource scaling in initDrawing to the first measure, so later measures do not
     * scale the sizes a second time.
     */
    private boolean initialized = false;
    private int checkPosition = 0;
    private OnWheelCheckListener listener;
    /**
     * Rotation of the thumb layer in degrees, positive clockwise on screen; written by setChecked
     * and touch handling and read while drawing.
     */
    private volatile float angle = 0;

    public PWheelView(Context context) {
        this(context, null);
    }

    public PWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheelRect = new RectF();
        bgSize = 148;
        thumbSize = 18;
        textSize = 20f;
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller measured side so the wheel fits in a square; for example, 480 by 800
        // gives a 480 square with center 240.
        int measureWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
        center = measureWidth / 2;
        viewSize = measureWidth;
        setMeasuredDimension(measureWidth, measureWidth);
        // Runs on every measure so the paints and wheelRect follow the new center; the size
        // scaling inside runs only once.
        initDrawing();
    }

    /**
     * The angle between neighbouring items, 180 / (wheelCount - 1) in integer math; a single item
     * takes 360.
     */
    private int wheelStep() {
        return wheelCount == 1 ? 360 : 180 / (wheelCount - 1);
    }

    /**
     * Maps a size designed for a 480 pixel view to viewSize; for example, 148 at viewSize 720
     * becomes 720 * 148 / 480 = 222.
     */
    private float scaleSize(float size) {
        return viewSize * size / 480f;
    }

    public void setWheelInfos(List<WheelInfo> infoList) {
        wheelInfos = infoList;
        // A null list counts as empty, so the drawing and touch loops skip all items.
        wheelCount = wheelInfos != null ? wheelInfos.size() : 0;
        invalidateSafely();
    }

    /**
     * Rotates to item checkId without a range check and without calling the listener; for example,
     * with 5 items checkId 3 gives 3 * 45 - 90 = 45.
     */
    public void setChecked(int checkId) {
        // With 8 items, step is 180 / 7 = 25, so the last item sits at 85, not 90.
        int wheelStep = wheelStep();
        angle = checkId * wheelStep - 90;
        checkPosition = checkId;
        Logger.log("check position : " + checkId + " angle : " + angle + " count : " + wheelCount);
        invalidateSafely();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawCanvas = canvas;
        drawWheel();
    }

    private void initDrawing() {
        if (!initialized) {
            // getDimension already returns pixels, and these are then scaled to the view size.
            bgSize = scaleSize(getResources().getDimension(R.dimen.intercom_wheel_bg_size));
            thumbSize = scaleSize(getResources().getDimension(R.dimen.intercom_wheel_thumb_size));
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize / 3f, getResources().getDisplayMetrics());
            initialized = true;
        }
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(R.color.intercom_text_color));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.intercom_pwheel_name_size));
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeWidth(dp2px(1));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setDither(true);
        // Used in drawThumb to switch on anti-aliasing and bitmap filtering while thumb bitmaps
        // are scaled into place.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);

        float wheelSize = bgSize;
        wheelRect = new RectF(center - wheelSize / 2, center - wheelSize / 2, center + wheelSize / 2, center + wheelSize / 2);
    }

    /**
     * Returns the item's cached view-size bitmap and redraws its thumb when there is no cache or
     * when checkedFlag disagrees with whether position equals checkPosition; the flag is then
     * flipped to match. getState() must be non-null. The angle argument rotates only the canvas
     * used for a fresh drawing.
     */
    private Bitmap getWheelItemBitmap(float angle, int position) {
        boolean needToNew = false;
        WheelInfo info = wheelInfos.get(position);
        if (checkPosition == position) {
            if (info.getState().checkedFlag == 0) {
                needToNew = true;
                info.getState().checkedFlag = 1;
            }
        } else {
            if (info.getState().checkedFlag == 1) {
                needToNew = true;
                info.getState().checkedFlag = 0;
            }
        }
        if (info.getState().bitmap == null || needToNew) {
            // The cache is sized to the view at the time it is created, because drawThumb places
            // the thumb in view coordinates.
            info.getState().bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(info.getState().bitmap);
            canvas.rotate(angle, center, center);
            drawThumb(position, canvas);
        } else {
            Canvas canvas = new Canvas(info.getState().bitmap);
            canvas.rotate(angle, center, center);
        }
        return info.getState().bitmap;
    }

    private void drawWheel() {
        // The composed wheel is drawn first so the markers and labels drawn after it stay on top
        // and unrotated.
        Bitmap wheelBitmap = getFontBitmap();
        drawCanvas.drawBitmap(wheelBitmap, 0, 0, null);
        drawWheelItems(drawCanvas);
    }

    private Bitmap getFontBitmap() {
        // A new bitmap is allocated on every draw; only the background and the per-item caches are
        // reused.
        fontBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fontBitmap);
        if (bgBitmap == null) {
            // copy gives a mutable ARGB_8888 bitmap, and the matrix then stretches it to exactly
            // wheelRect's size; for example, a 296 pixel image into a 148 pixel rect scales by
            // 0.5.
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pwheel_bg).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix();
            int width = bgBitmap.getWidth();
            int height = bgBitmap.getHeight();
            float scaleWidth = (wheelRect.right - wheelRect.left) / width;
            float scaleHeight = (wheelRect.bottom - wheelRect.top) / height;
            matrix.postScale(scaleWidth, scaleHeight);
            bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
        }
        canvas.drawBitmap(bgBitmap, wheelRect.left, wheelRect.top, bgPaint);
        float tmpAngle = 0;
        // The rotation is set after the background is drawn, so only the item layer turns and the
        // background stays fixed.
        canvas.rotate(angle, center, center);
        if (wheelCount > 0) {
            tmpAngle = 0;
            for (int i = 0; i < wheelCount; i++) {
                // Each item bitmap is requested with angle 0 and covers the whole view, so drawing
                // it at 0,0 keeps its thumb where drawThumb put it, before the canvas rotation
                // applies.
                Bitmap bitmap = getWheelItemBitmap(tmpAngle, i);
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        }
        return fontBitmap;
    }

    /**
     * Places one point marker per item on a circle just outside the wheel, then one label and
     * touch rectangle per item on a wider circle, stepping clockwise by wheelStep from the left.
     */
    private void drawWheelItems(Canvas canvas) {
        float stepAngle = wheelStep();
        // Angles count clockwise from straight up; with 5 items they are 270, 315, 360, 405 and
        // 450, which fall at the left, upper left, top, upper right and right.
        float angle = 270;
        float x, y;
        // The marker radius is half the wheel width plus 10 pixels; for example, 74 + 10 = 84 for
        // a 148 pixel wheel.
        float r = (wheelRect.right - wheelRect.left) / 2 + dp2px(10);
        int centerPos = center;
        for (int i = 0; i < wheelCount; i++) {
            // Both branches give the point (center + r sin a, center - r cos a), because sin(180 -
            // a) = sin a and cos(180 - a) = -cos a; angle starts at 270 and only grows, so the
            // second branch is the one taken.
            if (angle < 90) {
                x = (float) (r * Math.sin(Math.toRadians(angle)));
                y = (float) (r * Math.cos(Math.toRadians(angle)));
                x = centerPos + x;
                y = centerPos - y;
            } else {
                x = (float) (r * Math.sin(Math.toRadians(180 - angle)));
                y = (float) (r * Math.cos(Math.toRadians(180 - angle)));
                x = centerPos + x;
                y = centerPos + y;
            }
            WheelInfo info = wheelInfos.get(i);
            Bitmap point = info.getPoint();
            // Shifts by half the marker's size so the marker is centred on the circle point.
            x = x - point.getWidth() / 2;
            y = y - point.getHeight() / 2;
            canvas.drawBitmap(point, x, y, pointPaint);
            angle = angle + stepAngle;
        }

        angle = 270;
        // Labels sit 25 pixels plus the first item's marker width beyond the marker circle; for
        // example, a 20 pixel marker on radius 84 gives 129.
        int offset = 25;
        if (wheelCount > 0) {
            WheelInfo info = wheelInfos.get(0);
            Bitmap point = info.getPoint();
            offset += point.getWidth();
        }
        r = r + dp2px(offset);
        for (int i = 0; i < wheelCount; i++) {
            if (angle < 90) {
                x = (float) (r * Math.sin(Math.toRadians(angle)));
                y = (float) (r * Math.cos(Math.toRadians(angle)));
                x = centerPos + x;
                y = centerPos - y;
            } else {
                x = (float) (r * Math.sin(Math.toRadians(180 - angle)));
                y = (float) (r * Math.cos(Math.toRadians(180 - angle)));
                x = centerPos + x;
                y = centerPos + y;
            }
            // Text is centred on x, with its baseline 10 pixels below the circle point.
            canvas.drawText(wheelInfos.get(i).getText(), x, y + dp2px(10), textPaint);

            angle = angle + stepAngle;
            // The touch area spans 30 pixels each way from the label point and is rewritten on
            // every draw; onTouchEvent tests these areas first, so taps are caught even outside
            // wheelRect.
            float xx = x - dp2px(30);
            float xxx = x + dp2px(30);
            float l = dp2px(30);
            float yy = y - l;
            float yyy = y + l;
            // touch area around the label
            wheelInfos.get(i).setRect(new RectF(xx, yy, xxx, yyy));
        }
    }

    /**
     * 在Canvas中画出拇指图标
     *
     * @param imgIndex 拇指图片索引
     * @param canvas   绘图画布
     */
    private void drawThumb(int imgIndex, Canvas canvas) {
        float thumbScale = thumbSize / bgSize;
        // mRadius holds the wheel's full width, which equals bgSize, so wd comes to about
        // thumbSize. y sits one eighth of the width below the wheel's top edge, plus 10 pixels;
        // for example, center 240 and width 148 give (int)(240 - 74 + 18.5) + 10 = 194.
        int mRadius = (int) (wheelRect.right - wheelRect.left);
        int wd = (int) (mRadius * thumbScale);
        int x = center;    //规定中点是圆盘的中点
        int y = (int) (center - mRadius / 2 + mRadius / 2f * 1f / 4f) + 10;

        Rect thumbRect = new Rect(x - wd / 2, y - wd / 2, x + wd / 2, y + wd / 2);
        canvas.setDrawFilter(drawFilter);
        // Scales the item's thumb bitmap into thumbRect, so a source of any size is fitted to wd
        // by wd.
        canvas.drawBitmap(wheelInfos.get(imgIndex).getBitmap(), null, thumbRect, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release, labels are tested first. A hit jumps straight to that item's resting angle
        // without snapping, reports onClicked and ends handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            Logger.log("x " + event.getX() + " y " + event.getY());

            for (int i = 0; i < wheelCount; i++) {
                RectF rect = wheelInfos.get(i).getRect();
                // rect stays null until the first draw, so a tap before then matches nothing.
                if (rect != null && rect.contains(x, y)) {
                    checkPosition = i;
                    int wheelStep = wheelStep();
                    angle = checkPosition * wheelStep - 90;
                    invalidateSafely();
                    if (listener != null) {
                        listener.onClicked(checkPosition);
                    }
                    return true;
                }
            }
        }
        // Touches outside the wheel are consumed. A drag that leaves the wheel is ended and
        // snapped, and checkPosition and the listener are updated.
        if (!wheelRect.contains(event.getX(), event.getY())) {
            if (touchMoving) {
                touchMoving = false;
                snapAngle();
                updateCheckPosition();
                invalidateSafely();
            }
            // Tracking continues outside the wheel, so a drag that comes back in measures its next
            // arc from the last point seen.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                long startTimeStamp = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Adds the signed arc from the previous point, positive clockwise, with no clamp;
                // snapAngle brings angle back into range on release.
                float angel = calculateArc(lastX, lastY, currentX, currentY);
                lastX = currentX;
                lastY = currentY;
                angle += angel;
                invalidateSafely();
                // Marks a drag, so that leaving the wheel afterwards ends it with a snap.
                touchMoving = true;
                break;
            case MotionEvent.ACTION_UP:
                // A release inside the wheel recomputes checkPosition and calls onChecked.
                touchMoving = false;
                snapAngle();
                updateCheckPosition();
                invalidateSafely();
                break;
        }
        return true;
    }

    /**
     * Derives the index by truncating (angle + 90) / step; for example, angle 45 with step 45
     * gives 3. It must follow snapAngle, which keeps angle within -90 to 90, and it reports
     * onChecked even when the index is unchanged.
     */
    private void updateCheckPosition() {
        int stepAngle = wheelStep();
        int index = (int) ((angle + 90.0f) / stepAngle);
        if (index >= 0) {
            this.checkPosition = index;
            if (listener != null) {
                listener.onChecked(checkPosition);
            }
        }
    }

    /**
     * Folds angle into -90 to 90 and rounds it to a step. The float remainder keeps angle's sign,
     * so angle lies strictly between -360 and 360. Values above 90 become 90 up to 180 and -90
     * beyond that; values below -90 are handled the same way with signs swapped.
     */
    private void snapAngle() {
        int stepAngle = wheelStep();
        angle %= 360;
        Logger.log("angel : " + angle);
        if (angle > 0) {
            if (angle > 90) {
                if (angle <= 180) {
                    angle = 90;
                } else {
                    angle = -90;
                }
            }
        } else {
            if (angle < -90) {
                if (angle >= -180) {
                    angle = -90;
                } else {
                    angle = 90;
                }
            }
        }
        Logger.log("new angle : " + angle);
        // ROUND_HALF_UP rounds ties away from zero, so 12.5 becomes 13 and -12.5 becomes -13.
        BigDecimal b = new BigDecimal(angle);
        angle = b.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        // The two ends are kept without step rounding, even when 90 is not a step multiple from
        // -90 (with 8 items, 180 / 25 leaves 5).
        if (angle == 90 || angle == -90) {
            return;
        }

        // Rounds the offset from -90 to the nearer step; a remainder of exactly the integer half
        // step rounds up. With step 45, 20 gives 110 and remainder 20 < 22, so 90 - 90 = 0; 23
        // gives 113 and remainder 23, so 135 - 90 = 45.
        angle += 90;
        int stepCount = (int) (angle / stepAngle);
        int yu = (int) (angle % stepAngle);
        if (yu > 0) {
            stepCount++;
        }
        if (yu > 0 && yu < stepAngle / 2) {
            stepCount--;
        }
        angle = stepAngle * stepCount;
        angle = angle - 90;
    }

    /**
     * Returns the signed angle in degrees that the pointer swept around center, positive
     * clockwise. The size comes from the law of cosines, with a and b the distances from center
     * and c the chord; for example, (center+10, center) to (center, center+10) gives a = b = 10, c
     * ≈ 14.14 and acos(0) = 90. The branches set the sign from which sides of center the points
     * lie on and whether the pointer moved up or down.
     */
    private float calculateArc(float lastX, float lastY, float currentX, float currentY) {
        float a = (float) Math.sqrt(Math.pow(lastX - center, 2) + Math.pow(lastY - center, 2));
        float b = (float) Math.sqrt(Math.pow(currentX - center, 2) + Math.pow(currentY - center, 2));
        float c = (float) Math.sqrt(Math.pow(lastX - currentX, 2) + Math.pow(lastY - currentY, 2));
        float angle = 0;
        // When center lies on the segment between the points, for example a point exactly at
        // center, a + b equals c and the arc stays 0.
        if (a + b > c) {
            angle = (float) (Math.acos((Math.pow(a, 2) + Math.pow(b, 2) - Math.pow(c, 2)) / (2 * a * b)) * 180 / Math.PI);
            if (lastX <= center && currentX >= center && lastY < center && currentY < center) {
                //第一象限左边划到第四象限右边
            } else if (lastX >= center && currentX <= center && lastY < center && currentY < center) {
                //第四象限右边划到第一象限左边
                angle = -angle;
            } else if (lastX <= center && currentX >= center && lastY > center && currentY > center) {
                //第四象限右边划到第三象限左边
                angle = -angle;
            } else if (lastX <= center && currentX >= center && lastY < center && currentY < center) {
                //第一象限左边划到第二象限右边
                angle = -angle;
            } else if (currentX >= center && lastX >= center) {
                //第一象限 & 第二象限
                if (lastY > currentY) {
                    angle = -angle;
                }
            } else if (currentX < center && lastX < center) {
                //第三象限 & 第四象 限
                if (lastY < currentY) {
                    angle = -angle;
                }
            }
        }
        // A NaN from acos, when float rounding pushes its argument beyond ±1, fails this test, so
        // the method returns 0 and angle is left unchanged.
        if (Math.abs(angle) >= 0 && Math.abs(angle) <= 180) {
            return angle;
        } else {
            return 0;
        }
    }

    /**
     * Only truncates to int and applies no display density, so every dp2px offset in this class is
     * a pixel count; for example, dp2px(10.7) is 10.
     */
    public final int dp2px(float dpValue) {
        return (int) dpValue;
    }

    private boolean touchMoving = false;

    /**
     * Calls invalidate while holding lock, which no other method of this class takes.
     */
    private void invalidateSafely() {
        synchronized (lock) {
            invalidate();
        }
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setOnWheelCheckListener(OnWheelCheckListener mOnWheelCheckListener) {
        this.listener = mOnWheelCheckListener;
    }

    /**
     * onClicked follows a tap on a label. onChecked follows the snap after a drag is released or
     * leaves the wheel, and may repeat the current index.
     */
    public interface OnWheelCheckListener {

        void onClicked(int position);

        void onChecked(int position);
    }
}
