/*
 * Lets the signed-in user change their password. A click on the confirm button reads the three
 * trimmed fields and checks them in order: not empty, 6 to 16 characters, and new equal to
 * confirm. It then sends the user id, the old password, AccountManager.newpwd_key and the new
 * password to AccountManager.update, with updateInfoHandler as the callback. The handler ends the
 * request dialog and, on server code 1000, clears the stored AUTO_ISCHECK flag and sends the user
 * to LoginParentActivity. sharedPreferences is set in initView, before any click can start a
 * request.
 */
package com.eldero.greenfamily.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.login.LoginParentActivity;
import com.eldero.greenfamily.logic.AccountManager;
import com.eldero.greenfamily.logic.model.LoginInfo;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
	
	private EditText oldPasswordEt = null; // 旧密码
	private EditText newPasswordEt = null; // 新密码
	private EditText confirmPasswordEt = null; // 确认密码
	Button confirmButton;
	private LoginInfo userInfo;
	private SharedPreferences sharedPreferences;

	@Override
	protected void initView() {
		addContent(R.layout.activity_changepwd);
		
		// The handler writes through this "userInfo" preferences object, so it must be set before
		// the button can be used.
		sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		
		initTitleView();
		
		userInfo = GreenFamilyApplication.getInstance().userInfo;
		
		oldPasswordEt = (EditText) findViewById(R.id.oldpwd);
		newPasswordEt = (EditText) findViewById(R.id.newpwd);
		confirmPasswordEt = (EditText) findViewById(R.id.newpwd2);
		confirmButton = (Button) findViewById(R.id.confirm_pwd);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The text is trimmed before both checks, so "  abcdef " becomes "abcdef" (6
				// characters) and passes, while "abc12" (5) and any 17-character entry are
				// rejected.
				String oldPassword = oldPasswordEt.getText().toString().trim();
				String newPassword = newPasswordEt.getText().toString().trim();
				String confirmPassword = confirmPasswordEt.getText().toString()
						.trim();
				// Each failing check shows one toast and returns, so only the first problem in
				// field order (old, new, confirm) is reported.
				if ("".equals(oldPassword)) {
					Toast.makeText(getApplicationContext(), "原密码不能为空，请输入！", Toast.LENGTH_SHORT).show();
					return;
				}else if(oldPassword.length()<6 || oldPassword.length()>16){
					Toast.makeText(getApplicationContext(), "密码为6-16位，请重新输入！", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(newPassword)) {
					Toast.makeText(getApplicationContext(), "新密码不能为空，请输入！", Toast.LENGTH_SHORT).show();
					return;
				}else if(newPassword.length()<6 || newPassword.length()>16){
					Toast.makeText(getApplicationContext(), "密码为6-16位，请重新输入！", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(confirmPassword)) {
					Toast.makeText(getApplicationContext(), "确认密码不能为空，请输入！", Toast.LENGTH_SHORT).show();
					return;
				}else if(confirmPassword.length()<6 || confirmPassword.length()>16){
					Toast.makeText(getApplicationContext(), "密码为6-16位，请重新输入！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The comparison is an exact, case-sensitive String.equals on the trimmed values.
				if (newPassword.equals(confirmPassword)) {
					// The user id is read from the application instance at click time, not from
					// the userInfo field captured in initView.
					AccountManager.getInstance().update(ChangePwdActivity.this, GreenFamilyApplication.getInstance().userInfo.getUserId(), oldPassword, AccountManager.newpwd_key, newPassword,
							updateInfoHandler);
				} else {
					Toast.makeText(getApplicationContext(), "新密码和确认密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
	
	@Override
	protected void saveTemp(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}

	public void initTitleView() {
		setTitleText("修改密码");
		setTitleLeftButton("", R.drawable.f_back,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						finish();// 结束活动
					}
				});
	}
	
	// 请求处理Handler
	JsonHttpResponseHandler updateInfoHandler = new JsonHttpResponseHandler() {
		// Each callback first calls closeDialog, so the dialog ends on success, on a JSON error
		// and on any of the three failure overloads.
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AccountManager.getInstance().closeDialog();
			try {
				Log.i("修改密码", json.toString());
				// Only code 1000 counts as success; any other code shows the server's "msg" text.
				// If "code" or "msg" is missing, the JSONException is only printed and the screen
				// stays open.
				if (json.getInt("code") == 1000) {
					ToastUtil.showShotToast("密码修改成功，请重新登录!");
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// AUTO_ISCHECK is stored as false before the login screen opens; commit writes
					// it at once.
					editor.putBoolean("AUTO_ISCHECK", false).commit();
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(ChangePwdActivity.this, LoginParentActivity.class);
					startActivity(intent);
					// finish removes this screen, so Back from the login screen does not return to
					// it.
					finish();
				} else {
					ToastUtil.showShotToast(json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			// All three failure overloads handle a plain-text, JSON-object or JSON-array error
			// body the same way: close the dialog and toast a network failure.
			AccountManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	};
}
