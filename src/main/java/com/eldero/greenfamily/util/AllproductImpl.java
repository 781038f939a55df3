/*
 * Loads shop categories and the goods of a category from the mall API with Volley. Parsed lists go
 * to the caller's Handler, with what 1 for categories and what 2 for goods. Each load shows a
 * loading dialog that is dismissed after parsing or on a network error. Goods responses are cached
 * as raw JSON in a map keyed by the request's "type" plus "ExtractingShopId". That map is shared
 * through the application object, so a repeated request is parsed from memory without a network
 * call. Since there is a single dialog field, each new load replaces the previous dialog.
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
import com.android.volley.toolbox.StringRequest;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.model.CategoryListModel;
import com.eldero.greenfamily.model.GoodsListByCategoryModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllproductImpl {
	public static String[] URLS;
	private ElderoLoadingDialog dialog;
	/**
	 * Maps a type+shop key to raw goods JSON. It is swapped for the application's map whenever
	 * that map is set, so instances share entries.
	 */
	private Map<String, String> jsoncache = new HashMap<String, String>();
	/**
	 * 获得商铺下的所有分类
	 * 
	 * @param act
	 *            上下文环境
	 */
	public void getLeftData(Context act,
			RequestQueue volleyRequestQueue,
			final Handler notifyhandler,
			final List<CategoryListModel> leftList, final int user_id,
			final String exshop_id) {
		// Clearing here leaves the caller's list empty while the request runs.
		leftList.clear();
		initLoadingDialog(act);
		dialog.show();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append("Mall/GetCategoryByExtShop");
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, urlBuffer.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						// An empty body skips parsing and sends no message to the handler.
						if(!TextUtils.isEmpty(data.toString())){
						// 进行返回的json数据解析
						try {
							Log.e("TGA",data.toString()+"--------------->");
							// The expected shape is an object whose data.categoryList is an array
							// of category objects. A missing key throws JSONException, which is
							// logged, leaves the list partly filled, and sends no message.
							JSONArray obiString = new JSONObject(data
									.toString()).getJSONObject("data")
									.getJSONArray("categoryList");
							// Clearing again just before filling means the list holds exactly this
							// response's entries, even if it changed while the request was in
							// flight.
							leftList.clear();
							for (int i = 0; i < obiString.length(); i++) {
								CategoryListModel cmodel1 = new CategoryListModel();
								cmodel1.setId(obiString.getJSONObject(i)
										.getString("Id"));
								cmodel1.setName(obiString.getJSONObject(i)
										.getString("Name"));
								cmodel1.setShortDescription(obiString
										.getJSONObject(i).getString(
												"ShortDescription"));
								cmodel1.setChildCategoryList(obiString
										.getJSONObject(i).getString(
												"ChildCategoryList")
										.toString());
								cmodel1.setMaxinumOrder(obiString
										.getJSONObject(i)
										.getString("MaxinumOrder").toString());
								cmodel1.setOtherProductAccount(obiString
										.getJSONObject(i)
										.getString("OtherProductAccount").toString());
								cmodel1.setCloudPicUrls(obiString
										.getJSONObject(i).getString("CloudPicUrls").toString());
								cmodel1.setIsSingleSale(obiString
										.getJSONObject(i).getString("IsSingleSale").toString());
								// The three minimum values are read as numbers with getInt and
								// getDouble, unlike the other fields, which are kept as strings. A
								// non-numeric value throws and ends the loop.
								cmodel1.setMinProductNum(obiString
										.getJSONObject(i).getInt("MinProductNum")
										);
								cmodel1.setMinProductAmount(obiString
										.getJSONObject(i).getDouble("MinProductAmount")
										);
								cmodel1.setMinProductTypeNum(obiString
										.getJSONObject(i).getInt("MinProductTypeNum")
										);
								leftList.add(cmodel1);
							}
							
							// The handler receives the same list instance that the caller passed
							// in.
							Message notifyMsg=Message.obtain();
							notifyMsg.obj=leftList;
							notifyMsg.what=1;
							notifyhandler.sendMessage(notifyMsg);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after both a successful parse and a caught JSONException.
						closeDialog();
					}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("data", "0");
				map.put("user_id", String.valueOf(user_id));
				map.put("extShop_id", exshop_id);
				return map;
			}
		};
		// The tag lets the caller cancel this request through the queue's cancelAll with the same
		// tag.
		stringRequest.setTag("AllProductsActivityLeft");
		volleyRequestQueue.add(stringRequest);
	}

	public void getRightData(Context act, RequestQueue volleyRequestQueue,
			final Handler notifyhandler,
			final List<GoodsListByCategoryModel> RightList, final JSONObject rightmap) {
		// When the application holds a map, it replaces the local one, so cached goods survive
		// across instances of this class.
		if(GreenFamilyApplication.getInstance().getJsoncache()!=null){
			jsoncache=GreenFamilyApplication.getInstance().getJsoncache();
		}
		initLoadingDialog(act);
		dialog.show();
		try{
			// The cache key is the "type" string followed by "ExtractingShopId"; for example, type
			// "3" and shop 12 give "312". On a hit, the cached text is parsed and the method
			// returns before any request; parseGoodsList closes the dialog.
			if(!TextUtils.isEmpty(jsoncache.get(rightmap.getString("type")+rightmap.get("ExtractingShopId")))){
				parseGoodsList(jsoncache.get(rightmap.getString("type")+rightmap.getString("ExtractingShopId")),notifyhandler,RightList);
				return;
			}}catch (JSONException e1) {
				e1.printStackTrace();
			}
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append("Mall/GetGoodsListByCategory");
		// rightmap is sent unchanged as the JSON body of the POST.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				urlBuffer.toString(), rightmap, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// The response text is stored under the same key before parsing, and
							// the map is then published back to the application object.
							jsoncache.put(rightmap.getString("type")+rightmap.getString("ExtractingShopId"),jsonObject.toString());
							GreenFamilyApplication.getInstance().setJsoncache(jsoncache);
							parseGoodsList(jsonObject.toString(),notifyhandler,RightList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						closeDialog();
						
					}
				}){
			// Decodes the body as UTF-8 whatever the response header says, and keeps the HTTP
			// cache headers for Volley's cache. Any decoding or JSON error becomes a ParseError,
			// which reaches the error listener and closes the dialog.
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {

				try {

					JSONObject jsonObject = new JSONObject(new String(
							response.data, "UTF-8"));
					return Response.success(jsonObject,HttpHeaderParser.parseCacheHeaders(response));

				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				} catch (Exception je) {
					return Response.error(new ParseError(je));
				}
			}
		};
		jsonObjectRequest.setTag("AllProductsActivityRight");
		volleyRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * 创建Dialog
	 * 
	 * @param act
	 *            上下文
	 */
	public void initLoadingDialog(Context act) {
		// A null context leaves the dialog field unchanged. An open dialog is dismissed before
		// being replaced, so it does not stay on screen with no field referring to it.
		if (act != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ElderoLoadingDialog(act,
					R.style.CustomProgressDialog);
		}
	}

	/**
	 * 解析商品列表数据并通知界面
	 * 
	 * @param data
	 *            返回的json数据
	 */
	public void parseGoodsList(String data,final Handler notifyhandler,
			final List<GoodsListByCategoryModel> RightList) {
		// 缓存数据内容不为空时
		if (!TextUtils.isEmpty(data)) {
			// 进行返回的json数据解析
			try {
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				// The expected shape is data.list, an array of goods objects. Gson maps each
				// element, then the per-item UI fields are reset: count 0, add control visible,
				// the others gone, and new-user type "-2". Items are appended without clearing
				// RightList first.
				JSONArray obiString = new JSONObject(data)
						.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < obiString.length(); i++) {
					GoodsListByCategoryModel cmodel1 = new GoodsListByCategoryModel();
					cmodel1=gson.fromJson(obiString.getString(i), GoodsListByCategoryModel.class);
					cmodel1.setNownum(0);
					cmodel1.setAddIsVIsible("visible");
					cmodel1.setAllVisibleType("gone");
					cmodel1.setAddNum("0");
					cmodel1.setAddType("0");
					cmodel1.setDecType("0");
					cmodel1.setIsNewUserType(-2  + "");
					RightList.add(cmodel1);
				}
				// what 2 marks goods results, as opposed to categories (what 1).
				Message notifyMsg=Message.obtain();
				notifyMsg.obj=RightList;
				notifyMsg.what=2;
				notifyhandler.sendMessage(notifyMsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			closeDialog();
		}
	}

	/**
	 * 关闭Dialog
	 */
	public void closeDialog() {
		// Does nothing when no dialog exists or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
