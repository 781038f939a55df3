/*
 * Reads push settings. getMetaValue looks up one application meta-data entry, and hasBind reads a
 * stored flag from private preferences.
 */
package com.eldero.greenfamily.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送辅助
 */
public class BaiduPushUtils {
	private static final String PREFS_NAME = "baidu_push";
	private static final String KEY_BIND = "bind_flag";

	/** 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(metaKey);
				// Meta-data values can be ints, booleans or strings, and String.valueOf turns any
				// of them into text, so an int 5 becomes "5".
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name is only logged and falls through to the null return below.
			e.printStackTrace();
		}
		return null;
	}

	/** 设备是否已绑定推送 */
	public static boolean hasBind(Context context) {
		// Returns false when the flag was never written. This class only reads the flag and never
		// writes it.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_BIND, false);
	}
}
