/*
 * Sends shop order requests to one backend through a shared HTTP client and turns order-list
 * responses into Order and Goods objects. A single lazily created instance keeps that client and
 * the current loading dialog. Most request methods post their parameters, then build a new loading
 * dialog and show it; closeDialog dismisses it. Payment, order-creation and price calls wrap their
 * fields in a JSON envelope of time, system and data, sent as one "data" form parameter.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.Order;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {
	private static final String TAG = "OrderManager";
	/**
	 * instance and client are created together on the first getInstance call, so every request
	 * method needs getInstance to have run before it uses client.
	 */
	private static OrderManager instance;
	private static AsyncHttpClient client;
	/**
	 * Only the most recently built loading dialog is kept; initLoadingDialog replaces it and
	 * closeDialog hides it.
	 */
	private ElderoLoadingDialog dialog;

	/**
	 * Checks and creates without synchronization; the first call also builds the shared client
	 * that later calls reuse.
	 */
	public static OrderManager getInstance() {
		if (instance == null) {
			instance = new OrderManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/** 获取用户订单列表 */
	public void getOrderList(Activity act, int userId, int start, int limit,
			String type, JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"Mall/GetUserOrderList");
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlBuffer.toString());
		}

		// RequestParams gets a flat array of alternating names and values, so the order of each
		// name and its value must be kept in pairs.
		client.post(
				act,
				urlBuffer.toString(),
				new RequestParams(new String[] { "user_id", String.valueOf(userId),
						"start", String.valueOf(start), "limit",
						String.valueOf(limit), "type", type }), handler);
		// The dialog is built after the post call and left showing; closeDialog dismisses it.
		initLoadingDialog(act);
		dialog.show();

	}

	/** 取消订单 */
	public void cancelOrder(Activity act, int orderId,
			JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"Mall/CancelOrder");
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG + "cancelOrder", urlBuffer.toString());
		}

		// Sends only the order id and, unlike the other request methods, builds and shows no
		// loading dialog.
		client.post(
				act,
				urlBuffer.toString(),
				new RequestParams("order_id", String.valueOf(orderId)), handler);
	}

	/** 确认收货 */
	public void confirmOrder(Activity act, int orderId,
			JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"Mall/EditOrderShippingStatus");
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG + "confirmOrder", urlBuffer.toString());
		}

		client.post(
				act,
				urlBuffer.toString(),
				new RequestParams("order_id", String.valueOf(orderId)), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/** 退款 */
	public void refundOrder(Activity act, int orderId,
			JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"Mall/UpdatePaymentStatus");
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG + "refundOrder", urlBuffer.toString());
		}

		client.post(
				act,
				urlBuffer.toString(),
				new RequestParams("order_id", String.valueOf(orderId)), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/** 发送订单支付状态 */
	public void sendOrderIsPay(Activity act, int userId, String created_time,
			String order_code, String price, JsonHttpResponseHandler handler) {
		// data holds the request fields; jsonObject is the outer envelope that carries data next
		// to time and system.
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"pay/orderStatus");
		JSONObject jsonObject = new JSONObject();
		try {
			// Time is in whole seconds: 12345678 milliseconds becomes 12345.
			jsonObject.put("time", System.currentTimeMillis() / 1000);
			jsonObject.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("created_time", created_time);
			data.put("order_code", order_code);
			data.put("price", price);
			jsonObject.put("data", data);
			Log.i("制服结果通知服务器", urlBuffer.toString() + "\n"
					+ jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG + "sendOrderIsPay", urlBuffer.toString() + "---------"
					+ jsonObject.toString());
		}

		client.post(act, urlBuffer.toString(),
				new RequestParams("data", jsonObject.toString()), handler);
		initLoadingDialog(act);
		// The dialog is still built, but it is shown only while act is not finishing.
		if (!act.isFinishing())// 支付后页面已关闭时不显示
			dialog.show();

	}

	/** 创建订单 */
	public void creatOrder(Activity act, int userId, int type,
			String goods_id_list, String goods_num_list, int pay_type, int post_type,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"Mall/createOrder");
		Log.d("创建订单", urlBuffer.toString());
		JSONObject jsonObject = new JSONObject();
		try {
			// Same time, system and data envelope as sendOrderIsPay, with the order's goods,
			// counts, payment and delivery fields inside data.
			jsonObject.put("time", System.currentTimeMillis() / 1000);
			jsonObject.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("pay_type", pay_type);
			data.put("post_type", post_type);
			data.put("goods_id_list", goods_id_list);
			data.put("type", type);
			data.put("goods_num_list", goods_num_list);
			jsonObject.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.i("创建订单", urlBuffer.toString() + "---------"
					+ jsonObject.toString());
		}

		client.post(act, urlBuffer.toString(),
				new RequestParams("data", jsonObject.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/** 获取vip价格 */
	public void getVipPrice(Activity act, int userId,
			String goods_id_list, String goods_num_list, int pay_type, String attrs,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"Mall/getGoodsPrice");
		Log.d("获取vip价格", urlBuffer.toString());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", System.currentTimeMillis() / 1000);
			jsonObject.put("system", Constant.sendParam);
			data.put("user_id", userId);
			data.put("goods_id_list", goods_id_list);
			// The pay_type argument is sent under the key "type" here, while creatOrder sends its
			// pay_type under "pay_type".
			data.put("type", pay_type);
			data.put("goods_attr_list", attrs);
			data.put("goods_num_list", goods_num_list);
			jsonObject.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG + "getAddressList", urlBuffer.toString() + "---------"
					+ jsonObject.toString());
		}

		client.post(act, urlBuffer.toString(),
				new RequestParams("data", jsonObject.toString()), handler);
		initLoadingDialog(act);
		dialog.show();
	}

		/** 积分支付 */
		public void scorePay(Activity act, int user_id, String created_time, 
				String order_code, String price, JsonHttpResponseHandler handler) {
			// Posts the same endpoint and body layout as sendOrderIsPay, but always shows the
			// dialog and has no extra info log.
			JSONObject data = new JSONObject();
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append("http://203.0.113.10:8082/api/").append(
					"pay/orderStatus");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("time", System.currentTimeMillis() / 1000);
				jsonObject.put("system", Constant.sendParam);
				data.put("user_id", user_id);
				data.put("created_time", created_time);
				data.put("order_code", order_code);
				data.put("price", price);
				jsonObject.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e(TAG + "getAddressList", urlBuffer.toString() + "---------"
						+ jsonObject.toString());
			}

			client.post(act, urlBuffer.toString(),
					new RequestParams("data", jsonObject.toString()), handler);
			initLoadingDialog(act);
			dialog.show();
		}

	/** 解析订单列表 */
	public List<Order> parseOrderLists(JSONObject object) {
		// Orders parsed before any JSONException are kept and returned; if the outer structure
		// fails, the list is empty.
		List<Order> lists = new ArrayList<Order>();
		Order mOrder;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Expects a response of the form {"data":{"list":[...]}}; a missing key throws and
			// stops parsing at that point.
			JSONArray array = object.getJSONObject("data").getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {

				JSONObject orderObject = array.getJSONObject(i);
				// Gson fills the Order from the same JSON text; the add below needs goodsList to
				// be non-null once Gson has built the Order.
				mOrder = gson.fromJson(orderObject.toString(), Order.class);

				// Each order object must carry a goods_list array, or the JSONException ends the
				// whole parse and the remaining orders are dropped.
				JSONArray goodsArray = orderObject.getJSONArray("goods_list");
				for (int j = 0; j < goodsArray.length(); j++) {

					JSONObject goodsObject = goodsArray.getJSONObject(j);
					Goods mGoods = gson.fromJson(goodsObject.toString(),
							Goods.class);
					mOrder.goodsList.add(mGoods);
					// Links each Goods back to its Order, so the two can be reached from either
					// side.
					mGoods.order = mOrder;
				}
				// An order is added only after all of its goods are parsed.
				lists.add(mOrder);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

	/** 创建dialog */
	public void initLoadingDialog(Activity act) {
		// A null act builds nothing and leaves any earlier dialog in the field.
		if (act != null) {
			if (dialog != null && dialog.isShowing()) {
				// Hides the showing dialog before its reference is overwritten, since it could not
				// be dismissed through this field afterwards.
				dialog.dismiss();
			}
			dialog = new ElderoLoadingDialog(act,
					R.style.CustomProgressDialog);

		}
	}

	/** 关闭dialog */
	public void closeDialog() {
		// Does nothing when no dialog has been built or the current one is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
