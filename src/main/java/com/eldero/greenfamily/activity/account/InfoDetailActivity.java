/*
 * Shows a single message whose title and body come from the "title" and "content" intent extras.
 * The title bar has a back button that closes the screen. All setup happens in initView, and the
 * other lifecycle hooks are empty.
 */
package com.eldero.greenfamily.activity.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;

public class InfoDetailActivity extends BaseActivity {

	@Override
	protected void initView() {
		addContent(R.layout.activity_info_detail);
		setTitleText("信息列表");
		TextView title = (TextView) findViewById(R.id.info_title);
		TextView content = (TextView) findViewById(R.id.info_content);
		setTitleLeftButton("", R.drawable.f_back,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						finish();// 结束活动
					}
				});
		Log.i("zhi", getIntent().getStringExtra("title") + "\n"
				+ getIntent().getStringExtra("content"));
		title.setText(getIntent().getStringExtra("title"));
		// Two leading spaces indent the body. If the extra is missing, string concatenation shows
		// "  null".
		content.setText("  " + getIntent().getStringExtra("content"));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

}
