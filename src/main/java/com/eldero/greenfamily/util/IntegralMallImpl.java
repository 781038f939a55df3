/*
 * Sends the points-mall requests through Volley and hands the parsed results back to the caller
 * through a Handler. Each public method posts to one Mall endpoint. The raw body is decoded as
 * UTF-8 JSON in an overridden parseNetworkResponse. Only a reply whose code is 1000 is turned into
 * model objects and posted as a Message, whose what and obj the caller's Handler must switch on.
 * Goods lists for getIntegralInfo are cached per categoryId as raw JSON in jsoncache, which is
 * shared with the application object, so a repeat call for a known category sends no request. The
 * fields bottomGridListModels and goodslModel are replaced on each call, so overlapping calls on
 * one instance share them.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.GetPointGoodsListByCategoryModel;
import com.eldero.greenfamily.model.GetRewardPointCategoryModel;
import com.eldero.greenfamily.model.GoodsDetailModel;
import com.eldero.greenfamily.model.RewardPointExchangeListModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:
 *                  智果园积分商城相关impl
 */
public class  IntegralMallImpl {

	/**
	 * Maps a categoryId string to the whole raw response text. getIntegralInfo swaps it for the
	 * application's map when that map exists, so entries outlive this instance.
	 */
	private Map<String, String> jsoncache=new HashMap<String, String>();

	/**
	 * Set only in getGoods_Info, so it is null until that method has been called once.
	 */
	private TopLifeManager manage;

