/*
 * Collects a nickname, a password with its confirmation and yaoqingma for the phone number passed
 * in the launching Intent, checks them locally, then submits the registration through
 * TopLifeManager with handler as the reply callback. A reply with code 1000 saves the entered name
 * and password into the application's userInfo and asks LoginManager to log in with the same phone
 * and password, sending that reply to loginHandler. A successful login opens HomeActivity and
 * closes this screen. Every failure path closes the progress dialog, and some show the server's
 * "msg" as a toast.
 */
package com.eldero.greenfamily.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.logic.LoginManager;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.util.ActivityUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.Util;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：填写昵称、密码和邀请码
 */
public class RegisterActivity2 extends BaseActivity {

	/**
	 * Input fields in the same order as the requestData arguments, except that yaoqingma comes
	 * last.
	 */
	EditText name, pwd1, pwd2, yaoqingma;
	TopLifeManager manager;
	Button sendB;

	/**
	 * phone is null when the launching Intent carries no "phone" extra; imei is reassigned before
	 * both the register and the login request.
	 */
	String phone, imei = "";
	/**
	 * Set only from the "id" field of the JSON reply parsed in get_UserId; it stays empty if that
	 * parse fails.
	 */
	String User_ID = "";

	@Override
	protected void initView() {
		// The layout must be added before the findViewById calls below, or they would find no
		// views.
		addContent(R.layout.activity_register_activity2);
		this.initTitleView();
		phone = getIntent().getStringExtra("phone");
		name = (EditText) findViewById(R.id.r_name);
		pwd1 = (EditText) findViewById(R.id.r_pwd1);
		pwd2 = (EditText) findViewById(R.id.r_pwd2);
		yaoqingma = (EditText) findViewById(R.id.r_yaoqingma);
		sendB = (Button) findViewById(R.id.r_next);
		// Button clicks reach this activity's onClick, which filters on R.id.r_next.
		sendB.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();

	}

