/*
 * Lets RoundImageView draw the picture cut to a circle, then strokes a white ring over the
 * circle's edge.
 */
package com.eldero.greenfamily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带白色细边的圆形图片（卡片上的头像）。
 */
public class CircleImageView extends RoundImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float borderWidth;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 2dp in pixels; at density 3 the ring is 6px wide.
		borderWidth = 2 * getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so the ring is pulled in by half its width to stay
		// inside the clipped circle. With radius 50 and width 6 it is drawn at 47 and covers 44 to
		// 50.
		float radius = getRadius() - borderWidth / 2;
		if (radius > 0) {
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
		}
	}
}
