/*
 * Shows the tasting or free-pickup rules in a WebView. The "type" extra picks the title (1 for
 * free pickup, anything else for tasting), and the "gzrule" extra gives the URL to load. When no
 * URL is given, a "no rules" toast is shown and the page stays blank.
 */
package com.eldero.greenfamily.activity.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 试吃/免费领规则页面。extras: type（0试吃，1免费领），gzrule（规则网页地址）。
 */
public class RuleActivity extends BaseActivity {

	private WebView rule_webview;
	private int type = 0;

	@Override
	protected void initView() {
		addContent(R.layout.activity_rule);
		// type must be read before initTitleView, because the title depends on it.
		type = getIntent().getIntExtra("type", 0);
		initTitleView();
		rule_webview = (WebView) findViewById(R.id.rule_webview);
		// UTF-8 is set as the default encoding so pages that do not declare their own charset
		// still show Chinese text correctly.
		rule_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		rule_webview.getSettings().setJavaScriptEnabled(true);
		rule_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView follow links itself rather than handing them to
				// a browser app.
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		String gzrule = getIntent().getStringExtra("gzrule");
		// Both a missing and an empty gzrule lead to the toast instead of a load.
		if (!TextUtils.isEmpty(gzrule)) {
			rule_webview.loadUrl(gzrule);
		} else {
			Toast.makeText(this, "暂无规则", Toast.LENGTH_SHORT).show();
		}
	}

	private void initTitleView() {
		// type 0为试吃，1为免费领
		if (type == 1) {
			setTitleText("免费领规则");
		} else {
			setTitleText("试吃规则");
		}
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RuleActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RuleActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
