/*
 * Draws the image, then lays a red diagonal band across the top-left corner and, when text is set,
 * white bold text rotated to run along the band. The band's size comes from tagWidth in dp,
 * converted with the screen density at draw time. Both setters only store their value and ask for
 * a redraw.
 */
package com.eldero.greenfamily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 左上角带斜角标签（如促销类型）的图片。标签宽度为 0 时不画标签。
 */
public class SimpleTagImageView extends ImageView {

	private static final int TAG_COLOR = 0xFFE84C3D;

	private float density;
	/** Band width in dp; 0 hides the tag. */
	private int tagWidth;
	/**
	 * Never null: setTagText turns null into an empty string, and empty text is not drawn.
	 */
	private String tagText = "";
	private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path band = new Path();

	public SimpleTagImageView(Context context) {
		super(context);
		init();
	}

	public SimpleTagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SimpleTagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		bandPaint.setColor(TAG_COLOR);
		bandPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);
	}

	/** Width of the corner band in dp; 0 removes the tag. */
	public void setTagWidth(int tagWidth) {
		this.tagWidth = tagWidth;
		invalidate();
	}

	public void setTagText(String tagText) {
		this.tagText = tagText == null ? "" : tagText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tagWidth <= 0) {
			return;
		}
		// tagWidth 20 at density 2 gives width 40, start 20 and end 60, so the band fills the
		// strip between the diagonals x+y=20 and x+y=60.
		float width = tagWidth * density;
		// The band runs across the top-left corner at 45 degrees, starting this far from it.
		float start = width * 0.5f;
		float end = start + width;
		band.reset();
		band.moveTo(0, start);
		band.lineTo(start, 0);
		band.lineTo(end, 0);
		band.lineTo(0, end);
		band.close();
		canvas.drawPath(band, bandPaint);

		if (!TextUtils.isEmpty(tagText)) {
			// The text is 45% of the band's width high, so it fits inside the strip.
			textPaint.setTextSize(width * 0.45f);
			// (start+end)/4 is a point on the corner's diagonal halfway across the band. With
			// start 20 and end 60 it is (20,20), whose x+y of 40 lies midway between 20 and 60.
			float center = (start + end) / 4;
			int save = canvas.save();
			// Rotating -45 degrees about that point makes the text run parallel to the band.
			canvas.rotate(-45, center, center);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on the point
			// instead of resting them on the baseline.
			canvas.drawText(tagText, center, center - (fm.ascent + fm.descent) / 2, textPaint);
			canvas.restoreToCount(save);
		}
	}
}
