/*
 * Entry point for the forgotten-password flow. It opens RegisterActivity1 in its change-password
 * mode and finishes at once, so it never shows a screen of its own.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.os.Bundle;

import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.login.RegisterActivity1;

/**
 * 忘记密码入口（登录页"retrieve_psw"）。找回密码由RegisterActivity1的TYP_ChangePwd（手机号+验证码）
 * 和RetrieveActivity（设置新密码）完成，这里打开第一步并关闭自身。
 */
public class AlterPassword extends BaseActivity {

	@Override
	protected void initView() {
		Intent intent = new Intent(this, RegisterActivity1.class);
		intent.putExtra("type", RegisterActivity1.TYP_ChangePwd);
		startActivity(intent);
		// Finishing right after startActivity removes this empty activity from the back stack, so
		// Back from the next screen skips it.
		finish();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
