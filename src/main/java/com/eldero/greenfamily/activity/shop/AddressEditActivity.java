/*
 * Creates a new delivery address or edits an existing one. On start the form is prefilled from the
 * launching Intent, and the province list is loaded. That load then fetches the first province's
 * cities and areas into the selection dialogs. An existing address gets its Intent values back
 * after the first city load, while a new one asks the Baidu location client for the current
 * province, city and district. The street can also come from a POI picker (request 20) followed by
 * a map screen (request 10) that returns coordinates. On submit the form is validated and posted
 * with Volley as a new or edited address, and response code 1000 opens LocationActivity and closes
 * this screen.
 */
package com.eldero.greenfamily.activity.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.model.AreasModel;
import com.eldero.greenfamily.model.CityModel;
import com.eldero.greenfamily.model.ProvinceMolde;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the poi_s shortcut; the picker rows and the submit
 * button use the separate listener and btnListener fields.
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener
{
	private EditText et_name, et_phone, et_street, et_resident, et_floor;
	private RelativeLayout rl_province, rl_city, rl_district;
	private TextView tv_province, tv_city, tv_district, poi_s;
	private Button btn_sumbit;
	/**
	 * Snapshot of the form taken by isLegal() at submit time; newAddress(), updateAddress() and
	 * GetGeo() read these fields, not the views, so they are only valid after isLegal() returns
	 * true.
	 */
	private String str_name, str_phone, str_street, str_resident, str_floor, str_province, str_city, str_district;
	private int temp = 0;
	String address_id = ""; // 收货地址ID
	/**
	 * Region names from the Intent or from the POI picker result; the first city load copies them
	 * into the views when isFrist is set.
	 */
	private String province = "";
	private String city = "";
	private String area = "";
	private AddressManager instance;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private String URL_PROVINCE = "Mall/GetAvailableProvince";
	private String URL_CITY = "Mall/GetProvinceDetail";
	private String URL_MIAN = "http://203.0.113.10:8082/api/";
	private List<ProvinceMolde> list_province;// 省份list
	private List<CityModel> list_city; // 城市list
	private List<AreasModel> list_area; // 地区list
	private String[] strs_province, strs_city, strs_area; // 省份，城市，地区的类表
	/**
	 * Starts true only when the Intent carries a name (editing). AnalyticalCityJSON then
	 * overwrites the province, city and district views with the Intent values once, and clears the
	 * flag.
	 */
	private boolean isFrist = true; // 用于服务器请求倒数过后（ 省市区赋值）
	/**
	 * Starts true only for a new address (no name in the Intent). It allows a single device
	 * location request after the first city load.
	 */
	private boolean Temp = true;
	/**
	 * Coordinates sent as the optional "location" parameter, filled either by the map screen
	 * result ("ll") or by GetGeo() as "longitude,latitude"; empty means the parameter is omitted.
	 */
	private String location = "";
	private int lTemp = 1;
	private int stree_temp = 1;// 为了判断用户点击/获取到焦点时情况
	private GeoCoder mSearch;
	/**
	 * Set when the Intent supplies a name, so that no device location is requested while editing.
	 */
	private boolean isEdit = false;

	@Override
	protected void initView()
	{
		addContent(R.layout.address_edit);
		et_name = (EditText) findViewById(R.id.address_edit_name);
		et_phone = (EditText) findViewById(R.id.address_edit_phone);
		et_street = (EditText) findViewById(R.id.address_edit_street);
		et_resident = (EditText) findViewById(R.id.address_edit_resident);
		poi_s = (TextView) findViewById(R.id.poi_s);
		poi_s.setOnClickListener(this);
		et_floor = (EditText) findViewById(R.id.address_edit_floor);
		tv_province = (TextView) findViewById(R.id.address_edit_province);
		tv_city = (TextView) findViewById(R.id.address_edit_city);
		tv_district = (TextView) findViewById(R.id.address_edit_district);
		rl_province = (RelativeLayout) findViewById(R.id.address_edit_re_province);
		rl_province.setOnClickListener(listener);
		rl_city = (RelativeLayout) findViewById(R.id.address_edit_re_city);
		rl_city.setOnClickListener(listener);
		rl_district = (RelativeLayout) findViewById(R.id.address_edit_re_district);
		rl_district.setOnClickListener(listener);
		btn_sumbit = (Button) findViewById(R.id.address_edit_submit);
		btn_sumbit.setOnClickListener(btnListener);

		// The first focus change on the street field opens the POI picker with the current region;
		// stree_temp is then 0, so later focus changes do nothing and the poi_s button is the way
		// to reopen it.
		et_street.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (stree_temp == 1)
				{
					Intent intent = new Intent(AddressEditActivity.this, AddressPoiActivity.class);
					intent.putExtra("province", tv_province.getText().toString().trim());
					intent.putExtra("city", tv_city.getText().toString());
					intent.putExtra("area", tv_district.getText().toString());
					startActivityForResult(intent, 20);
					stree_temp = 0;
				}
			}
		});

		initTitleView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("AddressEditActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("AddressEditActivity");
		MobclickAgent.onPause(this);
	}

	protected void saveTemp(Bundle savedInstanceState)
	{
	}

	protected void resumeTemp(Bundle savedInstanceState)
	{
	}

	@Override
	protected void initData()
	{
		list_province = new ArrayList<ProvinceMolde>();
		list_city = new ArrayList<CityModel>();
		list_area = new ArrayList<AreasModel>();

		// Every extra may be absent; TextUtils.isEmpty treats null and "" alike, so missing values
		// simply leave the fields blank.
		String name = getIntent().getStringExtra("name");
		String phone = getIntent().getStringExtra("phone");
		String address = getIntent().getStringExtra("address");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		area = getIntent().getStringExtra("area");
		address_id = getIntent().getStringExtra("address_id");//收货地址id
		// A non-empty name is what marks this screen as editing, not address_id.
		if (!TextUtils.isEmpty(name))
		{
			et_name.setText(name);
			et_name.setSelection(name.length());

			isEdit  = true;
		}
		if (!TextUtils.isEmpty(phone))
		{
			et_phone.setText(phone);
			et_phone.setSelection(phone.length());
		}
		if (!TextUtils.isEmpty(area))
		{
			tv_district.setText(area);
		}
		String[] jd_addresss = null;
		if (!TextUtils.isEmpty(address))
		{
			// The stored address is "street resident floor" joined by single spaces, as built in
			// newAddress(). For example, "中山路12号 A座 301" splits into three parts and fills all
			// three fields, while a street containing its own space yields four parts and all
			// three fields stay blank.
			jd_addresss= address.split(" ");
			if (jd_addresss.length == 3)
			{
				et_street.setText(jd_addresss[0]);
				et_resident.setText(jd_addresss[1]);
				et_floor.setText(jd_addresss[2]);
			}
		}
		// New address: isFrist false, Temp true, so the first city load may start device location.
		// Edit: isFrist stays true, Temp false, so the Intent region is restored instead.
		if(TextUtils.isEmpty(name)){
			isFrist = false;
		}else{
			Temp = false;
		}
		
		// Starts the chain getProvince → AnalyticalProvinceJSON → getCity(first province) →
		// AnalyticalCityJSON, where the isFrist/Temp decisions are made.
		getProvince();
	}

	/**
	 * Checks fields in order and stops at the first failure with a toast, so only one message
	 * shows per tap. The resident field may be empty, and the floor check tests untrimmed text, so
	 * a value of only spaces passes.
	 */
	private boolean isLegal()
	{
		boolean isLegal = false;
		str_name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(str_name))
		{
			ToastUtil.showLongToast("收货人姓名不能为空！");
		}
		else
		{
			str_phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(str_phone))
			{
				ToastUtil.showLongToast("收货人电话不能为空！");
			}
			else
			{
				str_street = et_street.getText().toString().trim();
				if (TextUtils.isEmpty(str_street))
				{
					ToastUtil.showLongToast("街道信息不能为空！");
				}
				else
				{
					// The street must contain 路 and at least one of 号 or 弄. For example, "中山路12号"
					// and "中山路8弄" pass, while "中山路" or "12号" fail.
					if (str_street.indexOf("路") == -1 || (str_street.indexOf("号") == -1 && str_street.indexOf("弄") == -1))
					{
						ToastUtil.showLongToast("街道信息不合法，应包含‘路’而且需要包含‘号’或者‘弄’！");
					}
					else
					{
						if (TextUtils.isEmpty(et_floor.getText().toString()))
						{
							ToastUtil.showLongToast("详细地址不能为空！");
						}
						else
						{
							isLegal = true;
							// The snapshot fields are filled only on success; on failure they keep
							// whatever an earlier attempt stored.
							str_resident = et_resident.getText().toString().trim();
							str_floor = et_floor.getText().toString().trim();

							str_province = tv_province.getText().toString().trim();
							str_city = tv_city.getText().toString();
							str_district = tv_district.getText().toString();
						}
					}
				}
			}
		}
		return isLegal;
	}

	/**
	 * Posts the snapshot as a new address; it always sends is_default "0" and an empty postcode.
	 */
	private void newAddress()
	{
		// Joined with single spaces so initData can split the string back into three fields when
		// the address is edited later.
		String temp_address = str_street + " " + str_resident + " " + str_floor;
		final StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/newAddress");
		JSONObject params = new JSONObject();

		try
		{
			params.put("user_id", String.valueOf(GreenFamilyApplication.getInstance().userInfo.getUserId()));
			params.put("address", temp_address);
			params.put("phone", str_phone);
			params.put("name", str_name);
			params.put("province", str_province);
			params.put("city", str_city);
			params.put("area", str_district);
			params.put("postcode", "");
			params.put("is_default", "0");
			if (!TextUtils.isEmpty(location))
			{
				params.put("location", location);
			}
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, urlBuffer.toString(), params, new Response.Listener<JSONObject>()
			{

				@Override
				public void onResponse(JSONObject json)
				{
					try
					{
						Log.e("TGA", json.toString());
						// Any other code, or a body without "code", leaves the screen open with no
						// message; a JSONException from getInt is only printed.
						if (!json.toString().equals("") && json.getInt("code") == 1000)
						{
							Intent intent = new Intent(AddressEditActivity.this, LocationActivity.class);
							startActivity(intent);
							finish();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
				}
			})
			{
				// Decodes the body as UTF-8 whatever charset the headers give, and turns any
				// decoding or JSON failure into a ParseError. That error goes to the error
				// listener, which ignores it.
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
				{
					Response<JSONObject> result;
					try
					{
						String jsonStr = new String(response.data, "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonStr);
						result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
					}
					catch (UnsupportedEncodingException e)
					{
						result = Response.error(new ParseError(e));
					}
					catch (Exception je)
					{
						result = Response.error(new ParseError(je));
					}

					return result;
				}
			};
			// The tag lets every request from this screen be cancelled together through the
			// queue's cancelAll(tag).
			jsonObjectRequest.setTag("AddressEditActivity");
			GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 地理坐标编码--为正向编码
	 * 
	 */
	public void GetGeo()
	{
		// Forward geocoding of the snapshot street plus floor within the snapshot city; it needs
		// isLegal() to have succeeded first, since str_street and str_floor are dereferenced. The
		// result arrives asynchronously and only sets the location field.
		SDKInitializer.initialize(getApplicationContext());
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener()
		{
			public void onGetGeoCodeResult(GeoCodeResult result)
			{
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				{
					Toast.makeText(AddressEditActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					Log.e("TGA", "LOCALTION----没进来");
					return;
				}
				else
				{
					double longitude = result.getLocation().longitude;
					double latitude = result.getLocation().latitude;
					// Stored longitude first, e.g. "121.47,31.23", the same field that the map
					// screen's "ll" result fills.
					location = String.valueOf(longitude) + "," + String.valueOf(latitude);
					Log.e("TGA", "LOCALTION----" + location);
				}
			}

			// 反地理位置编码----暂时不用
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				{
					Log.e("TGA", "LOCALTION----进来了！！！！");
				}
			}
		};

		mSearch.setOnGetGeoCodeResultListener(listener);
		String city = str_city;
		StringBuffer buffer = new StringBuffer();
		buffer.append(str_street.toString());
		buffer.append(str_floor.toString());
		String address = buffer.toString();
		Log.e("TGA", "LOCALTION----))" + address);
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
	}

	/**
	 * Fetches cities only when a different province is picked; re-picking the shown province keeps
	 * the current city and area lists.
	 */
	private void OnProvinceClick(int position)
	{

		String str_province = tv_province.getText().toString();
		if (!list_province.get(position).getProvinceName().equals(str_province))
		{
			getCity(list_province.get(position).getProvinceID());
		}

	}

	/**
	 * Changing city rebuilds the area dialog items from the CityModel already loaded, with no
	 * network call, and shows the first area. Re-picking the shown city keeps the current
	 * district.
	 */
	private void OnCityClick(int position)
	{
		String str_city = tv_city.getText().toString();
		// 判断是否点击了新的的City 如果是则相应的改变City下面的Area
		if (!list_city.get(position).getCityName().equals(str_city))
		{
			list_area = list_city.get(position).getAreas();
			strs_area = new String[list_area.size()];
			for (int i = 0; i < list_area.size(); i++)
			{
				strs_area[i] = list_area.get(i).getAreaName();
				if (i == 0)
				{
					tv_district.setText(strs_area[0]);
				}
			}
		}
	}

	/**
	 * Each row opens a list dialog built from the current string array; a row does nothing until
	 * its array has been loaded and is non-empty.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder1;
			switch (v.getId())
			{
			case R.id.address_edit_re_province:
				if (strs_province != null && strs_province.length != 0)
				{
					builder1 = new AlertDialog.Builder(AddressEditActivity.this);
					builder1.setTitle("请选择");
					builder1.setItems(strs_province, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

							OnProvinceClick(which);
							// The province text is set after OnProvinceClick, because
							// OnProvinceClick compares the pick against the text that was shown
							// before.
							tv_province.setText(strs_province[which]);
						}
					});
					builder1.create().show();
				}
				break;
			case R.id.address_edit_re_city:
				if (strs_city != null && strs_city.length != 0)
				{
					builder1 = new AlertDialog.Builder(AddressEditActivity.this);
					builder1.setTitle("请选择");
					builder1.setItems(strs_city, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							OnCityClick(which);
							tv_city.setText(strs_city[which]);
						}
					});
					builder1.create().show();
				}
				break;
			case R.id.address_edit_re_district:
				if (strs_area != null && strs_area.length != 0)
				{
					builder1 = new AlertDialog.Builder(AddressEditActivity.this);
					builder1.setTitle("请选择");
					builder1.setItems(strs_area, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							tv_district.setText(strs_area[which]);
						}
					});
					builder1.create().show();
				}
				break;
			}

		}
	};

	/**
	 * Submission runs validation first; the request is chosen by the address_id extra.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.address_edit_submit:
				if (isLegal())
				{
					// An address_id of "0" from the caller means create; any other value edits
					// that id.
					if (getIntent().getStringExtra("address_id").equals("0"))
					{
						newAddress();
					}
					else
					{
						updateAddress();
					}
				}
				break;
			}
		}
	};

	/**
	 * Request body is an empty JSON object; failures are ignored, which leaves the province dialog
	 * disabled.
	 */
	private void getProvince()
	{

		JSONObject params = new JSONObject();

		String url = URL_MIAN + URL_PROVINCE;
		new HttpRequstUtil(url, params, "GetProvince")
		{
			@Override
			public void onMySuccess(JSONObject result)
			{
				AnalyticalProvinceJSON(result);
			}

			@Override
			public void onMyFailure(VolleyError error)
			{

			}
		};

	}

	/**
	 * Both getProvince and getCity pass the same "GetProvince" tag to HttpRequstUtil. The parsed
	 * cities replace list_city and strs_city in AnalyticalCityJSON.
	 */
	private void getCity(String provinceID)
	{

		JSONObject params = new JSONObject();
		try
		{
			params.put("provinceID", provinceID);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String url = URL_MIAN + URL_CITY;
		new HttpRequstUtil(url, params, "GetProvince")
		{
			@Override
			public void onMySuccess(JSONObject result)
			{
				AnalyticalCityJSON(result);
			}

			@Override
			public void onMyFailure(VolleyError error)
			{
			}
		};
	}

	/**
	 * Reads data.Cities into list_city and strs_city. Only the first city's areas go into
	 * strs_area, and its name and first area are shown. If parsing fails partway, the isFrist and
	 * Temp steps below still run.
	 */
	private void AnalyticalCityJSON(JSONObject result)
	{
		try
		{
			list_city.clear();

			JSONObject array = result.getJSONObject("data");

			Gson gson = new Gson();
			JSONArray array2 = array.getJSONArray("Cities");
			CityModel cityModel;
			// Sized from the response, so it is replaced rather than appended to; the dialog shows
			// exactly this load's cities.
			strs_city = new String[array2.length()];
			for (int j = 0; j < array2.length(); j++)
			{
				cityModel = gson.fromJson(array2.getJSONObject(j).toString(), CityModel.class);
				list_city.add(cityModel);
				strs_city[j] = cityModel.getCityName();
				if (j == 0)
				{
					strs_area = new String[cityModel.getAreas().size()];
					for (int k = 0; k < cityModel.getAreas().size(); k++)
					{
						strs_area[k] = cityModel.getAreas().get(k).getAreaName();
						if (k == 0)
						{
							tv_city.setText(cityModel.getCityName());
							tv_district.setText(strs_area[k]);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		

		// Runs once when editing. It overrides the defaults just shown with the Intent's province,
		// city and area, so the saved region reappears even though the lists hold the first
		// province's data.
		if (isFrist)
		{
			tv_province.setText(province);
			tv_city.setText(city);
			tv_district.setText(area);
			isFrist = false;
		}
		// Runs once for a new address, after the first city load, so that the device fix arriving
		// later overwrites the default first-province values.
		if (Temp && !isFrist && !isEdit)
		{
			StartLoc();
			Temp = false;
		}
		
	}

	/**
	 * Builds strs_province from the data array. The first province triggers getCity and is shown,
	 * so a fresh form always starts on the first province, city and area until a location fix or
	 * Intent values replace them.
	 */
	private void AnalyticalProvinceJSON(JSONObject result)
	{
		try
		{
			list_province.clear();

			JSONArray array = result.getJSONArray("data");
			strs_province = new String[array.length()];

			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++)
			{

				ProvinceMolde molde = gson.fromJson(array.getJSONObject(i).toString(), ProvinceMolde.class);
				list_province.add(molde);
				strs_province[i] = molde.getProvinceName();
				if (i == 0)
				{
					getCity(molde.getProvinceID());
					tv_province.setText(molde.getProvinceName());
				}
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Same request as newAddress() but posted to editAddress with the record id added.
	 */
	private void updateAddress()
	{
		String temp_address = str_street + " " + str_resident + " " + str_floor;
		final StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/editAddress");
		JSONObject params = new JSONObject();

		try
		{
			params.put("user_id", String.valueOf(GreenFamilyApplication.getInstance().userInfo.getUserId()));
			params.put("address", temp_address);
			params.put("phone", str_phone);
			params.put("name", str_name);
			params.put("province", str_province);
			params.put("city", str_city);
			params.put("area", str_district);
			params.put("postcode", "");
			params.put("is_default", "0");
			
			if (!TextUtils.isEmpty(location))
			{
				params.put("location", location);
			}

			// address_id is sent as a JSON number and must be a decimal integer string, e.g. "57"
			// becomes 57.
			params.put("id", Integer.valueOf(address_id));

			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, urlBuffer.toString(), params, new Response.Listener<JSONObject>()
			{

				@Override
				public void onResponse(JSONObject json)
				{
					try
					{
						if (!json.toString().equals("") && json.getInt("code") == 1000)
						{
							Intent intent = new Intent(AddressEditActivity.this, LocationActivity.class);
							startActivity(intent);
							finish();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
				}
			})
			{
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
				{
					Response<JSONObject> result;
					try
					{
						String jsonStr = new String(response.data, "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonStr);
						result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
					}
					catch (UnsupportedEncodingException e)
					{
						result = Response.error(new ParseError(e));
					}
					catch (Exception je)
					{
						result = Response.error(new ParseError(je));
					}

					return result;
				}
			};
			jsonObjectRequest.setTag("AddressEditActivity");
			GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets the title bar text and a back button that just finishes the screen without saving.
	 */
	public void initTitleView()
	{
		setTitleText("编辑收货地址");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Creates a fresh client and listener each call, then starts it. The fix is handled on the
	 * main thread by localHandler.
	 */
	private void StartLoc()
	{
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		initLocation();
			if (!mLocationClient.isStarted())
			{
				mLocationClient.start();
			}else
			{
				mLocationClient.stop();
			}
	}

	/**
	 * Default high-accuracy mode and the bd09ll coordinate type used by initLocation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";

	/**
	 * Must run after mLocationClient is created in StartLoc and before start(), because it applies
	 * the options to that client.
	 */
	private void initLocation()
	{
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度
		int span = 1000;

		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms

		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS

		option.setLocationNotify(true); // 设置是否当GPS有效时按照1S1次频率输出GPS结果

		option.setIgnoreKillProcess(false);

		option.SetIgnoreCacheException(false);

		mLocationClient.setLocOption(option);
	}

	/**
	 * Request 20 is the POI picker, which returns region and street. Request 10 is the map screen
	 * that StartS from it and returns "ll" coordinates. The resultCode is not checked; only the
	 * presence of extras decides.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 10:
			// A cancelled or incomplete map result leaves lTemp at 0 and keeps the previous
			// location value.
			lTemp = 0;
			if (data != null && data.hasExtra("lTemp") && data.hasExtra("ll"))
			{
				lTemp = data.getIntExtra("lTemp", 0);
				location = data.getStringExtra("ll");
			}
			break;
		case 20:
			lTemp = 1;
			if (data != null && data.hasExtra("province"))
			{
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				area = data.getStringExtra("area");
				// The region views change only when all three names are non-blank, so a partial
				// result cannot mix regions. province, city and area are assigned even when blank.
				if (!TextUtils.isEmpty(province.trim()) && !TextUtils.isEmpty(city.trim()) && !TextUtils.isEmpty(area.trim()))
				{
					tv_province.setText(province);
					tv_city.setText(city);
					tv_district.setText(area);
				}
				if (!TextUtils.isEmpty(data.getStringExtra("address")))
				{
					et_street.setText(data.getStringExtra("address"));
					et_street.setSelection(data.getStringExtra("address").length());
					et_street.setFocusable(true);
					// 在地图上确认街道的位置，结果(ll)由requestCode 10返回
					Intent lbs = new Intent(this, AddressLbsActivity.class);
					lbs.putExtra("city", city);
					lbs.putExtra("address", data.getStringExtra("address"));
					startActivityForResult(lbs, 10);
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.poi_s:
			Intent intent = new Intent(this, AddressPoiActivity.class);
			intent.putExtra("province", tv_province.getText().toString().trim());
			intent.putExtra("city", tv_city.getText().toString());
			intent.putExtra("area", tv_district.getText().toString());
			startActivityForResult(intent, 20);
			break;
		}

	}

	/**
	 * Runs on the main thread, so the location callback's fix can update views. Message what 0
	 * carries a BDLocation in obj.
	 */
	Handler localHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			case 0:
				BDLocation location = (BDLocation) msg.obj;
				tv_province.setText(location.getProvince());
				tv_city.setText(location.getCity());
				tv_district.setText(location.getDistrict());
				// Stopping after the first handled fix keeps the 1000 ms scan from overwriting a
				// region the user has since picked.
				if (mLocationClient.isStarted())
				{
					mLocationClient.stop();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Forwards each fix to localHandler. The StringBuffer text is built but not used.
	 */
	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			StringBuffer sb = new StringBuffer(256);
			sb.append("\nlatitude : ");// 纬度
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");// 经度
			sb.append(location.getLongitude());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());// 地址信息
			Message message = Message.obtain();
			message.obj = location;
			message.what = 0;
			localHandler.sendMessage(message);
		}
	}

	/**
	 * Stops the location client and releases the geocoder; both may be null when StartLoc or
	 * GetGeo never ran.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mLocationClient != null)
			mLocationClient.stop();
		if (mSearch != null)
			mSearch.destroy();
	}
}
