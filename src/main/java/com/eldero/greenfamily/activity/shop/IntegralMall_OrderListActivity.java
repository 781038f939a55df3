/*
 * Shows the signed-in user's point redemptions. initView creates an empty model list and binds it
 * to Order_listAdapter. initData then sends a user with userId 0 to login, or otherwise asks
 * IntegralMallImpl for the list, passing the same model list and NotifyHandler. A message with
 * what 1 on the handler refreshes the adapter.
 */
package com.eldero.greenfamily.activity.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.model.RewardPointExchangeListModel;
import com.eldero.greenfamily.util.IntegralMallImpl;
import com.eldero.greenfamily.util.LoginUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换列表
 */
public class IntegralMall_OrderListActivity extends BaseActivity {

	private ListView in_orderlist_listview;
	private Order_listAdapter adapter;
	/**
	 * The same list object is given to the adapter and to the request.
	 */
	private List<RewardPointExchangeListModel> integralMall_OrderListModels;//兑换列表数据源
	private IntegralMallImpl impl;

	@Override
	protected void initView() {
		addContent(R.layout.activity_integral_mall_orderlist);
		impl = new IntegralMallImpl();
		integralMall_OrderListModels = new ArrayList<RewardPointExchangeListModel>();
		setTitleText("兑换列表");

		setTitleLeftButton("", R.drawable.f_back, new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back button saves tab index 4 under "TabHost" before the screen closes.
				getSharedPreferences("TabHost", 0).edit().putInt("tab", 4).commit();
				finish();
			}
		});

		adapter = new Order_listAdapter(this, integralMall_OrderListModels);

		in_orderlist_listview = (ListView) findViewById(R.id.in_orderlist_listview);
		in_orderlist_listview.setAdapter(adapter);

	}

	@Override
	protected void initData() {

		// A userId of 0 is treated as not logged in, and no request is made.
		if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
			LoginUtil.notLogins(this);
		} else {
			JSONObject params = new JSONObject();
			try {
				// A single request from offset 0 with limit 9999; no further pages are requested
				// here.
				params.put("limit", "9999");
				params.put("start", "0");
				params.put("user_id", String.valueOf(GreenFamilyApplication
						.getInstance().userInfo.userId));
				impl.getOrder_list(this, GreenFamilyApplication
						.getRequestQueue(), params,
						integralMall_OrderListModels, NotifyHandler);
			} catch (JSONException e) {
				// On a JSONException nothing is sent and the list stays empty.
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	@SuppressLint("HandlerLeak")
	Handler NotifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only what 1 is handled; any other message is ignored.
				integralMall_OrderListModels = (List<RewardPointExchangeListModel>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IntegralMall_OrderListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IntegralMall_OrderListActivity");
		MobclickAgent.onPause(this);
	}
}
