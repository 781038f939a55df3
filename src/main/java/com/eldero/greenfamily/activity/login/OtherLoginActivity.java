/*
 * Shows the entry screen, where the user must tick the agreement checkbox before browsing as a
 * guest or moving on to the account login screen. A guest entry clears the stored auto-login flag,
 * uploads the device identifier, resets the shared user info to an anonymous user and opens the
 * home screen. Third-party sign-in reports back through the ShareSDK platform callbacks. On
 * completion, the token and uid go to the LoginManager call picked by type, and the server reply
 * reaches the handler field, which saves the login and opens home. Separate JSON handlers cache ad
 * images on a background thread, report the device-id upload result and offer an update dialog
 * from the version check.
 */
package com.eldero.greenfamily.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.logic.LoginManager;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.push.BaiduPushUtils;
import com.eldero.greenfamily.util.ActivityUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.downpic.DownFileUtil;
import com.eldero.greenfamily.util.downpic.FileUtils;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import m.framework.utils.UIHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 第三方登陆界面
 */
public class OtherLoginActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	// 界面组件
	private TextView qqbu; // qq认证
	private TextView weixinbu;// 微信认证
	private TextView sinabu;// 新浪微博认证
	private TextView phonebu;// 手机号认证
	private TextView useragreement;// 用户协议

	private TextView login;// 登录
	private TextView see;// 随便看看
	/**
	 * Message codes for handleMessage; the platform callbacks post cancel and complete through
	 * UIHandler with this activity as the callback, so the toasts run on the UI thread.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private CheckBox checkbox;
	TopLifeManager manager;
	/**
	 * Picks the LoginManager call in onComplete: 1 is Sina Weibo, 2 is QQ and 3 is WeChat; any
	 * other value sends no login request.
	 */
	private int type;
	SpannableString msp = null;
	/**
	 * Built once in handler5 and reused afterwards, so repeated version replies show the same
	 * dialog rather than stacking new ones.
	 */
	AlertDialog alertDialog = null;

	@Override
	protected void initView() {
		setTitleText(null);
		// The layout must be added before the findViewById calls below, which look up views inside
		// it.
		addContent(R.layout.activity_welcome);
		manager = TopLifeManager.getInstance();
		login = (TextView) findViewById(R.id.login);
		see = (TextView) findViewById(R.id.see);

		useragreement = (TextView) findViewById(R.id.useragreement);
		checkbox = (CheckBox) findViewById(R.id.checkbox);

		// 为了在TextView中给一部分文字添加特殊样式

		msp = new SpannableString("我已阅读《用户使用协议》");
		// 给第5到第11个文字设置蓝色特殊样式
		msp.setSpan(new ForegroundColorSpan(Color.BLUE), 5, 11,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 给文字加下划线
		msp.setSpan(new UnderlineSpan(), 5, 11,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		useragreement.setText(msp);
		useragreement.setClickable(true);
		// 给 useragreement 设置点击事件
		useragreement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OtherLoginActivity.this,
						UserSecretActivity.class);
				startActivity(intent);
			}
		});
		useragreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** 推送：未绑定时调用PushManager.startWork向push server发起绑定请求 */
	private void initWithApiKey() {
		PushSettings.enableDebugMode(this, true);// 调试推送的时候需要

		// Binding is requested only while BaiduPushUtils reports no binding, so repeated calls
		// don't register again; the key is read through getMetaValue under the name api_key.
		if (!BaiduPushUtils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					PushConstants.LOGIN_TYPE_API_KEY,
					BaiduPushUtils.getMetaValue(this, "api_key"));
		}

	}

	@Override
	protected void initData() {
		// onClick tells the two buttons apart by view id.
		login.setOnClickListener(this);
		see.setOnClickListener(this);

	}
	/**
	 * Requests the type 3 picture list from Index/getAllpic; the reply is handled in handler2, and
	 * the returned object is the request body as sent.
	 */
	private JSONObject getAdData(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("type", "3");
			manager.request1(OtherLoginActivity.this, obj, "Index/getAllpic", "广告",handler2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.see:
			// The auto-login flag is written before the agreement check, so it is cleared even
			// when the checkbox is unticked and the screen stays open.
			SharedPreferences sharedPreferences = getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			// 实例化SharedPreferences.Editor对象
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// 用putBoolean方法保存是否记住密码
			editor.putBoolean("AUTO_ISCHECK", false).commit();
			/**
			 * editor.commit()和editor.apply()都是提交sharedPreferences里Editor的内容，
			 * 不过commit是同步的，apply则是异步的。
			 */
			editor.commit();
			if (checkbox.isChecked()) {
				// The upload is asynchronous and its reply goes to handler6, so the screen moves
				// on without waiting for it.
				getDeviceId_2();
				// 初始化用户信息
				GreenFamilyApplication.getInstance().initUserInfo();
				// The shared user becomes anonymous: empty password and name and user id 0.
				GreenFamilyApplication.getInstance().userInfo.pwd = "";
				GreenFamilyApplication.getInstance().userInfo.setUserId(0, OtherLoginActivity.this);
				GreenFamilyApplication.getInstance().userInfo.userName = "";
				ActivityUtil.startActivity(this, HomeActivity.class, null, 0);
				// super.finish() skips this class's finish override, which would end the whole
				// process; only this screen closes.
				super.finish();
			} else {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "请先同意《用户使用协议》", 0).show();
			}

			break;
		case R.id.login:
			if (checkbox.isChecked()) {
				startActivity(new Intent(this, LoginParentActivity.class));
				super.finish();
			} else {
				Toast.makeText(this, "请先同意《用户使用协议》", 0).show();
			}

			break;
		}
	}

	/**
	 * A null platform is ignored. Registering this activity as listener routes the results to
	 * onComplete, onError and onCancel. Removing the stored account and cookies before
	 * showUser(null) makes the user authorize again instead of reusing a cached login.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		plat.setPlatformActionListener(this);
		// 关闭sso授权
		plat.SSOSetting(false);
		ShareSDK.removeCookieOnAuthorize(true);
		plat.removeAccount();
		plat.showUser(null);

	}

	/**
	 * Maps each code to a toast; MSG_LOGIN puts msg.obj into the logining string, and codes
	 * without a case show nothing.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;

		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		}
		return false;
	}

	/**
	 * No instance state is kept for this screen; the BaseActivity save and restore hooks are left
	 * empty.
	 */
	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	@Override
	public void onCancel(Platform platform, int action) {

		// Only cancellations of the user-info request, the action that showUser starts, are
		// reported.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * 第三方登陆回调函数
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Both values come from the platform's local store after authorization; the Sina and
		// WeChat calls get only the token and the user-info map, while the QQ call also gets the
		// uid.
		String token = platform.getDb().getToken(); // 获取授权token
		String uid = platform.getDb().getUserId(); // 获取用户uid
		UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		// 1:新浪微博 2:QQ 3:微信
		switch (type) {
		case 1:
			LoginManager.getInstance().OtherSinaLogin(OtherLoginActivity.this, res, token,
					1, handler);
			break;
		case 2:
			LoginManager.getInstance().OtherLogin(OtherLoginActivity.this, res, uid, token,
					2, handler);
			break;
		case 3:
			LoginManager.getInstance().OtherWXLogin(OtherLoginActivity.this, res, token,
					3, handler);
			break;
		default:
			break;
		}
	}

	/**
	 *第三登陆出错回调函数
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Errors are only printed; no toast or message is posted, so the user sees no feedback.
		t.printStackTrace();
	}

	@Override
	protected void onDestroy() {
		// Stops ShareSDK before the base teardown so its resources are released with this screen.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	// 第三方登陆回调函数
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, JSONObject object) {
			LoginManager.getInstance().closeDialog();
			// 解析数据并保存
			boolean isLogin = LoginManager.getInstance().doLogin(object,
					OtherLoginActivity.this);
			if (GreenFamilyApplication.getInstance().isShowLog())
				Log.i("_loginHandler", object.toString());
			if (isLogin) {

				GreenFamilyApplication.getInstance().userInfo.setUserName("", OtherLoginActivity.this);
				 ActivityUtil.startActivity(OtherLoginActivity.this,
				 HomeActivity.class);
				 GreenFamilyApplication.getInstance().disanfang=true;
				Log.i("userinfo",
						"userName     "
								+ GreenFamilyApplication.getInstance().userInfo
								.getUserName());
				// The outer class's super.finish() is used so the process-ending override is
				// skipped.
				OtherLoginActivity.super.finish();
			} else {
				try {
					ToastUtil.showLongToast(object.getString("msg"));
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			LoginManager.getInstance().closeDialog();
			ToastUtil.showLongToast(content + " ");
		}

		// A reply with a status object shows msg only when status.code is 403; other codes stay
		// silent. A reply without status shows msg directly.
		public void onFailure(Throwable e,

		JSONObject errorResponse) {

			if (GreenFamilyApplication.getInstance().isShowLog())
				Log.e("_loginHandler_onFailureJSONObject",
						errorResponse.toString());

			LoginManager.getInstance().closeDialog();
			if (errorResponse.has("status")) {
				try {
					JSONObject stateObject = errorResponse
							.getJSONObject("status");
					if (stateObject.has("code"))
						if (stateObject.getInt("code") == 403)
							ToastUtil
									.showLongToast(errorResponse.getString(("msg")));
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
			} else {
				try {
					ToastUtil.showLongToast(errorResponse.getString(("msg")));
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			// An array error reply only closes the dialog and is logged.
			LoginManager.getInstance().closeDialog();
			if (GreenFamilyApplication.getInstance().isShowLog())
				Log.e("_loginHandler_onFailureJSONArray",
						errorResponse.toString());

		}

	};
	/**
	 * Handles the ad list reply. A successful result is parsed and downloaded on a new thread so
	 * the UI thread isn't blocked. A missing or empty dimg folder gets every image downloaded; a
	 * filled folder is refreshed in full as soon as one listed image is absent. isFirstOpen is set
	 * true whenever any download happens.
	 */
	JsonHttpResponseHandler handler2 = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, JSONObject object) {

			manager.closeDialog();
			ResultModel result = manager.getResult(object);
			if (GreenFamilyApplication.getInstance().isShowLog()){
				Log.i("获取首页广告", object.toString());
			}
			if (result.getResult()) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						List<AdModel> tempLists=  manager.parseAd(object);
						File file=new File(GreenFamilyApplication.getInstance().getImagePath()+"dimg");
						if (!file.exists()) {
							file.mkdirs();
							for(int j=0;j<tempLists.size();j++){
								DownFileUtil.downloadSoleFile(tempLists.get(j).img, GreenFamilyApplication.getInstance().getImagePath()+"dimg/").getPath();
								OtherLoginActivity.this.share.setBoolean("isFirstOpen", true);
							}
							
						}else {
							File[] files=file.listFiles();
							if (files.length==0) {
								for(int j=0;j<tempLists.size();j++){
									DownFileUtil.downloadSoleFile(tempLists.get(j).img, GreenFamilyApplication.getInstance().getImagePath()+"dimg/").getPath();
									OtherLoginActivity.this.share.setBoolean("isFirstOpen", true);
								}
							}else {
								// 文件夹不为空
								be: for(int j=0;j<tempLists.size();j++){
									AdModel adModel=tempLists.get(j);
									// The file name is the text after the last slash, so a URL
									// ending in /ads/b.jpg gives b.jpg; with no slash lastIndexOf
									// returns -1 and the whole string is kept.
									String imgName=adModel.img.substring(adModel.img.lastIndexOf("/")+1);
									boolean isHave=false;
									for (int i=0;i<files.length;i++) {
										Log.d("zhi", files[i].getName());
										// A match on any existing file name marks this ad as
										// cached; the inner loop stops at the first match.
										if (imgName.equals(files[i].getName())) {
											isHave=true;
											break;
										}
									}
									//遍历后不存在则删除之前下载的所有内容，重新下载最新的
									if (!isHave) {
										Log.d("zhi", "break");
										// 删除之前下载的广告图片
										FileUtils.deleteFile(new File(GreenFamilyApplication.getInstance().getImagePath()+"dimg/"));
								
										// 下载新图片
										for(int k=0;k<tempLists.size();k++){
											DownFileUtil.downloadSoleFile(tempLists.get(k).img, GreenFamilyApplication.getInstance().getImagePath()+"dimg/");
										}
										OtherLoginActivity.this.share.setBoolean("isFirstOpen", true);
										// Leaving the labelled outer loop limits the refresh to
										// one per reply, even if several ads are missing.
										break be;
									}
								}
							}
						}
					}
				}).start();
			} else {
				ToastUtil.showLongToast(result.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi", content);
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}
	};
	/**
	 * Handles the device-id upload reply; only a failed result is shown to the user, as its msg.
	 */
	JsonHttpResponseHandler handler6 = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, JSONObject object) {

			manager.closeDialog();
			ResultModel result = manager.getResult(object);
			if (GreenFamilyApplication.getInstance().isShowLog()){
				Log.i("上传串号", object.toString());
			}
			if (!result.getResult()) {
				ToastUtil.showLongToast(result.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}
	};
	/**
	 * Handles the version check. parseVer's result of "1" means there is nothing to offer. Any
	 * other value is used as the download URL behind a yes/no dialog, and the positive button
	 * opens it with ACTION_VIEW in whatever app handles the link.
	 */
	JsonHttpResponseHandler handler5 = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, JSONObject object) {

			manager.closeDialog();
			ResultModel result = manager.getResult(object);
			if (GreenFamilyApplication.getInstance().isShowLog())
				Log.i("获取新版本", object.toString());
			if (result.getResult()) {
				final String url = manager.parseVer(object);
				if (!url.equals("1")) {
					if (alertDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								OtherLoginActivity.this);
						builder.setMessage("有更新包，是否升级?");
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Both buttons dismiss through the shared field, which
										// holds this dialog once create() has run.
										alertDialog.dismiss();
									}
								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										alertDialog.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(url));
										startActivity(intent);
									}
								});
						alertDialog = builder.create();
					}
					if (url != null) {
						alertDialog.show();
					}
				}
			} else {
				ToastUtil.showLongToast(result.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			Intent MyIntent = new Intent(Intent.ACTION_MAIN);
//将启动的Activity指定为Home
			MyIntent.addCategory(Intent.CATEGORY_HOME);
			share.setBoolean("isFirstOpen", false);
			startActivity(MyIntent);

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the app's engine_version as version_no to User/getNewPackage; handler5 decides whether
	 * to offer an update.
	 */
	private JSONObject getVer() {
		JSONObject object = new JSONObject();
		try {
			object.put("version_no",
					GreenFamilyApplication.getInstance().engine_version);
			manager.request1(OtherLoginActivity.this, object, "User/getNewPackage",
					"版本号", handler5);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return object;
	}

	/**
	 * The "phone" service is the TelephonyManager, and its device id is sent as sid to
	 * System/noLogin; the reply goes to handler6.
	 */
	private JSONObject getDeviceId_2() {
		JSONObject object = new JSONObject();
		try {
			object.put("sid", ((TelephonyManager) this.getBaseContext()
					.getSystemService("phone")).getDeviceId());
			manager.request1(OtherLoginActivity.this, object, "System/noLogin",
					"上传串号", handler6);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return object;
	}

	/**
	 * System.exit(0) ends the whole process and does not return, which is why onClick and the
	 * login handler call super.finish() directly when only this screen should close.
	 */
	@Override
	public void finish() {
System.out.println("otherlogin --- ");
		System.exit(0);

		super.finish();
	}
}
