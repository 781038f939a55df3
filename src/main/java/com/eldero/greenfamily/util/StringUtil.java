/*
 * Formats dates into the fixed patterns the app displays or uses in image file names, and cuts a
 * URL back to its directory; every method is static and independent of the others.
 */
package com.eldero.greenfamily.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers.
 */
public class StringUtil {

	/** 生日：yyyy-MM-dd */
	public static String getBrithDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 显示时间：yyyy-MM-dd HH:mm */
	public static String getDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(date);
	}

	/** 图片文件名用的时间：yyyyMMddHHmmss */
	public static String getImgString(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(date);
	}

	/**
	 * 切割网址：去掉最后一个"/"之后的部分（保留"/"），得到页面所在目录，
	 * 例如 http://a/b/c.html → http://a/b/ 。
	 */
	public static String qiege(String url) {
		if (url == null) {
			return "";
		}
		int end = url.indexOf('?');
		String path = end >= 0 ? url.substring(0, end) : url;
		int slash = path.lastIndexOf('/');
		if (slash < 0 || slash < path.indexOf("//") + 2) {
			return path + "/";
		}
		return path.substring(0, slash + 1);
	}
}
