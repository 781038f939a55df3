/*
 * Shows a local HTML page bundled in the app's assets inside a WebView, beneath a title bar whose
 * left button closes the screen. initView builds the layout, the title and the web view. The data
 * and state hooks are left empty.
 */
package com.eldero.greenfamily.activity.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;

/**
 * @Description: (关于我-关于绿色家园)
 * @ClassName: AboutActivity.java
 */
public class AboutActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected void initView() {
        addContent(R.layout.activity_about);
        initTitleView();
        webview = (WebView) findViewById(R.id.wvabout);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/websrc/shiyong.html");
        // Without a client, a tapped link may be handed to another app. With this client, every
        // navigation loads inside the same WebView.
        webview.setWebViewClient(new HelloWebViewClient());
    }

    @Override
    protected void initData() {
    }

    /**
     * 设置标题
     */
    public void initTitleView() {
        setTitleText("关于绿色家园");
        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }

    @Override
    protected void saveTemp(Bundle bundle) {

    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView that this method already handled the URL, after
            // loading it into the same view.
            return true;
        }
    }

}
