/*
 * Sends a multipart form over HttpURLConnection and returns the response body as text. Both public
 * methods turn their maps into RequestParams and share send. post rethrows network errors to its
 * caller, whereas postForm logs them, returns null and skips null values.
 */
package com.eldero.greenfamily.util;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.util.http.model.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 同步表单/文件上传，须在后台线程调用；url 先经 Constant.serverUrl。
 */
public class PostFile {
	private static final int TIMEOUT = 30 * 1000;

	/** 文本字段加文件，multipart/form-data 上传，返回响应体 */
	public static String post(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		RequestParams requestParams = new RequestParams();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				requestParams.put(entry.getKey(), entry.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				requestParams.put(entry.getKey(), entry.getValue());
			}
		}
		return send(url, requestParams);
	}

	/** 表单上传（值为 File 时作为文件），返回响应体，失败返回 null */
	public static String postForm(String url, Map<String, Object> map) {
		RequestParams requestParams = new RequestParams();
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof File) {
					requestParams.put(entry.getKey(), (File) value);
				} else if (value != null) {
					// Any other value is sent as its text, so Integer 3 becomes "3".
					requestParams.put(entry.getKey(), String.valueOf(value));
				}
			}
		}
		try {
			return send(url, requestParams);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String send(String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.serverUrl(url))
				.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", params.getContentType());
			// The body is fully written and its stream closed before the response is read.
			OutputStream out = conn.getOutputStream();
			try {
				params.writeTo(out);
			} finally {
				out.close();
			}
			// For status 400 and above the error stream is read, so the server's error body is
			// returned as a normal string rather than thrown.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream()
					: conn.getInputStream();
			// getErrorStream can be null when the server sent no body; that case returns an empty
			// string.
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
				// The body is decoded as UTF-8 whatever charset the response declares.
				return new String(body.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
