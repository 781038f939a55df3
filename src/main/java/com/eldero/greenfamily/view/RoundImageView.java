/*
 * Clips the normal ImageView drawing to the largest circle centred in the view. getRadius gives
 * that circle's radius, so subclasses can draw matching decorations.
 */
package com.eldero.greenfamily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：只画出控件中间最大的圆里的部分。
 */
public class RoundImageView extends ImageView {

	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Radius of the circle the picture is cut to. */
	protected float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getRadius();
		// Before layout the width or height is 0, so nothing is drawn.
		if (radius <= 0) {
			return;
		}
		// The path object is reused but rebuilt on every draw, because the view's size may change
		// between draws.
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// Saving and restoring around the clip limits it to the picture, so drawing a subclass
		// does after super.onDraw, such as CircleImageView's ring, is not clipped.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
