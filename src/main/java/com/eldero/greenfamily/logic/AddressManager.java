/*
 * Sends a user's receive-address requests as plain form posts through one shared AsyncHttpClient:
 * list, create, edit, delete, get default and set default. Responses go to the caller's
 * JsonHttpResponseHandler. newAddress, editAddress and setDefaultAddress flatten a ReceiveAddress
 * into alternating name and value fields. editAddress and setDefaultAddress also add the record
 * id. None of the request methods opens the loading dialog. initLoadingDialog and closeDialog
 * manage it only when a caller invokes them directly.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.RequestParams;

import org.json.JSONObject;

public class AddressManager {
	private static final String TAG = "AddressManager";

	/**
	 * Created on the first getInstance call together with client, then reused.
	 */
	private static AddressManager instance;

	/**
	 * Only set by initLoadingDialog; the request methods below never create or show it.
	 */
	private ElderoLoadingDialog dialog;

	/**
	 * Assigned together with instance, so methods reached through getInstance always find a
	 * client.
	 */
	private static AsyncHttpClient client;

	public static AddressManager getInstance() {
		if (null == instance) {
			instance = new AddressManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}
	/**
	 * 获取地址列表
	 * 
	 * @param act
	 * @param uid
	 * @param handler
	 */
	public void getAddressList(Activity act, int uid,
			JsonHttpResponseHandler handler) {
		new JSONObject();
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("Mall/getAddressList");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagergetAddressList", url.toString());
		// Only the user id is sent; the address list itself arrives in the handler's response.
		RequestParams params = new RequestParams("user_id",
				String.valueOf(uid));
		client.post(act, url.toString(), params, handler);
	}
	/**
	 * 新建地址
	 * @param act
	 * @param add
	 * @param uid
	 * @param handler
	 */
	public void newAddress(Activity act, ReceiveAddress add, int uid,
			JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("Mall/newAddress");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagernewAddress", url.toString());
		// Fields are given as name, value pairs. getTel is sent as phone and getPostalcode as
		// postcode. A new address is always posted with is_default 0 and without an id field.
		RequestParams params = new RequestParams(new String[] { "user_id",
				String.valueOf(uid), "address", add.getAddress(), "phone",
				add.getTel(), "name", add.getName(), "province",
				add.getProvince(), "city", add.getCity(), "area", add.getArea(),
				"postcode", add.getPostalcode(), "is_default", "0" });
		client.post(act, url.toString(), params, handler);
	}
	/**
	 * 编辑地址
	 * @param act
	 * @param add
	 * @param uid
	 * @param handler
	 */
	public void editAddress(Activity act, ReceiveAddress add, int uid,
			JsonHttpResponseHandler handler) {
		new JSONObject();
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("Mall/editAddress");
		if (GreenFamilyApplication.getInstance().isShowLog())
			System.out.println("address.getId() = " + add.getId()
					+ " ischeck  = " + add.isCheck());
		// Maps the address's checked state to the flag the request sends: true gives 1 and false
		// gives 0.
		String is_default = "0";
		if (add.isCheck()) {
			is_default = "1";
		}
		// Same fields as newAddress, plus id taken from add so the request names which stored
		// address to change.
		RequestParams params = new RequestParams(new String[] { "user_id",
				String.valueOf(uid), "address", add.getAddress(), "phone",
				add.getTel(), "name", add.getName(), "province",
				add.getProvince(), "city", add.getCity(), "area", add.getArea(),
				"postcode", add.getPostalcode(), "is_default", is_default, "id",
				String.valueOf(add.getId()) });
		client.post(act, url.toString(), params, handler);
	}
	/**
	 * 删除地址
	 * @param act
	 * @param address_id
	 * @param handler
	 */
	public void deleteAddress(Activity act, int address_id,
			JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("Mall/DelAddress");
		// The address id goes under the field name key, and no user id is sent with it.
		RequestParams params = new RequestParams("key",
				String.valueOf(address_id));
		client.post(act, url.toString(), params, handler);
	}
	/**
	 * 获取默认地址
	 * @param act
	 * @param uid
	 * @param handler
	 */
	public void getDefaultAddress(Activity act, int uid,
			JsonHttpResponseHandler handler) {
		new JSONObject();
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("Mall/getDefaultAddress");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagernewAddress", url.toString());
		RequestParams params = new RequestParams("user_id",
				String.valueOf(uid));
		client.post(act, url.toString(), params, handler);
	}
	/**
	 * 设置默认地址
	 * @param act
	 * @param add
	 * @param uid
	 * @param handler
	 */
	public void setDefaultAddress(Activity act, ReceiveAddress add, int uid,
			JsonHttpResponseHandler handler) {
		new JSONObject();
		StringBuffer url = new StringBuffer();
		// Reuses the edit endpoint, resending every field of add with is_default forced to 1
		// instead of taken from isCheck.
		url.append("http://203.0.113.10:8082/api/").append("Mall/editAddress");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AddressManagernewAddress", url.toString());
		RequestParams params = new RequestParams(new String[] { "user_id",
				String.valueOf(uid), "address", add.getAddress(), "phone",
				add.getTel(), "name", add.getName(), "province",
				add.getProvince(), "city", add.getCity(), "area", add.getArea(),
				"postcode", add.getPostalcode(), "is_default", "1", "id",
				String.valueOf(add.getId()) });
		client.post(act, url.toString(), params, handler);
	}
	/**
	 * 初始化对话框
	 * @param act
	 */
	public void initLoadingDialog(Activity act) {
		// With a null activity the previous dialog reference is left untouched.
		if (act != null) {
			if (dialog != null && dialog.isShowing()) {
				// The showing dialog is dismissed before the reference is replaced, since
				// afterwards closeDialog could no longer reach it.
				dialog.dismiss();
			}
			dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
		}
	}
	/**
	 * 关闭对话框
	 */
	public void closeDialog() {
		// Does nothing when no dialog exists or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
