/*
 * Sends a JSON body by POST with an Authorization header and returns the response text, blocking
 * the caller. Error statuses return their body just as success does, so callers must judge the
 * content themselves.
 */
package com.eldero.greenfamily.util.http.model;

import com.eldero.greenfamily.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 JSON POST（短信/语音验证码网关），须在后台线程调用。
 */
public class HttpUtils {
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * 以 JSON 请求体 POST 到 url（先经 Constant.serverUrl），带 Authorization 头。
	 * @return 响应体，网络错误时为 null
	 */
	public static String sendPost(String url, String json, String authorization) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Constant.serverUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			conn.setRequestProperty("Authorization", authorization);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// Status 400 and up is read from the error stream, so the caller gets the server's
			// error body rather than an exception.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream()
					: conn.getInputStream();
			// An error response without a body gives "", while only an IOException gives null.
			if (in == null) {
				return "";
			}
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				// The body is decoded as UTF-8 whatever charset the server declares.
				return new String(body.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
