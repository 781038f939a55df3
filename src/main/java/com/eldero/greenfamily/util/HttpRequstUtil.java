/*
 * Sends one POST per instance: creating the object queues the request on the application's shared
 * Volley queue straight away, so there is no separate send step. Each instance is meant to be used
 * once, usually as an anonymous subclass, and Volley calls exactly one of the two abstract
 * callbacks.
 */
package com.eldero.greenfamily.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldero.greenfamily.GreenFamilyApplication;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 创建即发送：以 JSON 请求体 POST params 到 url（共享 Volley 队列，标记为 tag），
 * 结果在主线程交给 onMySuccess / onMyFailure。
 */
public abstract class HttpRequstUtil {

	public HttpRequstUtil(String url, JSONObject params, String tag) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onMySuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onMyFailure(error);
					}
				}) {
			// Reads the whole body as UTF-8 JSON. A body that is not a JSON object, such as an
			// HTML page or a JSON array, becomes a ParseError and so reaches onMyFailure.
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				try {
					JSONObject jsonObject = new JSONObject(new String(
							response.data, "UTF-8"));
					return Response.success(jsonObject,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				} catch (Exception je) {
					return Response.error(new ParseError(je));
				}
			}
		};
		// The tag lets callers cancel pending requests with the queue's cancelAll(tag), after
		// which neither callback runs.
		jsonObjectRequest.setTag(tag);
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}

	public abstract void onMySuccess(JSONObject result);

	public abstract void onMyFailure(VolleyError error);
}
