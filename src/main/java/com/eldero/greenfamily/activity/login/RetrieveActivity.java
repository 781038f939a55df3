/*
 * Sets a new password for the phone number passed in the launching Intent. Both password fields
 * must be non-empty and equal after trimming, and then a JSON body holding the password and phone
 * is sent through TopLifeManager to "User/ValidateCode", with handler taking the reply. When
 * TopLifeManager's parsed result reports success, LoginParentActivity is started and this activity
 * stays on the back stack. Failures close the progress dialog and show the server's message only
 * for a 403 status code.
 */
package com.eldero.greenfamily.activity.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.util.ActivityUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class RetrieveActivity extends BaseActivity {

	EditText pwd1, pwd2;
	TopLifeManager manager;
	Button sendB;

	String phone;

	@Override
	protected void initView() {
		addContent(R.layout.activity_retrieve);
		this.initTitleView();
		// phone is null when the Intent has no "phone" extra, and it is sent as is.
		phone = getIntent().getStringExtra("phone");
		Log.i("RetrieveActivity", ">>>>>>>>>>>" + phone);
		pwd1 = (EditText) findViewById(R.id.re_pwd1);
		pwd2 = (EditText) findViewById(R.id.re_pwd2);
		sendB = (Button) findViewById(R.id.re_send);
		sendB.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	public void initTitleView() {
		this.setTitleText("忘记密码");
		this.setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RetrieveActivity.this.finish();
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
		case R.id.re_send:
			// Short-circuit order means an empty first password stops before the confirmation
			// check, so only one toast shows.
			if (this.judgePwd1() && this.judgePwd2()) {
				this.requestData(pwd1.getText().toString()
						.trim(), phone);
			}
			break;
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
	 * Trimmed values are compared, so "abc" and " abc " count as equal.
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

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			// getResult parses the reply into a ResultModel whose getResult() flag alone decides
			// the navigation below.
			ResultModel re = manager.getResult(response);
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.i("找回密码", response.toString());
			}
			// Nothing is done here on a false result.
			if (re.getResult()) {
				ActivityUtil.startActivity(RetrieveActivity.this, LoginParentActivity.class);
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			// Only status.code 403 produces a toast; any other failure closes the dialog silently.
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

	/**
	 * Returns the body it built even when a put failed, in which case no request was sent.
	 */
	private JSONObject requestData(String pwd1, String phone) {
		JSONObject object = new JSONObject();
		try {
			object.put("password", pwd1);
			object.put("phone", phone);
			manager.request(this, object, "User/ValidateCode", "找回密码",
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
