/*
 * Builds the form for creating or editing a delivery address, with location choices drawn from a
 * local SQLite file of provinces, cities, areas and zip codes. initInfo fills the province, city
 * and area buttons with the smallest-id entry at each level. Picking from a button's popup runs
 * initPro, initCity or initPlace, which reload the lower levels and call setViewValue to show
 * names and zip code. A second path via three Spinners keeps parallel name/id lists. Saving
 * validates the fields, copies them into address, and sends it through AddressManager; the
 * response handlers return the address with result code 20 on success.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.ChoosePopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新建或编辑收货地址
 * 
 */
public class NewAddressActivity extends BaseActivity {

	// 收货地址
	private EditText e_address;
	// 收件人
	private EditText e_name;
	// 手机号
	private EditText e_tel;
	// 邮政编码
	private EditText e_postalcode;
	// 传递过来的收货地址
	private ReceiveAddress oldAddress = null;

	// 省
	private Spinner spin_province;

	// 市
	private Spinner spin_city;

	// 区
	private Spinner spin_place;

	// DB
	private List<String> proset = new ArrayList<String>();
	/**
	 * Parallel lists filled by getProSet, getCitySet and getPlaceSet: index i of each name list
	 * matches index i of its id list, so spinner positions can be mapped straight to database ids.
	 */
	private List<Integer> proId = new ArrayList<Integer>();
	private List<String> citset = new ArrayList<String>();
	private List<Integer> cityId = new ArrayList<Integer>();
	private List<String> areaset = new ArrayList<String>();
	private List<Integer> areaId = new ArrayList<Integer>();
	/**
	 * Current province id, shared by the button cascade and the spinner path; getCityAdapter reads
	 * this field rather than taking a parameter.
	 */
	private int pro_id;
	/**
	 * Database file under the app's files directory; every query method opens and closes its own
	 * connection on it, so initView must set it before any lookup.
	 */
	private File dbFile;

	// 省级弹出框
	private Button b_oh;
	/**
	 * Each popup is rebuilt on every button click and kept in a field so its item listener can
	 * dismiss it.
	 */
	ChoosePopWindow proMenu;

	// 市级弹出框
	private Button b_oh1;
	ChoosePopWindow cityMenu;

	// 区级弹出框
	private Button b_oh2;
	ChoosePopWindow placeMenu;

	// 是否是修改地址
	private int status = 1;// 1新增 2修改

	/**
	 * Object that setSaoyisao fills and sends; in edit mode it is the same object received in the
	 * intent, so the returned extra carries the edits.
	 */
	private ReceiveAddress address;

	/**
	 * Inflates the layout and binds views; getProSet runs here, so the province spinner's adapter
	 * and its listener are attached before initData starts the button cascade.
	 */
	@Override
	protected void initView() {
		addContent(R.layout.activity_new_receive);
		dbFile = new File(getFilesDir() + "data_china.db");

		b_oh = (Button) findViewById(R.id.b_oh);
		b_oh1 = (Button) findViewById(R.id.b_oh1);
		b_oh2 = (Button) findViewById(R.id.b_oh2);

		/**
		 * 省级的自定义下拉列表
		 */
		spin_province = (Spinner) findViewById(R.id.provinces);
		ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, getProSet());
		spin_province.setAdapter(pro_adapter);
		spin_province.setOnItemSelectedListener(new SelectProvince());
		/**
		 * 市级的自定义下拉列表
		 */
		spin_city = (Spinner) findViewById(R.id.city);
		spin_city.setOnItemSelectedListener(new SelectCity());
		/**
		 * 区（县）级的自定义下拉列表
		 */
		spin_place = (Spinner) findViewById(R.id.place);
		spin_place.setOnItemSelectedListener(new SelectArea());

