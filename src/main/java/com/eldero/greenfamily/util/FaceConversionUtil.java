/*
 * Hands out one shared instance that is created lazily on the first getInstace call. getFileText
 * does nothing, and getExpressionString wraps the text unchanged.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * Emoji in comment text. The emoji table would be read at start (getFileText); the project ships
 * no emoji data, so the table is empty and comment text is shown as it is.
 */
public class FaceConversionUtil {
	private static FaceConversionUtil instance;

	private FaceConversionUtil() {
	}

	/**
	 * The method is synchronized, so two threads calling it at the same time still receive the
	 * same instance.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 读取表情表（程序启动时在后台线程调用）; there is no emoji data to read */
	public void getFileText(Context context) {
		// no emoji data in the app: nothing to load
	}

	/** 文本转为可显示的SpannableString（没有表情数据，原样显示） */
	public SpannableString getExpressionString(Context context, String text) {
		// Null text becomes an empty SpannableString, so callers never get null back.
		return new SpannableString(text == null ? "" : text);
	}
}
