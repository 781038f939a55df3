/*
 * Sends the account requests: phone login, third-party logins, generic login calls, VIP lookup,
 * user info fetch and a server reachability check. It also parses login responses into the
 * application's shared userInfo. Every request goes through one static AsyncHttpClient created
 * with the singleton. Most requests then replace and show the single loading dialog held in the
 * dialog field, which closeDialog dismisses. doLogin, doPeople and getResult read response JSON,
 * and doLogin writes each field it receives into GreenFamilyApplication's userInfo.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.util.JsonUtil;
import com.eldero.greenfamily.util.Util;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 登录业务类
 */
public class LoginManager {
	private static final String TAG = "LoginManager";
	/**
	 * Only the latest dialog is tracked; each initLoadingDialog overload dismisses a visible one
	 * before replacing it.
	 */
	private ElderoLoadingDialog dialog;
	// 唯一实例
	private static LoginManager instance;
	private static AsyncHttpClient client;

	// 单例
	private LoginManager() {

	}

	/**
	 * Not synchronized; the static client is set only here, once, in the same branch that creates
	 * the instance.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
			client = new AsyncHttpClient();

		}
		return instance;
	}

	/**
	 * 登录
	 * 
	 * @param act
	 * @param userName
	 * @param password
	 * @param imei
	 * @param response
	 *            回调
	 */
	public void Login(Activity act, String userName, String password, String imei,
			JsonHttpResponseHandler response) {
		JSONObject jo = new JSONObject();
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("User/Login");
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e("LoginManager_Login", urlBuffer.toString() + "---------"
					+ jo.toString());
		}

