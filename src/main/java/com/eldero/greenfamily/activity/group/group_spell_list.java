/*
 * Lists group-sale goods for the store saved in preferences, in a list with pull-to-refresh.
 * onActivityCreated creates lists, binds the views and requests every good through ShopManager.
 * shopHandler rebuilds lists from the response, stops the refresh spinner and notifies
 * SpellAdapter, which draws each good's image, name, prices and discount. Tapping a row opens the
 * good's detail screen by id, and the top image scrolls back to the first row. onResume and
 * onPause report page start and end to MobclickAgent.
 */
package com.eldero.greenfamily.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.SpellGroupActivity;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class group_spell_list extends Fragment {

	private Activity activity;
	private SwipeRefreshLayout spell_container;
	private ListView spell_listview;
	private SpellAdapter spellAdapter;
	private int totalnum;
	private ImageView spell_top_img;
	/**
	 * Each entry is a one-element array. The adapter and the click handler read index 0 only.
	 */
	private List<Goods[]> lists;
	/**
	 * Keeps one decimal place, for example 8.333 is shown as "8.3".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.0");
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_group_spell_list,
				container,false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lists = new ArrayList<>();
		activity = getActivity();
		initView();
		initData();
	}
	private void initData() {
		getgoods();
	}
	public void getgoods() {
		// If no shopId was saved, -1 is sent as extShop_id and is also used in the token.
		SharedPreferences sharedata = activity.getSharedPreferences("locationInfo", 0);
		String pickIdString = String.valueOf(sharedata.getInt("shopId", -1));
		Map<String, String> params = new HashMap<String, String>();
		// start 0 and limit 999 fetch the whole list in one request, so a refresh replaces the
		// rows instead of paging.
		params.put("start", "0");
		params.put("limit", "999");
		params.put("minPicIndex", "2");
		params.put("extShop_id",pickIdString);
		params.put("user_id",String.valueOf(GreenFamilyApplication.getInstance().userInfo.getUserId()));
		// The token is built from the store id, not the user id, so it changes when the saved
		// store changes.
		params.put("token", MD5Util.encryption("getgroupsalegoodslist" + ".mall" + ".lsjygf" + "." + pickIdString));
		ShopManager.getInstance().getGroupGoodsList(activity, params,
				shopHandler, true);
	}

	JsonHttpResponseHandler shopHandler = new JsonHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
		}

		@Override
		public void onSuccess(int arg0, JSONObject json) {
			try {
				// If "data" or "list" is missing, the rows are left unchanged and the refresh
				// spinner is not stopped. Any exception is printed and swallowed.
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					totalnum = dataJson.getInt("totalNum");
					if (dataJson.has("list")) {
						JSONArray goodsArr = dataJson.getJSONArray("list");
						// Clearing only after "list" is present keeps the old rows when the list
						// is absent. A parse failure after this point leaves lists partly filled
						// and the adapter is not notified.
						lists.clear();
						for (int i = 0; i < goodsArr.length(); i++) {
							JSONObject jo = (JSONObject) goodsArr.get(i);
							Goods goods = Goods.convertJson(jo);
							Goods[] d = {goods};
							lists.add(d);
						}
						spell_container.setRefreshing(false);
						spellAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
		}
	};
	private void initView() {
		spell_listview = (ListView)activity.findViewById(R.id.spell_listview);
		spell_container = (SwipeRefreshLayout)activity.findViewById(R.id.spell_container);
		// A pull repeats the same full reload as the first load.
		spell_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		spell_container.setColorScheme(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
		
		spellAdapter = new SpellAdapter(activity, lists);
		spell_listview.setAdapter(spellAdapter);
		spell_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(activity, SpellGroupActivity.class);
				intent.putExtra("goodId", String.valueOf(lists.get(position)[0].id));
				startActivity(intent);
			}
		});
		spell_top_img = (ImageView)activity.findViewById(R.id.spell_top_img);
		spell_top_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spell_listview.setSelection(0);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name and activity given here must match the onPause calls so that the analytics
		// session is paired.
		MobclickAgent.onPageStart("group_spell_list");
		MobclickAgent.onResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("group_spell_list");
		MobclickAgent.onPause(activity);
	}
	
	/**
	 * Holds the same list object as the fragment, so a notifyDataSetChanged after shopHandler
	 * rebuilds lists shows the new rows.
	 */
	class SpellAdapter extends BaseAdapter{
		Context context;
		List<Goods[]> lists;
		LayoutInflater inflater;
		int i = 0;
		public SpellAdapter(Context context,List<Goods[]> li){
			this.context = context;
			this.lists = li;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		class Holder{
			ImageView spell_list_img;
			TextView spell_list_name;
			TextView spell_list_dec;
			LinearLayout spell_list_go;
			TextView spell_list_num;
			TextView spell_list_price;
			TextView spell_zk1;
			TextView spell_zk2;
			LinearLayout gogogo;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			Holder holder;
			Goods data1 = lists.get(position)[0];
			i = position;
			// Inflates a row and caches its child views in a Holder only when no recycled view is
			// passed in. Otherwise the cached Holder is read back from the tag.
			if(v == null){
				holder = new Holder();
				v = inflater.inflate(R.layout.activity_group_spell_list_item, null);
				holder.spell_list_img = (ImageView)v.findViewById(R.id.spell_list_img);
				holder.spell_list_name = (TextView)v.findViewById(R.id.spell_list_name);
				holder.spell_list_dec = (TextView)v.findViewById(R.id.spell_list_dec);
				holder.spell_list_num = (TextView)v.findViewById(R.id.spell_list_num);
				holder.spell_list_price = (TextView)v.findViewById(R.id.spell_list_price);
				holder.spell_list_go = (LinearLayout)v.findViewById(R.id.spell_list_go);
				holder.spell_zk1 = (TextView) v.findViewById(R.id.spell_zk1);
				holder.spell_zk2 = (TextView)v.findViewById(R.id.spell_zk2);
				holder.gogogo = (LinearLayout)v.findViewById(R.id.gogogo);
				v.setTag(holder);
			}else{
				holder = (Holder) v.getTag();
			}

			// The image fills the screen width at 40% of that as height. For example, a width of
			// 1080 gives a height of 432.
			ViewGroup.LayoutParams params = holder.spell_list_img.getLayoutParams();
			params.height = (int) (GreenFamilyApplication.screenWidth*0.4);
			params.width = GreenFamilyApplication.screenWidth;
			holder.spell_list_img.setLayoutParams(params);
			
			// Each field is set only when its value is non-empty.
			if(!TextUtils.isEmpty(data1.imgPath)){
				Picasso.with(activity).load(data1.imgPath).into(holder.spell_list_img);
			}
			if(!TextUtils.isEmpty(data1.name)){
				holder.spell_list_name.setText(data1.name);
			}
			if (!TextUtils.isEmpty(data1.ShortDescription)) {
				holder.spell_list_dec.setText(data1.ShortDescription);
			}
			if (!TextUtils.isEmpty(data1.MemberNum)) {
				holder.spell_list_num.setText(data1.MemberNum+"人团");
				holder.spell_zk2.setText(data1.MemberNum+"人团");
			}
			if (!TextUtils.isEmpty(data1.GroupPrice)) {
				holder.spell_list_price.setText("￥"+data1.GroupPrice);
			}
			// The discount is the group price divided by originalprice, times 10. For example, 45
			// / 60 × 10 = 7.5 is shown as "7.5折".
			if (!TextUtils.isEmpty(data1.GroupPrice)&&!TextUtils.isEmpty(data1.getPrice())) {
				holder.spell_zk1.setText(decimalFormat.format(Float.valueOf(data1.GroupPrice)/Float.valueOf(data1.originalprice)*10)+"折");
			}
			return v;
		}
		
	}
}
