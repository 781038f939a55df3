/*
 * Shows the city names handed over in the "citys" extra and returns the tapped one. The result is
 * sent back as the "city" extra with result code 40, the code ChooseProvinceActivity checks in
 * onActivityResult.
 */
package com.eldero.greenfamily.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.CityAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {

	private ListView listView;
	private CityAdapter adapter;
	private List<String> citys = new ArrayList<String>();

	@Override
	protected void initView() {
		addContent(R.layout.activity_city);
		listView = (ListView) findViewById(R.id.list);
		initTitleView();
	}

	@Override
	protected void initData() {
		// If the extra is missing, citys is null and no adapter is set, so the list shows no rows
		// and the click listener never fires.
		citys = (List<String>) getIntent().getSerializableExtra("citys");
		if (citys != null) {
			adapter = new CityAdapter(citys, this,false);
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
					// 把城市返回
					Intent data = new Intent();
					data.putExtra("city", citys.get(position));
					// 40 is the result code the caller tests. Leaving through the title back
					// button sends no such result.
					setResult(40, data);
					finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	public void initTitleView() {
		setTitleText("选择城市");
		setTitleLeftButton("", R.drawable.f_back,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						finish();// 结束活动
					}
				});
	}
}