	/**
	 * Receives the goods parsed by perseData and is sent as msg.obj; a new list is made at each
	 * getIntegralInfo call, so each message carries its own list.
	 */
	private List<GetPointGoodsListByCategoryModel> bottomGridListModels;
	/**
	 * @Description:
	 *                  获取积分分类请求
	 */
	public void getTopListDataInfo(final Context context, RequestQueue volleyRequestQueue, JSONObject params, final Handler updateHandler, final List<GetRewardPointCategoryModel> topListModels) throws JSONException {

		// The request URL is the API base followed by the endpoint path; the other methods build
		// theirs the same way.
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/GetRewardPointCategory");

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(), params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					// Only code 1000 counts as success; any other code shows the server's msg as a
					// toast and sends no Message.
					if (json.getInt("code") == 1000) {
						JSONArray jsonArray = json.getJSONArray("data");
						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.create();
						// Each element is read back as a string and mapped by Gson. Results are
						// appended to the caller's list without clearing it, so two calls on the
						// same list leave both result sets in it.
						for (int i = 0; i < jsonArray.length(); i++) {
							GetRewardPointCategoryModel sCategoryModel = new GetRewardPointCategoryModel();
							sCategoryModel = gson.fromJson(jsonArray.getString(i), GetRewardPointCategoryModel.class);
							topListModels.add(sCategoryModel);
						}
						// what 0 marks the category list for the handler; obj is the same list
						// object the caller passed in.
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = topListModels;
						updateHandler.sendMessage(msg);
					} else {
						ToastUtil.showShotToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					// A missing code, data or msg key ends up here: the trace is printed and the
					// handler gets no Message.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
			// Decodes the body as UTF-8 whatever charset the headers name, then parses it into a
			// JSONObject. Any failure becomes a ParseError delivered to the error listener, so
			// onResponse only ever sees a parsed object. The cache headers are kept through
			// HttpHeaderParser.
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {

				Response<JSONObject> responses;
				try {
					String jsonString = new String(networkResponse.data, "UTF-8");
					JSONObject jsonObject = new JSONObject(jsonString);
					responses = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(networkResponse));
				} catch (UnsupportedEncodingException e) {
					responses = Response.error(new ParseError(e));
				} catch (Exception je) {
					responses = Response.error(new ParseError(je));
				}
				return responses;
			}
		};
		// The tag lets the queue cancel this request by name with cancelAll.
		jsonObjectRequest.setTag("getTopListDataInfo");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * @Description:
	 *                  获取积分信息
	 */
	public void getIntegralInfo(final Context context, RequestQueue volleyRequestQueue, final JSONObject params, final Handler updateHandler) {

		// A fresh list is used for both the cached path and the network path.
		bottomGridListModels=new ArrayList<GetPointGoodsListByCategoryModel>();
		// The application-level map is adopted when present, so categories cached by earlier
		// instances are hits here too.
		if (GreenFamilyApplication.getInstance().getGetPointGoodsListByCategoryJSON()!=null) {
			jsoncache = GreenFamilyApplication.getInstance().getGetPointGoodsListByCategoryJSON();
		}
		try {
			// Entries are stored under categoryId's toString() on success, but this lookup passes
			// the raw value, so a hit needs categoryId to be a String in params, e.g. "3". If
			// params has no categoryId, get throws and the catch falls through to the request.
			if (!TextUtils.isEmpty(jsoncache.get(params.get("categoryId")))) {
				perseData(jsoncache.get(params.get("categoryId")), updateHandler, bottomGridListModels);
				// A cache hit sends no request, and nothing in this class expires an entry, so the
				// first successful reply for a category is reused.
				return;
			}
		} catch (JSONException e1) {
		}

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/GetPointGoodsListByCategory");

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(), params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {

				try {
					if (json.getInt("code") == 1000) {

						// The whole reply is cached under the categoryId string, then the map is
						// written back to the application so other instances see it.
						jsoncache.put(params.get("categoryId").toString(), json.toString());
						GreenFamilyApplication.getInstance().setGetPointGoodsListByCategoryJSON(jsoncache);
						// The fresh reply goes through the same string parser as a cache hit, so
						// both paths post identical messages.
						perseData(json.toString(), updateHandler, bottomGridListModels);


					} else {
						ToastUtil.showShotToast(json.getString("msg"));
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
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
				Response<JSONObject> responses;
				try {
					String jsonString = new String(networkResponse.data, "UTF-8");
					JSONObject jsonObject = new JSONObject(jsonString);
					responses = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(networkResponse));
				} catch (UnsupportedEncodingException e) {
					responses = Response.error(new ParseError(e));
				} catch (Exception je) {
					responses = Response.error(new ParseError(je));
				}
				return responses;
			}
		};
		jsonObjectRequest.setTag("getIntegralInfo");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}
	/**
	 * Expects an object with data.list holding an array. Each element is mapped by Gson into the
	 * given list, and the list is then sent with what 1. A missing data or list throws, is
	 * printed, and sends nothing.
	 */
	private void perseData(String jsonData, final Handler updateHandler, List<GetPointGoodsListByCategoryModel> bottomGridListModels) {


		try {
			JSONObject json=new JSONObject(jsonData);
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				GetPointGoodsListByCategoryModel sModel = new GetPointGoodsListByCategoryModel();

				sModel = gson.fromJson(jsonArray.getString(i), GetPointGoodsListByCategoryModel.class);
				bottomGridListModels.add(sModel);
			}
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = bottomGridListModels;
			updateHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * @Description:
	 *                  Mall/GetGoodsInfo接口(获取智果园首页热点相关商品)
	 */
	private GoodsDetailModel goodslModel;
	/**
	 * Posts params to GetGoodsInfo and delegates parsing of a code-1000 reply to
	 * TopLifeManager.parseGoodsInfo, sending the result with what 1. Unlike the other calls, a
	 * different code gives neither a toast nor a Message.
	 */
	public void getGoods_Info(final Context context,  RequestQueue volleyRequestQueue, JSONObject params, final Handler updateHandler) {
		manage = TopLifeManager.getInstance();
		goodslModel=new GoodsDetailModel();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/GetGoodsInfo");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(), params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if (json.getInt("code") == 1000) {
						goodslModel=manage.parseGoodsInfo(json);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = goodslModel;
						updateHandler.sendMessage(msg);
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
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
				Response<JSONObject> responses;
				try {
					String jsonString = new String(networkResponse.data, "UTF-8");
					JSONObject jsonObject = new JSONObject(jsonString);
					responses = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(networkResponse));
				} catch (UnsupportedEncodingException e) {
					responses = Response.error(new ParseError(e));
				} catch (Exception je) {
					responses = Response.error(new ParseError(je));
				}
				return responses;
			}
		};
		jsonObjectRequest.setTag("getGoods_Info");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}
	/**
	 * @Description:
	 *                  Mall/RewardPointExchange接口(积分兑换接口)
	 */
	public void RewardPointExchange(final Context context, RequestQueue volleyRequestQueue, final Handler notifyhandler, final Map<String, String> paramsMap) {

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/RewardPointExchange");
		// A StringRequest sends getParams as a form-encoded body, while the other methods send
		// params as a JSON body.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, urlBuffer.toString(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An empty body sends no Message at all.
				if (!TextUtils.isEmpty(response)) {
					JSONObject json;
					try {
						json = new JSONObject(response);
						// Success needs code 1000 and a msg containing a fixed substring. A
						// code-1000 reply whose msg lacks it goes to the what 2 branch with the
						// server's msg.
						if (json.getInt("code") == 1000 && json.getString("msg").contains("成功")) {
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = json.getString("msg");
							notifyhandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = json.getString("msg");
							notifyhandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures also use what 2, with a fixed text, so the handler cannot tell
				// them from a server-side refusal except by the text.
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = "网络请求失败";
				notifyhandler.sendMessage(msg);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// The caller's map is returned as is and becomes the form fields.
				return paramsMap;
			}
		};
		stringRequest.setTag("RewardPointExchange");
		// This is the only method that enqueues on the queue passed in rather than the
		// application's queue.
		volleyRequestQueue.add(stringRequest);

	}
	/**
	 * @Description:
	 *                  Mall/GetUserRewardPointExchangeList接口(获取订单列表)
	 */
	public void getOrder_list(final Context context, RequestQueue volleyRequestQueue, JSONObject params, final List<RewardPointExchangeListModel> integralMall_OrderListModels, final Handler updateHandler) {
		// The caller's list is emptied before the request, so it stays empty when the request
		// fails or the code is not 1000.
		integralMall_OrderListModels.clear();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/GetUserRewardPointExchangeList");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(), params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if (json.getInt("code") == 1000) {
						JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
						GsonBuilder builder = new GsonBuilder();
						builder.create();
						// Every field is read with getString, so one missing key throws and ends
						// the whole loop without a Message; orders added before it stay in the
						// list.
						for (int i = 0; i < jsonArray.length(); i++) {
							RewardPointExchangeListModel model = new RewardPointExchangeListModel();
							GetPointGoodsListByCategoryModel categoryModel=new GetPointGoodsListByCategoryModel();
							model.setExchange_id(jsonArray.getJSONObject(i).getString("exchange_id"));
							model.setExchange_no(jsonArray.getJSONObject(i).getString("exchange_no"));
							model.setNote(jsonArray.getJSONObject(i).getString("note"));
							model.setCreateDate(jsonArray.getJSONObject(i).getString("createDate"));
							model.setPosttype(jsonArray.getJSONObject(i).getString("posttype"));
							model.setOrder_no(jsonArray.getJSONObject(i).getString("order_no"));
							model.setQty(jsonArray.getJSONObject(i).getString("qty"));
							model.setUsedpoints(jsonArray.getJSONObject(i).getString("usedpoints"));
							//如果商品信息为null 不作下一步的解析
							if (!jsonArray.getJSONObject(i).getString("product").equals("null")){
								// The product is parsed again as its own object, and only name,
								// img, integral and ExchangePoint are copied into the model.
								JSONObject myJsonObject=new JSONObject(jsonArray.getJSONObject(i).getString("product"));
								categoryModel.setName(myJsonObject.getString("name"));
								categoryModel.setImg(myJsonObject.getString("img"));
								categoryModel.setIntegral(myJsonObject.getString("integral"));
								categoryModel.setExchangePoint(myJsonObject.getString("ExchangePoint"));
								model.setProduct(categoryModel);
							}
							// An order without a product is still added, with its product left
							// unset.
							integralMall_OrderListModels.add(model);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						// 将订单列表传到主线程用于更新UI
						msg.obj = integralMall_OrderListModels;
						updateHandler.sendMessage(msg);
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
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
				Response<JSONObject> responses;
				try {
					String jsonString = new String(networkResponse.data, "UTF-8");
					JSONObject jsonObject = new JSONObject(jsonString);
					responses = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(networkResponse));
				} catch (UnsupportedEncodingException e) {
					responses = Response.error(new ParseError(e));
				} catch (Exception je) {
					responses = Response.error(new ParseError(je));
				}
				return responses;
			}
		};
		jsonObjectRequest.setTag("getOrder_list");
		GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
	}
}