	public void initTitleView() {
		this.setTitleText("注册");
		this.setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RegisterActivity2.this.finish();
					}
				});
	}

	protected void saveTemp(Bundle savedInstanceState) {
	}

	protected void resumeTemp(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.r_next:

			// The && short-circuits, so checks stop at the first failure and only one toast
			// appears; an empty nickname, for example, never reaches the password checks.
			if (this.judgeName() && this.judgePwd1() && this.judgePwd2()) {
                // Every value is trimmed before sending, and the confirmation is sent along with
                // the password.
                this.requestData(name.getText().toString().trim(),
                        pwd1.getText().toString().trim(), pwd2.getText()
                                .toString().trim(), phone, yaoqingma.getText()
                                .toString().trim());
			}
			break;
		}
	}


    /**
     * Posts phone and the trimmed password as form parameters through the application-wide Volley
     * queue and stores the reply's "id" in User_ID; network errors are ignored and a parse failure
     * only prints the stack trace.
     */
    private void get_UserId() {
        RequestQueue mQueue = GreenFamilyApplication.getRequestQueue();
        String URL = "http://203.0.113.10:8082/api/User/login";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //String转换为json
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(response);
                    User_ID = jsonObject.getString("id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            /*
                *在这里设置需要post的参数
                * */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams while it builds the request body, so the password field
                // is read at send time, not when get_UserId is called.
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("password", pwd1.getText().toString().trim());
                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    private boolean judgeName() {
		// Trimming makes a whitespace-only nickname count as empty.
		String s = this.name.getText().toString().trim();
		if (s == null || "".equals(s)) {
			ToastUtil.showShotToast("昵称不能为空！");
			return false;
		} else {
			return true;
		}
	}

	private boolean judgePwd1() {
		String p = this.pwd1.getText().toString().trim();
		if (p == null || "".equals(p)) {
			ToastUtil.showShotToast("密码不能为空！");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Compares the trimmed texts, so "abc " and "abc" match; the first failing rule decides which
	 * toast shows.
	 */
	private boolean judgePwd2() {
		boolean b = false;
		String p1 = this.pwd1.getText().toString().trim();
		String p2 = this.pwd2.getText().toString().trim();

		if (p2 == null || "".equals(p2)) {
			ToastUtil.showShotToast("确认密码不能为空！");
		} else if (!p2.equals(p1)) {
			// 密码和确认密码不相同
			ToastUtil.showShotToast("密码和确认密码不相同");
		} else {
			b = true;
		}

		return b;
	}

	/**
	 * Receives the reply to the "User/RegisterOne" request started in requestData.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			// The dialog is closed before any branch runs, so it is dismissed whether registration
			// succeeds or not.
			manager.closeDialog();
			manager.getResult(response);
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.i("提交注册信息", response.toString());
			}
			try {
				// Only code 1000 continues to login; a reply without "code" throws JSONException,
				// which is printed, and no toast appears.
				if (response.getInt("code") == 1000) {
					// These store the fields' current text as typed, not trimmed, while the
					// request sent trimmed values.
					GreenFamilyApplication.getInstance().userInfo
							.setUserName(name.getText().toString(),
									RegisterActivity2.this);
					GreenFamilyApplication.getInstance().userInfo
							.setPWD(pwd1.getText().toString(),
									RegisterActivity2.this);

					// Same fallback as in requestData: the phone number stands in when
					// Util.getIMEI gives nothing.
					imei = Util.getIMEI(RegisterActivity2.this);
					if (TextUtils.isEmpty(imei)) {
						imei = phone;
					}
					LoginManager.getInstance().Login(
							RegisterActivity2.this,
							phone,
							pwd1.getText().toString(),
							imei, loginHandler);
				} else {
					ToastUtil.showShotToast("注册失败," + response.getString("msg"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void onFailure(Throwable e, String response) {
			manager.closeDialog();
			Log.e("提交注册信息", response);
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("提交注册信息", errorResponse.toString());
			}
			manager.closeDialog();
			// A toast appears only when status.code is 403; other codes and replies without
			// "status" only close the dialog.
			if (errorResponse.has("status")) {
				JSONObject status;
				try {
					status = errorResponse.getJSONObject("status");
					if (status.has("code")) {
						int code = status.getInt("code");
						if (code == 403) {
							ToastUtil.showLongToast(errorResponse
									.getString("msg"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONArray",
						errorResponse.toString());
			}
		}
	};

	JsonHttpResponseHandler loginHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			LoginManager.getInstance().closeDialog();
			// doLogin decides whether the login reply counts as success; on false, the reply's
			// "msg" is shown.
			boolean b = LoginManager.getInstance().doLogin(response,
					RegisterActivity2.this);
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler", response.toString());
			}
			if (b) {
				ActivityUtil.startActivity(RegisterActivity2.this,
						HomeActivity.class);
				RegisterActivity2.this.finish();
			} else {
				try {
					ToastUtil.showLongToast(response.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		public void onFailure(Throwable e, String response) {
			// A non-JSON failure shows the login timeout string before closing the dialog.
			ToastUtil.showLongToast(R.string.login_tome_out_toast);
			LoginManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONObject",
						errorResponse.toString());
			}
			LoginManager.getInstance().closeDialog();
			// Unlike the registration handler, a reply without "status" still shows its top-level
			// "msg".
			if (errorResponse.has("status")) {
				JSONObject status;
				try {
					status = errorResponse.getJSONObject("status");
					if (status.has("code")) {
						int code = status.getInt("code");
						if (code == 403) {
							ToastUtil.showLongToast(errorResponse
									.getString("msg"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					ToastUtil.showLongToast(errorResponse.getString("msg"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONArray",
						errorResponse.toString());
			}
		}
	};

	/**
	 * Any exception while starting the request is only printed, so nothing is sent and the user
	 * sees no message.
	 */
	private void requestData(String uName, String pwd,
							 String confirmPwd, String phone, String yaoqingma) {
		try {
			imei = Util.getIMEI(this);
			if (TextUtils.isEmpty(imei)) {
				imei = phone;
			}
			manager.requestRegister(this, uName, pwd, confirmPwd, phone, yaoqingma,
					"User/RegisterOne", "提交注册信息",
					imei, handler);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics page and duration tracking open and close together.
		MobclickAgent.onPageStart("RegisterActivity2"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity2");
		MobclickAgent.onPause(this);
	}
}
