/*
 * Lets the user choose a shipping address for the current user. The list is fetched through
 * AddressManager into listHandler, and ReceiveAddressAdapter gets defaultHandler and the starting
 * default address. setDefaultAddressWeb records pendingDefault and sends the request; on code
 * 1000, defaultHandler makes that address the default in the adapter. A new address is added
 * through NewAddressActivity with request code 100, and result code 20 triggers a fresh fetch.
 * Every callback calls closeDialog first, so the manager's dialog is dismissed on success and
 * failure alike.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.ReceiveAddressAdapter;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择收货地址。extra: defaultAddress（默认地址，ReceiveAddress）。
 * 选中一条地址后由ReceiveAddressAdapter以结果码20返回"address"和"default"。
 */
public class ReceiveAddressActivity extends BaseActivity {

	private ListView listView;
	private TextView address_foot_newadd;// 新建地址
	private List<ReceiveAddress> addressList;
	private ReceiveAddressAdapter adapter;
	/**
	 * Null when the caller passed no defaultAddress extra.
	 */
	private ReceiveAddress defaultAddress;
	// 正在设为默认的地址
	private ReceiveAddress pendingDefault;

	@Override
	protected void initView() {
		addContent(R.layout.activity_receive_address);
		initTitleView();
		listView = (ListView) findViewById(R.id.receive_address_list);
		// The footer is inflated with a null parent. It must be added before setAdapter, which
		// initData calls, because older ListView versions reject footers added after an adapter is
		// set.
		View foot = LayoutInflater.from(this).inflate(R.layout.address_foot, null);
		address_foot_newadd = (TextView) foot.findViewById(R.id.address_foot_newadd);
		listView.addFooterView(foot);
		address_foot_newadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 新建地址，NewAddressActivity没有address时为新建
				Intent intent = new Intent(ReceiveAddressActivity.this, NewAddressActivity.class);
				// Request code 100 is the one onActivityResult checks before refetching.
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	protected void initData() {
		defaultAddress = (ReceiveAddress) getIntent().getSerializableExtra("defaultAddress");
		addressList = new ArrayList<ReceiveAddress>();
		// The adapter receives the same addressList instance that listHandler refills, so
		// notifyDataSetChanged is enough to show new data.
		adapter = new ReceiveAddressAdapter(this, addressList, defaultHandler, defaultAddress);
		listView.setAdapter(adapter);
		getAddressList();
	}

	private void initTitleView() {
		setTitleText("选择收货地址");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getAddressList() {
		// The user id comes from the application singleton's userInfo, which must be set (the user
		// logged in) before this screen opens.
		AddressManager.getInstance().getAddressList(this,
				GreenFamilyApplication.getInstance().userInfo.getUserId(), listHandler);
	}

	/**
	 * 从网络设为默认地址
	 */
	public void setDefaultAddressWeb(ReceiveAddress address) {
		// pendingDefault is set before the request so that defaultHandler knows which address to
		// apply when the response arrives.
		pendingDefault = address;
		AddressManager.getInstance().setDefaultAddress(this, address,
				GreenFamilyApplication.getInstance().userInfo.getUserId(), defaultHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 新建或编辑地址成功后重新获取列表
		if (requestCode == 100 && resultCode == 20) {
			getAddressList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 地址列表：data为地址数组，没有地址时为"null"
	 */
	JsonHttpResponseHandler listHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			try {
				// Code 1000 is success. Any other code leaves the current list in place and only
				// shows msg if the server sent one.
				if (json.has("code") && json.getInt("code") == 1000) {
					// Clearing before the refill means a refetch after adding an address replaces
					// the rows instead of duplicating them.
					addressList.clear();
					// The server sends "null" when there are no addresses, and getString also
					// yields "null" for a JSON null. In both cases the list stays empty but is
					// still refreshed.
					if (!json.getString("data").equals("null")) {
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							addressList.add(ReceiveAddress.convertJson(array.getJSONObject(i)));
						}
					}
					adapter.notifyDataSetChanged();
				} else if (json.has("msg")) {
					Toast.makeText(getApplicationContext(), json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "获取地址失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "获取地址失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "获取地址失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 设为默认地址：成功后该地址成为列表的默认地址
	 */
	JsonHttpResponseHandler defaultHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					// If no address is pending, a success response changes nothing.
					if (pendingDefault != null) {
						defaultAddress = pendingDefault;
						// Both this activity's defaultAddress and the adapter's copy are updated
						// so they agree on which address is the default.
						adapter.setDefaultAddress(pendingDefault);
						adapter.notifyDataSetChanged();
					}
				} else if (json.has("msg")) {
					Toast.makeText(getApplicationContext(), json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReceiveAddressActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReceiveAddressActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}
}
