/*
 * Lets the user pick a location on a map and returns it to the caller as a coordinate string.
 * onCreate initialises the map SDK before inflating the layout. It then sets up a LocationClient,
 * zooms the map and hides its controls. If the intent carries both "city" and "address", those are
 * forward-geocoded and the map centres on the result. Otherwise the location client starts, and
 * each fix recentres the map and records the coordinates. Dragging the map reverse-geocodes the
 * centre and toasts the address. Submit returns result code 10 with the stored longitude and
 * latitude.
 */
package com.eldero.greenfamily.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldero.greenfamily.R;
import com.umeng.analytics.MobclickAgent;

public class AddressLbsActivity extends Activity {
	/**
	 * MapView 是地图主控件
	 */
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private String name;
	private String tel;
	private String jd_address;
	private String address_id;
	private String area;
	private Button submit;
	/**
	 * Filled asynchronously by the reverse-geocode callback in Change and shown only in a toast.
	 */
	private String address = "";
	/**
	 * Latitude and longitude start at 0 and are overwritten by geocode results, location fixes and
	 * map-move ends. Whichever comes last wins.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	/**
	 * High-accuracy mode with the bd09ll coordinate type, passed to the client in InitLocation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";

	private String address1, address2;

	/**
	 * When true, location fixes are ignored by MyLocationListener.
	 */
	private boolean isTimeOut = false;

	private ListView poilv;

	public void onResume() {// 页面开始（友盟统计）
		super.onResume();
		MobclickAgent.onPageStart("AddressLbsActivity");// 统计页面
		MobclickAgent.onResume(this);
		// The MapView must follow the activity's resume and pause, so it is forwarded here and in
		// onPause.
		mMapView.onResume();
	}

	public void onPause() {// 页面结束（友盟统计）
		super.onPause();
		MobclickAgent.onPageEnd("AddressLbsActivity");// 保证 onPageEnd 在onPause
													// 之前调用
		MobclickAgent.onPause(this);
		mMapView.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title-bar feature request has to precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_address_lbs);

		// The client must exist before the map listeners or the start call below use
		// mLocationClient.
		InitLocation();
		mMapView = (MapView) findViewById(R.id.bmapdemo);
		mBaiduMap = mMapView.getMap();

