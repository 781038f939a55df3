/*
 * Collects request fields and files and writes them as the POST body that AsyncHttpClient sends.
 * Whether any file was added decides the format: getContentType and writeTo both check fileParams,
 * giving a URL-encoded form without files and a multipart body through CustomMultipartEntity with
 * them. Both must be called on the same state, or the declared type will not match the body.
 */
package com.eldero.greenfamily.util.http.model;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单请求参数：文本字段按 application/x-www-form-urlencoded (UTF-8) 发送，
 * 放入文件后按 multipart/form-data 发送。
 */
public class RequestParams extends CustomMultipartEntity {
	private static final String ENCODING = "UTF-8";
	/**
	 * Used both in the Content-Type header and between parts, so both must come from this one
	 * constant.
	 */
	private static final String BOUNDARY = "----GreenFamilyFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * Insertion-ordered, so fields are sent in the order put; putting a key again replaces its
	 * value but keeps its place.
	 */
	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();

	public RequestParams() {
	}

	public RequestParams(String key, String value) {
		put(key, value);
	}

	/** JSONObject 以其字符串形式作为字段值 */
	public RequestParams(String key, JSONObject value) {
		put(key, String.valueOf(value));
	}

	/** 键值交替：key1, value1, key2, value2 ...，值用 String.valueOf 转换 */
	public RequestParams(Object... keysAndValues) {
		// An odd count fails before any field is added; for example ("id", 5, "name") throws.
		if (keysAndValues.length % 2 != 0) {
			throw new IllegalArgumentException("Supplied arguments must be even");
		}
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			// Keys pass through String.valueOf, so a null key becomes the text "null", while a
			// null value drops the pair in put.
			put(String.valueOf(keysAndValues[i]),
					value == null ? null : String.valueOf(value));
		}
	}

	/** 键值交替的字符串数组 */
	public RequestParams(String[] keysAndValues) {
		if (keysAndValues.length % 2 != 0) {
			throw new IllegalArgumentException("Supplied arguments must be even");
		}
		for (int i = 0; i < keysAndValues.length; i += 2) {
			put(keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	/** 空的键或值不加入 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** 同名文件可以放多个（如 img[]） */
	public void put(String key, File file) {
		if (key != null && file != null) {
			fileParams.add(new AbstractMap.SimpleEntry<String, File>(key, file));
		}
	}

	public String getContentType() {
		if (fileParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=" + ENCODING;
		}
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	/** 写出请求体 */
	public void writeTo(OutputStream out) throws IOException {
		if (fileParams.isEmpty()) {
			out.write(getFormString().getBytes(ENCODING));
		} else {
			writeMultipart(out, BOUNDARY, urlParams, fileParams);
		}
	}

	private String getFormString() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Both key and value are URL-encoded, so the value "a b&c" is sent as a+b%26c.
			sb.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
					.append(URLEncoder.encode(entry.getValue(), ENCODING));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Unencoded, and with files shown only by name, so this text is for display, not for
			// sending.
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		for (Map.Entry<String, File> entry : fileParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append("=FILE:").append(entry.getValue().getName());
		}
		return sb.toString();
	}
}
