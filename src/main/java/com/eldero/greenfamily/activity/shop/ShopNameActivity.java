/*
 * Lets the user choose a store, either the one found near the device or one from the full store
 * list. A location client is configured and started, and each position fix re-runs the
 * nearby-store query. The first nearby result fills the header and shopTitle, shopAddress and
 * mch_id, while a list tap fills titles and id. Confirming a choice writes it to the
 * "locationInfo" preferences and the application singleton, then finishes with result code 1 and a
 * "changeTitle" extra. Leaving through either back path finishes with result code 2, and a dialog
 * asks before a choice replaces a different stored one.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.listener.DialogInterface;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.util.MyDialog;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店定位界面
 */
public class ShopNameActivity extends BaseActivity {

	/**
	 * Rebuilt from listtitle each time a store-list response with code 1000 arrives.
	 */
	private SimpleAdapter adapter;
	private MyListView listView_name;
	private TextView title_fj, address_fj;
	private LinearLayout recentstore;
	/**
	 * Title of the list row last tapped; stays "" until a row is tapped, and the back paths
	 * compare it with shopTitle.
	 */
	private String titles = "";
	/**
	 * Store id parsed from the tapped row's "id" entry; the back paths return it when titles is
	 * chosen.
	 */
	private int id = 0;
	/**
	 * Starts from the intent extra, null when absent, and is overwritten by the first entry of
	 * each successful nearby-store response.
	 */
	private String shopTitle = "";
	private String shopAddress = "";
	/**
	 * One map per store with keys "title", "id" and "address"; the row id from the list indexes
	 * into it.
	 */
	private List<HashMap<String, String>> listtitle = new ArrayList<HashMap<String, String>>();
	/**
	 * Starts from the intent extra, 0.0 when absent, and is replaced by each location fix before
	 * the nearby query is re-sent.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	/**
	 * Id of the nearby store from locationHandler; remains 0 until a non-empty response is parsed.
	 */
	private int mch_id = 0;

	/**
	 * The "locationInfo" file stores the last confirmed choice under "shopTitle", "shopId" and
	 * "shopAddress".
	 */
	private SharedPreferences sharedPreferences;

	private GreenFamilyApplication green;

	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	private TextView titleItme;

