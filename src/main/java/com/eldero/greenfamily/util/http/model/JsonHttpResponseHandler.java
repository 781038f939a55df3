/*
 * Turns response bytes into org.json values and routes them: both handle methods decode the body
 * as UTF-8, parse its first JSON value with parse, and pick the onSuccess or onFailure overload by
 * that value's type.
 */
package com.eldero.greenfamily.util.http.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;

/**
 * 把响应体（UTF-8）解析为 JSON 的回调。
 * 2xx 且为 JSON 对象 → onSuccess(int, JSONObject)；
 * 其余情况（HTTP 错误、网络错误、不是 JSON 对象）按响应体分派：
 * JSON 对象 → onFailure(Throwable, JSONObject)，JSON 数组 → onFailure(Throwable, JSONArray)，
 * 否则 → onFailure(Throwable, String)（网络错误时为异常信息）。
 * 这些失败回调的默认实现都转给 onFailure(Throwable)。
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(int statusCode, JSONObject response) {
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
		onFailure(e);
	}

	public void onFailure(Throwable e, JSONArray errorResponse) {
		onFailure(e);
	}

	@Override
	protected void handleSuccess(int statusCode, byte[] responseBody) {
		String body = decode(responseBody);
		Object json;
		try {
			json = parse(body);
		} catch (JSONException e) {
			// An unparsable 2xx body, such as an HTML page or an empty body, reaches the String
			// failure overload with the raw text.
			onFailure(e, body);
			return;
		}
		if (json instanceof JSONObject) {
			onSuccess(statusCode, (JSONObject) json);
		} else if (json instanceof JSONArray) {
			onFailure(new JSONException("Response is a JSON array"), (JSONArray) json);
		} else {
			onFailure(new JSONException("Response is not a JSON object"), body);
		}
	}

	@Override
	protected void handleFailure(Throwable error, byte[] responseBody) {
		// A null body marks a network error, reported with the exception's string as content.
		if (responseBody == null) {
			onFailure(error, String.valueOf(error));
			return;
		}
		String body = decode(responseBody);
		Object json = null;
		try {
			json = parse(body);
		} catch (JSONException e) {
			// 不是 JSON，按文本交出
		}
		if (json instanceof JSONObject) {
			onFailure(error, (JSONObject) json);
		} else if (json instanceof JSONArray) {
			onFailure(error, (JSONArray) json);
		} else {
			onFailure(error, body);
		}
	}

	private static String decode(byte[] responseBody) {
		try {
			return new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(responseBody);
		}
	}

	private static Object parse(String body) throws JSONException {
		String text = body.trim();
		// Trimming first and then dropping a leading byte-order mark lets bodies that start with
		// one still parse.
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		// nextValue reads only the first value, so text after a complete object is ignored; a body
		// of "42" parses to a number and takes the String route.
		return new JSONTokener(text).nextValue();
	}
}
