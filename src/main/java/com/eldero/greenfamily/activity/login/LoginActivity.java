/*
 * Login screen hosted as a fragment: on startup it either goes straight to HomeActivity when the
 * "userInfo" preferences hold AUTO_ISCHECK as true, or binds the form and fills it from values
 * read through Util.readXML. The login button copies the trimmed field text into userId and
 * password, checks that neither is empty and hands them to LoginManager with loginHandler. On a
 * successful reply loginHandler saves the account, sends sign-in info through MyHomeImpl and
 * finishes the host activity. The listeners and handlers share the widget fields, the focus flag
 * and the remember flag isLogin, so init must run before any of them fire.
 */
package com.eldero.greenfamily.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.AlterPassword;
import com.eldero.greenfamily.logic.LoginManager;
import com.eldero.greenfamily.util.MyHomeImpl;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.Util;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the login button, the register button and the retrieve-password
 * text, all dispatched through onClick by view id.
 */
public class LoginActivity extends Fragment implements View.OnClickListener {
	private CheckBox isLoginself;
	/**
	 * Remember-password flag: readUser replaces the true default, the checkbox listener keeps it
	 * in step with the box, and saveUser reads it to decide what to store.
	 */
	private Boolean isLogin = true;
	private Button b_login;
	private View view;
	private LoginParentActivity activity;

	private String userId;
	private EditText et_username, et_password;
	private String password;
	private String isChecked;

	private Drawable mClearDrawable;
	/**
	 * Shared by both text fields: each focus listener overwrites it, and each text watcher shows
	 * its clear icon only while it is true.
	 */
	private boolean hasFoucs;
	private SharedPreferences sharedPreferences;
	private MyHomeImpl myHomeImpl;