	/**
	 * tempMode and tempcoor are read only by InitLocation, which applies them before the client
	 * starts.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	@Override
	protected void initView() {
		this.addContent(R.layout.activity_shopname);
		green = (GreenFamilyApplication) getApplication();
		sharedPreferences = getSharedPreferences("locationInfo",
				Context.MODE_PRIVATE);
		// The listener is registered and the options are set before start(), so fixes go to
		// MyLocationListener and use these options.
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		InitLocation();
		mLocationClient.start();

		// getStringExtra gives null for a missing extra, so later code checks shopTitle against
		// null.
		shopTitle = getIntent().getStringExtra("shopTitle");
		shopAddress = getIntent().getStringExtra("shopAddress");
		latitude = getIntent().getDoubleExtra("latitude", 0.0);
		longitude = getIntent().getDoubleExtra("longitude", 0.0);

		this.initTitleView();
		listView_name = (MyListView) findViewById(R.id.listView_name);
		title_fj = (TextView) findViewById(R.id.title_fj);
		address_fj = (TextView) findViewById(R.id.address_fj);
		recentstore = (LinearLayout) findViewById(R.id.recentstore);
		recentstore.setOnClickListener(new onClickListenerImp());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopNameActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopNameActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		// The first nearby query uses the intent coordinates; each later fix sends the query again
		// with new coordinates.
		ShopManager.getInstance().getLocation(this, latitude, longitude, locationHandler, true);
		ShopManager.getInstance().getStore(this, shopNameHandler, true);
	}

	JsonHttpResponseHandler locationHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			try {
				// Only status 0 is handled. Any other status leaves the header and the fields
				// unchanged, and the progress dialog still closes.
				if (json.getInt("status") == 0) {
					if (json.getInt("total") == 0) {
						title_fj.setText("附近无分店");
						address_fj.setVisibility(View.GONE);
					} else {
						address_fj.setVisibility(View.VISIBLE);
						JSONArray array = json.getJSONArray("contents");
						if (array.length() >= 1) {
							// The loop runs once, so only the first entry in "contents" is used.
							for (int i = 0; i < 1; i++) {
								JSONObject obj = array.getJSONObject(i);
								shopTitle = obj.getString("title");
								shopAddress = obj.getString("address");
								mch_id = obj.getInt("mch_id");
								// The application singleton takes the nearby store at once, before
								// the user confirms anything, and keeps the raw address with no
								// parentheses.
								GreenFamilyApplication.getInstance().shopAddress = shopAddress;
								GreenFamilyApplication.getInstance().shopAddressId = mch_id;
								title_fj.setText(obj.getString("title"));
								address_fj
										.setText("(" + obj.getString("address") + ")");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "网络不佳定位失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "网络不佳定位失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "网络不佳定位失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}
	};

	JsonHttpResponseHandler shopNameHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			System.out.println("shopname = json : " + json);
			try {
				// Only code 1000 rebuilds the list. Clearing first stops a repeated response from
				// adding every row twice.
				if (json.has("code") && json.getInt("code") == 1000) {
					listtitle.clear();
					JSONArray array = json.getJSONArray("data");
					for (int j = 0; j < array.length(); j++) {
						JSONObject objShop = array.getJSONObject(j);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", objShop.getString("title"));
						map.put("id", objShop.getString("mch_id"));
						// The address is saved wrapped in parentheses, so "X Road" becomes "(X
						// Road)". This form is what a list tap later stores as shopAddress.
						map.put("address", "(" + objShop.getString("address") + ")");
						listtitle.add(map);
					}
					// The "title" and "address" keys feed R.id.title and R.id.address in each
					// first_vlist_state row.
					adapter = new SimpleAdapter(ShopNameActivity.this, listtitle,
							R.layout.first_vlist_state, new String[] { "title",
									"address" }, new int[] { R.id.title,
									R.id.address });
					listView_name.setAdapter(adapter);
					listView_name.setOnItemClickListener(new myItemListener());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "获取门店失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "获取门店失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "获取门店失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}

	};
	
	/**
	 * 动态生成标题栏
	 */
	public void initTitleView() {
		setTitleText("门店选择");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// titles is "" until a list row is clicked. If shopTitle equals titles, the nearby
				// shop is returned with mch_id. Otherwise a picked title is returned with id, and
				// with none picked the intent carries no changeTitle.
				// When shopTitle is null the intent carries no changeTitle.
				if (shopTitle != null) {
					if (shopTitle.equals(titles)) {
						mIntent.putExtra("changeTitle", shopTitle);
						GreenFamilyApplication.getInstance().shopAddress = shopTitle;
						GreenFamilyApplication.getInstance().shopAddressId = mch_id;
					} else if (titles.length() > 0) {
						mIntent.putExtra("changeTitle", titles);
						GreenFamilyApplication.getInstance().shopAddress = titles;
						GreenFamilyApplication.getInstance().shopAddressId = id;
					}
				}
				// Code 2 marks leaving by the back button, while every confirming path in the
				// listeners finishes with code 1.
				setResult(2, mIntent);
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle b) {

	}

	@Override
	protected void resumeTemp(Bundle b) {

	}

