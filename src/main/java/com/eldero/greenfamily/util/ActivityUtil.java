/*
 * Starts a screen, letting callers pass optional extras and flags. The short form passes null and
 * 0, which the long form treats as nothing to add.
 */
package com.eldero.greenfamily.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starting screens.
 */
public class ActivityUtil {

	public static void startActivity(Activity activity, Class<?> cls) {
		startActivity(activity, cls, null, 0);
	}

	/**
	 * @param extras extras for the new screen, may be null
	 * @param flags Intent flags, 0 for none
	 */
	public static void startActivity(Activity activity, Class<?> cls,
			Bundle extras, int flags) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A value of 0 skips addFlags, so the Intent keeps its default flags.
		if (flags != 0) {
			intent.addFlags(flags);
		}
		activity.startActivity(intent);
	}
}
