/*
 * Shows the signed-in user's saved delivery addresses, fetched from the server with Volley, in a
 * ListView with an AddressItmeAdpater footer. Tapping a row marks that address as the default on
 * the server, caches its summary in SharedPreferences, and returns it to the host activity as
 * result 20. The footer opens AddressEditActivity for a new address, and the adapter's buttons
 * either edit a row or delete it through AddressManager. Both requests carry the tag
 * "FragmentOne", so onStop can cancel whatever is still pending.
 */
package com.eldero.greenfamily.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.AddressEditActivity;
import com.eldero.greenfamily.activity.shop.CountActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.adapter.AddressItmeAdpater;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.model.UserAddressModel;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOne extends Fragment implements AdapterView.OnItemClickListener {
	private TextView address_item1_rep;// 重新定位
	private TextView address_lbs_title;
	private TextView address_lbs_but;
	private TextView address_foot_newadd;// 新建地址
	private View foot1, foot2;
	private ListView listView;
	private AddressItmeAdpater adapter;
	/**
	 * The adapter is built over this same list object, so parsingVolley clears and refills it in
	 * place and then notifies the adapter; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private List<UserAddressModel> list;
	/**
	 * Only used as the loop variable while parsing; it keeps whichever element was parsed last.
	 */
	private UserAddressModel userAddressModel;
	private ReceiveAddress chooseAddress;
	private LocationClient mLocationClient; // 百度定位的客户端
	private double latitude = 0; // 纬度
	private double longitude = 0; // 经度

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";

	String province;
	String city;
	String district;
	/**
	 * Built in onItemClick and read later in the setDefaultAddressWeb success callback, where it
	 * becomes the activity result.
	 */
	Intent itent;
	AddressManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.address_item1, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView calls getView(), so this work must stay in onActivityCreated, after
		// onCreateView has inflated the layout.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		initData();
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentOne");
	}

	private void initData() {
		// The request finishes asynchronously, and its callback fills list and adapter; initView
		// creates both right after this method returns.
		getVoll();
		list = new ArrayList<UserAddressModel>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume re-binds the adapter and fetches again, so the list is current when the user
		// comes back from another screen.
		listView.setAdapter(adapter);
		getVoll();
		MobclickAgent.onPageStart("FragmentOne");
	};

	// 获取数据
	private void getVoll() {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(
				"Mall/getAddressList");
		JSONObject params = new JSONObject();
		try {
			// The raw userId is sent here; setDefaultAddressWeb sends it as a string.
			params.put("user_id",
					GreenFamilyApplication.getInstance().userInfo.userId);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Method.POST, urlBuffer.toString(), params,
					new Response.Listener<JSONObject>() {
						// 请求成功时的回调
						@Override
						public void onResponse(JSONObject json) {
							parsingVolley(json);
						}
					}, new Response.ErrorListener() {
						// 请求发生错误时的回调
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						}
					}) {
				// 重写该方法可以解析编码方式不一样的字符串
				@Override
				protected Response<JSONObject> parseNetworkResponse(
						NetworkResponse response) {
					Response<JSONObject> volleyResponse;
					try {
						// The body is always decoded as UTF-8, whatever charset the headers
						// declare. Any decoding or JSON failure becomes a ParseError, which goes
						// to the error listener and shows the toast.
						String jsonStr = new String(response.data, "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonStr);
						volleyResponse = Response.success(jsonObject,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						volleyResponse = Response
								.error(new ParseError(e));
					} catch (Exception je) {
						volleyResponse = Response
								.error(new ParseError(je));
					}
					return volleyResponse;
				}
			};
			// 设置Tag，在调用GreenFamilyApplication.getRequestQueue().cancelAll(TAG)时取消操作
			jsonObjectRequest.setTag("FragmentOne");

			// 使用定义的单例中的请求队列执行请求任务
			GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	protected void parsingVolley(JSONObject json) {
		try {
			// A JSON null data value reads back as the string "null", and that case leaves the
			// current list untouched. A missing key throws and is caught below. For example,
			// {"data":[{…},{…}]} gives a list of two rows.
			if (!json.getString("data").equals("null")) {
				JSONArray array = json.getJSONArray("data");
				Gson gson = new Gson();
				list.clear();
				for (int i = 0; i < array.length(); i++) {
					userAddressModel = gson.fromJson(array.getJSONObject(i)
							.toString(), UserAddressModel.class);
					list.add(userAddressModel);
				}
				adapter.notifyDataSetChanged();

				// A disabled ListView ignores taps, so an empty result cannot start a selection.
				if (list.size() > 0) {
					listView.setOnItemClickListener(this);
					listView.setEnabled(true);
				} else {
					listView.setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initView() {
		listView = (ListView) getView().findViewById(R.id.address_item1_list);
		foot1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.address_foot, null);
		address_foot_newadd = (TextView) foot1
				.findViewById(R.id.address_foot_newadd);
		// The footer sits at position list.size(), after the data rows. onItemClick therefore
		// returns early for positions at or beyond that index.
		listView.addFooterView(foot1);

		adapter = new AddressItmeAdpater(list, getActivity());
		listView.setDivider(null);
		listView.setAdapter(adapter);
		// This is usually false on the first pass because the fetch has not returned yet;
		// parsingVolley attaches the listener once rows arrive.
		if (list.size() > 0) {
			listView.setOnItemClickListener(this);
		}
		address_foot_newadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A userId of 0 is treated as not logged in.
				if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
					Toast toast = Toast.makeText(getActivity(), "亲,您还没有登录哦!",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					Intent intent = new Intent(getActivity(),
							AddressEditActivity.class);
					// Empty fields and an address_id of "0" open the editor for a brand-new
					// address. finish() then closes the host activity, so the editor takes its
					// place.
					intent.putExtra("name", "");
					intent.putExtra("phone", "");
					intent.putExtra("city", "");
					intent.putExtra("area", "");
					intent.putExtra("address", "");
					intent.putExtra("address_id", "0");
					intent.putExtra("province", "");
					startActivity(intent);
					getActivity().finish();
				}
			}
		});
		adapter.setOnclick(new AddressItmeAdpater.OnitemClick() {

			@Override
			public void OnBtnItemclick(UserAddressModel userAddressModel) {
				Intent intent = new Intent(getActivity(),
						AddressEditActivity.class);
				intent.putExtra("name", userAddressModel.getName());
				intent.putExtra("phone", userAddressModel.getPhone());
				intent.putExtra("city", userAddressModel.getCity());
				intent.putExtra("area", userAddressModel.getArea());
				intent.putExtra("address", userAddressModel.getAddress());
				intent.putExtra("province", userAddressModel.getProvince());
				intent.putExtra("address_id", userAddressModel.getId());
				startActivity(intent);
				getActivity().finish();
			}

			@Override
			public void OnBtnReplaceItemclick(
					UserAddressModel userAddressModel) {
				deleteAddress(userAddressModel);
			}
		});

	}

	AddressManager instance;
	/**
	 * On code 1000 this opens LocationActivity and finishes the host; any other code only closes
	 * the dialog. Every failure overload shows the same toast and closes the dialog.
	 */
	JsonHttpResponseHandler deleteAddresshaHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			try {
				if (!json.toString().equals("")
						&& json.getInt("code") == 1000) {
					Intent intent = new Intent(getActivity(),
							LocationActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {

			Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT)
					.show();
			ShopManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {

			Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT)
					.show();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {

			Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT)
					.show();
			ShopManager.getInstance().closeDialog();
		}

	};

	private void deleteAddress(UserAddressModel userAddressModel) {
		instance = AddressManager.getInstance();
		// If the default address is being deleted, every key in "defultPreferences" is cleared, so
		// the cached default summary goes with it.
		if (userAddressModel.getIs_default().equals("1")) {
			SharedPreferences defultPreferences = this.getActivity()
					.getSharedPreferences("defultPreferences",
							Context.MODE_PRIVATE);
			defultPreferences.edit().clear().commit();
		}
		instance.deleteAddress(getActivity(),
				Integer.valueOf(userAddressModel.getId()),
				deleteAddresshaHandler);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the footer row lands here and does nothing.
		if (position >= list.size()) {
			return;
		}

		itent = new Intent(getActivity(), CountActivity.class);
		ReceiveAddress receiveAddress = new ReceiveAddress();
		receiveAddress.setId(Integer.valueOf(list.get(position).getId()));
		receiveAddress.setAddress(list.get(position).getAddress());
		receiveAddress.setName(list.get(position).getName());
		receiveAddress.setProvince(list.get(position).getProvince());
		receiveAddress.setCity(list.get(position).getCity());
		receiveAddress.setArea(list.get(position).getArea());
		receiveAddress.setPostalcode(list.get(position).getPostcode());
		receiveAddress.setTel(list.get(position).getPhone());
		// check is true only when is_default is exactly "1"; any other value, including null,
		// gives false.
		receiveAddress.setCheck("1".equals(list.get(position).getIs_default()));
		receiveAddress.setChoose(true);
		// IsAccoring is reset to false before the chosen address is cached below.
		this.getActivity().getSharedPreferences("locationInfo", 0).edit()
				.putBoolean("IsAccoring", false).commit();
		SharedPreferences defultPreferences = this.getActivity()
				.getSharedPreferences("defultPreferences", Context.MODE_PRIVATE);
		// Stores the city, area and address joined by single spaces. For example, city "A", area
		// "B" and address "C 1" give "A B C 1".
		defultPreferences
				.edit()
				.putString(
						"addre",
						list.get(position).getCity() + " "
								+ list.get(position).getArea() + " "
								+ list.get(position).getAddress()).commit();
		defultPreferences.edit()
				.putString("phone", list.get(position).getPhone()).commit();
		defultPreferences.edit().putString("Name", list.get(position).getName())
				.commit();
		// location is only overwritten when the row has one; otherwise the earlier cached value
		// stays.
		if (!TextUtils.isEmpty(list.get(position).getLocation())) {
			defultPreferences.edit()
					.putString("location", list.get(position).getLocation())
					.commit();
		}

		// The same object goes out under both the "default" and "address" keys.
		itent.putExtra("default", receiveAddress);
		itent.putExtra("address", receiveAddress);
		// The result is not set here; it waits until the server confirms the change.
		setDefaultAddressWeb(receiveAddress);
	}

	private ReceiveAddress defaultAddress;

	/**
	 * 从网络设为默认地址
	 * 
	 * @param address
	 */
	private void setDefaultAddressWeb(ReceiveAddress address) {

		// Kept in a field so the async success callback knows which id was chosen.
		defaultAddress = address;
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("Mall/editAddress");
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", String.valueOf(GreenFamilyApplication
					.getInstance().userInfo.getUserId()));
			params.put("address", address.getAddress());
			params.put("phone", address.getTel());
			params.put("name", address.getName());
			params.put("province", address.getProvince());
			params.put("city", address.getCity());
			params.put("area", address.getArea());
			params.put("postcode", address.getPostalcode());
			// This request always marks the address as default; the other fields are sent back
			// unchanged.
			params.put("is_default", "1");
			params.put("id", String.valueOf(address.getId()));
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Method.POST, urlBuffer.toString(), params,
					new Response.Listener<JSONObject>() {
						// 请求成功时的回调
						@Override
						public void onResponse(JSONObject json) {
							try {
								// On code 1000, each row's flag is rewritten: rows whose id
								// matches get "1" and all others get "0". The ids are compared
								// through String.valueOf, so the check works whether getId returns
								// a number or a string. On any other code the server's msg is
								// shown instead.
								if (json.getInt("code") == 1000) {
									for (int i = 0; i < list.size(); i++) {
										if (String.valueOf(list.get(i).getId()).equals(
												String.valueOf(defaultAddress.getId()))) {
											list.get(i).setIs_default("1");
										} else {
											list.get(i).setIs_default("0");
										}
									}
									// Returns result code 20 with itent, which carries the chosen
									// address, to whichever activity started the host.
									getActivity().setResult(20, itent);
									getActivity().finish();
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(getActivity(),
											json.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						// 请求发生错误时的回调
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}) {
				// 重写该方法可以解析编码方式不一样的字符串
				@Override
				protected Response<JSONObject> parseNetworkResponse(
						NetworkResponse response) {
					Response<JSONObject> volleyResponse;
					try {
						String jsonStr = new String(response.data, "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonStr);
						volleyResponse = Response.success(jsonObject,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						volleyResponse = Response
								.error(new ParseError(e));
					} catch (Exception je) {
						volleyResponse = Response
								.error(new ParseError(je));
					}
					return volleyResponse;
				}
			};
			// 设置Tag，在调用GreenFamilyApplication.getRequestQueue().cancelAll(TAG)时取消操作
			jsonObjectRequest.setTag("FragmentOne");

			// 使用定义的单例中的请求队列执行请求任务
			GreenFamilyApplication.getRequestQueue().add(jsonObjectRequest);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// Cancels every pending request tagged "FragmentOne", both the list fetch and the default
		// update, so their callbacks do not run after the fragment stops.
		GreenFamilyApplication.getRequestQueue().cancelAll("FragmentOne");
	}

}
