/*
 * Lets the user pick a street address for the address form. initData resets the static province,
 * city, area and point from the intent and starts location through BaiduLbsUtil with poiHandler.
 * Nearby places arrive in poiHandler as a message with what 0 carrying a List<PoiInfo>, which
 * rebuilds poiList. A street search geocodes the keyword within the city and passes the found
 * location to lbsUtil.Change. Tapping a row returns province, city, area and the chosen address
 * with result code 20.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.model.PoiSearchModel;
import com.eldero.greenfamily.util.BaiduLbsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择街道地址。打开时按当前定位、搜索时按输入的街道查出附近地点，点击一个地点以结果码20返回
 * province、city、area和address。省市区取逆地理编码的结果（BaiduLbsUtil写入下面的静态字段），
 * 没有结果时为调用方传入的值。
 */
public class AddressPoiActivity extends BaseActivity {

	/**
	 * These fields are static so code outside this activity can write them; initData overwrites
	 * them on every open, so values from an earlier visit do not carry over.
	 */
	public static String province = "";
	public static String city = "";
	public static String area = "";
	public static LatLng point;

	private EditText poi_keyword;
	private TextView poi_search;
	private ListView poi_list;
	private List<PoiSearchModel> poiList = new ArrayList<PoiSearchModel>();
	private MyAdapter adapter;

	private LocationClient mLocationClient;
	private BaiduLbsUtil lbsUtil;
	private GeoCoder geoCoder;
	/**
	 * Becomes true on the first what-0 message, so the location client is stopped only once.
	 */
	private boolean located = false;

	@Override
	protected void initView() {
		addContent(R.layout.activity_address_poi);
		initTitleView();
		poi_keyword = (EditText) findViewById(R.id.address_poi_keyword);
		poi_search = (TextView) findViewById(R.id.address_poi_search);
		poi_list = (ListView) findViewById(R.id.address_poi_list);
		adapter = new MyAdapter(poiList, this);
		poi_list.setAdapter(adapter);
		poi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header or footer, so the click position indexes poiList
				// directly.
				PoiSearchModel model = poiList.get(position);
				String address = model.getAddress();
				if (TextUtils.isEmpty(address)) {
					// A place with an empty address falls back to its name, so the returned
					// address is never empty just because the place lacks a street address.
					address = model.getName();
				}
				backResult(address);
			}
		});
		poi_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchStreet();
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		province = notNull(intent.getStringExtra("province"));
		city = notNull(intent.getStringExtra("city"));
		area = notNull(intent.getStringExtra("area"));
		// point is cleared here so that no location from an earlier visit survives.
		point = null;

		geoCoder = GeoCoder.newInstance();
		// The listener is attached before any search can start; only geocode results are handled,
		// and reverse results are ignored.
		geoCoder.setOnGetGeoCodeResultListener(geoListener);

		// 定位后由BaiduLbsUtil逆地理编码，附近地点通过poiHandler返回
		mLocationClient = new LocationClient(getApplicationContext());
		lbsUtil = new BaiduLbsUtil(this, poiHandler, mLocationClient, 0);
		// Location starts as soon as the screen opens, so the list fills with places near the
		// device before the user types anything.
		lbsUtil.StartLbs();
	}

	private void initTitleView() {
		setTitleText("选择街道");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 在所选城市中查找输入的街道，找到后查询该位置附近的地点
	 */
	private void searchStreet() {
		String keyword = poi_keyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, "请输入街道名称", Toast.LENGTH_SHORT).show();
			return;
		}
		// A city that is empty or only spaces falls back to "上海市". For example, city "  " trims to
		// empty, so the geocode runs in that default city.
		String searchCity = TextUtils.isEmpty(city.trim()) ? "上海市" : city;
		geoCoder.geocode(new GeoCodeOption().city(searchCity).address(keyword));
	}

	OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// A null result, any error code or a missing location all lead to the same "not found"
			// toast, and the list stays unchanged.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
					|| result.getLocation() == null) {
				Toast.makeText(AddressPoiActivity.this, "未找到该街道", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the location is handed on; the list changes only when poiHandler later receives
			// a what-0 message.
			lbsUtil.Change(result.getLocation());
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		}
	};

	Handler poiHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 只用第一次定位的结果
				if (!located) {
					located = true;
					lbsUtil.onStop();
				}
				// Each message replaces the whole list, so results never pile up across searches.
				poiList.clear();
				List<PoiInfo> infos = (List<PoiInfo>) msg.obj;
				// A null list is treated like an empty one: the list is cleared and the "nothing
				// nearby" toast is shown.
				if (infos != null) {
					for (PoiInfo info : infos) {
						PoiSearchModel model = new PoiSearchModel();
						model.setName(info.name);
						model.setAddress(info.address);
						poiList.add(model);
					}
				}
				adapter.notifyDataSetChanged();
				if (poiList.size() == 0) {
					Toast.makeText(AddressPoiActivity.this, "附近没有找到地址", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void backResult(String address) {
		Intent intent = new Intent();
		// Every extra goes through notNull, because these static fields can be written by code
		// outside this class.
		intent.putExtra("province", notNull(province));
		intent.putExtra("city", notNull(city));
		intent.putExtra("area", notNull(area));
		intent.putExtra("address", notNull(address));
		// Callers look for result code 20, not RESULT_OK, to read these extras.
		setResult(20, intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddressPoiActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddressPoiActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Both are null-checked because onDestroy can run without initData having created them.
		if (lbsUtil != null) {
			lbsUtil.onStop();
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}
}
