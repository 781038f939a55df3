/*
 * Small static helpers: a private key-value store shared by readXML and writeXML through one
 * preferences file, the device id, an email format check, and names and paths for cached media.
 * readXML returns "" for a key never written, so callers cannot tell a missing key from a stored
 * empty string.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.eldero.greenfamily.GreenFamilyApplication;

import java.util.regex.Pattern;

/**
 * 通用工具：本地键值存储、设备号、邮箱校验、缓存文件名
 */
public class Util {
	/** readXML/writeXML 使用的 SharedPreferences 文件 */
	private static final String XML_NAME = "greenfamily_xml";

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 读取本地保存的值，没有时返回 "" */
	public static String readXML(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(XML_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/** 保存键值到本地 */
	public static void writeXML(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(XML_NAME,
				Context.MODE_PRIVATE);
		// commit writes to storage before returning, so it blocks the calling thread until the
		// file is saved.
		sp.edit().putString(key, value).commit();
	}

	/** 设备 IMEI，无权限或取不到时返回 "" */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any SecurityException from the phone service, such as one for a missing permission,
			// also ends in the empty string.
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 邮箱格式是否正确 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 图片缓存文件名：url 的 MD5 */
	public static String getImgFileName(String url) {
		return MD5Util.encryption(url);
	}

	/** 视频目录 */
	public static String getMP4Dir() {
		return GreenFamilyApplication.getInstance().getMp4Path();
	}
}
