/*
 * Lets the user pick a province and, where there is one, a city from the SQLite file city.db in
 * the app's files directory. getProSet loads the province names and IDs once. A tap runs getCitSet
 * for that ID. When there are no cities, or the only city has the province's own name, the
 * province is returned at once as "city" with result code 40. Otherwise ChooseCityActivity is
 * started, and its result 40 is turned into "province-city", or just the province when the two
 * names match.
 */
package com.eldero.greenfamily.activity.account;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.CityAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseProvinceActivity extends BaseActivity {
	private ListView listView;
	private CityAdapter adapter;

	private List<String> provinces = new ArrayList<String>();
	/**
	 * ids and provinces are parallel lists: ids.get(i) is the ProvinceID of provinces.get(i), so
	 * one list position indexes both.
	 */
	private List<Integer> ids = new ArrayList<Integer>();
	private List<String> citys = new ArrayList<String>();
	private String province;
	private String city;
	private File dbFile;

	@Override
	protected void initView() {
		addContent(R.layout.activity_province);
		listView = (ListView) findViewById(R.id.list);
		initTitleView();

	}

	@Override
	protected void initData() {
		// The database must already exist here with a province table (ProvinceName, ProvinceID)
		// and a city table (CityName, ProvinceID).
		dbFile = new File(getFilesDir(), "city.db");
		getProSet();
		adapter = new CityAdapter(provinces, this,true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				getCitSet(ids.get(position));
				province = provinces.get(position);
				// Example: a province whose only city row has the province's own name is returned
				// alone, while a province with two or more cities opens the city list.
				if (citys.size() > 0) {
					if(citys.size() == 1 && citys.get(0).equals(province)){
						// 把城市返回
						Intent data = new Intent();
						data.putExtra("city", province);
						setResult(40, data);
						finish();
					}else{
						Intent intent = new Intent();
						intent.setClass(ChooseProvinceActivity.this,ChooseCityActivity.class);
						intent.putExtra("citys", (Serializable)citys);
						startActivityForResult(intent,0);
					}
				} else {
					// 把城市返回
					Intent data = new Intent();
					data.putExtra("city", province);
					setResult(40, data);
					finish();
				}
			}
		});
	}

	public void getProSet() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile,null);
		Cursor cursor = db.query("province", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String pro = cursor.getString(cursor
					.getColumnIndexOrThrow("ProvinceName"));
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("ProvinceID"));
			provinces.add(pro);
			ids.add(id);
		}
		cursor.close();
		db.close();
	}

	public void getCitSet(int pro_id) {
		// Cleared first, so each tap shows only the tapped province's cities, not the previous
		// one's as well.
		citys.clear();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile,null);
		Cursor cursor = db.query("city", null, "ProvinceID=" + pro_id, null,
				null, null, null);
		while (cursor.moveToNext()) {
			String pro = cursor
					.getString(cursor.getColumnIndexOrThrow("CityName"));
			citys.add(pro);
		}
		cursor.close();
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (40 == resultCode) {
			city = data.getExtras().getString("city");
			// 把城市返回
			Intent datas = new Intent();
			// Example: province "P" and city "C" give "P-C"; if the city is also named "P", the
			// result is just "P".
			datas.putExtra("city", province.equals(city)?province:province+"-"+city);
			setResult(40, datas);
			finish();
		}

		// For any other result code, such as a cancelled city screen, this screen stays open for
		// another choice.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	public void initTitleView() {
		setTitleText("选择省份");
		setTitleLeftButton("", R.drawable.f_back,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						finish();// 结束活动
					}
				});
	}
}