		// Street-level zoom is set before any position is known. Later updates only move the
		// centre.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		mMapView.showScaleControl(false);// 去除比例
		mMapView.showZoomControls(false);// 去除放大，缩小按钮
		mMapView.removeViewAt(1);// 去除LOGO
		// Dragging stops the location client; the start and finish of a move both reverse-geocode
		// the map centre. The start also stops the client.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				// 查询地图中心点的地址
				com.eldero.greenfamily.activity.shop.AddressLbsActivity.this
						.Change(status);
				mLocationClient.stop();
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// 地图结束定位
				LatLng centre = com.eldero.greenfamily.activity.shop.AddressLbsActivity.this
						.Change(status);
				latitude = centre.latitude;
				longitude = centre.longitude;
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
				// 地图移动中,关闭定位
				mLocationClient.stop();
			}
		});

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent ini = new Intent(AddressLbsActivity.this,
						AddressEditActivity.class);
				// Longitude comes first, e.g. "116.4,39.9". If nothing has resolved yet it sends
				// "0.0,0.0". The end of a map move stores the map centre in these fields.
				ini.putExtra("ll", longitude + "," + latitude);
				// lTemp is always 0 from this screen.
				ini.putExtra("lTemp", 0);
				com.eldero.greenfamily.activity.shop.AddressLbsActivity.this
						.setResult(10, ini);
				finish();
			}
		});

		// Posting to the handler defers onRefresh to the main loop until after onCreate has
		// finished.
		Message message = Message.obtain();
		startLbsHandler.sendMessage(message);

		// 定位查询
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// On a null result or any error code, the user gets a toast and the stored
				// coordinates stay as they were.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 详细地址有误或者无网络
					Toast.makeText(com.eldero.greenfamily.activity.shop.AddressLbsActivity.this,
							"抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					return;
				} else {
					// 获得地理编码结果
					
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(result.getLocation()));
					// A successful geocode recentres the map and becomes the submitted position
					// unless a later drag replaces it.
					longitude = result.getLocation().longitude;// 经度
					latitude = result.getLocation().latitude;// 纬度
				}

			}

			// Forward geocoding is the only work done by mSearch. Map-centre addresses come from
			// the GeoCoder created in Change.
			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult reverseGeoCodeResult) {
				// 反地理编码查询结果回调函数
				if (reverseGeoCodeResult != null
						&& reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
					// 获得反向地理编码结果
				}
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
		// 获取详细定位信息
		String city = getIntent().getStringExtra("city");
		String address = getIntent().getStringExtra("address");
		// Both extras must be non-empty to skip device location. With only one of them, the
		// location client starts instead.
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(address)) {
			// 取得地址的经纬度
			mSearch.geocode(new GeoCodeOption().city(city).address(address));
		} else {
			mLocationClient.start();
		}

	}

	/**
	 * Converts the status target's screen pixel point to a map coordinate through the current
	 * projection and returns it right away. A new GeoCoder asks for the address of that point on
	 * each call, and its callback later stores the address and toasts it, after this method has
	 * returned.
	 */
	public LatLng Change(MapStatus status) {
		int x = status.targetScreen.x;
		int y = status.targetScreen.y;

		// 转换 屏幕坐标转换向 经纬度
		Point start_point = new Point(x, y);
		LatLng start_ll = mBaiduMap.getProjection().fromScreenLocation(
				start_point);
		GeoCoder geoCoder = GeoCoder.newInstance();

		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(start_ll);

		geoCoder.reverseGeoCode(op);
		// 经纬度和详细住址两者的转换

		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				address = result.getAddress();
				Toast.makeText(AddressLbsActivity.this, address,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
		});

		return start_ll;
	}

	Handler startLbsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onRefresh();
		};
	};

	@Override
	protected void onStop() {
		// Unregistering before stopping keeps late fixes from reaching the listener once the
		// activity is hidden.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		super.onStop();
	}

	public void onRefresh() {

	}

	GeoCoder mSearch;

	@Override
	protected void onDestroy() {
		// The MapView is destroyed first, then the location client is released and the forward
		// geocoder is destroyed.
		mMapView.onDestroy();
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		mSearch.destroy();
	}

	/**
	 * 手机获取定位信息
	 */
	public void location() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean status = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if (status) {
			Location location = locationManager
					.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
		if (latitude == 0 && longitude == 0) {
			LocationListener locationListener = new LocationListener() {
				// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				// Provider被enable时触发此函数，比如GPS被打开

				public void onProviderEnabled(String provider) {
				}

				// Provider被disable时触发此函数，比如GPS被关闭
				@Override
				public void onProviderDisabled(String provider) {
				}

				// 当坐标改变时触发此函数
				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						Log.e("Map",
								"Location changed : Lat: "
										+ location.getLatitude() + " Lng: "
										+ location.getLongitude());
					}
				}
			};

			// Network updates are asked for every 1000 ms, with a minimum distance of 0 m.
			long minTime = 1000;// 1s同步一次
			float minDistance = (float) 0.0;

			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, minTime, minDistance,
					locationListener);
			Location location = locationManager
					.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}

	private void InitLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);

		option.setCoorType(tempcoor);

		// Address lookup is requested with each fix, though only latitude and longitude are used
		// below.
		option.setIsNeedAddress(true);

		mLocationClient.setLocOption(option);

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (isTimeOut) {
				// 如果超时，直接返回
				return;
			}

			StringBuffer sb = new StringBuffer(256);

			sb.append("\nlatitude : ");// 纬度
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");// 经度
			sb.append(location.getLongitude());
			sb.append("\naddr : ");// 地址
			sb.append(location.getAddrStr());

			// Every accepted fix overwrites the coordinates and recentres the map. This continues
			// until a map drag or onStop stops the client.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			LatLng user_ll = new LatLng(latitude, longitude);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(user_ll));

		}

	}

}
