/*
 * Returns four fixed colours in a new array on every call, so edits made by one caller never reach
 * the next.
 */
package com.eldero.greenfamily.util;

import android.graphics.Color;

public class ColorUtils {
	private static int[] colorRefresh;
	public static int[] getRefreshColors() {
		colorRefresh = new int[] { Color.rgb(139, 195, 74),
				Color.rgb(179, 229, 252),Color.YELLOW, Color.rgb(128,222,234)};
		return colorRefresh;
	}
}
