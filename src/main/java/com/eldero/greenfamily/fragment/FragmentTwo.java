/*
 * Lets the user pick a pickup shop, grouped by area, from shops that a server returns for the
 * user's current location or for a chosen city. On creation it starts a Baidu location fix and
 * separately loads the list of selectable cities. The first fix is posted to localHandler, which
 * sends the coordinates or city name to getZiTiDianResult. parsingVolley fills the left area list
 * and the right shop list from the response. The left list filters the right one through the
 * shared areaList and temp_areaList. Picking a shop saves it to the "locationInfo" preferences and
 * application globals, then closes or replaces the host activity.
 */
package com.eldero.greenfamily.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupOrderActivity;
import com.eldero.greenfamily.adapter.AddressItmeLeftAdpater;
import com.eldero.greenfamily.adapter.AddressItmeRightAdpater;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.model.AreaModel;
import com.eldero.greenfamily.model.CityModel;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTwo extends Fragment {
	/**
	 * 左侧listView
	 */
	private ListView leftListView;
	/**
	 * 右侧listView
	 */
	private ListView RightListView;
	/**
	 * Area names shown in the left list; the left adapter holds this same list instance, so it is
	 * cleared and refilled in place, never reassigned.
	 */
	private List<String> leftData;
	private AddressItmeLeftAdpater leftAdpater;
	/**
	 * Shops shown in the right list, always a subset of temp_areaList for one area; the right
	 * adapter holds this exact instance.
	 */
	private List<AreaModel> areaList = new ArrayList<AreaModel>();
	/**
	 * Every shop from the last successful response, each tagged with its Area so getRightByLeft
	 * can filter without another request.
	 */
	private List<AreaModel> temp_areaList = new ArrayList<AreaModel>();
	private AddressItmeRightAdpater rightAdpater;
	private Button address_gopintuan;
	private Activity activity;
	/**
	 * Latch so awer takes the first area name only from the first non-empty response; later
	 * responses leave awer alone.
	 */
	private int is_first_new = 0;
	private double latitude = 0.0;
	private double longitude = 0.0;
	private RelativeLayout lin_nodian;
	private LinearLayout lin_yesdian;
	private LocationManager locationManager;
	private NetworkInfo networkInfo;
	private ConnectivityManager cm;
	private int left_position = 0;
	/**
	 * Last fix as "longitude,latitude", longitude first; built in MyLocationListener and read by
	 * localHandler case 3.
	 */
	private String AddressS = "0.0,0.0";
	public MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;// 设置定位模式
	private String tempcoor = "bd09ll";// 返回的定位结果是百度经纬度
	private String shopTitle;
	private String shopAddress;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private SharedPreferences msPreferences;
	private List<CityModel> listCity;
	private ElderoLoadingDialog progressBar;
	private TextView address_item2_addname;
	private String[] sys_city;
	private AlertDialog.Builder builder2;
	private TextView local_refresh;
	/**
	 * Latch so the "choose a shop" toast in getZiTiDianResult's response appears at most once per
	 * fragment instance.
	 */
	private int temp = 0;
	private String awer = "";
	private GeoCoder geoCoder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.address_item2, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Everything below needs the host activity, so this runs in onActivityCreated rather than
		// onCreateView.
		activity = getActivity();
		locationManager = (LocationManager) activity.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);

		initData();
		initView();
	}

	private void initData() {

		listCity = new ArrayList<CityModel>();
	}

	/** 加载进度条 */
	public void initLoadingDialog(Activity act) {
		// A null activity leaves any existing dialog untouched; otherwise a dialog that is still
		// showing is dismissed before it is replaced, so it is not orphaned on screen.
		if (act != null) {
			if (progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}
			progressBar = new ElderoLoadingDialog(act,
					R.style.CustomProgressDialog);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with onPageEnd in onPause so the analytics page session opens and
		// closes symmetrically.
		MobclickAgent.onPageStart("FragmentTwo"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentTwo");
	}

	private void initView() {
		msPreferences = activity.getSharedPreferences("locationInfo",
				activity.MODE_PRIVATE);

		// Uses commit, not apply, so the flag is written to storage before the rest of setup
		// continues.
		msPreferences.edit().putBoolean("isOpenLocationActivity", true)
				.commit();

		this.initLoadingDialog(activity);
		address_item2_addname = (TextView) getView().findViewById(
				R.id.address_item2_addname);
		address_item2_addname.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// 选择城市
				if (mLocationClient != null) {
					// Stops periodic fixes before the manual choice, so a late location result
					// cannot override the city the user is about to pick.
					mLocationClient.stop();
					mLocationClient
							.unRegisterLocationListener(mMyLocationListener);
				}
				// sys_city stays null until AnalyticalJson runs, so a tap before the city list
				// arrives, or after that request failed, does nothing.
				if (sys_city != null && sys_city.length > 0) {
					
					builder2 = new AlertDialog.Builder(getActivity());
					builder2.setTitle("请选择");
					builder2.setItems(sys_city,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									address_item2_addname
											.setText((sys_city[which]
													.toString()));
									// A city search sends no address field because isaddress is
									// false; the chosen name is the only location key.
									getZiTiDianResult(null, false,
											(sys_city[which].toString()));
								}
							});
					builder2.create().show();
				}

			}
		});
		leftData = new ArrayList<String>();
		leftListView = (ListView) getView().findViewById(
				R.id.address_item2_lv1);
		local_refresh = (TextView) getView().findViewById(R.id.local_refresh);

		RightListView = (ListView) getView().findViewById(
				R.id.address_item2_lv2);

		// Both adapters are bound once to the shared lists; later code only mutates those lists
		// and calls notifyDataSetChanged.
		leftAdpater = new AddressItmeLeftAdpater(leftData, activity);
		leftListView.setAdapter(leftAdpater);
		leftListView.setOnItemClickListener(leftitemClickListener);
		address_gopintuan = (Button) getView().findViewById(
				R.id.address_gopintuan);

		rightAdpater = new AddressItmeRightAdpater(areaList, activity);
		RightListView.setAdapter(rightAdpater);
		RightListView.setOnItemClickListener(RightitemClickListener);
		cm = (ConnectivityManager) activity
				.getSystemService(activity.CONNECTIVITY_SERVICE);
		networkInfo = cm.getActiveNetworkInfo();
		locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		lin_nodian = (RelativeLayout) getView().findViewById(R.id.address_nodian);
		lin_yesdian = (LinearLayout) getView()
				.findViewById(R.id.address_yesdian);
		// An IsBack_s extra of 0 locks the area list, so the user can only choose from the first
		// area's shops; a missing extra defaults to 1 and leaves it enabled.
		if (activity.getIntent().getIntExtra("IsBack_s", 1) == 0) {
			leftListView.setEnabled(false);
		} else {
			leftListView.setEnabled(true);
		}
		rightAdpater.setClick(new AddressItmeRightAdpater.OnItemClick() {

			@Override
			public void ItemClick(AreaModel model) {

				// 获取位置信息
				Bundle bundle = new Bundle();
				bundle.putString("address", model.address);
				bundle.putString("name", model.title);
				// 转换距离
				if (Integer.valueOf(model.distance) >= 1000000) {
					bundle.putString("juli", "不在定位范围");
				} else {
					// Metres divided by 1000 and formatted with "#.00": 1530 gives "1.53km", and
					// 500 gives ".50km" because the integer part is optional in that pattern.
					bundle.putString(
							"juli",
							new DecimalFormat("#.00"
									
									).format((Integer.valueOf(model.distance) / 1000.0))
									+ "km");
				}

				bundle.putString("jinweidu", model.location);
				bundle.putString("tel", model.tel);
				bundle.putString("businesshours", model.businesshours);
				bundle.putInt("mch_id", model.mch_id);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// The detail screen is launched as an activity with the shop fields in the bundle;
				// no result is expected back.
				intent.setClass(activity, FragmentAddressInfo.class);
				startActivity(intent);
			}
		});

		local_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses an existing client but always registers a fresh listener, then reapplies
				// the options before start.
				if (mLocationClient == null) {
					mLocationClient = new LocationClient(activity
							.getApplicationContext());

				}
				mMyLocationListener = new MyLocationListener();
				mLocationClient
						.registerLocationListener(mMyLocationListener); // 注册监听函数
				initLocation();
				mLocationClient.start();
			}
		});
		address_gopintuan.setOnClickListener(btnClickLinstener);
		// Case 1 creates, configures and starts the location client; the city list is fetched in
		// parallel and does not wait for the fix.
		localHandler.sendEmptyMessage(1);
		getSysCityData();

	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	private View.OnClickListener btnClickLinstener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_gopintuan:

				Intent intent = new Intent();
				intent.setClass(activity, SpellGroupOrderActivity.class);
				intent.putExtra("isField", true);
				startActivity(intent);
				// Finishing the host means returning from the group-order screen does not land
				// back on this picker.
				activity.finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Created on the fragment's constructing thread, so AnalyticalJson's message always updates
	 * the label on that looper.
	 */
	private Handler sysCityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Shows the first returned city as the default label; an empty list leaves the
				// label unchanged.
				if (sys_city.length > 0) {
					address_item2_addname.setText((sys_city[0].toString()));
				}
				break;
			default:
				break;
			}
		};

	};

	private void getSysCityData() {
		final String url = "http://203.0.113.10:8082/api/Mall/GetCityList";
		JSONObject params = new JSONObject();
		try {
			// An empty cityName is sent so the endpoint returns all cities.
			params.put("cityName", "");
			new HttpRequstUtil(url, params, "GetSysData") {
				@Override
				public void onMySuccess(JSONObject result) {
					// Failures are ignored, which leaves sys_city null and keeps the city picker
					// inert.
					AnalyticalJson(result);

				}

				@Override
				public void onMyFailure(VolleyError error) {

				}
			};

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void AnalyticalJson(JSONObject result) {
		try {
			JSONArray array = result.getJSONArray("data");
			// sys_city is replaced on each call, but listCity is only appended to, so a second
			// response would add duplicates there.
			sys_city = new String[array.length()];
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				CityModel model = gson.fromJson(array.getJSONObject(i)
						.toString(), CityModel.class);
				sys_city[i] = model.getCityName();
				listCity.add(model);

			}
			// The label update is posted through sysCityHandler rather than done here, so it runs
			// on the handler's looper.
			sysCityHandler.sendEmptyMessage(0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener leftitemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A new loading dialog is created but not shown here; only handler case 3 shows one.
			initLoadingDialog(activity);
			left_position = position;
			leftAdpater.setSelectedP(position);
			leftAdpater.notifyDataSetChanged();
			awer = leftData.get(position);
			getRightByLeft(position);
		}
	};

	private void getRightByLeft(int position) {
		// 根据左侧值添加右侧信息
		areaList.clear();
		for (int i = 0; i < temp_areaList.size(); i++) {
			// Exact string match on Area; areas with no matching shop produce an empty right list.
			if (leftData.get(position).equals(temp_areaList.get(i).Area)) {
				areaList.add(temp_areaList.get(i));
			}
		}
		rightAdpater.notifyDataSetChanged();
	}

	/**
	 * Three call shapes reach here: coordinates with isaddress true and no city (case 2), a single
	 * space as address plus a city name (case 4), and no address plus a picked city (the picker).
	 * A null city is put as null, which org.json treats as removing the key.
	 */
	private void getZiTiDianResult(String parm1, boolean isaddress, String city) {

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/LBSGetExtractingShopArea");
		JSONObject params = new JSONObject();
		try {
			if (isaddress) {
				params.put("address", parm1);
			}
			if (!TextUtils.isEmpty(city)) {
				params.put("city", city);
			} else {
				params.put("city", city);
			}
			// addresstype is always "1" for every search shape.
			params.put("addresstype", "1");
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.POST, urlBuffer.toString(), params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject json) {
							// The toast only appears when no shop has ever been saved (shopId 0),
							// GPS is off, and it has not been shown yet.
							if (msPreferences.getInt("shopId", 0) == 0) {
								if (temp == 0) {
									// 没有开启定位
									boolean isgpsed = GPSIsOpen();
									if (!isgpsed) {
										Toast toast = Toast
												.makeText(activity, "请选择您的超级店，开启美妙的水果之旅", Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
										temp = 1;
									}
								}

							}

							// The response is always parsed, whether or not the toast was shown.
							parsingVolley(json);
						}
					}, new Response.ErrorListener() {

						// Network errors are dropped; the lists keep their previous contents and
						// any loading dialog stays open until onStop or onDestroy.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}) {
				@Override
				protected Response<JSONObject> parseNetworkResponse(
						NetworkResponse response) {
					Response<JSONObject> result = null;
					try {
						// The body is decoded as UTF-8 whatever the response headers say; any
						// decoding or JSON failure becomes a ParseError routed to the empty error
						// listener.
						String jsonString = new String(response.data, "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonString);
						result = Response.success(jsonObject,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						result = Response.error(new ParseError(e));
					} catch (Exception je) {
						result = Response.error(new ParseError(je));
					}
					return result;
				}
			};
			// This tag lets onDestroy cancel any search still in flight before it can touch the
			// fragment.
			jsonObjectRequest.setTag("FragmentTwo");
			GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void parsingVolley(JSONObject json) {

		// Ends the one-second periodic fixes once a result arrives, so each location leads to at
		// most one search.
		mLocationClient.stop();
		areaList.clear();
		try {

			// code 0 or an empty Shoplist shows the no-shop layout; in that branch areaList is
			// cleared but neither adapter is notified.
			if (json.getInt("code") == 0
					|| json.getJSONObject("data").getJSONArray("Shoplist")
							.length() == 0) {
				lin_nodian.setVisibility(View.VISIBLE);
				lin_yesdian.setVisibility(View.GONE);

			} else {
				lin_nodian.setVisibility(View.GONE);
				lin_yesdian.setVisibility(View.VISIBLE);

				JSONArray arr1 = json.getJSONObject("data").getJSONArray(
						"Shoplist");
				Gson gson = new Gson();
				temp_areaList.clear();
				leftData.clear();
				// For Shoplist [{Area:A, list:[s1,s2]}, {Area:B, list:[s3]}] this yields leftData
				// [A,B], temp_areaList [s1,s2,s3] each tagged with its Area, and areaList [s1,s2],
				// the first area's shops.
				for (int i = 0; i < arr1.length(); i++) {
					leftData.add(arr1.getJSONObject(i).getString("Area"));
					if (is_first_new == 0) {
						awer = arr1.getJSONObject(i).getString("Area");
						is_first_new = 1;
					}
					JSONArray arr2 = arr1.getJSONObject(i).getJSONArray("list");
					for (int j = 0; j < arr2.length(); j++) {
						AreaModel areaModel = new AreaModel();
						areaModel = gson.fromJson(arr2.getJSONObject(j)
								.toString(), AreaModel.class);
						// The server's shop objects lack their group name, so Area is copied from
						// the enclosing group for later filtering.
						areaModel.Area = arr1.getJSONObject(i).getString("Area");// 同时给区域赋值
						temp_areaList.add(areaModel);
						if(areaModel.Area.equals(leftData.get(0))){
							areaList.add(areaModel);
						}
							
					}
				}
				// The dialog is dismissed only in the non-empty branch.
				progressBar.dismiss();
				leftAdpater.notifyDataSetChanged();
				rightAdpater.notifyDataSetChanged();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private AdapterView.OnItemClickListener RightitemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// openstatus 为 2 的店铺不可选择
			if (TextUtils.isEmpty(areaList.get(position).openstatus)
					|| (!areaList.get(position).openstatus.equals("2"))) {
				sharedPreferences = activity.getSharedPreferences(
						"locationInfo", activity.MODE_PRIVATE);
				editor = sharedPreferences.edit();
				editor.putString("tel", areaList.get(position).tel);

				shopTitle = activity.getIntent().getStringExtra("shopTitle");
				shopAddress = activity.getIntent().getStringExtra("shopAddress");

				// 判断登陆界面跳转到列表页
				if (activity.getIntent().getIntExtra("INITSTART", 0) == 1) {

					Intent initIntent = new Intent(activity, HomeActivity.class);

					editor.putString("shopTitle",
							(areaList.get(position).title));
					editor.putInt("shopId", (areaList.get(position).mch_id));
					editor.putBoolean("IsAccoring", true);
					editor.putString("shopAddress",
							(areaList.get(position).address));
					GreenFamilyApplication.getInstance().shopAddress = areaList
							.get(position).address;
					GreenFamilyApplication.getInstance().shopAddressId = areaList
							.get(position).mch_id;
					// Preferences are committed before HomeActivity starts, so the new screen
					// reads the saved shop.
					editor.commit();
					initIntent.putExtra("initActivity", 1);
					startActivity(initIntent);
					activity.finish();
				} else {
					// 选中超市结束当前页面
					Intent mIntent = new Intent();
					// 判断如果点击的不相同材进行该操作
					if (areaList.get(position).title.equals(shopTitle)) {
						editor.putString("shopTitle", shopTitle);
						editor.putInt("shopId", (areaList.get(position).mch_id));
						editor.putString("shopAddress", shopAddress);
						editor.putBoolean("IsAccoring", true);
						mIntent.putExtra("changeTitle", shopTitle);
						// 全局处理
						GreenFamilyApplication.getInstance().shopAddress = shopAddress;
						GreenFamilyApplication.getInstance().shopAddressId = areaList
								.get(position).mch_id;
						editor.commit();

					} else {
						editor.putString("shopTitle",
								(areaList.get(position).title));
						editor.putInt("shopId", (areaList.get(position).mch_id));
						editor.putString("shopAddress",
								(areaList.get(position).address));
						editor.putBoolean("IsAccoring", true);
						mIntent.putExtra("changeTitle",
								areaList.get(position).title);
						// 全局处理
						GreenFamilyApplication.getInstance().shopAddress = areaList
								.get(position).address;
						GreenFamilyApplication.getInstance().shopAddressId = areaList
								.get(position).mch_id;
						editor.commit();

						// 处理中间数据可清理
						SharedPreferences productInfo = activity
								.getSharedPreferences("m_Product",
										Context.MODE_PRIVATE);
						// The clear and the marker write are separate commits in this order, so
						// the "m_pro_info" marker survives the clear.
						productInfo.edit().clear().commit();
						productInfo.edit().putString("m_pro_info", "清空")
								.commit();
						GreenFamilyApplication.getInstance().setJsoncache(null);
						// 清除缓存好了
						new Delete().from(GoodsModelDB.class).execute();

						Intent miIntent = new Intent();
						miIntent.setAction("x_num");
						miIntent.putExtra("x_num_type", 3);
						// Broadcast "x_num" with x_num_type 3 tells receivers that cached goods
						// were cleared.
						activity.sendBroadcast(miIntent);

					}

					if (progressBar != null) {
						progressBar.cancel();
					}
					// Result code 1 with changeTitle tells the caller which shop title is now
					// active.
					activity.setResult(1, mIntent);
					activity.finish();
				}
			}
		}
	};

	/**
	 * "gps" is the GPS provider name; network-based location being on does not count here.
	 */
	private boolean GPSIsOpen() {
		// 判断GPS是否开启
		return locationManager.isProviderEnabled("gps");
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			StringBuffer sb = new StringBuffer(256);
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			Log.e("TGA", location.getCity() + "**********这是城市");
			// An empty city or the fixed city literal leads to a coordinate search (message 2);
			// any other city leads to a search by city name (message 4).
			if (TextUtils.isEmpty(location.getCity())
					|| location.getCity().equals("上海市")) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// Longitude first: a fix at latitude 30.0, longitude 120.0 gives "120.0,30.0".
				AddressS = longitude + "," + latitude;
				Message message = Message.obtain();
				message.obj = AddressS;
				message.what = 2;
				localHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.obj = location.getCity();
				message.what = 4;
				localHandler.sendMessage(message);
			}

		}

	}

	/**
	 * Like sysCityHandler, bound to the looper of the thread that constructs the fragment;
	 * location callbacks post here instead of touching views directly.
	 */
	Handler localHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:

				// Always builds a new client here; initLocation must follow creation because it
				// sets options on mLocationClient.
				mLocationClient = new LocationClient(activity
						.getApplicationContext());
				mMyLocationListener = new MyLocationListener();
				mLocationClient
						.registerLocationListener(mMyLocationListener); // 注册监听函数
				initLocation();
				mLocationClient.start();
				break;
			case 2:
				mLocationClient.stop();
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					getZiTiDianResult(msg.obj.toString(), true, null);
				} else {
					// A fixed coordinate pair is the fallback when the posted string is empty.
					getZiTiDianResult("121.435441,31.240055", true, null);
				}

				break;
			case 3:
				// Searches with the stored AddressS without an address field, showing the dialog
				// first; if AddressS is empty it restarts location with a fresh client instead.
				if (!TextUtils.isEmpty(AddressS.toString())) {
					if (!progressBar.isShowing()) {
						progressBar.show();
					}
					getZiTiDianResult(AddressS, false, null);
				} else {
					if (mLocationClient != null) {
						mLocationClient.stop();
					}
					mLocationClient = new LocationClient(activity
							.getApplicationContext());
					mMyLocationListener = new MyLocationListener();
					mLocationClient
							.registerLocationListener(mMyLocationListener); // 注册监听函数
					initLocation();
					mLocationClient.start();
				}
				break;
			case 4:
				mLocationClient.stop();
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					// A single space is sent as the address together with the city name.
					getZiTiDianResult(" ", true, msg.obj.toString());
				} else {
					getZiTiDianResult(" ", true, "上海市");
				}

				break;
			default:
				break;
			}
		};
	};

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);// 设置返回的定位结果坐标系
		int span = 1000;
		// Periodic fixes every 1000 ms continue until stop, which is why handlers stop the client
		// on the first usable result.
		option.setScanSpan(span);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		option.setOpenGps(true);// 设置是否使用gps
		option.setLocationNotify(true);// 设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops and unregisters the location client so no callback posts to the handler while the
		// fragment is stopped.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient
					.unRegisterLocationListener(mMyLocationListener);
		}
		if (progressBar != null) {
			progressBar.cancel();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels searches tagged "FragmentTwo"; the city-list request is tagged "GetSysData" by
		// HttpRequstUtil and is not covered.
		GreenFamilyApplication.getRequestQueue().cancelAll("FragmentTwo");
		if (progressBar != null) {
			progressBar.cancel();
		}
	}
}