		e_name = (EditText) findViewById(R.id.e_name);
		e_address = (EditText) findViewById(R.id.editContent);
		e_postalcode = (EditText) findViewById(R.id.e_postalcode);
		e_tel = (EditText) findViewById(R.id.e_tel);

	}

	/**
	 * Relies on initView having set dbFile and the views. initInfo runs first and writes default
	 * names and zip code; the edit branch then overwrites those buttons and fields with the saved
	 * address, while the cascade maps still hold the default city and area lists.
	 */
	@Override
	protected void initData() {
		Intent intent = getIntent();
		oldAddress = (ReceiveAddress) intent.getSerializableExtra("address");
		initInfo();
		initTitleView();

		if (oldAddress != null) {// 不为空则为修改地址
			address = oldAddress;
			status = 2;

			e_address.setText(address.getAddress());
			e_name.setText(address.getName());
			e_tel.setText(address.getTel());
			e_postalcode.setText(address.getPostalcode());
			b_oh.setText(address.getProvince());
			b_oh1.setText(address.getCity());
			b_oh2.setText(address.getArea());
		} else {
			address = new ReceiveAddress();
		}
	}

	/**
	 * 初始化标题栏内容
	 */
	private void initTitleView() {
		// Turns the second right title button into the green save button that setSaoyisao handles.
		TextView textView = getTitleRightButton2();
		textView.setBackgroundResource(R.drawable.jiaobg);
		textView.setTextColor(getResources().getColor(R.color.green_bg));
		setTitleRightButton2("保存", 0);

		if (status == 1) {
			setTitleText("新建收货地址");
		} else {
			setTitleText("编辑收货地址");
		}

		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 点击保存按钮，保存收货地址
	 */
	@Override
	public void setSaoyisao() {
		// Reads all four fields first so validation and saving use the same snapshot.
		super.setSaoyisao();
		String s_address;
		String s_name;
		String s_tel;
		String s_postalcode;
		s_name = e_name.getText().toString();
		s_address = e_address.getText().toString();
		s_tel = e_tel.getText().toString();
		s_postalcode = e_postalcode.getText().toString();

		boolean beExecute = true;

		// Single-pass loop used only so each break stops at the first failing check and shows one
		// toast; order is name, address, empty phone, then phone length. Example: phone
		// "1380013800" has 10 characters, so the length check fires and nothing is sent.
		for (int i = 0; i < 1; i++) {

			if (s_name.length() == 0) {
				Toast.makeText(getApplicationContext(), "收件人不能为空",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			}

			if (s_address.length() == 0) {
				Toast.makeText(getApplicationContext(), "收货地址不能为空",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			}

			if (s_tel.length() == 0) {
				Toast.makeText(getApplicationContext(), "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			}

			if (s_tel.length() != 11) {
				Toast.makeText(getApplicationContext(), "手机号必须是11位",
						Toast.LENGTH_SHORT).show();
				beExecute = false;
				break;
			}
		}
		// Province, city and area come from the button texts, so this reflects the popup cascade
		// or the edit-mode values, not the spinners. Postal code is not validated and may be
		// empty.
		if (beExecute == true) {
			address.setAddress(s_address);
			address.setProvince(b_oh.getText().toString());
			address.setCity(b_oh1.getText().toString());
			address.setArea(b_oh2.getText().toString());
			address.setName(s_name);
			address.setPostalcode(e_postalcode.getText().toString());
			address.setTel(s_tel);
			address.setPostalcode(s_postalcode);

			// status decides between the create and edit request; both pass the current user id
			// and a handler that closes AddressManager's dialog.
			if (status == 1) {
				/* 新建收货地址 */
				AddressManager.getInstance().newAddress(
						this,
						address,
						GreenFamilyApplication.getInstance().userInfo
								.getUserId(), newAddressHandler);
			} else {
				/* 修改收货地址 */
				AddressManager.getInstance().editAddress(
						this,
						address,
						GreenFamilyApplication.getInstance().userInfo
								.getUserId(), editAddressHandler);
			}
		}
	}

	/**
	 * 新增地址转态改变处理
	 */
	JsonHttpResponseHandler newAddressHandler = new JsonHttpResponseHandler() {
		// Closes the dialog before parsing. Only code 1000 counts as success: it returns address
		// with result 20 and finishes. Another code shows msg if present; a reply without code
		// does nothing more. Parse errors are printed and the screen stays open.
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			try {
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						Toast.makeText(getApplicationContext(), "添加成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("address", address);
						NewAddressActivity.this.setResult(20, intent);
						NewAddressActivity.this.finish();
					} else {
						if (json.has("msg")) {
							Toast.makeText(getApplicationContext(),
									"添加失败:" + json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// All three failure overloads only close the dialog, so the user stays on the form with no
		// message.
		@Override
		public void onFailure(Throwable error, String content) {
			AddressManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			AddressManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
		}
	};

	/**
	 * 修改地址状态改变的处理
	 */
	JsonHttpResponseHandler editAddressHandler = new JsonHttpResponseHandler() {
		// Same flow as the create handler, with edit wording: code 1000 returns address with
		// result 20 and finishes; other codes show msg if present.
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			try {
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						Toast.makeText(getApplicationContext(), "修改成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("address", address);
						NewAddressActivity.this.setResult(20, intent);
						NewAddressActivity.this.finish();
					} else {
						if (json.has("msg")) {
							Toast.makeText(getApplicationContext(),
									"修改失败:" + json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			AddressManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			AddressManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
		}
	};

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle map) {

	}

	/**
	 * DB
	 * 
	 * 
	 */
	private List<String> proList = new ArrayList<String>();
	/**
	 * Button cascade state: each list keeps query order for the popups, and each map goes from
	 * name to database id for the next lookup. With duplicate names the map keeps the last id
	 * while the list shows both.
	 */
	private List<String> cityList = new ArrayList<String>();
	private List<String> placeList = new ArrayList<String>();
	private Map<String, Integer> proMap = new HashMap<String, Integer>();
	private Map<String, Integer> cityMap = new HashMap<String, Integer>();
	private Map<String, Integer> placeMap = new HashMap<String, Integer>();
	private String pro;
	private String city;
	private String place;
	/**
	 * Zip code of the chosen area, or "" when the zipcode table has no row for it.
	 */
	private String code;

	/**
	 * 初始化地址
	 */
	public void initInfo() {

		// Walks province to city to area, picking at each level the name with the smallest id via
		// getFirstValue, then looks up that area's zip code. Wires the button listeners last, once
		// the lists exist.
		getPro();
		pro = getFirstValue(proMap);
		pro_id = proMap.get(pro);
		getCity(pro_id);

		city = getFirstValue(cityMap);
		int city_id = cityMap.get(city);
		getPlace(city_id);

		place = getFirstValue(placeMap);
		int place_id = placeMap.get(place);
		code = getCode(place_id);

		setViewValue();
		initAction();

	}

	/**
	 * Each click builds a new popup over the current list, so a choice at a higher level is
	 * reflected the next time a lower popup opens.
	 */
	public void initAction() {

		b_oh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proMenu = new ChoosePopWindow(NewAddressActivity.this,
						new proListener(), proList);
				proMenu.showAsDropDown(NewAddressActivity.this
						.findViewById(R.id.b_oh), 0, 0);
			}
		});

		b_oh1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityMenu = new ChoosePopWindow(NewAddressActivity.this,
						new cityListener(), cityList);
				cityMenu.showAsDropDown(NewAddressActivity.this
						.findViewById(R.id.b_oh1), 0, 0);

			}
		});
		b_oh2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				placeMenu = new ChoosePopWindow(NewAddressActivity.this,
						new placeListener(), placeList);
				placeMenu.showAsDropDown(NewAddressActivity.this
						.findViewById(R.id.b_oh2), 0, 0);

			}
		});

	}

	/**
	 * 初始化省
	 * 
	 * @param proValue
	 */
	public void initPro(String proValue) {
		// Reloads cities for the chosen province. An empty city list makes getFirstValue return
		// "", which is not a key, so the null check hides the city and area buttons instead of
		// unboxing null.
		pro = proValue;
		pro_id = proMap.get(pro);
		getCity(pro_id);
		city = getFirstValue(cityMap);
		if (cityMap.get(city) != null) {
			int city_id = cityMap.get(city);
			getPlace(city_id);
			place = getFirstValue(placeMap);
			int place_id = placeMap.get(place);
			code = getCode(place_id);
			b_oh1.setVisibility(View.VISIBLE);
			b_oh2.setVisibility(View.VISIBLE);
		} else {
			b_oh1.setVisibility(View.GONE);
			b_oh2.setVisibility(View.GONE);
		}
		setViewValue();
	}

	/**
	 * 初始化市
	 * 
	 * @param cityValue
	 */
	public void initCity(String cityValue) {
		// Reloads areas and zip code for the chosen city; the province stays as is. Assumes the
		// city has at least one area, since placeMap.get on "" would return null and unboxing it
		// throws.
		city = cityValue;
		int city_id = cityMap.get(city);
		getPlace(city_id);
		place = getFirstValue(placeMap);
		int place_id = placeMap.get(place);
		code = getCode(place_id);
		setViewValue();

	}

	/**
	 * 初始化区
	 * 
	 * @param placeValue
	 */
	public void initPlace(String placeValue) {
		// Updates only the area and its zip code, then refreshes the buttons and postal code
		// field.
		place = placeValue;
		int place_id = placeMap.get(place);
		code = getCode(place_id);
		setViewValue();

	}

	/**
	 * 得到HashMap里面id最小的键
	 * 
	 * @param map
	 * @return
	 */
	public String getFirstValue(Map<String, Integer> map) {
		// Finds the key with the smallest value; minId == 0 marks "nothing seen yet", so the
		// result does not depend on HashMap order. Example: {X=310104, Y=310101, Z=310105} gives Y
		// whatever the iteration order. An empty map returns "".
		Set<Map.Entry<String, Integer>> set = map.entrySet();
		String minKey = "";
		int minId = 0;
		for (Iterator<Map.Entry<String, Integer>> it = set.iterator(); it
				.hasNext();) {
			Map.Entry<String, Integer> mapentry = it.next();
			int id = mapentry.getValue();
			String name = mapentry.getKey();
			if (minId == 0) {
				minId = id;
				minKey = name;
			} else {
				if (minId > id) {
					minId = id;
					minKey = name;
				}
			}
		}
		return minKey;
	}

	/**
	 * 地址更改后
	 */
	public void setViewValue() {
		// Writes the cascade state to the three buttons and overwrites the postal code field,
		// including any text the user typed.
		b_oh.setText(pro);
		b_oh1.setText(city);
		b_oh2.setText(place);
		e_postalcode.setText(code);
	}

	/**
	 * 省份固定为上海市
	 */
	public List<String> getPro() {
		// Runs a provinces query but never reads the cursor; the list and map always end up with
		// the one entry, named 上海市 and mapped to 310000.
		proList.clear();
		proMap.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("provinces", null, null, null, null, null,
				null);
		String pro = "上海市";
		int id = 310000;
		proList.add(pro);
		proMap.put(pro, id);
		cursor.close();
		db1.close();
		return proList;
	}

	/**
	 * 根据省id得到该省下的市
	 * 
	 * @param pro_id
	 * @return
	 */
	public List<String> getCity(int pro_id) {
		// Clears and refills cityList and cityMap in one pass; the int id is joined into the where
		// clause directly.
		cityList.clear();
		cityMap.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("cities", null, "provinceid=" + pro_id, null,
				null, null, null);
		while (cursor.moveToNext()) {
			String pro = cursor.getString(cursor.getColumnIndexOrThrow("city"));
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("cityid"));
			cityMap.put(pro, id);
			cityList.add(pro);
		}
		cursor.close();
		db1.close();
		return cityList;
	}

	/**
	 * 根据cityid得到该市下的区（县）
	 * 
	 * @param city_id
	 * @return
	 */
	public List<String> getPlace(int city_id) {
		// Same pattern as getCity one level down, keyed by cityid.
		placeList.clear();
		placeMap.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("areas", null, "cityid=" + city_id, null,
				null, null, null);
		while (cursor.moveToNext()) {
			String pro = cursor.getString(cursor.getColumnIndexOrThrow("area"));
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("areaid"));
			placeMap.put(pro, id);
			placeList.add(pro);
		}
		cursor.close();
		db1.close();
		return placeList;
	}

	/**
	 * 根据areaid得到邮编
	 * 
	 * @param areaId
	 * @return
	 */
	public String getCode(int areaId) {
		// Collects every zip row for the area but returns only the first, or "" when there are
		// none.
		String pro;
		List<String> codes = new ArrayList<String>();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("zipcode", null, "areaid=" + areaId, null,
				null, null, null);
		while (cursor.moveToNext()) {
			pro = cursor.getString(cursor.getColumnIndexOrThrow("zip"));
			codes.add(pro);
		}
		cursor.close();
		db1.close();
		return codes.size() > 0 ? codes.get(0) : "";
	}

	/**
	 * 给省Spinner用
	 * 
	 * 
	 * 得到省的名字和id
	 */
	public List<String> getProSet() {
		// Appends to proset and proId without clearing them, so each call adds all provinces
		// again; initView calls it once.
		String name;
		int id;
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("provinces", null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndexOrThrow("province"));
			id = cursor.getInt(cursor.getColumnIndexOrThrow("provinceid"));
			proset.add(name);
			proId.add(id);
		}
		cursor.close();
		db1.close();
		return proset;
	}

	/**
	 * 依据省的id得到该省下市的名字
	 * 
	 * @param pro_id
	 *            ：省的id
	 * @return 该省下市的名字
	 */
	public List<String> getCitySet(int pro_id) {
		// Clears both lists before refilling, so calling it twice in a row leaves the same
		// contents, as happens in SelectProvince.
		String name;
		int id;
		citset.clear();
		cityId.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("cities", null, "provinceid=" + pro_id, null,
				null, null, null);
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndexOrThrow("city"));
			id = cursor.getInt(cursor.getColumnIndexOrThrow("cityid"));
			cityId.add(id);
			citset.add(name);
		}
		cursor.close();
		db1.close();
		return citset;
	}

	/**
	 * 依据市的id得到该市下县的名字
	 * 
	 * @param city_id
	 *            ：市的id
	 * @return 该市下县的名字
	 */
	public List<String> getPlaceSet(int city_id) {
		// Same as getCitySet for areas; areaset and areaId stay index-aligned for SelectArea.
		String name;
		int id;
		areaset.clear();
		areaId.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("areas", null, "cityid=" + city_id, null,
				null, null, null);
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndexOrThrow("area"));
			id = cursor.getInt(cursor.getColumnIndexOrThrow("areaid"));
			areaset.add(name);
			areaId.add(id);
		}
		cursor.close();
		db1.close();
		return areaset;
	}

	/**
	 * Runs getCitySet again with the pro_id field, so callers must set pro_id first.
	 */
	public ArrayAdapter<String> getCityAdapter() {
		ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, getCitySet(pro_id));

		return city_adapter;
	}

	/**
	 * Rebuilds areaset and areaId for the given city and wraps the names for the area spinner.
	 */
	public ArrayAdapter<String> getPlaceAdapter(int city_id) {
		ArrayAdapter<String> place_adapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, getPlaceSet(city_id));

		return place_adapter;
	}

	/**
	 * 根据该市在该省Spinner中位置得到该市num值
	 * 
	 * @param position
	 *            ：市在spinner中的位置序号
	 * @return city_num:该市的num值
	 */
	public long getCityNum(int position) {
		// Moves to the row at the given spinner position among the province's rows and parses its
		// city_num column as a long; the moveToPosition result is not checked before reading.
		long citynum;
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Cursor cursor = db1.query("citys", null, "province_id=" + pro_id, null,
				null, null, null);
		cursor.moveToPosition(position);
		citynum = Long.parseLong(cursor.getString(cursor
				.getColumnIndexOrThrow("city_num")));
		cursor.close();
		db1.close();
		return citynum;
	}

	/**
	 * The position indexes cityList, the same list passed to the city popup, so the list must not
	 * change while the popup is open.
	 */
	class cityListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			cityMenu.dismiss();
			initCity(cityList.get(position));
		}
	}

	/**
	 * Dismisses the area popup, then applies the chosen area name through initPlace.
	 */
	class placeListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			placeMenu.dismiss();
			initPlace(placeList.get(position));
		}

	}

	/**
	 * Province popup choice; with getPro's single entry, position is always 0.
	 */
	class proListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			proMenu.dismiss();
			initPro(proList.get(position));
		}
	}

	/**
	 * Maps the spinner position to a province id through proId and loads that province's cities.
	 * If there are none, the city and area spinners are hidden.
	 */
	class SelectProvince implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			pro_id = proId.get(position);

			if (getCitySet(pro_id).size() > 0) {

				spin_city.setAdapter(getCityAdapter());
				spin_city.setVisibility(View.VISIBLE);
				spin_place.setVisibility(View.VISIBLE);
			} else {
				spin_city.setVisibility(View.GONE);
				spin_place.setVisibility(View.GONE);
			}
			/**
			 * 这几个省份单独清空邮编
			 * 
			 */
			if (pro_id == 710000 || pro_id == 810000 || pro_id == 820000) {
				e_postalcode.setText("");
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Looks up the city id by position in cityId, filled by the latest getCitySet, and loads its
	 * areas into the area spinner, or hides it when empty.
	 */
	class SelectCity implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			int city_id = cityId.get(position);

			if (getPlaceSet(city_id).size() > 0) {
				spin_place.setVisibility(View.VISIBLE);
				spin_place.setAdapter(getPlaceAdapter(city_id));
			} else {
				spin_place.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Looks up the area id by position and shows its zip code, replacing whatever the button
	 * cascade last wrote to the field.
	 */
	class SelectArea implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			int area_id = areaId.get(position);

			/*
			 * 得到邮编，并显示
			 */
			e_postalcode.setText(getCode(area_id));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
