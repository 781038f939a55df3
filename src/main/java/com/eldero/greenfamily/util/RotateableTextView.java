/*
 * Draws ordinary TextView text on a turned canvas, so measuring and layout still use the unrotated
 * box.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 斜着显示的文字（门店列表上的角标备注），绕控件中心转 -45 度。
 */
public class RotateableTextView extends TextView {

	private static final float DEGREES = -45;

	public RotateableTextView(Context context) {
		super(context);
	}

	public RotateableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving and restoring around super.onDraw keeps the rotation from affecting anything
		// drawn after the text.
		int save = canvas.save();
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
