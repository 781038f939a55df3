/*
 * Shows the signed-in user's group-purchase orders in a paged list with four filter tabs.
 * onActivityCreated binds the views and, for a logged-in user, loads the "all" tab. Each tab click
 * clears the shared mList, highlights its header and calls getOrderList with a type code that
 * becomes the request's type parameter. Responses reach ParsingJson, which appends the parsed
 * orders to mList and sends a message so that handler refreshes the adapter. Scrolling to the end
 * calls onLoad, which asks for the next page of the last chosen order_type. Setting the static
 * BACK flag makes the next onResume reload the all tab.
 */
package com.eldero.greenfamily.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.IntegralMall_RulesActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupSuccessActivity;
import com.eldero.greenfamily.adapter.SpellGroupOrderAdpater;
import com.eldero.greenfamily.model.GroupOrderList;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.ListViewNotify;
import com.eldero.greenfamily.util.LoadListView;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class group_order_list extends Fragment implements
		View.OnClickListener, LoadListView.ILoadListener{
	/**
	 * Current filter: -1 is all, and 0, 1 and 2 become type "I", "S" and "F" in getOrderList. It
	 * is kept so that onLoad pages through the same filter the user picked.
	 */
	private int order_type = -1 ;

	private Activity activity ;
	private TextView order_head_all;
	private TextView order_head_ing;
	private TextView order_head_success;
	private TextView order_head_wait;
	private LoadListView order_listview;
	
	private ImageView iv_kefu ;
	private List<GroupOrderList> mList;
	private SpellGroupOrderAdpater orderAdapter;

	/**
	 * Static, so it is shared by every instance. Setting it to true makes the next onResume
	 * reload, and it is cleared before the reload so it fires only once.
	 */
	public static boolean BACK = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_group_order_list,
				container,false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        activity = getActivity();
		initView();
		// A user id of 0 counts as not logged in, so no orders are requested and
		// LoginUtil.notLogins handles the visitor instead.
		if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
			LoginUtil.notLogins(activity);
		}else{
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (BACK) {
			BACK = false;
			initData();
		}
	}

	/**
	 * Resets the screen to the all tab. Because mList is cleared first, mList.size() is 0, so this
	 * asks for the first 9 orders from offset 0.
	 */
	private void initData() {
		order_head_all.setBackgroundResource(R.drawable.home_boder);
		order_head_ing.setBackgroundResource(R.drawable.home_boder_no);
		order_head_success.setBackgroundResource(R.drawable.home_boder_no);
		order_head_wait.setBackgroundResource(R.drawable.home_boder_no);
		mList.clear();
		orderAdapter.notifyDataSetChanged();
		order_type = -1;
		getOrderList(order_type, mList.size(), 9);
	}

	/**
	 * start is the offset into the server's list and limit is the page size. Type -1 puts no type
	 * key, so the server gets no filter. A JSONException is only printed and the request is still
	 * built with whatever keys were already put.
	 */
	private void getOrderList(int type, int start, int limit) {
		JSONObject params = new JSONObject();
		String UserID = String.valueOf(GreenFamilyApplication.getInstance().userInfo.getUserId());
		try {
			if (type == -1) {
			}else if (type == 0) {
				params.put("type", "I");
			}else if(type == 1){
				params.put("type", "S");
			}else if (type == 2) {
				params.put("type", "F");
			}
			params.put("start",start);
			params.put("limit",limit);
			params.put("user_id",UserID);
			// The token depends on the user id, so it is computed on every call together with the
			// user_id it must match.
			params.put("token", MD5Util.encryption("getusergrouporderlist" + ".groupsale" + ".mall" + ".lsjygf" + "." + UserID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8082/api/").append("Mall/GetUserGroupOrderList");
		new HttpRequstUtil(buffer.toString(), params, "CreateOrder_group") {
			@Override
			public void onMySuccess(JSONObject result) {
				ParsingJson(result);
			}
			// A failed request is ignored and the list stays as it was.
			@Override
			public void onMyFailure(VolleyError error) {
			}
		};
	}
	/**
	 * A code of 1000 means success. Each entry's fields are copied into a GroupOrderList. A
	 * missing key throws, which stops the loop: entries added before that stay in mList, but no
	 * refresh message is sent.
	 */
	protected void ParsingJson(JSONObject result) {
		try {
			if (result.getInt("code") == 1000){
				JSONArray array = result.getJSONObject("data").getJSONArray("list");
				for(int i = 0;i<array.length();i++){
					GroupOrderList model = new GroupOrderList();
					model.setTotalNum(array.getJSONObject(i).getString("TotalNum"));
					model.setGroupOrderNo(array.getJSONObject(i).getString("GroupOrderNo"));
					model.setGroupNo(array.getJSONObject(i).getString("GroupNo"));
					model.setUser_Id(array.getJSONObject(i).getString("User_Id"));
					model.setUserName(array.getJSONObject(i).getString("UserName"));
					model.setUserPhone(array.getJSONObject(i).getString("UserPhone"));
					model.setOrderTotal(array.getJSONObject(i).getString("OrderTotal"));
					model.setExtShopName(array.getJSONObject(i).getString("ExtShopName"));
					model.setCreateTime(array.getJSONObject(i).getString("CreateTime"));
					model.setShippingMethod(array.getJSONObject(i).getString("ShippingMethod"));
					model.setAddressID(array.getJSONObject(i).getString("AddressID"));
					model.setAddress(array.getJSONObject(i).getString("Address"));
					model.setSaleStatus(array.getJSONObject(i).getString("SaleStatus"));
					model.CreateGoodModel(array.getJSONObject(i).getJSONObject("Product"));
					model.setOrderStatusID(array.getJSONObject(i).getString("OrderStatusID"));
					model.setActNum(array.getJSONObject(i).getString("ActNum"));
					mList.add(model);
				}
				// Results are appended rather than replaced, so pages pile up. Callers that start
				// a new tab must clear mList first.
				handler.sendEmptyMessage(0);
			}else{
				// On any other code, a new adapter over the same mList is attached, so the list
				// view shows whatever mList already holds.
				orderAdapter = new SpellGroupOrderAdpater(activity, mList);
				order_listview.setAdapter(orderAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Views are looked up on the hosting activity, so this only works after the fragment's layout
	 * is attached, which onActivityCreated ensures. mList and orderAdapter are created here, and
	 * initData and onClick need them, so this must run first.
	 */
	private void initView() {
		order_head_ing = (TextView)activity.findViewById(R.id.order_head_ing);
		order_head_ing.setOnClickListener(this);
		order_head_success= (TextView)activity.findViewById(R.id.order_head_success);
		order_head_success.setOnClickListener(this);
		order_head_wait= (TextView)activity.findViewById(R.id.order_head_wait);
		order_head_wait.setOnClickListener(this);
		order_head_all= (TextView)activity.findViewById(R.id.order_head_all);
		order_head_all.setOnClickListener(this);
		
		order_listview= (LoadListView)activity.findViewById(R.id.order_listview);
		iv_kefu = (ImageView)activity.findViewById(R.id.order_container_img);
		//加载Y轴抖动动画
		Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake_y);
		iv_kefu .setAnimation(shakeAnim);
		
		mList = new ArrayList<>();
		orderAdapter = new SpellGroupOrderAdpater(activity, mList);
		order_listview.setAdapter(orderAdapter);
		ListViewNotify.notifyList(activity, orderAdapter, order_listview);
		order_listview.setInterface(this);
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent mIntent = new Intent(activity, SpellGroupSuccessActivity.class);
				mIntent.putExtra("GroupNo", mList.get(position).getGroupNo());
				mIntent.putExtra("SaleStatus", mList.get(position).getSaleStatus());
				startActivity(mIntent);
			}
		});
		iv_kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,IntegralMall_RulesActivity.class);
				intent.putExtra("Type", 3);
				startActivity(intent);
			}
		});
	}
	//关闭下拉加载进度条
	private void closeListLoding(){
		order_listview.loadComplete();
	}
	/**
	 * Only message 0 is handled. It redraws the list after ParsingJson has appended new orders.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				orderAdapter.notifyDataSetChanged();
				break;
			}
			
		}
	};
	@Override
	public void onClick(View view) {
		// The list is cleared and the footer closed before the switch, so even a click the switch
		// does not handle empties the list. After the clear, mList.size() is 0, so each tab asks
		// for start 0 with limit 0 + 9 = 9.
		mList.clear();
		orderAdapter.notifyDataSetChanged();
		closeListLoding();
		switch (view.getId()) {
		case R.id.order_head_all:
			order_head_all.setBackgroundResource(R.drawable.home_boder);
			order_head_ing.setBackgroundResource(R.drawable.home_boder_no);
			order_head_success.setBackgroundResource(R.drawable.home_boder_no);
			order_head_wait.setBackgroundResource(R.drawable.home_boder_no);
			order_type = -1;
			getOrderList(order_type, mList.size(), mList.size() + 9);
			break;
		case R.id.order_head_ing:
			order_head_all.setBackgroundResource(R.drawable.home_boder_no);
			order_head_ing.setBackgroundResource(R.drawable.home_boder);
			order_head_success.setBackgroundResource(R.drawable.home_boder_no);
			order_head_wait.setBackgroundResource(R.drawable.home_boder_no);
			order_type = 0;
			getOrderList(order_type, mList.size(), mList.size() + 9);
			break;
		case R.id.order_head_success:
			order_head_all.setBackgroundResource(R.drawable.home_boder_no);
			order_head_ing.setBackgroundResource(R.drawable.home_boder_no);
			order_head_success.setBackgroundResource(R.drawable.home_boder);
			order_head_wait.setBackgroundResource(R.drawable.home_boder_no);
			order_type = 1;
			getOrderList(order_type, mList.size(), mList.size() + 9);
			break;
		case R.id.order_head_wait:
			order_head_all.setBackgroundResource(R.drawable.home_boder_no);
			order_head_ing.setBackgroundResource(R.drawable.home_boder_no);
			order_head_success.setBackgroundResource(R.drawable.home_boder_no);
			order_head_wait.setBackgroundResource(R.drawable.home_boder);
			order_type = 2;
			getOrderList(order_type, mList.size(), mList.size() + 9);
			break;
		default:
			break;
		}
	}
	@Override
	public void onLoad() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getOrderList(order_type, mList.size(), 9);
				closeListLoding();
			}
		}, 2000);
	}
}
