/*
 * Loads the user's usable coupons from the server and shows them in a pull-to-refresh list, where
 * a tapped coupon is checked against the cart total passed in by the host activity. Startup runs
 * initData, which reads the user id and cart total, fills the refresh colours and sends the first
 * request, and then initView, which builds the list, adapter and refresh widget. Server replies go
 * to AnalyticalJson, which refills the shared list and redraws the adapter. Is_Des either explains
 * with a toast why a coupon can't be used, or returns its amount and id to the host activity and
 * closes it.
 */
package com.eldero.greenfamily.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
 * 加载可使用优惠卷
 */
public class Coupons_Two extends Fragment {
	private static final String TAG = "CouponsTwo";
	private CouponsActivity activity;
	private View view;
	private List<CouponsModel> list;
	private ListView listView;
	private CouponsAdpater adpater;
	private SwipeRefreshLayout coupons_swipe;
	private int[] colorRefresh;
	private CouponsModel couponsModel;
	private int user_id;
	/**
	 * Stays 0 when the intent has no "totalPrice" extra, and in that case Is_Des ignores every
	 * tap.
	 */
	private float totalMoney=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.coupons_different, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if this fragment sits in any activity other than
		// CouponsActivity.
		activity=(CouponsActivity)getActivity();
		//获取数据，刷新页面
		initData();
		// initData must run first because initView reads all four entries of colorRefresh;
		// initView then creates the list, adapter and refresh widget that the response handlers
		// write to.
		initView();
	}

	/**
	 * 获取变量，确定网络请求参数项
	 */
	private void initData() {
		user_id= GreenFamilyApplication.getInstance().userInfo.userId;
		// The extra is parsed with Float.parseFloat, so "12.5" becomes 12.5, and non-numeric text
		// throws NumberFormatException.
		if (activity.getIntent().hasExtra("totalPrice")){
			//获得购物车界面传来的总金额
			totalMoney=Float.parseFloat(activity.getIntent().getStringExtra("totalPrice"));
		}
		//设置刷新界面颜色
		colorRefresh=new int[]{Color.rgb(139, 195, 74),Color.rgb(179, 229, 252),Color.YELLOW,Color.rgb(128, 222, 234)};
		// First load; pulling to refresh at onRefresh sends the same request again.
		getDate();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Coupons_Two");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Coupons_Two");
	}
	private void initView() {
		//设置lsitview属性
		list=new ArrayList<>();
		listView=(ListView)getView().findViewById(R.id.coupons_list);
		listView.setDividerHeight(0);
		adpater=new CouponsAdpater(list,activity);
		listView.setAdapter(adpater);
		//设置刷新控件
		coupons_swipe=(SwipeRefreshLayout)getView().findViewById(R.id.coupons_swipe);
		coupons_swipe.setColorSchemeColors(colorRefresh[0],colorRefresh[1],colorRefresh[2],colorRefresh[3]);
		coupons_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDate();
			}
		});
	}
	/**
	 * 判断优惠卷是否可用
	 */
	private void Is_Des(CouponsModel couponsModel){
		//校验物品的总金额，判断优惠卷是否使用
		if(totalMoney<=0){
			//没有总金额，不使用优惠卷
		}else{
			// Example: totalMoney 80 and a minimum of 100 show the toast and keep the page open,
			// while a minimum of 50 moves on to the availability check.
			if(couponsModel.getMinOrderAmount()>totalMoney){
				//说明此优惠卷按购物车的金额不能使用
				ToastUtil.showShotToast("您的金额是"+totalMoney+"元,必须满"+couponsModel.getMinOrderAmount()+"元才能使用此优惠券哦~");
			}else{
				// A coupon that passes the amount check but is not available does nothing, with no
				// message.
				if(couponsModel.getAvailable()){
					//说明优惠卷可以正常使用
					Intent intent=new Intent();
					intent.putExtra("coupons_price",couponsModel.getAmount());
					intent.putExtra("coupons_id",couponsModel.getCouponID());
					// The caller must check for result code 50 and read "coupons_price" and
					// "coupons_id" from the intent.
					activity.setResult(50,intent);
					activity.finish();
				}
			}

		}
	}
	/**
	 * 加载网络获取数据，展示界面
	 */
	private void getDate(){
		StringBuffer buffer=new StringBuffer();
		buffer.append("http://203.0.113.10:8082/api/");
		buffer.append("User/GetUserCoupon");
		try {
			JSONObject obj=new JSONObject();
			obj.put("user_id",user_id);
			obj.put("coupontype","u");
			// The token is built from a fixed prefix, the user id and the same coupon type sent
			// above, so changing that type means changing both lines.
			obj.put("token", MD5Util.encryption("getusercoupon.lsjygf."+user_id+"u"));
			// The anonymous subclass sends success to AnalyticalJson, and on failure it stops the
			// spinner and shows a toast.
			new HttpRequstUtil(buffer.toString(),obj,TAG)
			{

				@Override
				public void onMySuccess(JSONObject jo) {
					AnalyticalJson(jo);
				}

				@Override
				public void onMyFailure(VolleyError volleyError) {
					coupons_swipe.setRefreshing(false);
					ToastUtil.showShotToast("网络请求失败");
				}
			};
		}catch (Exception e){
			// If building the parameters fails, no request is sent and the refresh spinner is left
			// running.
			e.printStackTrace();
		}
	}

	/**
	 * 解析json数据，完成界面渲染
	 * @param json
	 */
	private void AnalyticalJson(JSONObject json){

		try {
			coupons_swipe.setRefreshing(false);
			// The list is cleared before the code is checked, so any non-1000 reply leaves the
			// page empty.
			list.clear();
			int code = json.getInt("code");
			// Only code 1000 counts as success, and then each element of "data" is mapped to a
			// CouponsModel in server order.
			if (code == 1000) {
				Gson gson=new Gson();
				JSONArray array = json.getJSONArray("data");
				for(int i=0; i<array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					CouponsModel couponsModel=gson.fromJson(obj.toString(),CouponsModel.class);
					list.add(couponsModel);
				}
			} else {
				ToastUtil.showShotToast(json.getString("msg"));
			}
		} catch (JSONException e) {
			// After a parse error the adapter is still redrawn below, showing whatever items were
			// added before the failing element.
			e.printStackTrace();
		}
		//刷新listview
		adpater.notifyDataSetChanged();
	}
	/**
	 * Maps the tapped row position straight to the list index and hands that coupon to Is_Des.
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//判断是否可用
			Is_Des(list.get(position));
		}
	};


}