	/**
	 * Sets mode, coordinate type and address lookup on the client; initView calls it before
	 * start().
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);// 定位结果的坐标类型
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onStop() {
		// Stopping here ends the fixes, and with them the nearby queries they trigger.
		mLocationClient.stop();
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the same choice logic as the title back button. A repeat count of 0 means a held
		// key acts only on its first event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent mIntent = new Intent();
			if (shopTitle != null) {
				if (shopTitle.equals(titles)) {
					mIntent.putExtra("changeTitle", shopTitle);
					GreenFamilyApplication.getInstance().shopAddress = shopTitle;
					GreenFamilyApplication.getInstance().shopAddressId = mch_id;
				} else if (titles.length() > 0) {
					mIntent.putExtra("changeTitle", titles);
					GreenFamilyApplication.getInstance().shopAddress = titles;
					GreenFamilyApplication.getInstance().shopAddressId = id;
				}
			}
			setResult(2, mIntent);
			finish();
		}
		// Returns false for every key, including back after finish(), so no key is reported as
		// consumed.
		return false;
	}

	/*
	 * 定位监听，收到定位结果后按新坐标查询附近门店
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			// The buffer is used only for the log line. The coordinates and the query below are
			// what change state.
			StringBuffer sb = new StringBuffer(256);
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			ShopManager.getInstance().getLocation(ShopNameActivity.this, latitude, longitude, locationHandler, true);
			Log.i("BaiduLocationApiDem", sb.toString());
		}
	}
	
	class myItemListener implements AdapterView.OnItemClickListener {
		// 当ListView子项被单击的时候触发
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For a SimpleAdapter the row id equals its position, so id can index listtitle
			// directly.
			if (id != -1) {
				TextView title = (TextView) getLayoutInflater().inflate(
						R.layout.first_vlist_state, null).findViewById(
						R.id.title);
				Map<String, String> item = (Map<String, String>) listtitle
						.get((int) id);
				if (item != null) {
					title.setText(item.get("title").toString());
					Intent mIntent = new Intent();
					// Records titles and id so a later back press returns this row even if the
					// choice below is not finished.
					titles = item.get("title").toString();
					ShopNameActivity.this.id = Integer.parseInt(item.get("id")
							.toString());
					// The singleton gets the parenthesized address from the row map, unlike the
					// nearby path, which stores the raw address.
					GreenFamilyApplication.getInstance().shopAddress = item
							.get("address").toString();
					GreenFamilyApplication.getInstance().shopAddressId = Integer
							.parseInt(item.get("id").toString());
					System.out.println("shopname item -- "
							+ (sharedPreferences.getString("shopTitle",
									shopTitle) != null));
					System.out.println(" shopname item -- "
							+ sharedPreferences
							.getString("shopTitle", shopTitle)
							+ " -  shopnameactivity item: = "
							+ item.get("title").toString());
					final SharedPreferences.Editor editor = sharedPreferences.edit();
					// A missing stored title falls back to shopTitle, so this is null only when
					// neither exists. Example: nothing stored and shopTitle "A". Tapping "A" saves
					// at once, and tapping "B" shows a dialog comparing "A" with "B".
					if (sharedPreferences.getString("shopTitle", shopTitle) != null) {
						// If the tapped title matches the stored or fallback title, the choice is
						// saved and returned with no prompt.
						if (item.get("title")
								.toString()
								.equals(sharedPreferences.getString(
										"shopTitle", shopTitle))) {
							editor.putString("shopTitle", item.get("title")
									.toString());
							editor.putInt("shopId",
									Integer.parseInt(item.get("id").toString()));
							editor.putString("shopAddress", item.get("address")
									.toString());
							mIntent.putExtra("changeTitle", item.get("title")
									.toString());
							GreenFamilyApplication.getInstance().shopAddress = item
									.get("address").toString();
							GreenFamilyApplication.getInstance().shopAddressId = Integer
									.parseInt(item.get("id").toString());
							editor.commit();
							setResult(1, mIntent);
							finish();
						} else {
							// The titles differ, so the user must confirm the switch. Each dialog
							// answer commits the editor, sets code 1 and finishes.
							MyDialog dialog = new MyDialog(
									ShopNameActivity.this,
									"",
									"您上次选择的分店: "
											+ sharedPreferences.getString(
													"shopTitle", shopTitle)
											+ ",当前您选择的分店: "
											+ item.get("title").toString()
											+ "，请确定是否需要切换 ?",
									new DialogInterface() {

										@Override
										public void confirm() {
											editor.putString("shopTitle",
													item.get("title")
															.toString());
											editor.putInt("shopId", Integer
													.parseInt(item.get("id")
															.toString()));
											editor.putString("shopAddress",
													item.get("address")
															.toString());
											mIntent.putExtra("changeTitle",
													item.get("title")
															.toString());
											GreenFamilyApplication
													.getInstance().shopAddress = item
													.get("address").toString();
											GreenFamilyApplication
													.getInstance().shopAddressId = Integer
													.parseInt(item.get("id")
															.toString());
											editor.commit();
											setResult(1, mIntent);
											finish();
										}

										@Override
										public void cancle() {
											// Cancel writes back the stored values. With nothing
											// stored, it writes the fallback shopTitle with shopId
											// 0 and shopAddress "", which turns the nearby title
											// into the saved one.
											editor.putString(
													"shopTitle",
													sharedPreferences
															.getString(
																	"shopTitle",
																	shopTitle));
											editor.putInt(
													"shopId",
													sharedPreferences.getInt(
															"shopId", 0));
											editor.putString(
													"shopAddress",
													sharedPreferences
															.getString(
																	"shopAddress",
																	""));
											mIntent.putExtra(
													"changeTitle",
													sharedPreferences
															.getString(
																	"shopTitle",
																	shopTitle));
											GreenFamilyApplication
													.getInstance().shopAddress = sharedPreferences
													.getString("shopAddress", "");
											GreenFamilyApplication
													.getInstance().shopAddressId = sharedPreferences
													.getInt("shopId", 0);
											editor.commit();
											setResult(1, mIntent);
											finish();
										}

									});
							dialog.show();
						}
					} else {
						// Reached only when there is no stored title and shopTitle is null, so the
						// tapped row is saved without a prompt.
						editor.putString("shopTitle", item.get("title")
								.toString());
						editor.putInt("shopId",
								Integer.parseInt(item.get("id").toString()));
						editor.putString("shopAddress", item.get("address")
								.toString());
						mIntent.putExtra("changeTitle", item.get("title")
								.toString());
						GreenFamilyApplication.getInstance().shopAddress = item
								.get("address").toString();
						GreenFamilyApplication.getInstance().shopAddressId = Integer
								.parseInt(item.get("id").toString());
						editor.commit();
						setResult(1, mIntent);
						finish();
					}
				}
			}
		}

	}

	class onClickListenerImp implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			final SharedPreferences.Editor editor = sharedPreferences.edit();
			// Uses the same three-way choice as a list tap, but for the nearby store in the
			// header: same title saves at once, a different one prompts, and none saves directly.
			if (sharedPreferences.getString("shopTitle", shopTitle) != null) {
				if (sharedPreferences.getString("shopTitle", shopTitle)
						.equals(shopTitle)) {
					// The nearby store is saved with mch_id and the raw shopAddress, so its stored
					// address has no parentheses.
					editor.putString("shopTitle", shopTitle);
					editor.putInt("shopId", mch_id);
					editor.putString("shopAddress", shopAddress);
					editor.commit();
					mIntent.putExtra(
							"changeTitle",
							sharedPreferences.getString("shopTitle",
									shopTitle));
					GreenFamilyApplication.getInstance().shopAddress = shopAddress;
					GreenFamilyApplication.getInstance().shopAddressId = mch_id;
					setResult(1, mIntent);
					finish();
				} else {
					MyDialog dialog = new MyDialog(ShopNameActivity.this, "",
							"您上次选择的分店: "
									+ sharedPreferences.getString("shopTitle",
											shopTitle) + ",当前离您最近的分店: "
									+ shopTitle + "，请确定是否需要切换 ?",
							new DialogInterface() {

								@Override
								public void confirm() {
									// Confirm replaces the stored choice with the nearby store and
									// returns its title as "changeTitle".
									editor.putString("shopTitle", shopTitle);
									editor.putInt("shopId", mch_id);
									editor.putString("shopAddress", shopAddress);
									mIntent.putExtra("changeTitle", shopTitle);
									GreenFamilyApplication.getInstance().shopAddress = shopAddress;
									GreenFamilyApplication.getInstance().shopAddressId = mch_id;
									editor.commit();
									setResult(1, mIntent);
									finish();
								}

								@Override
								public void cancle() {
									// Cancel writes back the stored values, using shopId 0 and
									// shopAddress "" for missing keys, and returns the stored
									// title.
									editor.putString("shopTitle",
											sharedPreferences.getString(
													"shopTitle", shopTitle));
									editor.putInt("shopId",
											sharedPreferences.getInt("shopId", 0));
									editor.putString("shopAddress",
											sharedPreferences.getString(
													"shopAddress", ""));
									mIntent.putExtra("changeTitle",
											sharedPreferences.getString(
													"shopTitle", shopTitle));
									GreenFamilyApplication.getInstance().shopAddress = sharedPreferences
											.getString("shopAddress", "");
									GreenFamilyApplication.getInstance().shopAddressId = sharedPreferences
											.getInt("shopId", 0);
									editor.commit();
									setResult(1, mIntent);
									finish();
								}

							});
					dialog.show();
				}
			} else {
				// Nothing is stored and shopTitle is null here, so whatever the three fields hold
				// is saved as the choice.
				editor.putString("shopTitle", shopTitle);
				editor.putInt("shopId", mch_id);
				editor.putString("shopAddress", shopAddress);
				mIntent.putExtra("changeTitle", shopTitle);
				GreenFamilyApplication.getInstance().shopAddress = shopAddress;
				GreenFamilyApplication.getInstance().shopAddressId = mch_id;
				editor.commit();
				setResult(1, mIntent);
				finish();
			}
		}
	}
}
