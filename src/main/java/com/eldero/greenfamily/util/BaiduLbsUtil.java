/*
 * Gets the device position from the Baidu location client and, depending on LBSTYPE, either asks
 * the mall API for the pickup shop serving that spot or reverse-geocodes it. StartLbs registers a
 * listener, applies options and starts the client. Each fix reaches MyLocationListener, which
 * stores the coordinates and routes it: type 1 goes to AutoChange, any other type goes to Change.
 * AutoChange's result is saved in the "locationInfo" preferences and on the application object.
 * Change fills AddressPoiActivity's static fields and sends the POI list to msgHandler with what
 * 0.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.activity.shop.AddressPoiActivity;
import com.eldero.greenfamily.model.AreaModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLbsUtil {
	public LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;// 定位模式
	public String tempcoor = "bd09ll";// 坐标类型
	public LocationClient mLocationClient;// 定位类
	public MyLocationListener mMyLocationListener;
	/**
	 * These are zero until the first fix arrives and are overwritten on every later fix.
	 */
	public double latitude = 0.0, longitude = 0.0;
	public Handler msgHandler;
	/**
	 * A value of 1 selects the shop lookup; every other value selects reverse geocoding.
	 */
	public int LBSTYPE=0;
	public Context ct;
	public SharedPreferences sharedPreferences,shared;
	public BaiduLbsUtil(Context context, Handler handler,LocationClient locationClient,int LBSType) {
		ct=context;
		msgHandler = handler;
		mLocationClient = locationClient;
		this.LBSTYPE=LBSType;
		sharedPreferences = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		shared = ct
				.getSharedPreferences("locationInfo", Context.MODE_PRIVATE);
	}

	public void StartLbs() {
		mMyLocationListener = new MyLocationListener();
		// The listener is registered before start so that the first fix is delivered to it.
		mLocationClient.registerLocationListener(mMyLocationListener);
		InitLocation();
		mLocationClient.start();// 开启定位请求
	}

	/**
	 * 初始化百度地图Location
	 */
	private void InitLocation() {
		// Options are applied before start(), so the very first request already uses high
		// accuracy, bd09ll coordinates and address data.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度,默认值gcj02
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	public void onStop() {
		// 退出时销毁定位
		if (mMyLocationListener != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
	}

	/**
	 * 选择自动根据地址获取商铺
	 */
	public void AutoChange(String ll,String cityname) {
		// ll is "longitude,latitude" as built by the listener. A JSONException while building
		// params is logged, and the request is still sent with whatever keys were set.
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/");
		urlBuffer.append("Mall/LBSGetExtractingShopArea");
		JSONObject params = new JSONObject();
		try {
			params.put("address", ll);
			params.put("addresstype", "1");
			params.put("city", cityname);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Failures are ignored, so whatever shop was saved before stays in the preferences.
		new HttpRequstUtil(urlBuffer.toString(), params, "getAdPic") {
			@Override
			public void onMySuccess(JSONObject result) {
				ParsingJson(result);
			}

			@Override
			public void onMyFailure(VolleyError arg0) {
			}
		};
	}

	/**
	 * 对返回的商铺数据进行json解析
	 * 
	 * @param result
	 *            返回数据
	 */
	public void ParsingJson(JSONObject result) {
		JSONArray arr;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Only the first entry of the first Shoplist group is used, that is
			// data.Shoplist[0].list[0]. An empty array throws JSONException, which is logged, and
			// nothing is saved.
			arr = result.getJSONObject("data").getJSONArray("Shoplist")
					.getJSONObject(0).getJSONArray("list");
			AreaModel areaModel = new AreaModel();
			areaModel = gson.fromJson(arr.getJSONObject(0).toString(),
					AreaModel.class);
			// The preferences and the application's shopAddress and shopAddressId are updated
			// together, so stored and in-memory values agree. IsAccoring is set true on every
			// successful lookup, and commit writes synchronously.
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("shopTitle", areaModel.title);
			editor.putInt("shopId", areaModel.mch_id);
			editor.putBoolean("IsAccoring", true);
			editor.putString("shopAddress", areaModel.address);
			GreenFamilyApplication.getInstance().shopAddress=areaModel.address;
			GreenFamilyApplication.getInstance().shopAddressId=areaModel.mch_id;
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 逆地理编码
	 * 
	 * @param point
	 */
	public void Change(final LatLng point) {
		GeoCoder geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(point);
		geoCoder.reverseGeoCode(op);
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
				// A failed lookup, or one without address detail, sends nothing, so the handler
				// only receives successful results.
				if (arg0 == null || arg0.getAddressDetail() == null) return;
				// The static fields are written before the message is sent, so the handler can
				// read them when it processes what 0.
				AddressPoiActivity.city = arg0.getAddressDetail().city;
				AddressPoiActivity.area = arg0.getAddressDetail().district;
				AddressPoiActivity.province = arg0.getAddressDetail().province;
				AddressPoiActivity.point = point;
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = arg0.getPoiList();
				msgHandler.sendMessage(msg);
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		});
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			// The coordinates are stored in the public fields before routing, so other code
			// reading latitude and longitude sees the latest fix.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			LatLng point = new LatLng(latitude, longitude);
			if(LBSTYPE==1){
				// Longitude comes first; for example, latitude 39.91 and longitude 116.40 produce
				// "116.4,39.91".
				AutoChange(longitude + "," + latitude,location.getCity());
			}else{
				// Every fix delivered with any type other than 1 starts a new reverse geocode.
				Change(point);
			}
		}
	}
}
