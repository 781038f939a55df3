package com.eldero.greenfamily.util;

import android.app.Activity;

/**
 * Shared fields of the running app.
 */
public class FustionFeild {
	/** the screen holding the tabs (HomeActivity) */
	public static Activity currentActivity;
}
