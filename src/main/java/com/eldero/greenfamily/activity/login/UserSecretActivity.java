/*
 * Shows the bundled privacy agreement page from the app's assets in a WebView, with JavaScript
 * enabled, and a back button in the title that finishes the activity. HelloWebViewClient keeps any
 * clicked link inside the same WebView.
 */
package com.eldero.greenfamily.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;

/**
 * 用户私隐协议
 *
 */
public class UserSecretActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected void initView() {
		addContent(R.layout.activity_about);
		this.initTitleView();
		webview = (WebView) findViewById(R.id.wvabout);
		// JavaScript must be enabled before loadUrl so it is already on when the page loads.
		webview.getSettings().setJavaScriptEnabled(true);
		// 加载一个网页file:///android_asset/文件夹
		webview.loadUrl("file:///android_asset/websrc/yinsi.html");
		// 使网页不调用系统浏览器
		webview.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	protected void initData() {
	}

	public void initTitleView() {
		this.setTitleText("用户隐私协议");
		this.setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSecretActivity.this.finish();
			}
		});
	}

	protected void saveTemp(Bundle savedInstanceState) {
	}

	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * Loads each clicked URL itself and returns true, which stops the WebView from passing the
	 * link to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
