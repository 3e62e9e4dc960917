/*
 * Draws a square focus frame of a fixed pixel size: a stroked outline inset 2 pixels from each
 * edge plus a short tick from the middle of each side toward the centre.
 */
package com.fenrorex.translate.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 正方形相机取景框
 */
public class FoucsView  extends View {

	private Paint paint;
	private int size,halfSize,centerX,centerY;

	/**
	 * The only constructor open to callers; size fixes both the measured width and height.
	 */
	public FoucsView(Context context, int size) {
		this(context);
		this.size = size;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.paint.setColor(0xff00cc00);
		this.paint.setStrokeWidth(3);
		this.paint.setStyle(Paint.Style.STROKE);
	}


	private FoucsView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		centerX = (int) (this.size/2.0);
		centerY = (int) (this.size/2.0);
		// For size 100: centre 50, half side 48, so the square spans 2 to 98 and ticks run 10
		// pixels inward from each edge.
		halfSize = (int) (this.size/2.0) -2;
		setMeasuredDimension(this.size, this.size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawRect(centerX - halfSize, centerY - halfSize,
				centerX + halfSize, centerY + halfSize, this.paint);

		canvas.drawLine(2, getHeight()/2, size/10, getHeight()/2, this.paint);
		canvas.drawLine(getWidth() - 2, getHeight()/2, getWidth() - size/10, getHeight()/2, this.paint);
		canvas.drawLine(getWidth()/2, 2, getWidth()/2, size/10, this.paint);
		canvas.drawLine(getWidth()/2, getHeight() - 2, getWidth()/2, getHeight() - size/10, this.paint);
	}
}
