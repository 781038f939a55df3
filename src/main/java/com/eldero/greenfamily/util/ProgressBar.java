/*
 * Draws a rounded horizontal bar: a full-width track, then a fill whose length is progress over
 * max. The fill is recomputed on each invalidate triggered by the setters.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条（积分/经验条）：灰色底，绿色部分为 progress / max。max 为 0 时不画绿色部分。
 */
public class ProgressBar extends View {

	private int max;
	private int progress;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ProgressBar(Context context) {
		super(context);
		init();
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		trackPaint.setColor(0xFFDDDDDD);
		progressPaint.setColor(0xFF2E9E47);
	}

	public void setMax(int max) {
		// Negative values are stored as 0, so a negative max behaves like 0 and hides the fill.
		this.max = Math.max(0, max);
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, progress);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 8 dp of bar plus vertical padding. resolveSize keeps an exact height from the
		// layout and caps the height under AT_MOST.
		int height = (int) (8 * getResources().getDisplayMetrics().density)
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		if (right <= left || bottom <= top) {
			return;
		}
		// A corner radius of half the height makes both ends fully round.
		float corner = (bottom - top) / 2;
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, corner, corner, trackPaint);
		if (max > 0 && progress > 0) {
			// Progress above max is clamped to a full bar. For max 200, progress 50 and 400 px of
			// inner width, the fill is 0.25 x 400 = 100 px.
			float part = Math.min(1f, progress / (float) max);
			rect.set(left, top, left + (right - left) * part, bottom);
			canvas.drawRoundRect(rect, corner, corner, progressPaint);
		}
	}
}
