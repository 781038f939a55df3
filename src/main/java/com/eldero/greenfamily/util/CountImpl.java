/*
 * Fetches postage rules and pickup-point availability from the mall API, and works out a delivery
 * fee from one rule. Both request methods post a JSON body on the application-wide Volley queue
 * and parse the reply themselves as UTF-8 JSON. They report back only through the caller's
 * Handler: what 1 carries the filled list of PostInfoModel, and what 2 carries 1 or 0 for whether
 * the current pickup point was returned. getPost_Price needs no network and works on one such
 * rule.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.eldero.greenfamily.model.PostInfoModel;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountImpl {

	/**
	 * 获取邮费计算规则
	 * 
	 * @param context
	 * @param volleyRequestQueue
	 * @param params
	 * @param ListpoModel
	 * @param updateHandler
	 */
	public void GetPostInfoList(final Context context,
			RequestQueue volleyRequestQueue, JSONObject params,
			final List<PostInfoModel> ListpoModel, final Handler updateHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/GetPostInfoList");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, urlBuffer.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// Only code 1000 fills the list; any other code shows the server's msg
							// as a toast and sends no message.
							if (arg0.getInt("code") == 1000) {

								JSONArray jsonArray = arg0
										.getJSONArray("data");
								Log.e("TGA", "--->>>" + arg0.toString());
								// Every entry must carry all eight fields. A missing field throws
								// a JSONException, which is caught, so entries parsed before it
								// stay in the list and no message is sent.
								for (int i = 0; i < jsonArray.length(); i++) {
									PostInfoModel poModel = new PostInfoModel();
									poModel.setName(jsonArray.getJSONObject(i)
											.getString("name"));
									poModel.setDeliveramountbase(jsonArray
											.getJSONObject(i).getString(
													"deliveramountbase"));
									poModel.setDeliverFee(jsonArray
											.getJSONObject(i).getString(
													"deliverFee"));
									poModel.setFreedeliverfeebase(jsonArray
											.getJSONObject(i).getString(
													"freedeliverfeebase"));
									poModel.setPostdistance(jsonArray
											.getJSONObject(i).getString(
													"postdistance"));
                                    poModel.setUseMinOrder(jsonArray.getJSONObject(i).getString("UseMinOrder"));
                                    poModel.setMinOrderAmount(jsonArray.getJSONObject(i).getString("MinOrderAmount"));
                                    poModel.setAdditionalAmount(jsonArray.getJSONObject(i).getString("AdditionalAmount"));
									// Appends to the caller's list without clearing it, so two
									// calls with the same list double the rules.
									ListpoModel.add(poModel);
								}

								Message msMessage = Message.obtain();
								msMessage.what = 1;
								msMessage.obj = ListpoModel;
								updateHandler.sendMessage(msMessage);

							} else {
                                ToastUtil.showShotToast(arg0.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {

				Response<JSONObject> res;
				try {
					// Decodes as UTF-8 whatever the charset header says. Any decoding or JSON
					// failure becomes a ParseError, which goes to the empty error listener, so the
					// handler gets no message.
					String responStr = new String(response.data, "UTF-8");
					JSONObject jsonObject = new JSONObject(responStr);
					res = Response.success(jsonObject, HttpHeaderParser
							.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					res = Response.error(new ParseError(e));
				} catch (Exception je) {
					res = Response.error(new ParseError(je));
				}

				return res;

			}
		};
		jsonObjectRequest.setTag("GetPostInfoList");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * @param postInfo 邮费计算规则
	 * @param priceNum 订单金额
	 * @return
	 */
	public String getPost_Price(PostInfoModel postInfo, Float priceNum) {
		// Result is a string: "error" when either base is empty, "0.00" at or above the
		// free-delivery threshold, otherwise deliverFee. With freedeliverfeebase "50" and
		// deliverFee "8", priceNum 60 gives "0.00" and 30 gives "8".
		String post_price;
		// deliveramountbase is checked only for emptiness; its value never affects the fee.
		if (TextUtils.isEmpty(postInfo.getDeliveramountbase())
				|| TextUtils.isEmpty(postInfo.getFreedeliverfeebase())) {
			post_price = "error";
		} else {
			// freedeliverfeebase must parse as a float, or NumberFormatException is thrown.
			if (priceNum >= Float.valueOf(postInfo.getFreedeliverfeebase()
					.toString())) {
				post_price = "0.00";
			} else {
				post_price = postInfo.getDeliverFee();
			}
		}
		return post_price;
	}

	/**
	 * 判断商圈中是否存在商品的自提点
	 * 
	 * @param context
	 * @param volleyRequestQueue
	 * @param params
	 * @param NowPickId
	 * @param updatHandler
	 */
	public void IsBeyond(final Context context,
			RequestQueue volleyRequestQueue, JSONObject params,
			final int NowPickId, final Handler updatHandler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"Mall/LBSExtractingShopByAddress");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, urlBuffer.toString(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							if (response.getInt("code") == 1000) {
								Message msg = Message.obtain();
								msg.what = 2;
								boolean IsHaveNowShop = false;
								// getString gives "null" when data is JSON null, and that case
								// counts as no matching pickup point.
								if (response.getString("data").trim()
										.equals("null")) {
									IsHaveNowShop = false;
								} else {
									// 切换商圈，判断新商圈(订单商家)，订单自提点
									JSONArray jsArray = response.getJSONObject(
											"data").getJSONArray("list");
									// There is no break, so any matching pickid sets the flag even
									// if later entries differ.
									for (int i = 0; i < jsArray.length(); i++) {
										if (NowPickId == Integer.valueOf(
												jsArray.getJSONObject(i).getInt(
														"pickid")).intValue()) {
											IsHaveNowShop = true;
										}
									}
								}
								// msg.obj is a boxed Integer: 1 when NowPickId was found, 0
								// otherwise.
								if (IsHaveNowShop) {
									msg.obj = 1;
								} else if (!IsHaveNowShop) {
									msg.obj = 0;
								}
								updatHandler.sendMessage(msg);
							} else {
                                ToastUtil.showShotToast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {

				Response<JSONObject> res;
				try {
					String responStr = new String(response.data, "UTF-8");
					JSONObject jsonObject = new JSONObject(responStr);
					res = Response.success(jsonObject, HttpHeaderParser
							.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					res = Response.error(new ParseError(e));
				} catch (Exception je) {
					res = Response.error(new ParseError(je));
				}

				return res;

			}
		};
		jsonObjectRequest.setTag("IsBeyond");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}
}
