/*
 * A screen that shows the courier company and the waybill number passed in the starting intent.
 * Both values are read through extraText, so a missing extra shows an empty value after the label
 * instead of "null".
 */
package com.eldero.greenfamily.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看物流：显示快递公司和运单号。extras: order_num（运单号）、companyName；companyId不显示。
 */
public class KuaiDiDetailsActivity extends BaseActivity {

	private TextView kuaidi_company;
	private TextView kuaidi_num;

	@Override
	protected void initView() {
		addContent(R.layout.activity_kuaidi_details);
		initTitleView();
		kuaidi_company = (TextView) findViewById(R.id.kuaidi_company);
		kuaidi_num = (TextView) findViewById(R.id.kuaidi_num);
	}

	@Override
	protected void initData() {
		// initData depends on the two TextViews found in initView, so it must run after it.
		kuaidi_company.setText("快递公司：" + extraText("companyName"));
		kuaidi_num.setText("运单号：" + extraText("order_num"));
	}

	/**
	 * The extra as text whatever type the caller put, or "" when absent.
	 */
	private String extraText(String key) {
		Bundle extras = getIntent().getExtras();
		// The value is fetched with the untyped get because the caller may have put a number.
		// getString would return null for a non-String extra, while String.valueOf turns a long
		// 12345 into "12345".
		if (extras == null || extras.get(key) == null) {
			return "";
		}
		return String.valueOf(extras.get(key));
	}

	private void initTitleView() {
		setTitleText("物流详情");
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
		MobclickAgent.onPageStart("KuaiDiDetailsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KuaiDiDetailsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
