/*
 * Lets the user pick a coupon for an order, or choose none, and hands the choice back through
 * CouponsActivity's result. initData reads the order total, the current discount and the trade
 * type from the activity's intent, then starts the coupon request. initView builds the list,
 * adapter, pull-to-refresh and a "no coupon" row. AnalyticalJson refills the shared list from
 * replies, and a tap runs Is_Des, which checks the order minimum before finishing with result code
 * 50.
 */
package com.eldero.greenfamily.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
 * 优惠券的fragment
 */
public class Coupons_One extends Fragment {

	private View view;
	private List<CouponsModel> list;
	private CouponsActivity activity;
	// user_id
	private int user_id;
	private ListView listView;
	private SwipeRefreshLayout coupons_swipe;
	private CouponsAdpater adpater;
	// log标记
	private static final String TAG = "CouponsOne";
	// 颜色组
	private int[] colorRefresh;
	private CouponsModel couponsModel;
	// 总价
	private float totalMoney = 0F;
	// 优惠,使用的优惠券
	private float coupons_price = 0f;
	// 提交过来的订单类型
	private String tradetype = "a";

	// 没有使用优惠券对象
	private RelativeLayout coupons_none;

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
		// initData starts the request before initView creates list, adpater and coupons_swipe, so
		// the response handlers rely on arriving after initView has finished.
		initData();
		initView();

	}

	private void initData() {
		user_id = GreenFamilyApplication.getInstance().userInfo.userId;
		colorRefresh = new int[] {
				/* 绿色 */Color.rgb(0x8B, 0xC3, 0x4A),
				/* 蓝色 */Color.rgb(0xB3, 0xE5, 0xFC),
				/* 黄色 */0xFFFFFF00,
				/* 青色 */Color.rgb(0x80, 0xDE, 0xEA) };
		if (activity.getIntent().hasExtra("totalPrice")) {
			// A non-numeric extra makes Float.parseFloat throw NumberFormatException out of
			// onActivityCreated. When the extra is absent, totalMoney stays 0 and Is_Des ignores
			// taps.
			totalMoney = Float.parseFloat(activity.getIntent().getStringExtra(
					"totalPrice"));
		}// 获取总价
		if (activity.getIntent().hasExtra("coupons_price")) {
			coupons_price = Float.parseFloat(activity.getIntent()
					.getStringExtra("coupons_price"));
		}// 使用的优惠
		if (activity.getIntent().hasExtra("coupons_type")) {
			// tradetype defaults to "a" and is sent as the request's tradetype field.
			tradetype = activity.getIntent().getStringExtra("coupons_type");
		}
		getDate();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Coupons_One");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Coupons_One");
	}

	private void initView() {
		list = new ArrayList<CouponsModel>();
		/**
		 * 点击不使用优惠卷的界面
		 */
		coupons_none = (RelativeLayout) getView().findViewById(
				R.id.coupons_none1);
		// The "no coupon" row is shown here only; Coupons_Three inflates the same layout and
		// leaves this row untouched.
		coupons_none.setVisibility(View.VISIBLE);
		coupons_none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Choosing no coupon returns the incoming coupons_price unchanged as a float, the
				// id "NULL" and the number of coupons loaded, under the same result code 50 as a
				// real choice.
				intent.putExtra("coupons_price", coupons_price);
				intent.putExtra("coupons_id", "NULL");
				intent.putExtra("coupons_size", list.size());
				intent.putExtra("coupons_name", "不使用优惠券");
				activity.setResult(50, intent);
				activity.finish();
			}
		});
		listView = (ListView) getView().findViewById(R.id.coupons_list);
		listView.setDividerHeight(0);
		adpater = new CouponsAdpater(list, activity);
		listView.setAdapter(adpater);
		listView.setOnItemClickListener(itemClickListener);
		coupons_swipe = (SwipeRefreshLayout) getView().findViewById(
				R.id.coupons_swipe);
		// The four colours cycle in the refresh spinner. The literal 0xFFFFFF00 carries full
		// alpha, matching the opaque values from Color.rgb.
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
			// 判断使用是否可以使用
			Is_Des(list.get(position));
		}
	};

	private void Is_Des(CouponsModel couponsModel) {
		// Cases traced: with total 0 a tap does nothing. With total 80 and minimum 100 a toast
		// appears and the screen stays. With minimum 50 and an available coupon, price, id and
		// name are returned and the activity finishes. An unavailable coupon shows a generic error
		// toast.
		if (totalMoney <= 0) {
			// 没有总价时不做处理
		} else {
			if (couponsModel.getMinOrderAmount() > totalMoney) {
				ToastUtil.showShotToast("您的金额是" + totalMoney + "元,必须满"
						+ couponsModel.getMinOrderAmount() + "元才能使用此优惠券哦~");
			} else {
				if (couponsModel.getAvailable()) {
					Intent intent = new Intent();
					intent.putExtra("coupons_price", couponsModel.getAmount());
					intent.putExtra("coupons_id", couponsModel.getCouponID());
					intent.putExtra("coupons_name", couponsModel.getCouponName());
					activity.setResult(50, intent);
					activity.finish();
				} else {
					ToastUtil.showShotToast("未知错误");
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
			object.put("coupontype", "a");
			object.put("tradetype", tradetype);
			object.put("token", MD5Util.encryption("getusercoupon."
					+ "APP_ID" + "." + user_id + "a"));
			new HttpRequstUtil(url.toString(), object, TAG) {
				@Override
				public void onMySuccess(JSONObject result) {
					AnalyticalJson(result);
				}

				@Override
				public void onMyFailure(VolleyError arg0) {
					// On network failure the spinner stops and the list keeps whatever rows it
					// already had.
					coupons_swipe.setRefreshing(false);
					ToastUtil.showShotToast("网络请求失败");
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
			// The spinner is stopped before parsing, so it ends even if parsing throws.
			coupons_swipe.setRefreshing(false);
			list.clear();
			// Only code 1000 fills the list. Any other code shows the server's msg, and the list
			// stays empty because it was just cleared.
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
		// This call sits outside the try, so the adapter is told of the change even when parsing
		// throws partway; rows added before the failure remain.
		adpater.notifyDataSetChanged();
	}
}
