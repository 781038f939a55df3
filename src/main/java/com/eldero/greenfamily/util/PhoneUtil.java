/*
 * Checks mobile numbers against a fixed 11-digit pattern, and starts a phone call once the user
 * confirms it in a dialog.
 */
package com.eldero.greenfamily.util;

import java.util.regex.Pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone numbers: checking a mobile number and calling a number.
 */
public class PhoneUtil {
	/** 11 digits starting with 13x-19x */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否是手机号 */
	public static boolean isMobileNO(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		// Surrounding spaces are trimmed first, but inner spaces, dashes or a country prefix make
		// the match fail.
		return MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 拨打电话：先显示msg确认，确定后直接呼叫tel
	 */
	public static void call(final Activity activity, final String tel, String msg) {
		if (TextUtils.isEmpty(tel)) {
			ToastUtil.showShotToast("没有电话号码");
			return;
		}
		new AlertDialog.Builder(activity).setTitle(tel).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once without opening the dialer and needs the
						// CALL_PHONE permission. The activity must still be alive when the user
						// confirms.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + tel));
						activity.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
