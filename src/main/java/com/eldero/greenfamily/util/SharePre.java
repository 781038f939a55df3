/*
 * Puts one SharedPreferences file behind a lazily created singleton that exposes boolean reads and
 * writes.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序设置（首次打开、显示开关等）的 SharedPreferences 封装
 */
public class SharePre {
	private static final String NAME = "greenfamily_share";
	private static SharePre instance;
	private final SharedPreferences sp;

	private SharePre(Context context) {
		// Keeping the application context means the singleton never holds an Activity. The first
		// caller's context is the only one ever used.
		sp = context.getApplicationContext().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	public static synchronized SharePre getInstance(Context context) {
		if (instance == null) {
			instance = new SharePre(context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
