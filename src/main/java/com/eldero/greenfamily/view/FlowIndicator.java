/*
 * Draws a centred row of filled dots, one per page, and colours the dot at the selected index.
 * setCount changes the row's size and asks for a new measure, while setSeletion only repaints.
 * onMeasure and onDraw use the same geometry: dots of radius 4dp spaced 8dp apart.
 */
package com.eldero.greenfamily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下面的小圆点：一页一个点，当前页的点为绿色。
 */
public class FlowIndicator extends View {

	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_SELECTED = 0xFF2E9E47;

	private int count;
	/**
	 * Index of the highlighted dot; an index outside 0..count-1 leaves every dot grey.
	 */
	private int seletion;
	private float radius;
	private float space;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context) {
		super(context);
		init();
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlowIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		space = 8 * density;
		paint.setStyle(Paint.Style.FILL);
	}

	/** Number of dots, one per page. */
	public void setCount(int count) {
		// Negative counts become 0, and a selection past the new last dot falls back to the first
		// one.
		this.count = Math.max(0, count);
		if (seletion >= this.count) {
			seletion = 0;
		}
		// A new count changes the width the view needs, so a layout pass is requested as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	/** Marks the dot of the page at index as the current one. */
	public void setSeletion(int index) {
		seletion = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is count diameters plus count-1 gaps; 3 dots at density 2 give 3*16 + 2*16 = 80px
		// plus padding. Height is one diameter plus one gap, 32px at density 2.
		int width = (int) (count * 2 * radius + Math.max(0, count - 1) * space)
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius + space) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		float rowWidth = count * 2 * radius + (count - 1) * space;
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// x starts at the first dot's centre with the row centred in the padded area; each loop
		// step moves it one diameter plus one gap.
		float x = getPaddingLeft() + (innerWidth - rowWidth) / 2 + radius;
		float y = getPaddingTop() + innerHeight / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seletion ? COLOR_SELECTED : COLOR_NORMAL);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + space;
		}
	}
}
