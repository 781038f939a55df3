/*
 * Sends two POST requests to fixed server endpoints through the caller's Volley queue and turns
 * the JSON replies into model lists. Both methods share one flow. The body is decoded as UTF-8 in
 * parseNetworkResponse. A reply whose "code" is 1000 has its "data" array appended to the caller's
 * list; otherwise the server's "msg" is toasted. Either way, Message what=1 carrying that same
 * list goes to the caller's Handler. Each request is tagged with the caller's tag so the queue can
 * cancel it by tag.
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
import com.eldero.greenfamily.model.MessageModel;
import com.eldero.greenfamily.model.Msg_CommentModel;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageImpl {

	/***************************************************************
	 * 获取系统消息
	 ***************************************************************/
	public void getGetSysMsg(final Context context,
			RequestQueue volleyRequestQueue, JSONObject json_params,
			final List<MessageModel> NoticeList, final Handler updateHandler,
			final String tag) {
		StringBuffer urlBuffer = new StringBuffer();
		// The endpoint is the fixed base URL plus a path; only the path differs between the
		// methods.
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"User/GetSysMsg");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, urlBuffer.toString(), json_params,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						try {

							// Only code 1000 is treated as success; any other value leaves the
							// list untouched and shows the server's msg text.
							if (json.getInt("code") == 1000) {
								JSONObject result = json;
								MessageModel model;
								Gson gson = new Gson();
								JSONArray jsonArry = result
										.getJSONArray("data");
								int size = jsonArry.length();
								for (int i = 0; i < size; i++) {
									model = gson.fromJson(
											jsonArry.get(i).toString(),
											MessageModel.class);
									// Items are appended without clearing the list first, so
									// calling again with the same list adds to what is already
									// there.
									NoticeList.add(model);

								}

							} else {
								ToastUtil.showShotToast(json.getString("msg"));

							}
							// The handler message is sent after both the success and the
							// error-code branch, so the caller refreshes even when nothing was
							// added.
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = NoticeList;
							updateHandler.sendMessage(msg);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network and parse errors are ignored: no toast is shown and the handler is
					// never told.
					public void onErrorResponse(VolleyError error) {

					}

				}) {
			// The body is decoded as UTF-8 whatever charset the headers name; any failure to build
			// the JSONObject becomes a ParseError delivered to the error listener.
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
		// The caller's tag lets it cancel this request with cancelAll(tag), e.g. when its screen
		// closes.
		jsonObjectRequest.setTag(tag);

		volleyRequestQueue.add(jsonObjectRequest);
	}

	/***************************************************************
	 * 用户订单评论
	 ***************************************************************/
	public void GetUserOrderComment(final Context context,
			RequestQueue volleyRequestQueue, JSONObject json_params,
			final List<Msg_CommentModel> NoticeList, final Handler updateHandler, String tag) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"User/GetUserOrderComment");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, urlBuffer.toString(), json_params,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						try {

							if (json.getInt("code") == 1000) {
								JSONObject result = json;
								Msg_CommentModel model;
								JSONArray jsonArry = result
										.getJSONArray("data");
								// Logs the whole raw reply under the "TGA" tag before the items
								// are read.
								Log.e("TGA",
										json.toString() + ">>>" + "s");
								int size = jsonArry.length();
								for (int i = 0; i < size; i++) {
									model = new Msg_CommentModel();
									// Each field is read with getString, which throws when a key
									// is missing. That stops the loop: items added earlier stay in
									// the list, and no handler message is sent.
									model.setOrderNo(jsonArry.getJSONObject(i)
											.getString("OrderNo").toString());
									model.setOrderId(jsonArry.getJSONObject(i)
											.getString("OrderID").toString());
									model.setComment(jsonArry.getJSONObject(i)
											.getString("Comment").toString());
									model.setCommentLevel(jsonArry
											.getJSONObject(i)
											.getString("CommentLevel")
											.toString());
									model.setCreateTime(jsonArry
											.getJSONObject(i)
											.getString("CreateTime").toString());

									model.setAppendComment(jsonArry
											.getJSONObject(i)
											.getString("AppendComment")
											.toString());
									model.setAppendTime(jsonArry
											.getJSONObject(i)
											.getString("AppendTime").toString());

									
									// Android's getString returns the text "null" for a JSON null,
									// so this check skips comments without a reply. Otherwise the
									// Reply value's text is parsed as an object.
									if(!jsonArry.getJSONObject(i).getString("Reply").equals("null")){
										JSONObject js = new JSONObject(jsonArry
												.getJSONObject(i)
												.getString("Reply"));
											// The four reply fields are set only when a reply
											// exists; otherwise the model keeps whatever its
											// constructor gave them.
											model.setCommentReply(js.getString("CommentReply"));
											model.setReplyTime(js.getString("ReplyTime"));
											model.setAppendReply(js.getString("AppendReply"));
											model.setAppendReplyTime(js.getString("AppendReplyTime"));
									}
									NoticeList.add(model);

								}

							} else {
								ToastUtil.showShotToast(json.getString("msg"));

							}
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = NoticeList;
							updateHandler.sendMessage(msg);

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
		jsonObjectRequest.setTag(tag);

		volleyRequestQueue.add(jsonObjectRequest);
	}
}
