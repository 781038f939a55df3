/*
 * Fetches a URL with a blocking HTTP GET and returns the response body as one string. The
 * singleton holds no state. Errors are printed and end in a returned string, so callers cannot
 * tell a failure from an empty reply. Because it blocks on network I/O, Android requires it to run
 * off the main thread.
 */
package com.eldero.greenfamily.logic;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class PoiSearchManager {

	private static PoiSearchManager instance;
	private static final String TAG = "PoiSearchManager";

	public static PoiSearchManager getInstance() {
		if (instance == null) {
			instance = new PoiSearchManager();
		}
		return instance;
	}

	/** 发送GET请求，返回响应文本；出错时返回已读取的内容 */
	public String PioGet(String url) {

		BufferedReader in = null;
		// Lines are joined without separators, so newlines from the body are dropped.
		String result = "";
		try {

			URL realUrl = new URL(url);
			URLConnection connection = realUrl.openConnection();
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			// The Charset header does not affect decoding; InputStreamReader uses the platform
			// default charset.
			connection.connect();
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
			Log.e("TGA",
					"------------------url&&&&&$$-----------------" + result);
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {

				e2.printStackTrace();
			}
		}
		Log.e("TGA", "------------------url&&&&&-----------------" + result);
		return result;

	}

}
