/*
 * Answers whether the device has a connected active network. isNetworkConnected is static, so it
 * does not need the shared instance from getInstance.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class ConnectionUtil {
	private static ConnectionUtil instance;

	public static synchronized ConnectionUtil getInstance() {
		if (instance == null) {
			instance = new ConnectionUtil();
		}
		return instance;
	}

	/** 当前是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as having no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the info is null, which also counts as not connected.
		return info != null && info.isConnected();
	}
}
