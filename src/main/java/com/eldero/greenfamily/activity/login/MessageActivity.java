/*
 * Fragment for logging in with a phone number and an SMS verification code. Requesting a code
 * checks the number, disables the button for a 120-second countdown driven by a background thread
 * and timeHandler, and posts the number, device code and optional invite code to the server,
 * keeping the code it returns in str_sendCode. Login goes ahead only when the typed code equals
 * that returned code and the number equals the one the code was sent to; doLogin then copies the
 * login response into the application's userInfo before analytics, local storage and HomeActivity
 * follow. On SDK levels above 15 an SMS content observer fills the code field through mHandler.
 */
package com.eldero.greenfamily.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.MyHomeImpl;
import com.eldero.greenfamily.util.PhoneUtil;
import com.eldero.greenfamily.util.SmsObserver;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.Util;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Fragment implements View.OnClickListener {
	/**
	 * Message type that mHandler treats as an incoming code whose text is in obj.
	 */
	public static final int MSG_RECEIVED_CODE = 10;// 收到短信提醒
	private LoginParentActivity activity;
	
	
	private MyHomeImpl myHomeImpl;
	
	private EditText et_phone,et_code,et_yaoqingma;
	private ImageView iv_phone, iv_code,iv_yaoqingma;
	private Button btn_getcode,btn_login;//获取验证码的倒计时按钮，登录按钮
	private String codeString = "";
	private String sendType = "send";
	
	/**
	 * Number the last code was requested for; login is refused if the field has since been changed
	 * to another number.
	 */
	private String temp_phone = "";//存储当前的手机号码
	private String str_phone = "", str_code = "";//手机号码，验证码
	
	private String str_yaoqingma = "";
	private RelativeLayout rl_yaoqingma;//点击使用邀请码是才显示的
	
	/**
	 * Stays empty until a code request succeeds, and judgeCode rejects an empty entry, so login
	 * cannot pass before a code has arrived.
	 */
	private String str_sendCode = "";//获取到的验证码

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	private SmsObserver mObserver;//获取短信内存
	private View view;
	
	/**
	 * Set in SendCheckCode and reused by getUserInfo, so the login request sends the same device
	 * code as the code request.
	 */
	private String imei = "";//设备号
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_message_view, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assumes the host is LoginParentActivity; any other host makes this cast throw.
		activity = (LoginParentActivity) getActivity();
		myHomeImpl = new MyHomeImpl();
		initView();
		initData();
	}

	private void initData() {
		sharedPreferences = activity.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	private void initView() {
		iv_phone = (ImageView) getView().findViewById(R.id.login_username_iv);
		iv_phone.setOnClickListener(this);
		iv_code = (ImageView) getView().findViewById(R.id.login_message_iv);
		iv_code.setOnClickListener(this);
		iv_yaoqingma = (ImageView)getView().findViewById(R.id.login_yaoqingma_iv);
		iv_yaoqingma.setOnClickListener(this);
		et_phone = (EditText) getView().findViewById(R.id.login_username);
		et_phone.setOnFocusChangeListener(focusChangeListener);
		et_code = (EditText) getView().findViewById(R.id.login_message_pwd);
		et_code.setOnFocusChangeListener(focusChangeListener);
		et_yaoqingma = (EditText)getView().findViewById(R.id.login_yaoqingma_username);
		et_yaoqingma.setOnFocusChangeListener(focusChangeListener);
		btn_login = (Button)getView().findViewById(R.id.login_message_login);
		btn_getcode = (Button)getView().findViewById(R.id.login_message_getcode);
		rl_yaoqingma = (RelativeLayout)getView().findViewById(R.id.login_r3);
		btn_login.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);

		// Registers here so taps on the parent's invite prompt toggle rl_yaoqingma, which initView
		// has just found.
		activity.setClickShowCode(clickShowCode);
		if (Build.VERSION.SDK_INT > 15) {
			mObserver = new SmsObserver(activity, mHandler);
			//注册短信变化监听
			Uri uri = Uri.parse("content://sms");
			activity.getContentResolver().registerContentObserver(uri, true, mObserver);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The observer exists only on SDK levels above 15, hence the null check; it is nulled so a
		// second call does not unregister it again.
		if (mObserver != null) {
			activity.getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RECEIVED_CODE) {
				String code = (String) msg.obj;
				et_code.setText(code);
				// Puts the cursor after the filled-in code.
				et_code.setSelection(code.length());
			}
		}
	};

	/**
	 * Each clear icon is shown only while its field has focus.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.login_username://用户名输入框
				if (hasFocus) {
					iv_phone.setVisibility(View.VISIBLE);
				} else {
					iv_phone.setVisibility(View.GONE);
				}
				break;
			case R.id.login_message_pwd://短信验证码
				if (hasFocus) {
					iv_code.setVisibility(View.VISIBLE);
				} else {
					iv_code.setVisibility(View.GONE);
				}
				break;
			case R.id.login_yaoqingma_username://邀请码
				if (hasFocus) {
					iv_yaoqingma.setVisibility(View.VISIBLE);
				} else {
					iv_yaoqingma.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	
	/**
	 * 获取输入框中的手机号、验证码和邀请码
	 */
	private void getData(){
		str_phone = et_phone.getText().toString().trim();
		str_code = et_code.getText().toString().trim(); 
		str_yaoqingma = et_yaoqingma.getText().toString().trim();
	}
	
	private boolean judgePhone(){
		boolean flag = true;
		String phoneStr = et_phone.getText().toString().trim();
		if (!PhoneUtil.isMobileNO(phoneStr)) {
			ToastUtil.showLongToast("请输入正确的电话号码！");
			flag = false;
		}
		return flag;
	}
	
	private boolean judgeCode(){
		boolean flag = true;
		String phoneStr = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(phoneStr)) {
			ToastUtil.showLongToast("请输入正确的验证码！");
			flag = false;
		}
		return flag;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_username_iv:
			et_phone.setText("");
			break;
		case R.id.login_message_iv:
			et_code.setText("");
			break;
		case R.id.login_yaoqingma_iv:
			et_yaoqingma.setText("");
			break;
		case R.id.login_message_login:
			// Both checks re-read the fields and show their own toast on failure; judgeCode runs
			// only if the number is valid.
			if (judgePhone()&&judgeCode()) {
				getData();
				/*如果发送的验证码和用户收到的验证码相同并且用户的手机号和获取验证码的是同一个手机号码，可以进行登录*/
				if(str_sendCode.equals(str_code)&&str_phone.equals(temp_phone)){
					// getData has refreshed str_phone and str_code from the fields just before the
					// comparison.
					getUserInfo(str_phone,str_code);
				}else{
					ToastUtil.showShotToast("请检查验证码或者手机号码是否输入正确~");
				}
			}
			break;
		case R.id.login_message_getcode:
			if (judgePhone() ) {
					// The button is disabled and the countdown started before the request, so it
					// stays locked for 120 seconds whether or not the request succeeds.
					btn_getcode.setEnabled(false);
					new Thread(new countdownThread()).start();
					getData();
					// Always true here, since judgePhone has already accepted the same trimmed
					// text.
					if(!TextUtils.isEmpty(str_phone) ){
						SendCheckCode(str_phone, str_code,str_yaoqingma);
					}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发送短信验证码
	 */
	private void SendCheckCode(String phone,String code,String yaoqingma){
		// Recorded before the request, so a failed request still changes which number login will
		// accept.
		temp_phone = phone;
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("User/SendCheckCode");
		JSONObject params = new JSONObject();
		try {
			imei = Util.getIMEI(activity);
			if (TextUtils.isEmpty(imei)) {
				// Falls back to the phone number when no device id is available.
				imei = phone;
			}
			params.put("phone", phone);
			params.put("deviceCode",imei);
			params.put("deviceType", Constant.DeviceType);
			params.put("InvitedBy", yaoqingma);
				new HttpRequstUtil(url.toString(), params, "SendCheckCode") {
				@Override
				public void onMySuccess(JSONObject result) {
					try {
						// Result code 1000 means success; any other code shows the server's msg
						// and leaves str_sendCode unchanged.
						if(result.getInt("code") == 1000){
							//保存后当做验证码
							str_sendCode = result.getString("data");
						}else{
							ToastUtil.showShotToast(result.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMyFailure(VolleyError error) {
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用验证码登录
	 * @param phone
	 * @param code
	 */
	private void getUserInfo(String phone,String code){
		temp_phone = phone;
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/").append("User/LoginByCheckCode");
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("deviceCode",imei);
			params.put("deviceType", Constant.DeviceType);
			params.put("checkCode", code);
				new HttpRequstUtil(url.toString(), params, "LoginByCheckCode") {
				@Override
				public void onMySuccess(JSONObject result) {
					try {
						if(result.getInt("code") == 1000){
							
							// doLogin fills userInfo first, so getSignInfo reads the user id from
							// this response.
							if (doLogin(result,activity)) {
								getSignInfo();
								saveUser(result.getJSONObject("data").getString("phone"));
								startActivity(new Intent(activity, HomeActivity.class));
								// Saved after HomeActivity is started; the commit still runs
								// because this callback continues.
								editor.putBoolean("AUTO_ISCHECK",true).commit();
							}
						}else{
							ToastUtil.showShotToast(result.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMyFailure(VolleyError error) {
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//登录业务操作
	public Boolean doLogin(JSONObject json,Context context) {
		// Starts true, so only a non-1000 code sets false; an exception thrown part way is logged
		// and still returns true with the fields before it already stored.
		Boolean isLogin = true;
		try {
			if (json.getInt("code") == 1000) {
				isLogin = true;
				// A success response without data still counts as logged in, leaving userInfo
				// unchanged.
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					if(data.has("birthday")){
						GreenFamilyApplication.getInstance().userInfo.setBirthday(data.getString("birthday"),context);
					}
					if(data.has("password")){
						GreenFamilyApplication.getInstance().userInfo.pwd = data.getString("password");
						GreenFamilyApplication.getInstance().userInfo.setPWD(data.getString("password"),context);
						// The password is kept in userInfo and also written to local storage here;
						// saveUser later overwrites that stored copy with an empty string.
						Util.writeXML(context,"password",data.getString("password"));
					}
					if(data.has("InvitationCode")){
						GreenFamilyApplication.getInstance().userInfo.setInvitationCode(data.getString("InvitationCode"), context);
					}
					if(data.has("sex")){
						GreenFamilyApplication.getInstance().userInfo.setSex(data.getString("sex"),context);
					}
					if(data.has("phone")){
						GreenFamilyApplication.getInstance().userInfo.setUserName(data.getString("phone"),context);
					}
					if(data.has("role_id")){
						GreenFamilyApplication.getInstance().userInfo.setRoleId(data.getString("role_id"),context);
					}
					if(data.has("status")){
						GreenFamilyApplication.getInstance().userInfo.setStatus(data.getString("status"),context);
					}
					if(data.has("last_login_time")){
						GreenFamilyApplication.getInstance().userInfo.setLastlogintime(data.getString("last_login_time"),context);
					}
					if(data.has("nickname")){
						GreenFamilyApplication.getInstance().userInfo.setNickname(data.getString("nickname"),context);
					}
					if(data.has("reg_time")){
						GreenFamilyApplication.getInstance().userInfo.setRegtime(data.getString("reg_time"),context);
					}
					if(data.has("score")){
						GreenFamilyApplication.getInstance().userInfo.setScore(data.getString("score"),context);
					}
					if(data.has("push")){
						GreenFamilyApplication.getInstance().userInfo.setPush(data.getString("push"),context);
					}
					if(data.has("city")){
						GreenFamilyApplication.getInstance().userInfo.setCity(data.getString("city"),context);
					}
					if(data.has("id")){
						// A non-numeric id throws NumberFormatException, which the catch below
						// logs, skipping the fields after it.
						GreenFamilyApplication.getInstance().userInfo.setUserId(Integer.valueOf(data.getString("id")),context);
					}
					if (data.has("email")) {
						GreenFamilyApplication.getInstance().userInfo.setEmail(data.getString("email") != null ? data.getString("email") : "",context);						
					}
					if(data.has("head_img")){
						GreenFamilyApplication.getInstance().userInfo.setHeadImg(data.getString("head_img"),context);
					}
					if(data.has("introduction")){
						GreenFamilyApplication.getInstance().userInfo.setIntroduction(data.getString("introduction"),context);
					}
					if(data.has("circle_id")){
						GreenFamilyApplication.getInstance().userInfo.circle_id = data.getString("circle_id");
					}
				}
			} else {
				isLogin = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLogin;
	}
	
	/**
	 * 登录后上报统计并获取登录信息
	 */
	private void getSignInfo(){
		// Reports the sign-in to the analytics service under the user id just set by doLogin.
		MobclickAgent.onProfileSignIn(String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));
		JSONObject params = new JSONObject();
		try {
			params.put("user_id",String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));
			// Passes getActivity(), which can be null if the fragment has been detached by the
			// time the response arrives.
			myHomeImpl.getLoginInfo(getActivity(),GreenFamilyApplication.getRequestQueue(), params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存用户信息到本地
	 */
	private void saveUser(String userId){
			// Called with the phone number from the response, so the stored userId holds the
			// phone.
			Util.writeXML(GreenFamilyApplication.getInstance().getApplicationContext(), "userId",userId);
			Util.writeXML(GreenFamilyApplication.getInstance().getApplicationContext(), "password", "");
			Util.writeXML(GreenFamilyApplication.getInstance().getApplicationContext(), "ischecked", String.valueOf(1));
	}
	
	
	/**
	 * 发送验证码后倒计时
	 */
	private class countdownThread implements Runnable {
		/**
		 * Seconds left; each loop sleeps one second, then sends the current value and decrements,
		 * so messages carry 120 down to 1.
		 */
		private int s = 120;

		@Override
		public void run() {

			try {
				while (s > 0) {
					Thread.sleep(1000);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = s;
					--s;
					timeHandler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				btn_getcode.setText(msg.obj + "秒后重新获取");
				// The last message carries 1, so the button is enabled again about 120 seconds
				// after the tap.
				if (((Integer) msg.obj) < 2) {
					btn_getcode.setEnabled(true);
				}
				break;
			}
		}
	};
	
	private	LoginParentActivity.OnClickShowCode clickShowCode = new LoginParentActivity.OnClickShowCode() {
		
		@Override
		public void OnClick(boolean isShow) {
			// The row's visibility is set only here, from the value the parent toggles.
			if(isShow){
				rl_yaoqingma.setVisibility(View.VISIBLE);
			}else{
				rl_yaoqingma.setVisibility(View.GONE);
			}
		}
	};
	
}
