/*
 * Shows a web page chosen by the "Type" extra in a WebView with JavaScript enabled. onCreate calls
 * initView before initData because initData loads into the WebView that initView looks up. The
 * back text closes the screen.
 */
package com.eldero.greenfamily.activity.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 规则等网页展示页面
 *
 */
public class IntegralMall_RulesActivity extends Activity {
	private int type=-1;
	private WebView in_rules_webview;
	private TextView in_rules_back;
	private String urlString="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_rules);
		initView();
		initData();
	}

	private void initData() {
		String url="";

		// Types 1 to 3 pick fixed site pages and 4 uses the "URL" extra. Any other value,
		// including the default -1, loads an empty url.
		type=getIntent().getIntExtra("Type",-1);
		urlString=getIntent().getStringExtra("URL");
		
        if(type==1){
		    url="http://www.shop.example/rule/";
        }else if(type==2){
        	url="http://www.shop.example/group_buying_rule/main.html";
        }else if (type==3) {
			url="http://www.shop.example/contactUs/";
        }else if (type==4) {
        	url=urlString;
		}
		in_rules_webview.loadUrl(url);
	}

	private void initView() {
		// back
		in_rules_back = (TextView) findViewById(R.id.in_rules_back);
		in_rules_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		in_rules_webview = (WebView) findViewById(R.id.in_rules_webview);

		// UTF-8 is used for pages that declare no charset.
		in_rules_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		in_rules_webview.getSettings().setJavaScriptEnabled(true);
		in_rules_webview.setHorizontalScrollBarEnabled(false);//水平不显示
		in_rules_webview.setVerticalScrollBarEnabled(false); //垂直不显示

		// Returning false lets the WebView load tapped links itself instead of handing them to
		// another app.
		in_rules_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking ends here and starts again in onResume.
		MobclickAgent.onPageEnd("IntegralMall_RulesActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IntegralMall_RulesActivity");
		MobclickAgent.onResume(this);
	}
}
