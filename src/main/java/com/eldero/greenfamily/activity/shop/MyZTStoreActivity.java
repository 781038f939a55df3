/*
 * Lets the user pick a self-pickup store and return it to the caller. initView reads the "address"
 * extra, and initData sends it to TopLifeManager.requestShopArea with shopAreaHandler. A
 * successful response (code 1000) fills areaList with areas, and each area holds its own
 * storeList. The left ListView shows the areas and the right one shows the stores of the selected
 * area. Tapping a store returns its title, mch_id and address with result code 30 and finishes the
 * activity.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.SubAdapter;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.AreaModel;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyZTStoreActivity extends BaseActivity{
	
	private ListView listView;
	
	/**
	 * Areas from the last response; each area's stores live in its own storeList, which is built
	 * as a fresh list for each area.
	 */
	private List<AreaModel> areaList = new ArrayList<AreaModel>();
	private List<AreaModel> storeList = new ArrayList<AreaModel>();
	
	private com.eldero.greenfamily.adapter.MyAdapter myAdapter;
	private ListView subListView;
	private SubAdapter subAdapter;
	
	private String address="";
	private TopLifeManager manager;
	@Override
	protected void initView() {
		
		addContent(R.layout.activity_ztstore);
		listView=(ListView) findViewById(R.id.mylistView);
		subListView = (ListView) findViewById(R.id.subListView);
		
		//接受传值
		address=getIntent().getStringExtra("address");
		
		initTitleView();
	}

	@Override
	protected void initData() {
		
		//请求LBS,获取自提店信息
		manager=TopLifeManager.getInstance();
		
		manager.requestShopArea(this, address, "LBS根据区域获取自提店信息", shopAreaHandler);
	}
	

	@Override
	protected void saveTemp(Bundle outState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}

	/**
	 * 初始设置标题部分
	 */
	private void initTitleView() {
		// 设置主标题
		setTitleText("选择自提店");
	
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 获取当前店面信息Handler
	 */
	JsonHttpResponseHandler shopAreaHandler = new JsonHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			
			// The dialog is closed before parsing, so it goes away even if the JSON below throws.
			manager.closeDialog();
			Log.e("TGA", "shopAreaHandler : json = "+address);
			Log.e("TGA", "shopAreaHandler : json = "+json);
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					//清空已有数据
					areaList.clear();
					storeList.clear();
					if (json.has("data")) {
						// Expects data.Shoplist as an array of {Area, list}, where each list entry
						// has address, title, mch_id, distance and district. A missing key throws,
						// the catch below handles it, and areaList keeps only the areas parsed
						// before the failure.
						JSONArray areaJsArr = json.getJSONObject("data").getJSONArray("Shoplist");
						for (int i = 0; i < areaJsArr.length(); i++) {
							AreaModel area = new AreaModel();
							//每个区域
							JSONObject temp = areaJsArr.getJSONObject(i);
							area.Area = temp.getString("Area");
							areaList.add(area);
							
							JSONArray storeJsArr = temp.getJSONArray("list");
							area.storeList = new ArrayList<AreaModel>();
							for (int j = 0; j < storeJsArr.length(); j++) {
								JSONObject storeJs = storeJsArr.getJSONObject(j);
								AreaModel store = new AreaModel();
								store.address = storeJs.getString("address");
								store.title = storeJs.getString("title");
								store.mch_id  = storeJs.getInt("mch_id");
								store.distance = storeJs.getString("distance");
								store.district = storeJs.getString("district");
								area.storeList.add(store);
							}
						} 
						//更新，初始化
						myAdapter = new com.eldero.greenfamily.adapter.MyAdapter(MyZTStoreActivity.this,areaList);
						listView.setAdapter(myAdapter);
						listView.setOnItemClickListener(new myleftListView());
						
						//初始化设置为选中第一项
						selectDefult();
					}
				}else {
					// Any code other than 1000 shows the server's msg text; if there is no msg
					// key, getString throws into the same catch.
					ToastUtil.showLongToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "网络不佳获取自提店失败A", Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.e("TGA",errorResponse.toString()+"--------------------->");
			Toast.makeText(getApplicationContext(), "网络不佳获取自提店失败B", Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}
		
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "网络不佳获取自提店失败C", Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}
	};
	
	/**
	 * On an area tap it marks that row, rebuilds the store list for the area, and installs a store
	 * listener that captures the area position, so a store tap reads from the matching storeList.
	 */
	class myleftListView implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			
			myAdapter.setSelectedPosition(position);
			myAdapter.notifyDataSetInvalidated();
			
			subAdapter = new SubAdapter(getApplicationContext(),areaList.get(position).storeList,position);
			subListView.setAdapter(subAdapter);
			
			subListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> subParent, View subView,
						int positionsub, long subId) {
					//获取值务必跟areaList.get(position).storeList对应上，得对应areaList.get(position).storeList 不然数据无法更新
					
					Intent intent=new Intent();
					intent.putExtra("storeTitle", areaList.get(position).storeList.get(positionsub).title);
					intent.putExtra("mch_id", areaList.get(position).storeList.get(positionsub).mch_id);
					intent.putExtra("storeAddress", areaList.get(position).storeList.get(positionsub).address);
					Log.e("TGA", ""+areaList.get(position).storeList.get(positionsub).mch_id+"---------------->"+ areaList.get(position).storeList.get(positionsub).address);
					// The caller must check for result code 30; mch_id is put as an int extra and
					// the title and address as strings.
					MyZTStoreActivity.this.setResult(30, intent);
					MyZTStoreActivity.this.finish();
				}
			});
		}
		
	}
	
	/**
	 * Mirrors an area tap for index 0, so the store list is filled right after loading; its
	 * listener stays until the user taps an area, which installs a new one.
	 */
	private void selectDefult(){
		myAdapter.setSelectedPosition(0);
		myAdapter.notifyDataSetInvalidated();
		
		subAdapter = new SubAdapter(MyZTStoreActivity.this,areaList.get(0).storeList,0);
		subListView.setAdapter(subAdapter);
	
		
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// 默认选中的是第一个区域
				Intent intent=new Intent();
				intent.putExtra("storeTitle", areaList.get(0).storeList.get(position).title);
				intent.putExtra("mch_id", areaList.get(0).storeList.get(position).mch_id);
				intent.putExtra("storeAddress", areaList.get(0).storeList.get(position).address);
				MyZTStoreActivity.this.setResult(30, intent);
				MyZTStoreActivity.this.finish();
			}
		});
	}

}
