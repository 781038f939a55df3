/*
 * Shows the bundled usage page from the app's assets in a WebView with JavaScript enabled. It
 * reuses the about layout. A custom WebViewClient loads every link followed from the page inside
 * the same WebView.
 */
package com.eldero.greenfamily.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助：显示使用说明页面（与"关于"相同的本地网页）
 */
public class HelpActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected void initView() {
		addContent(R.layout.activity_about);
		this.initTitleView();
		webview = (WebView) findViewById(R.id.wvabout);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/websrc/shiyong.html");
		// 使网页不调用系统浏览器
		webview.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	protected void initData() {
	}

	public void initTitleView() {
		this.setTitleText("帮助");
		this.setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HelpActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HelpActivity");
		MobclickAgent.onPause(this);
	}

	protected void saveTemp(Bundle savedInstanceState) {
	}

	protected void resumeTemp(Bundle savedInstanceState) {
	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true tells the WebView the navigation is handled,
			// so no external browser is started.
			view.loadUrl(url);
			return true;
		}
	}
}
