/*
 * Sends shopping-cart requests (show the cart, edit quantities) as asynchronous POSTs through a
 * shared AsyncHttpClient, and hands the caller's handler straight through. Each request replaces
 * and shows the singleton's single loading dialog. editCart flattens a goods-id-to-quantity map
 * into two parallel comma-separated strings.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.RequestParams;

import java.util.Map;

import org.json.JSONObject;

public class ShopCarManager {
	private static final String TAG = "ShopCarManager";
	private static ShopCarManager instance;
	private static AsyncHttpClient client;
	private ElderoLoadingDialog dialog;

	/**
	 * The client is created together with the instance, so it exists only after this has been
	 * called.
	 */
	public static ShopCarManager getInstance() {
		if (instance == null) {
			instance = new ShopCarManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * 显示购物车
	 * 
	 */
	public void showCart(Activity act, int userId,
			JsonHttpResponseHandler handler) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/ShowCart");
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG + "showCart", urlBuffer.toString());
		}
		client.post(
				act,
				urlBuffer.toString(),
				new RequestParams("user_id",
						String.valueOf(userId)), handler);
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 修改购物车
	 * @param map 商品信息
	 * @param userId 用户ID
	 */
	public void editCart(Activity act, Map<Integer, Integer> map,int userId,
			JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/editCart");
		StringBuffer ids = new StringBuffer();
		StringBuffer values = new StringBuffer();
		// Skips the comma before the first entry. A map {12→2, 7→1} gives ids "12,7" and values
		// "2,1" when iterated in that order. Both strings are filled in the same pass, so
		// positions stay aligned whatever order the map yields. An empty map sends two empty
		// strings.
		boolean isFirst = true;
		for(Integer id:map.keySet()){
			if (isFirst) {
				isFirst = false;
			} else {
				ids.append(",");
				values.append(",");
			}
			ids.append(id);
			// A null quantity is appended as the text "null".
			values.append(map.get(id));
		}
		System.out.println("user_id ="+String.valueOf(userId)+" goods_id_list= "+ids.toString()+" goods_num_list="+values.toString());
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG + "editCart", urlBuffer.toString());
		}
		client.post(
				act,
				urlBuffer.toString(),
				new RequestParams( "user_id",
						String.valueOf(userId),"goods_id_list", ids.toString(), "goods_num_list",
						values.toString() ),
				handler);
	
		initLoadingDialog(act);
		dialog.show();
	}

	/** 创建dialog */
	public void initLoadingDialog(Activity act) {
		if (act != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ElderoLoadingDialog(act,
					R.style.CustomProgressDialog);

		}
	}

	/** 关闭dialog */
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