	/**
	 * Reports the current userInfo.userId to MobclickAgent as the signed-in profile, then sends it
	 * as the "user_id" string in a JSON body through myHomeImpl.getLoginInfo; myHomeImpl is set in
	 * initView, which runs before both call sites.
	 */
	private void getSignInfo(){

		MobclickAgent.onProfileSignIn(String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));
			myHomeImpl.getLoginInfo(getActivity(),GreenFamilyApplication.getRequestQueue(),jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a LoginParentActivity or the cast throws; initView needs this field, so
		// the assignment comes first, and because onActivityCreated follows onCreateView,
		// getView() inside init already returns the inflated layout.
		activity = (LoginParentActivity) getActivity();
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.login, container, false);
		return view;
	}
	/**
	 * 初始化页面
	 */
	protected void initView() {
		// Empties the whole "defultPreferences" file each time the screen is set up, before the
		// "userInfo" file is read.
		activity.getSharedPreferences("defultPreferences", Context.MODE_PRIVATE).edit().clear().commit();
		sharedPreferences = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		myHomeImpl = new MyHomeImpl();
		// With AUTO_ISCHECK set (written in this class only after a successful login with the box
		// ticked) init is skipped and HomeActivity is started directly, so the widget fields stay
		// null on this path.
		if (sharedPreferences.getBoolean("AUTO_ISCHECK", false)) {
			getSignInfo();
			Intent intent = new Intent();
			intent.setClass(activity, HomeActivity.class);
			startActivity(intent);
		} else {
			init();
		}
	}


	/**
	 * 方法注解 ：初始化画面控件<br>
	 */
	public void init() {
		// readUser must run before the checkbox is set, since isLogin and the saved userId and
		// password decide what is pre-filled.
		readUser();
		b_login=(Button)getView().findViewById(R.id.b_login);
		b_login.setOnClickListener(this);
		et_username = (EditText) getView().findViewById(R.id.et_username);
		et_password = (EditText) getView().findViewById(R.id.et_password);
		isLoginself=(CheckBox)getView().findViewById(R.id.l_check);
		// When remembering, both saved values are pre-filled; otherwise the fields keep their
		// layout text even though readUser has loaded userId.
		if (isLogin) {
			isLoginself.setChecked(true);
			et_username.setText(userId);
			et_password.setText(password);
		} else {
			isLoginself.setChecked(false);
		}
		
		isLoginself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isLogin=arg1;
			}
		});
		Button register = (Button) getView().findViewById(R.id.creat_user);
		register.setOnClickListener(this);
		TextView retrieve = (TextView) getView().findViewById(R.id.retrieve_psw);
		retrieve.setOnClickListener(this);
		
		mClearDrawable = et_username.getCompoundDrawables()[2];
		mClearDrawable = et_password.getCompoundDrawables()[2];
		
		// Falls back to delete_selector when the layout gives the field no right drawable.
		if (mClearDrawable == null) { 
			mClearDrawable = getResources()
					.getDrawable(R.drawable.delete_selector);
			
		}
		// setCompoundDrawables, used by setClearIconVisible, draws a drawable only within bounds
		// already set on it, so the bounds are fixed once here at intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		
		// Any flag other than 1 targets the password field, so this call removes the password
		// field's right icon at start.
		setClearIconVisible(0, false);
		
		et_username.setOnTouchListener(new View.OnTouchListener() {
			
			final int DRAWABLE_LEFT = 0;
			final int DRAWABLE_TOP = 1;
			final int DRAWABLE_RIGHT = 2;
			final int DRAWABLE_BOTTOM = 3;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// tapping the clear icon on the right empties the field
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (et_username.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
						// The touch counts as on the icon when x lies between the start of the
						// total right padding and the inner edge of the plain padding; e.g. width
						// 400, total right padding 60 and padding 10 give 340 < x < 390.
						boolean touchable = event.getX() > (et_username
								.getWidth()
								- et_username.getTotalPaddingRight())
								&& (event.getX() < ((et_username.getWidth() - et_username
										.getPaddingRight())));
						if (touchable) {
							et_username.setText("");
						}
					}
				}
				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor placement are not lost.
				return false;
			}
		});

		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hasFoucs = hasFocus;
				if (hasFoucs) {
					// On gaining focus the icon appears only if the field already holds text;
					// losing focus always hides it.
					setClearIconVisible(1, et_username.getText().toString()
							.length() > 0);
				} else {
					setClearIconVisible(1, false);
				}

			}

		});

		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text changes made while the flag is false leave the icon as it is.
				if (hasFoucs) {
					setClearIconVisible(1, s.length() > 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same hit test and clearing as the username field, applied to the password field.
		et_password.setOnTouchListener(new View.OnTouchListener() {

			final int DRAWABLE_LEFT = 0;
			final int DRAWABLE_TOP = 1;
			final int DRAWABLE_RIGHT = 2;
			final int DRAWABLE_BOTTOM = 3;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (et_password.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
						boolean touchable = event.getX() > (et_password
								.getWidth()
								- et_password.getTotalPaddingRight())
								&& (event.getX() < ((et_password.getWidth() - et_password
										.getPaddingRight())));
						if (touchable) {
							et_password.setText("");
						}
					}
				}
				return false;
			}
		});

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Writes the same hasFoucs flag as the username listener, so the last focus event
				// from either field decides whether text changes show an icon.
				hasFoucs = hasFocus;
				if (hasFoucs) {
					setClearIconVisible(2, et_password.getText().toString()
							.length() > 0);
				} else {
					setClearIconVisible(2, false);
				}

			}

		});

		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (hasFoucs) {
					setClearIconVisible(2, s.length() > 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * flag 1 selects the username field and any other value the password field; the left, top and
	 * bottom drawables are passed back unchanged and only the right slot becomes mClearDrawable or
	 * null.
	 */
	protected void setClearIconVisible(int flag, boolean visible) {
		Drawable right;
		
		if (visible)
			right = mClearDrawable;
		else
			right = null;
		if (flag == 1) {
			et_username.setCompoundDrawables(et_username.getCompoundDrawables()[0],
					et_username.getCompoundDrawables()[1], right,
					et_username.getCompoundDrawables()[3]);
		} else {
			et_password.setCompoundDrawables(et_password.getCompoundDrawables()[0],
					et_password.getCompoundDrawables()[1], right,
					et_password.getCompoundDrawables()[3]);
		}
	}

	/**
	 * 读取用户名和密码
	 */
	private void readUser() {
		userId = Util
				.readXML(GreenFamilyApplication.getInstance()
						.getApplicationContext(), "userId");// 用户名

		password = Util
				.readXML(GreenFamilyApplication.getInstance()
						.getApplicationContext(), "password");// 密码
		isChecked=Util
				.readXML(GreenFamilyApplication.getInstance()
						.getApplicationContext(), "ischecked");// 是否记住密码
		// isLogin becomes true only when the stored "ischecked" value is exactly "1"; null, empty
		// or any other text gives false.
		if(isChecked!=null&&!isChecked.equals("")){
			if(isChecked.equals("1")){
				isLogin=true;
			}else{
				isLogin=false;
			}
		}else{
			isLogin=false;
		}
		
	
	}

	/**
	 * 保存用户信息
	 */
	private void saveUser() {
		// userId is written in both branches; with remembering on, the password and "ischecked" =
		// "1" are stored, otherwise the stored password is emptied, "ischecked" set to "0" and
		// "isFirst" set to "1".
		if (isLogin) {
			Util.writeXML(
					GreenFamilyApplication.getInstance()
							.getApplicationContext(), "userId", userId);
			Util.writeXML(
					GreenFamilyApplication.getInstance()
							.getApplicationContext(), "password", password);
			Util.writeXML(
					GreenFamilyApplication.getInstance()
							.getApplicationContext(), "ischecked",String.valueOf(1));
		
		} else {// 未选中时，清空密码
			Util.writeXML(
					GreenFamilyApplication.getInstance()
							.getApplicationContext(), "userId", userId);
			Util.writeXML(
					GreenFamilyApplication.getInstance()
							.getApplicationContext(), "password", "");
			Util.writeXML(
					GreenFamilyApplication.getInstance()
							.getApplicationContext(), "ischecked",String.valueOf(0));
			Util.writeXML(
					GreenFamilyApplication.getInstance()
							.getApplicationContext(), "isFirst",String.valueOf(1));
		
		}
	}

	/**
	 * 获取画面输入的数据
	 */
	private void getParameters() {
		// get the new text of EditTexts
		String NEWuserId = et_username.getText().toString().trim();
		// Whichever branch runs below, each field ends up equal to the trimmed text, e.g. "  bob "
		// gives "bob", so neither is null after this call and the equals checks in onClick cannot
		// meet null.
		String NEWpassword = et_password.getText().toString().trim();
		// take the new content if it changed
		if (userId == null || !NEWuserId.equals(userId)) {
			userId = NEWuserId;
		}
		// take the new content if it changed
		if (password == null || !NEWpassword.equals(password)) {
			password = NEWpassword;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 记住用户名和密码选择
		case R.id.l_check:
			// The stored "ischecked" value is flipped together with isLogin so a later readUser
			// sees the same choice.
			if (isLogin) {
				isLogin = false;
				Util.writeXML(
						GreenFamilyApplication.getInstance()
								.getApplicationContext(), "ischecked",String.valueOf(0));
			
			} else {
				isLogin = true;
				Util.writeXML(
						GreenFamilyApplication.getInstance()
								.getApplicationContext(), "ischecked",String.valueOf(1));
			
			}
			break;
		case R.id.retrieve_psw:
			Intent intents = new Intent();
			intents.setClass(activity, AlterPassword.class);
			startActivity(intents);
			break;
		// 登陆
		case R.id.b_login:
			// getParameters must run first so the empty checks and login see the current field
			// text rather than the values readUser loaded.
			getParameters();
			// check the content of EditTexts
			if (userId.equals(""))
				ToastUtil.showLongToast(R.string.login_no_uername_toast);
			else if (password.equals("")){
				ToastUtil.showLongToast(R.string.login_no_passwork_toast);

			}
			else {
				try {
					login();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.creat_user:
			
			// Opens RegisterActivity1 with the extra "type" set to 1.
			Intent intent=new Intent(activity,RegisterActivity1.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 方法注解 ：login 登陆<br>
	 * 功能描述：登陆<br>
	 * @throws JSONException 
	 * <br>
	 */
	private void login() throws JSONException {
		// Repeats the empty checks so login keeps its own precondition whoever calls it.
		if (userId.equals(""))
			ToastUtil.showLongToast(R.string.login_no_uername_toast);
		else if (password.equals(""))
			ToastUtil.showLongToast(R.string.login_no_passwork_toast);
		else {
			/** 账号和密码初始化 */
			GreenFamilyApplication.getInstance().userInfo
					.setUserName(userId , activity );
			GreenFamilyApplication.getInstance().userInfo
					.setPWD(password , activity);
			/** 获取手机识别码 */
			imei = Util.getIMEI(activity);
			if (TextUtils.isEmpty(imei)) {
				imei = userId;
			}
			// The reply arrives later in loginHandler; this method returns before it.
			LoginManager.getInstance().Login(activity,userId, password, imei,
					loginHandler);
		}
	}

	/**
	 * Set by login just before each request; starts empty.
	 */
	private String imei = "";

	/** 登陆返回信息*/
	JsonHttpResponseHandler loginHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			// Closes LoginManager's dialog first, whatever the reply says.
			LoginManager.getInstance().closeDialog();
			// This local isLogin holds doLogin's verdict on the reply and hides the remember-flag
			// field; saveUser below still reads the field.
			boolean isLogin = LoginManager.getInstance().doLogin(json,
					getActivity());
			// Everything after closing the dialog, including saving the account and finishing the
			// host, runs only when isShowLog() returns true.
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				if (isLogin) {
					saveUser();
					// 登录成功后才记住账号并自动登录
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// The user name is always stored in "userInfo"; the password and AUTO_ISCHECK
					// only when the box is ticked, which makes the next initView skip the form.
					editor.putString("userName", userId);
					if (isLoginself.isChecked()) {
						editor.putString("password", password);
						editor.putBoolean("AUTO_ISCHECK", true).commit();
					}
					editor.commit();
					Log.e("TGA","登陆------------》");
					// getSignInfo reads userInfo.userId, so it runs after doLogin has handled the
					// reply.
					getSignInfo();
					GreenFamilyApplication.getInstance().disanfang=false;
					activity.finish();
				} else {
					try {
						// On rejection the server's "msg" text is shown; a reply without "msg"
						// only prints the exception.
						ToastUtil.showLongToast(json.getString("msg").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// For a plain-text failure the login_tome_out_toast message is shown and the dialog
			// closed.
			ToastUtil.showLongToast(R.string.login_tome_out_toast);
			LoginManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Unlike the other failure paths, the dialog here is closed only when isShowLog() is
			// true.
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				LoginManager.getInstance().closeDialog();
			}
			// A "status" object whose "code" is 403 shows the reply's top-level "msg"; a "status"
			// with another or no code shows nothing; no "status" at all shows login_err_toast.
			if (errorResponse.has("status")) {
				try {
					JSONObject statusJson = errorResponse
							.getJSONObject("status");
					if (statusJson.has("code")) {
						if (statusJson.getInt("code") == 403) {
							ToastUtil
									.showLongToast(errorResponse.getString("msg"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				ToastUtil.showLongToast(R.string.login_err_toast);
			}
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {

			if (GreenFamilyApplication.getInstance().isShowLog()) {
				// Array-shaped failures are only logged, and only when isShowLog() is true; no
				// toast appears and the dialog is not closed here.
				Log.e("_loginHandler_onFailureJSONArray", errorResponse.toString());
			}
		}

	};
	/** 账号信息保存 */
	JsonHttpResponseHandler saveHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {

			LoginManager.getInstance().closeDialog();
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("TGA", json.toString() + "---->");
			}
			JSONObject jsondata;
			try {
				// With "code" 1000, each key present in "data" is copied into userInfo and absent
				// keys leave the stored values as they were; any other or missing code shows
				// "msg".
				if (json.has("code") && json.getInt("code") == 1000) {
					jsondata = json.getJSONObject("data");
					if (jsondata.has("birthday")) {
						GreenFamilyApplication.getInstance().userInfo
								.setBirthday(jsondata.getString("birthday") ,activity);
					}

					if (jsondata.has("sex")) {
						GreenFamilyApplication.getInstance().userInfo.setSex(jsondata
										.getString("sex") , activity);
					}

					if (jsondata.has("nickname")) {
						GreenFamilyApplication.getInstance().userInfo
								.setNickname(jsondata.getString("nickname") , activity);
					}

					if (jsondata.has("city")) {
						GreenFamilyApplication.getInstance().userInfo.setCity(jsondata
								.getString("city") , activity);
					}

					if (jsondata.has("user_id")) {
						// "user_id" arrives as a string and is parsed to an int before storing.
						GreenFamilyApplication.getInstance().userInfo
								.setUserId(Integer
										.valueOf(jsondata.getString("user_id")), activity);
					}

					if (jsondata.has("email")) {
						GreenFamilyApplication.getInstance().userInfo
								.setEmail(jsondata.getString("email") != null ? jsondata
										.getString("email") : "" , activity);
					}

					if (jsondata.has("photo")) {
						GreenFamilyApplication.getInstance().userInfo
								.setHeadImg(jsondata.getString("photo") , activity);
					}
				} else {
					ToastUtil.showLongToast(json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.showLongToast(R.string.login_tome_out_toast);
			LoginManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Same status handling as loginHandler, except the dialog is always closed here, after
			// the optional log.
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("saveHandler_onFailureJSONObject", errorResponse.toString());
			}
			LoginManager.getInstance().closeDialog();
			if (errorResponse.has("status")) {
				try {
					JSONObject statusJson = errorResponse
							.getJSONObject("status");
					if (statusJson.has("code")) {
						if (statusJson.getInt("code") == 403) {
							ToastUtil
									.showLongToast(errorResponse.getString("msg"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {

				ToastUtil.showLongToast(R.string.login_err_toast);
			}
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {

			if (GreenFamilyApplication.getInstance().isShowLog()) {

				Log.e("saveHandler_onFailureJSONArray", errorResponse.toString());
			}
		}

	};

	/**
	 * 方法注解 ：jumpToHelp 跳转到帮助<br>
	 * 功能描述： 跳转到帮助<br>
	 * <br>
	 */
	private void jumpToHelp() {
		Intent intent = new Intent();
		// Starts HelpActivity from the host activity.
		intent.setClass(activity, HelpActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same "LoginActivity" name, so
		// the page's time is measured between resume and pause.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(activity);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(activity);
	}

	/**存放当前的时间*/
	private long exitTime = 0;
}
