/*
 * Wraps a request payload in a fixed envelope, returned either as JSON text or as a RequestParams
 * form field. The timestamp is taken at the moment of wrapping.
 */
package com.eldero.greenfamily.util;

import android.content.Context;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.util.http.model.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求包装：{"time":秒,"system":Constant.sendParam,"data":{...}}，放在表单字段 data 中发送。
 */
public class JsonUtil {

	/** 包装后作为表单字段 data */
	public static RequestParams zuZhuang(Context context, JSONObject json) {
		return new RequestParams("data", zuZhuang1(context, json));
	}

	/** 包装后的 JSON 文本 */
	public static String zuZhuang1(Context context, JSONObject json) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Seconds since the epoch, not milliseconds. A null json makes put remove the key, so
			// the envelope then has no data field.
			jsonObject.put("time", System.currentTimeMillis() / 1000);
			jsonObject.put("system", Constant.sendParam);
			jsonObject.put("data", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
