/*
 * Shows the user's coupons of type "e" in a pull-to-refresh list. initData reads the user id and
 * optional order total and starts the request, initView builds the list, adapter and swipe layout,
 * and AnalyticalJson refills the shared list from each reply. Is_Des holds the selection rule: a
 * positive total, the minimum met and the coupon available lead to result code 50 with price and
 * id.
 */
package com.eldero.greenfamily.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.CouponsActivity;
import com.eldero.greenfamily.adapter.CouponsAdpater;
import com.eldero.greenfamily.model.CouponsModel;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表的fragment
 */
public class Coupons_Three extends Fragment {
	private View view;

	// user_id
	private int user_id;

	private ListView listView;
	private SwipeRefreshLayout coupons_swipe;
	private CouponsAdpater adpater;
	// 颜色组
	private int[] colorRefresh;
	private List<CouponsModel> list;
	private CouponsActivity activity;
	// log标记
	private static final String TAG = "CouponsThree";
	private CouponsModel couponsModel;
	// 总价
	private float totalMoney = 0F;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.coupons_different, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (CouponsActivity) getActivity();
		// The request leaves before initView creates list, adpater and coupons_swipe, so its
		// handlers depend on the reply arriving after initView returns.
		initData();
		initView();

	}

	private void initData() {
		user_id = GreenFamilyApplication.getInstance().userInfo.userId;
		if (activity.getIntent().hasExtra("totalPrice")) {
			// A non-numeric totalPrice throws NumberFormatException here; without the extra,
			// totalMoney stays 0.
			totalMoney = Float.parseFloat(activity.getIntent().getStringExtra(
					"totalPrice"));
		}
		colorRefresh = new int[] {
				/* 绿色 */Color.rgb(0x8B, 0xC3, 0x4A),
				/* 蓝色 */Color.rgb(0xB3, 0xE5, 0xFC),
				/* 黄色 */0xFFFFFF00,
				/* 青色 */Color.rgb(0x80, 0xDE, 0xEA) };
		getDate();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Coupons_Three");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Coupons_Three");
	}

	private void initView() {
		// The list and adapter are created once and shared: AnalyticalJson clears and refills this
		// same object, so replacing it would leave the adapter showing a stale list.
		list = new ArrayList<CouponsModel>();
		listView = (ListView) getView().findViewById(R.id.coupons_list);
		listView.setDividerHeight(0);
		adpater = new CouponsAdpater(list, activity);
		listView.setAdapter(adpater);
		coupons_swipe = (SwipeRefreshLayout) getView().findViewById(
				R.id.coupons_swipe);
		// The four colours cycle in the refresh spinner, and all are fully opaque.
		coupons_swipe.setColorSchemeColors(colorRefresh[0], colorRefresh[1],
				colorRefresh[2], colorRefresh[3]);
		coupons_swipe
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getDate();
					}
				});
	}

	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//判断使用是否可以使用
			Is_Des(list.get(position));
		}
	};
	/**
	 * Cases traced: with total 0 nothing happens. With total 80 and minimum 100 a toast appears.
	 * With minimum 50 and an available coupon the activity finishes with price and id but no name
	 * extra. An unavailable coupon gives no feedback at all.
	 */
	private void Is_Des(CouponsModel couponsModel) {
		if(totalMoney<=0){
			// 没有总价时不做处理
		}else{
			if(couponsModel.getMinOrderAmount()>totalMoney){
				ToastUtil.showShotToast("您的金额是"+totalMoney+"元,必须满"+couponsModel.getMinOrderAmount()+"元才能使用此优惠券哦~");
			}else{
				if(couponsModel.getAvailable()){
					Intent intent=new Intent();
					intent.putExtra("coupons_price", couponsModel.getAmount());
					intent.putExtra("coupons_id", couponsModel.getCouponID());
					activity.setResult(50, intent);
					activity.finish();
				}
			}
			
		}
	}
	/**
	 * 获取优惠券列表
	 */
	private void getDate() {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/");
		url.append("User/GetUserCoupon");
		try {
			JSONObject object = new JSONObject();
			object.put("user_id", user_id);
			// Unlike Coupons_One, no tradetype is sent. The token input ends in the type without a
			// dot, so user 12 gives getusercoupon.APP_ID.12e.
			object.put("coupontype", "e");
			object.put("token", MD5Util.encryption("getusercoupon."
					+ "APP_ID" + "." + user_id + "e"));
			new HttpRequstUtil(url.toString(), object, TAG) {

				@Override
				public void onMySuccess(JSONObject result) {
					Log.e("TGA", result.toString() + "333333333333333");
					AnalyticalJson(result);
				}

				@Override
				public void onMyFailure(VolleyError arg0) {
					// A failed request stops the spinner and keeps the current rows.
					coupons_swipe.setRefreshing(false);
					ToastUtil.showShotToast("网络请求失败,请稍后重试");
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析生成列表
	 * 
	 * @param json
	 */
	private void AnalyticalJson(JSONObject json) {
		try {
			// The spinner stops first, so it ends whatever the parse outcome.
			coupons_swipe.setRefreshing(false);
			list.clear();
			// Only code 1000 adds rows; otherwise the server's msg is shown over an emptied list.
			if (json.getInt("code") == 1000) {
				Gson gson = new Gson();
				JSONArray jsonarry = json.getJSONArray("data");
				for (int i = 0; i < jsonarry.length(); i++) {
					CouponsModel couponsModel = gson.fromJson(jsonarry
							.getJSONObject(i).toString(), CouponsModel.class);
					list.add(couponsModel);
				}
			} else {
				ToastUtil.showShotToast(json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed outside the try, so the adapter refreshes even after a parse failure, showing any
		// rows added before it.
		adpater.notifyDataSetChanged();
	}
}
