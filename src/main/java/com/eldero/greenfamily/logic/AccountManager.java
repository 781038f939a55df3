/*
 * Sends account requests to a fixed API host through one shared AsyncHttpClient: daily check-in,
 * check-in status, profile and password updates, head image upload, user info fetch and an ad
 * list. The caller's JsonHttpResponseHandler receives each response. mark, checkMark and guanggao
 * wrap their input in a JSON envelope holding a seconds timestamp, Constant.sendParam and a nested
 * data object, and send it as one form field. update, setHeadImg and getHead send plain form
 * fields instead. Every request method posts first, then replaces the shared loading dialog with a
 * new one for the calling Activity and shows it; it stays up until closeDialog or the next
 * initLoadingDialog dismisses it.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.util.Log;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
	private static final String TAG = "AccountManager";

	/**
	 * Created on the first getInstance call; every later call returns the same object.
	 */
	private static AccountManager instance;

	/**
	 * One dialog shared by all request methods, so only the most recently created one can be
	 * reached by closeDialog.
	 */
	private ElderoLoadingDialog dialog;

	/**
	 * Assigned only when instance is first created, so any method reached through getInstance
	 * finds it non-null.
	 */
	private static AsyncHttpClient client;

	/**
	 * Field names whose values are exactly the strings update compares against; passing newpwd_key
	 * sends the request to the password endpoint instead of the profile one.
	 */
	public static String sex_key = "sex";
	public static String city_key = "city";
	public static String email_key = "email";
	public static String introduction_key = "introduction";
	public static String brith_key = "birthday";
	public static String name_key = "nickname";
	public static String newpwd_key = "passwd";

	public static AccountManager getInstance() {
		if (null == instance) {
			instance = new AccountManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/**
	 * 用户签到
	 * @param act
	 * @param uid
	 * @param handler
	 */
	public void mark(Activity act, int uid, JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("User/mark");
		JSONObject jsonParams = new JSONObject();
		try {
			// Milliseconds are divided down to whole seconds, for example 12345678 ms becomes
			// 12345.
			jsonParams.put("time", System.currentTimeMillis() / 1000);
			jsonParams.put("system", Constant.sendParam);
			data.put("user_id", uid);
			jsonParams.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logging of the URL and payload happens only when the application enables it.
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AccountManagergetAddressList", url.toString() + "---------"
					+ jsonParams.toString());
		// The whole envelope is serialized into a single form field named data, not one field per
		// value.
		RequestParams params = new RequestParams("data", jsonParams.toString());
		client.post(act, url.toString(), params, handler);
		// The dialog is created after the post is queued; initLoadingDialog first dismisses any
		// dialog still showing from an earlier request.
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * 判断用户是否已经签到
	 * @param act
	 * @param uid
	 * @param handler
	 */
	public void checkMark(Activity act, int uid, JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("User/checkMark");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("time", System.currentTimeMillis() / 1000);
			jsonParams.put("system", Constant.sendParam);
			data.put("user_id", uid);
			jsonParams.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AccountManagergetAddressList", url.toString() + "---------"
					+ jsonParams.toString());
		RequestParams params = new RequestParams("data", jsonParams.toString());
		client.post(act, url.toString(), params, handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * 更新用户信息
	 * @param act
	 * @param uid
	 * @param oldpwd
	 * @param key
	 * @param value
	 * @param handler
	 */
	public void update(Activity act, int uid, String oldpwd, String key,
			String value, JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		// Only the password key selects the password endpoint; every other key goes to the profile
		// endpoint.
		if ("passwd".equals(key)) {
			url.append("http://203.0.113.10:8082/api/").append("User/UpdatePwd");
		} else {
			url.append("http://203.0.113.10:8082/api/").append("User/UpdateUserInfo");
		}

		System.out.println("key = " + key);
		// Profile keys are sent with the key itself as the field name, for example key city with
		// value X posts user_id=uid and city=X.
		if ("sex".equals(key)) {
			RequestParams params = new RequestParams(new String[] { "user_id",
					String.valueOf(uid), key, value });
			client.post(act, url.toString(), params, handler);
		} else if ("nickname".equals(key)) {
			RequestParams params = new RequestParams(new String[] { "user_id",
					String.valueOf(uid), key, value });
			client.post(act, url.toString(), params, handler);
		} else if ("birthday".equals(key)) {
			RequestParams params = new RequestParams(new String[] { "user_id",
					String.valueOf(uid), key, value });
			client.post(act, url.toString(), params, handler);
		} else if ("city".equals(key)) {
			RequestParams params = new RequestParams(new String[] { "user_id",
					String.valueOf(uid), key, value });
			client.post(act, url.toString(), params, handler);
		} else if ("email".equals(key) || "introduction".equals(key)) {
			RequestParams params = new RequestParams(new String[] { "user_id",
					String.valueOf(uid), key, value });
			client.post(act, url.toString(), params, handler);
		} else if ("passwd".equals(key)) {
			RequestParams params = new RequestParams(new String[] { "user_id",
					String.valueOf(uid), "oldpassword", oldpwd, "password",
					value });
			client.post(act, url.toString(), params, handler);
		} else {
			// An unrecognised key returns here, so nothing is posted and no dialog is shown.
			return;
		}
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * 编辑头像
	 * @param act
	 * @param uid
	 * @param enToStr
	 * @param handler
	 */
	public void setHeadImg(Activity act, int uid, String enToStr,
			JsonHttpResponseHandler handler) {
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("User/save_headimg");
		System.out.println("img == " + enToStr);
		// enToStr is posted unchanged as the img field next to the user id.
		RequestParams params = new RequestParams(new String[] { "user_id",
				String.valueOf(uid), "img", enToStr });
		client.post(act, url.toString(), params, handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * 获得头像
	 * @param act
	 * @param uid
	 * @param handler
	 */
	public void getHead(Activity act, int uid, JsonHttpResponseHandler handler) {
		new JSONObject();
		StringBuffer url = new StringBuffer();
		// Posts only user_id to the user info endpoint, so the handler receives the full user info
		// response, not just the head image.
		url.append("http://203.0.113.10:8082/api/").append("User/GetUserInfo");
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AccountManagergetAddressList", url.toString());
		RequestParams params = new RequestParams("user_id",
				String.valueOf(uid));
		client.post(act, url.toString(), params, handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * 获得广告
	 * @param act
	 * @param type
	 * @param handler
	 */
	public void guanggao(Activity act, int type, JsonHttpResponseHandler handler) {
		JSONObject data = new JSONObject();
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("Game/getAdList");
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("time", System.currentTimeMillis() / 1000);
			jsonParams.put("system", Constant.sendParam);
			// The type argument travels as ad_type inside the nested data object; no user id is
			// sent.
			data.put("ad_type", type);
			jsonParams.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog())
			Log.e("AccountManagergetAddressList", url.toString() + "---------"
					+ jsonParams.toString());
		RequestParams params = new RequestParams("data", jsonParams.toString());
		client.post(act, url.toString(), params, handler);
		initLoadingDialog(act);
		dialog.show();
	}
	/**
	 * 初始化对话框
	 * @param act
	 */
	public void initLoadingDialog(Activity act) {
		// With a null activity the previous dialog reference is kept as is.
		if (act != null) {
			if (dialog != null && dialog.isShowing()) {
				// The old dialog is dismissed before its reference is overwritten, since
				// afterwards it could no longer be closed through this class.
				dialog.dismiss();
			}
			dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
		}
	}
	/**
	 * 关闭对话框
	 */
	public void closeDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