		// Credentials go out as the form fields phone, password and deviceCode, plus deviceType
		// fixed to Android. String.valueOf turns a null userName or password into the text null.
		client.post(act, urlBuffer.toString(), new RequestParams("phone",String.valueOf(userName),"password",String.valueOf(password),"deviceCode",imei,"deviceType","Android"), response);
		// act has static type Activity, so the Activity overload runs and the dialog cannot be
		// dismissed by touching outside it. The dialog is shown after post returns.
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 第三方登录
	 * 
	 * @param act
	 * @param res
	 * @param uid
	 * @param token
	 * @param type
	 * @param jsonHttpResponseHandler
	 */
	public void OtherLogin(Activity act, HashMap<String, Object> res, String uid,String token,int type,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jo = new JSONObject();

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("User/thirdPartyLogin");

		// The body has two levels. The outer object holds time in whole seconds since the epoch
		// and Constant.sendParam, and the user profile sits under its data key. The whole outer
		// object is then sent as a single data form field.
		try {

			jsonObject.put("time", System.currentTimeMillis() / 1000);
			jsonObject.put("system", Constant.sendParam);
			jo.put("token",token);
			jo.put("type",type);
			jo.put("open_id", uid);
			jo.put("nickname", res.get("nickname"));
			jo.put("head_img", res.get("figureurl_qq_2"));
			// Two map values are joined with a space, and a missing key contributes the text null;
			// for example, a province with no city gives "X null".
			jo.put("city", res.get("province") + " " +res.get("city"));
			// The gender value is cast to String. 女 maps to sex 2 and any other text maps to 1.
			if (((String) res.get("gender")).equals("女")) {
				jo.put("sex", 2);
			} else {
				jo.put("sex", 1);
			}

			jsonObject.put("data", jo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e("LoginManager_OtherLogin", urlBuffer.toString()
					+ "---------" + jo.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data", jsonObject),
				jsonHttpResponseHandler);
		
		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 第三方登录
	 *
	 * @param act
	 * @param res
	 * @param token
	 * @param type
	 * @param jsonHttpResponseHandler
	 */
	public void OtherSinaLogin(Activity act, HashMap<String, Object> res, String token,int type,
								  JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jo = new JSONObject();

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("User/thirdPartyLogin");

		try {

			jsonObject.put("time", System.currentTimeMillis() / 1000);
			jsonObject.put("system", Constant.sendParam);
			jo.put("token",token);
			jo.put("type",type);
			// This variant reads id, name, avatar_hd and location from the map, and sends location
			// unchanged as city.
			jo.put("open_id", res.get("id"));
			jo.put("nickname", res.get("name"));
			jo.put("head_img", res.get("avatar_hd"));
			jo.put("city", res.get("location"));
			// The mapping runs the other way from OtherLogin: only m gives 1, and every other
			// value, including an empty string, gives 2.
			if (((String) res.get("gender")).equals("m")) {
				jo.put("sex", 1);
			} else {
				jo.put("sex", 2);
			}

			jsonObject.put("data", jo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e("LoginManager_OtherLogin", urlBuffer.toString()
					+ "---------" + jo.toString());
		}
		client.post(act, urlBuffer.toString(), new RequestParams("data", jsonObject),
				jsonHttpResponseHandler);

		initLoadingDialog(act);
		dialog.show();
	}

	/**
	 * 微信第三方登录
	 *
	 * @param act
	 * @param res
	 * @param token
	 * @param type
	 * @param jsonHttpResponseHandler
	 */
	public void OtherWXLogin(Activity act, HashMap<String, Object> res, String token,int type,
							   JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jo = new JSONObject();

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append("User/thirdPartyLogin");

		try {

			jsonObject.put("time", System.currentTimeMillis() / 1000);
			jsonObject.put("system", Constant.sendParam);
			jo.put("token",token);
			jo.put("type",type);
			jo.put("open_id", res.get("openid"));
			jo.put("nickname", res.get("nickname"));
			jo.put("head_img", res.get("headimgurl"));
			jo.put("city", res.get("province") + " " +res.get("city"));
			// sex is forwarded exactly as stored in the map, with no mapping.
			jo.put("sex", res.get("sex"));

			jsonObject.put("data", jo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e("LoginManager_OtherLogin", urlBuffer.toString()
					+ "---------" + jo.toString());
		}
		// Unlike the other login methods, this one neither builds nor shows a loading dialog, so
		// closeDialog acts on whatever dialog an earlier call left.
		client.post(act, urlBuffer.toString(), new RequestParams("data", jsonObject),
				jsonHttpResponseHandler);
	}

	/**
	 * This overload is picked whenever the argument's static type is Context, as in getLogin,
	 * getVipInfo and recordLoginMsg. Unlike the Activity overload, it leaves outside-touch
	 * cancelling at the dialog's default. A null context keeps the previous dialog.
	 */
	public void initLoadingDialog(Context context) {
		if (context != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ElderoLoadingDialog(context,
					R.style.CustomProgressDialog);

		}
	}


	/**
	 * 登录
	 *
	 * @param context
	 * @param jsonObject
	 *            参数实体类
	 * @param type
	 *            接口
	 * @param tag
	 * @param response
	 *            回调
	 */
	public void getLogin(Context context, JSONObject jsonObject, String type,
			String tag, JsonHttpResponseHandler response) {
		StringBuffer urlBuffer = new StringBuffer();

		// type is the API path appended to the base. jsonObject passes through JsonUtil.zuZhuang
		// with the context before posting.
		urlBuffer.append("http://203.0.113.10:8082/api/").append(type);

		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.i("LoginManager" + tag, urlBuffer.toString() + "\n");
		}
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, jsonObject),
				response);
		initLoadingDialog(context);
		dialog.show();

	}

	/**
	 * 获取vip信息
	 * 
	 * @param context
	 * @param response
	 */
	public void getVipInfo(Context context, JsonHttpResponseHandler response) {
		StringBuffer urlBuffer = new StringBuffer();

		urlBuffer.append("http://203.0.113.10:8082/api/").append("User/vipInfo");
		// Logged at debug level on every call, whatever isShowLog returns.
		Log.d("获取VIP信息", urlBuffer.toString());

		JSONObject jsonObject = new JSONObject();
		try {
			// user_id is read from the shared userInfo, which doLogin fills from a successful
			// login response.
			jsonObject.put("user_id",
					GreenFamilyApplication.getInstance().userInfo.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(context, urlBuffer.toString(),
				JsonUtil.zuZhuang(context, jsonObject),
				response);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 检测服务器通断
	 * 
	 * @param act
	 * @param url
	 * @param handler
	 */
	public void pingServer(final Activity act, final String url,
			final Handler handler) {

		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Runs on a new thread because waitFor blocks until ping exits.
				Runtime run = Runtime.getRuntime();
				Process proc = null;
				try {
					String str = "ping -c 1 -W 5 " + url.substring(7);
					// ping 1次 超时为5秒
					proc = run.exec(str);
					int result = proc.waitFor();
					if (GreenFamilyApplication.getInstance().isShowLog()) {
						System.out.println(str + "---result=" + result);
					}
					Message message = new Message();
					// The ping exit status becomes message.what, so the handler sees 0 when a
					// reply came back and a nonzero code otherwise. On IOException or interruption
					// no message is sent at all.
					message.what = result;
					handler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if (proc != null) {
						// Destroying the process in finally releases it whether ping finished or
						// threw.
						proc.destroy();
					}
				}
			}
		};

		new Thread(runnable).start();
		
		// The dialog is shown on the calling thread right after the ping thread starts, regardless
		// of the ping's outcome.
		initLoadingDialog(act);
		dialog.show();

	}

	/**
	 * 解析是否为已存在用户(待確認)
	 * 
	 * @param result
	 * @param context
	 * @return disabled 不为 "No" 时返回 false，否则返回 true
	 */
	public Boolean doPeople(Object result, Context context) {
		// Defaults to true and becomes false only when disabled exists and is anything other than
		// No. For example, {"disabled":"Yes"} gives false and {} gives true. A result that is not
		// a JSONObject fails the cast inside the try and also gives true.
		Boolean isUsering = true;
		try {
			JSONObject json = (JSONObject) result;
			if (json.has("disabled")) {
				if (json.getString("disabled").equals("No")) {
					isUsering = true;
				} else {
					isUsering = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUsering;
	}

	/**
	 * 解析登录信息
	 * 
	 * @param json
	 * @param context
	 * @return code 为 1000 时返回 true，否则返回 false
	 */
	public Boolean doLogin(JSONObject json, Context context) {
		Log.e("TGA", ".......-----"+json.optInt("code"));
		Boolean isLogin = true;
		try {
			// Only code 1000 counts as success. getInt throws when code is missing or not numeric,
			// and the catch then returns false.
			if (json.getInt("code") == 1000) {
				isLogin = true;

				if (json.has("data")) {
					// Each field present in data is copied into the shared userInfo, with context
					// passed to the setters. Absent keys leave the previous values untouched.
					JSONObject data = json.getJSONObject("data");
					if (data.has("birthday")) {
						GreenFamilyApplication.getInstance().userInfo.setBirthday(
								data.getString("birthday"), context);
					}
					if (data.has("password")) {
						// The password is stored three ways: directly in pwd, through setPWD, and
						// through Util.writeXML under the key password.
						GreenFamilyApplication.getInstance().userInfo.pwd = data.getString("password");
						GreenFamilyApplication.getInstance().userInfo.setPWD(
								data.getString("password"), context);
						Util.writeXML(context, "password",
								data.getString("password"));
					}
					if (data.has("InvitationCode")) {
						GreenFamilyApplication.getInstance().userInfo
								.setInvitationCode(data.getString("InvitationCode"),
										context);
					}
					if (data.has("sex")) {
						GreenFamilyApplication.getInstance().userInfo.setSex(
								data.getString("sex"), context);
					}
					if (data.has("phone")) {
						GreenFamilyApplication.getInstance().userInfo.setUserName(
								data.getString("phone"), context);
					}
					if (data.has("role_id")) {
						GreenFamilyApplication.getInstance().userInfo.setRoleId(
								data.getString("role_id"), context);
					}
					if (data.has("status")) {
						GreenFamilyApplication.getInstance().userInfo.setStatus(
								data.getString("status"), context);
					}
					if (data.has("last_login_time")) {
						GreenFamilyApplication.getInstance().userInfo
								.setLastlogintime(data.getString("last_login_time"),
										context);
					}
					if (data.has("nickname")) {
						GreenFamilyApplication.getInstance().userInfo.setNickname(
								data.getString("nickname"), context);
					}
					if (data.has("reg_time")) {
						GreenFamilyApplication.getInstance().userInfo.setRegtime(
								data.getString("reg_time"), context);
					}

					if (data.has("score")) {
						GreenFamilyApplication.getInstance().userInfo.setScore(
								data.getString("score"), context);
					}

					if (data.has("push")) {
						GreenFamilyApplication.getInstance().userInfo.setPush(
								data.getString("push"), context);
					}
					
					if (data.has("city")) {
						GreenFamilyApplication.getInstance().userInfo.setCity(
								data.getString("city"), context);
					}

					if (data.has("id")) {
						// id arrives as text and is parsed with Integer.valueOf, so a non-numeric
						// id throws here.
						GreenFamilyApplication.getInstance().userInfo.setUserId(
								Integer.valueOf(data.getString("id")), context);
					}

					if (data.has("email")) {
						GreenFamilyApplication.getInstance().userInfo.setEmail(
								data.getString("email") != null ? data
										.getString("email") : "", context);
					}

					if (data.has("head_img")) {
						GreenFamilyApplication.getInstance().userInfo
								.setHeadImg(data.getString("head_img"), context);
					}

					if (data.has("introduction")) {
						GreenFamilyApplication.getInstance().userInfo
								.setIntroduction(data.getString("introduction"), context);
					}
					if (data.has("circle_id")) {
						// circle_id is assigned to the field directly rather than through a setter
						// that takes context.
						GreenFamilyApplication.getInstance().userInfo.circle_id = data.getString("circle_id");
					}
				}
			} else {
				isLogin = false;
			}

		} catch (Exception e) {
			// Any exception, including one from a setter, returns false. Fields written before the
			// failure are not rolled back.
			e.printStackTrace();
			isLogin = false;
		}
		return isLogin;
	}

	/**
	 * 用户记录登录信息
	 * 
	 * @param context
	 * @param response
	 */
	public void recordLoginMsg(final Context context,
			JsonHttpResponseHandler response) {
		StringBuffer urlBuffer = new StringBuffer();

		urlBuffer.append("http://203.0.113.10:8082/api/").append("User/GetUserInfo");

		// user_id is sent as a form field, with the stored userId converted to text.
		client.post(context, urlBuffer.toString(),
				new RequestParams("user_id", String
						.valueOf(GreenFamilyApplication.getInstance().userInfo
								.getUserId())), response);
		initLoadingDialog(context);
		dialog.show();
	}

	/**
	 * 处理json
	 */
	public ResultModel getResult(JSONObject json) {
		// Gson maps the JSON text onto ResultModel by field name. Any parse failure is printed and
		// null is returned, so callers must check for null.
		ResultModel resultModel = null;
		try {
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			resultModel = gson.fromJson(json.toString(), ResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultModel;
	}

	/**
	 * This overload is picked for Activity arguments, as in Login, OtherLogin, OtherSinaLogin and
	 * pingServer. Besides replacing the dialog, it disables dismissal by touching outside it.
	 */
	public void initLoadingDialog(Activity act) {
		if (act != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ElderoLoadingDialog(act,
					R.style.CustomProgressDialog);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	public void closeDialog(){
		// Dismisses only the current dialog; any dialog replaced earlier was already dismissed by
		// initLoadingDialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
