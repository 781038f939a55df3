/*
 * Shows the privacy terms page in a WebView under a title bar whose back button closes the screen.
 * initView loads the page and attaches a client that keeps followed links inside the same view;
 * the other hooks do nothing.
 */
package com.eldero.greenfamily.activity.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;

//隐私条款
public class PrivacyActivity extends BaseActivity {
	
	private WebView webview;

	@Override
	protected void initView() {
		addContent(R.layout.activity_privacy);
		initTitleView();
		
		webview = (WebView) findViewById(R.id.wvprivacy);
		webview.loadUrl("http://203.0.113.10/secret.html");
	    // 设置不用系统浏览器打开,直接显示在当前Webview
	    webview.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	protected void initData() {
	}
	
	// Web视图
    private class HelloWebViewClient extends WebViewClient {
        /**
         * Returning true tells the WebView the host has handled the URL, after loading it into
         * this same view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    
    public void initTitleView() {
		setTitleText("隐私条款");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrivacyActivity.this.finish();

			}
		});

	}

	@Override
	protected void saveTemp(Bundle bundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	
	}

}
