/*
 * Converts dp values to pixels using the screen density.
 */
package com.eldero.greenfamily.util;

import android.content.Context;

/**
 * Unit conversion.
 */
public class ConvertUtil {

	/** dp to pixels, rounded */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5,
		// plus 0.5 makes 5.0, so the result is 5; a plain cast would give 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
