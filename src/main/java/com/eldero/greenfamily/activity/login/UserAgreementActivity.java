/*
 * Shows the user agreement web page in a WebView inside the base layout, with a back button in the
 * title that finishes the activity. HelloWebViewClient loads clicked links in the same WebView.
 */
package com.eldero.greenfamily.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;

/**
 * 用户协议
 *
 */
public class UserAgreementActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected void initView() {
		addContent(R.layout.activity_about);
		this.initTitleView();
		webview = (WebView) findViewById(R.id.wvabout);
		webview.loadUrl("http://www.agreement-site.example/phpcms/templates/default/TopLifeApp/UseAgreement.html");
		// 使网页不调用系统浏览器
		webview.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	protected void initData() {
	}

	public void initTitleView() {
		this.setTitleText("用户使用协议");
		this.setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAgreementActivity.this.finish();
			}
		});
	}

	protected void saveTemp(Bundle savedInstanceState) {
	}

	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * Loads the clicked URL in this WebView and returns true, which tells the WebView the
	 * navigation was handled, so no other app is opened.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
