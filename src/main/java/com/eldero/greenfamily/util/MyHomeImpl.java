/*
 * Requests check-in and user-info data from the server and keeps the result in the application's
 * shared SignModel. SignSend posts to User/Sign. getSignInfo and getLoginInfo both post to
 * User/GetUserInfo. Each request is added to GreenFamilyApplication.getRequestQueue(), not to the
 * queue passed in, and carries a fixed tag. A reply is acted on only when its "code" is 1000; then
 * its "data" fields are copied into a SignModel that is stored back on the application. SignSend
 * notifies its handler with what=1 and getSignInfo with what=0, while getLoginInfo only updates
 * the stored model.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.logic.SignModel;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHomeImpl {

	/**
	 * Unlike the GetUserInfo calls, this edits the model the application already holds instead of
	 * making a new one. Fields this reply lacks, such as InvitationCode, keep the values from the
	 * last GetUserInfo result.
	 */
	public void SignSend(final Context context,
			RequestQueue volleyRequestQueue, JSONObject params,
			final Handler me_hanHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"User/Sign");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, urlBuffer.toString(), params,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						Log.e("TGA", "..---...." + json.toString());
						try {
							// On any code other than 1000 nothing happens: no toast is shown and
							// no handler message is sent.
							if (json.getInt("code") == 1000) {
								JSONObject data = json.getJSONObject("data");
								SignModel signModel = GreenFamilyApplication
										.getInstance().getSignmodel();
								signModel.setExperience(data
										.getString("Experience"));
								signModel.setNewRewardPoints(data
										.getString("NewRewardPoints"));
								signModel
										.setCouponNum(data.getString("CouponNum"));
								signModel.setExperienceNo(data
										.getString("ExperienceNo"));
								signModel.setFullExperience(data
										.getString("FullExperience"));
								signModel
										.setLevelName(data.getString("LevelName"));
								signModel
										.setIsSigned(data.getString("IsSigned"));
								signModel.setRewardPoints(data
										.getString("RewardPoints"));
								// This stores back the same object obtained above; holders of the
								// old reference already see the new values.
								GreenFamilyApplication.getInstance()
										.setSignmodel(signModel);
								Message msg = Message.obtain();
								// what=1 marks a sign result, so one handler can tell it apart
								// from getSignInfo's what=0.
								msg.what = 1;
								msg.obj = signModel;								
								me_hanHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored, so the handler never hears about a failed sign
					// attempt.
					public void onErrorResponse(VolleyError error) {

					}

				}) {
			// The body is decoded as UTF-8 whatever the response charset; any decoding or JSON
			// failure is returned as a ParseError.
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {

				Response<JSONObject> superResponse = null;
				try {
					JSONObject jsonObject = new JSONObject(new String(
							response.data, "UTF-8"));
					superResponse = Response.success(jsonObject,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					superResponse = Response.error(new ParseError(e));
				} catch (Exception je) {
					superResponse = Response.error(new ParseError(je));
				}
				return superResponse;
			}

		};
		// The fixed tag means cancelAll("SignSend") cancels every pending sign request at once.
		jsonObjectRequest.setTag("SignSend");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);

	}

	public void getSignInfo(final Context context,
			RequestQueue volleyRequestQueue, JSONObject params,
			final Handler updateHandler) throws JSONException {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"User/GetUserInfo");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, urlBuffer.toString(), params,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						Log.e("TGA", "..---" + json.toString());
						try {
							if (json.getInt("code") == 1000) {
								JSONObject data = json.getJSONObject("data");
								// A fresh model replaces the stored one, so NewRewardPoints set by
								// an earlier SignSend is not carried over. InvitationCode, which
								// the sign reply does not supply, is filled here.
								SignModel signModel = new SignModel();
								signModel.setExperience(data
										.getString("Experience"));
								signModel
										.setCouponNum(data.getString("CouponNum"));
								signModel.setExperienceNo(data
										.getString("ExperienceNo"));
								signModel.setFullExperience(data
										.getString("FullExperience"));
								signModel
										.setInvitationCode(data
												.getString("InvitationCode"));
								signModel
										.setLevelName(data.getString("LevelName"));
								signModel
										.setIsSigned(data.getString("IsSigned"));
								signModel.setRewardPoints(data
										.getString("RewardPoints"));
								GreenFamilyApplication.getInstance()
										.setSignmodel(signModel);
								Message msg = Message.obtain();
								// what=0 identifies user-info data, against SignSend's what=1.
								msg.what = 0;
								msg.obj = signModel;
								updateHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {

					}

				}) {

			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				Response<JSONObject> superResponse = null;
				try {
					JSONObject jsonObject = new JSONObject(new String(
							response.data, "UTF-8"));
					superResponse = Response.success(jsonObject,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					superResponse = Response.error(new ParseError(e));
				} catch (Exception je) {
					superResponse = Response.error(new ParseError(je));
				}
				return superResponse;
			}
		};
		// This has its own tag, so cancelling "getSignInfo" leaves requests from getLoginInfo to
		// the same endpoint running.
		jsonObjectRequest.setTag("getSignInfo");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Parses the same GetUserInfo fields as getSignInfo but tells no handler; callers learn of the
	 * result only by reading the application's SignModel later.
	 */
	public void getLoginInfo(final Context context,
			RequestQueue volleyRequestQueue, JSONObject params)
			throws JSONException {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"User/GetUserInfo");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, urlBuffer.toString(), params,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						try {
							if (json.getInt("code") == 1000) {
								JSONObject data = json.getJSONObject("data");
								SignModel signModel = new SignModel();
								signModel.setExperience(data
										.getString("Experience"));
								signModel
										.setCouponNum(data.getString("CouponNum"));
								signModel.setExperienceNo(data
										.getString("ExperienceNo"));
								signModel.setFullExperience(data
										.getString("FullExperience"));
								signModel
										.setInvitationCode(data
												.getString("InvitationCode"));
								signModel
										.setLevelName(data.getString("LevelName"));
								signModel
										.setIsSigned(data.getString("IsSigned"));
								signModel.setRewardPoints(data
										.getString("RewardPoints"));
								GreenFamilyApplication.getInstance()
										.setSignmodel(signModel);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {

					}

				}) {

			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				Response<JSONObject> superResponse = null;
				try {
					JSONObject jsonObject = new JSONObject(new String(
							response.data, "UTF-8"));
					superResponse = Response.success(jsonObject,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					superResponse = Response.error(new ParseError(e));
				} catch (Exception je) {
					superResponse = Response.error(new ParseError(je));
				}
				return superResponse;
			}
		};
		// A distinct tag lets this background refresh be cancelled apart from getSignInfo.
		jsonObjectRequest.setTag("getLoginInfo");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}

}
