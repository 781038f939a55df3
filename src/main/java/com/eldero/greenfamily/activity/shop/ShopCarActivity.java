/*
 * Shows the shopping cart and checks it before checkout. initData loads the saved GoodsModelDB
 * rows into list, totals them and fills the pickup-shop header, and onResume then deletes the
 * table, so the in-memory list owns the cart while the screen is visible. onPause writes the
 * non-zero lines back. getPanicData fetches flash-sale goods, and checkDataHandler marks expired
 * flash-sale lines once both the cart load and that response have arrived. The pay button runs
 * checkPlayData's per-category rules, then the pickup minimum, before opening CountActivity.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.adapter.ShopCarAdapter;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.TimeUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 购物车
 */
public class ShopCarActivity extends BaseActivity {

	private ListView listview;
	private ShopCarAdapter adapter;
	/**
	 * Cart lines backing the adapter. Rows are reloaded in initData and changed in place by
	 * HandleAddDes and checkDataHandler.
	 */
	private List<GoodsModelDB> list;
	/**
	 * Lines handed to CountActivity, rebuilt on each pay click from lines that have a non-zero
	 * count and are not expired.
	 */
	private List<Goods> go_list;
	/**
	 * Flash-sale goods from the network, filled by parsonResult and read by checkDataHandler.
	 */
	private List<Goods> panic_list;
	/**
	 * Per-category groups built by checkPlayData and rebuilt on each call.
	 */
	private List<TempGroup> checkList;
	private Button btn_gopay;
	private int flag = 0;

	private View head;

	private GreenFamilyApplication myApplication;
	private TextView tv_totalPrice;
	private View view;
	private LinearLayout car_null;
	private RelativeLayout car_mian;

	private TextView tv_ztd;
	private TextView tv_ztdaddress;
	private SimpleDateFormat simpleDateFormat;
	private SharedPreferences preferences;
	private float app_minPrice;// 配送起送价
	private float spf_minPrice;// 自提点起送价
	private Button gosee;
	/**
	 * Running cart total shown in tv_totalPrice. initData recomputes it, HandleAddDes moves it by
	 * one unit price, and checkDataHandler subtracts expired lines.
	 */
	private float temp_total = 0;
	private float temp_minPrice = 0;
	private DecimalFormat df = new DecimalFormat("#.00");
	private boolean is_oneMoney = false;
	/**
	 * Readiness counter for checkDataHandler. Each message adds 1 and marking starts at 2. This
	 * class never resets it.
	 */
	private int temp_data = 0;
	private boolean isGoResume = false;
	/**
	 * Where the title back button leads: 1 opens goods detail, 2 opens the flash-sale list, and
	 * any other value does nothing.
	 */
	private int backPage = 0;

	/**
	 * Builds the list with a pickup-shop header and a footer, wires the count buttons, and starts
	 * the flash-sale request once per creation.
	 */
	@Override
	protected void initView() {
		addContent(R.layout.activity_shop_car);
		initTitleView();
		myApplication = (GreenFamilyApplication) getApplication();
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		list = new ArrayList<GoodsModelDB>();
		go_list = new ArrayList<Goods>();
		preferences = getSharedPreferences("locationInfo", MODE_PRIVATE);
		listview = (ListView) findViewById(R.id.shop_car_listview);

		listview.setDividerHeight(0);
		gosee = (Button) findViewById(R.id.shop_car_gosee);
		car_null = (LinearLayout) findViewById(R.id.shop_car_null);
		car_mian = (RelativeLayout) findViewById(R.id.shop_car_mian);
		view = LayoutInflater.from(this).inflate(R.layout.shop_car_foot, null);// 购物车底部布局文件
		head = LayoutInflater.from(this).inflate(R.layout.shop_car_head, null);

		tv_ztd = (TextView) head.findViewById(R.id.shop_head_ztd);
		tv_ztdaddress = (TextView) head.findViewById(R.id.shop_head_address);
		listview.addFooterView(view);
		listview.addHeaderView(head);
		listview.setFooterDividersEnabled(false);
		adapter = new ShopCarAdapter(list, this);
		listview.setAdapter(adapter);
		tv_totalPrice = (TextView) findViewById(R.id.shop_car_totalprice);
		btn_gopay = (Button) findViewById(R.id.shop_car_goPay);

		// Both buttons broadcast "x_num" with a step of 1: type 1 on decrease and type 2 on
		// increase. Each then updates the line and the total through HandleAddDes.
		adapter.setClickListener(new ShopCarAdapter.ShopOnClickListener() {
			public void OnDesClick(int position, GoodsModelDB model) {
				Intent miIntent = new Intent();
				miIntent.setAction("x_num");
				miIntent.putExtra("x_num", 1);
				miIntent.putExtra("x_num_type", 1);
				sendBroadcast(miIntent);
				HandleAddDes(position, 1, model);
			}

			public void OnAddClick(int position, GoodsModelDB model) {
				// An increase is allowed only while stock is greater than the current count. With
				// stock 5 and count 5 the toast shows and nothing changes.
				if (list.get(position).getStockquantity() > Integer.parseInt(list.get(position)
						.getNum())) {
					Intent miIntent = new Intent();
					miIntent.setAction("x_num");
					miIntent.putExtra("x_num", 1);
					miIntent.putExtra("x_num_type", 2);
					sendBroadcast(miIntent);
					HandleAddDes(position, 2, model);
				} else {
					ToastUtil.showShotToast("亲，库存不足，我们会加紧备货哦~");
				}
			}
		});

		btn_gopay.setOnClickListener(clickListener);
		gosee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores tab index 1 before opening HomeActivity. onResume stores 2 for this
				// screen.
				getSharedPreferences("TabHost", MODE_PRIVATE).edit().putInt("tab", 1).commit();
				Intent intent = new Intent();
				intent.setClass(ShopCarActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		});
		getPanicData();
	}

	/**
	 * Checkout flow: a userId of 0 sends the user to login. Otherwise checkPlayData must pass,
	 * then at least one line must be orderable, then the pickup minimum must be met.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
				LoginUtil.notLogins(ShopCarActivity.this);
			} else {
				if (checkPlayData(list)) {
					go_list.clear();
					is_oneMoney = false;
					float go_total = 0;
					for (int i = 0; i < list.size(); i++) {
						// Zero-count lines and lines tagged expired by checkDataHandler are left
						// out of the order and its total.
						if (!list.get(i).getNum().equals("0")
								&& !list.get(i).getName().contains("【已过期】")) {
							Goods goods = new Goods();
							goods.setId(list.get(i).getGoodid());
							goods.setNum(list.get(i).getNum());
							goods.setPrice(list.get(i).getPrice());
							goods.setName(list.get(i).getName());
							goods.integral = list.get(i).getIntegral();
							goods.img = list.get(i).getImg();
							goods.setOrder_max(list.get(i).getOrderMax());
							goods.setImg2(list.get(i).getImg());
							goods.setStockquantity(String.valueOf(list.get(i).getStockquantity()));
							goods.setDiscount(list.get(i).getDiscount());
							goods.setIsSingleSale(list.get(i).getIsSingleSale());
							goods.setCategoryID(list.get(i).getCategoryID());
							// Only when a line of category "32" is present is the pickup-shop
							// minimum spf_minPrice enforced below.
							if (list.get(i).getCategoryID().equals("32")) {
								is_oneMoney = true;
							}
							go_list.add(goods);
							// Adds count times price. For example, 2 × 3.5 plus 1 × 10 gives 17. A
							// count or price that is not numeric throws here.
							go_total += Integer.parseInt(goods.getNum()) * Float.parseFloat(goods.getPrice());
						}
					}

					if (go_list.size() == 0) {
						Toast.makeText(ShopCarActivity.this, "请选择您喜欢的水果！", Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(ShopCarActivity.this, "CountNumF");
						return;
					}

					if ((go_total < spf_minPrice) && is_oneMoney) {
						Toast.makeText(ShopCarActivity.this, "必须满" + spf_minPrice + "才能下单哦~", Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(ShopCarActivity.this, "CountNumF");
						return;
					}

					if (go_list != null && go_list.size() > 0) {
						MobclickAgent.onEvent(ShopCarActivity.this, "CountNumS");
						Bundle bundle = new Bundle();
						bundle.putSerializable("goodsList", (Serializable) go_list);
						Intent intent = new Intent(ShopCarActivity.this, CountActivity.class);
						intent.putExtra("shopcar", true);
						// The total of the goods in go_list is passed on.
						intent.putExtra("totalMoney", go_total);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}
	};

	/**
	 * Lines of one category, keyed by pid. The first line's thresholds stand for the whole group.
	 */
	private class TempGroup {
		String pid;
		List<GoodsModelDB> list;
	}

	// 按分区检查最少种类数、总额和件数
	private boolean checkPlayData(List<GoodsModelDB> slist) {
		// Walks the cart once, appending each counted line to the group whose pid equals its
		// category ID, or opening a new group. Groups keep first-seen order.
		checkList = new ArrayList<TempGroup>();
		for (int i = 0; i < slist.size(); i++) { // 按区划分list
			GoodsModelDB model = slist.get(i);
			if (model.getNum().equals("0") || list.get(i).getName().contains("【已过期】")) {
				continue;
			}
			boolean noHave = true;
			for (int j = 0; j < checkList.size(); j++) {
				if (model.getCategoryID().equals(checkList.get(j).pid)) {
					checkList.get(j).list.add(model);
					noHave = false;
					break;
				}
			}

			if (noHave) {
				TempGroup tempGroup = new TempGroup();
				tempGroup.pid = model.getCategoryID();
				List<GoodsModelDB> temp = new ArrayList<GoodsModelDB>();
				temp.add(model);
				tempGroup.list = temp;
				checkList.add(tempGroup);
			}
		}

		for (int i = 0; i < checkList.size(); i++) {
			TempGroup model = checkList.get(i);
			List<GoodsModelDB> temp_list = model.list;
			Log.e("TGA", model.pid + "--" + temp_list.get(0).getMinProductTypeNum() + "--" + temp_list.get(0).getMinProductNum() + "--" + temp_list.get(0).getMinProductAmount());
			// Each rule applies only when its threshold is above 0. The first failing group shows
			// a toast and returns false. For example, a group of two lines whose minimum type
			// count is 3 fails here.
			if (temp_list.get(0).getMinProductTypeNum() > 0) {
				if (temp_list.size() < temp_list.get(0).getMinProductTypeNum()) {
					ToastUtil.showShotToast("亲," + temp_list.get(0).getName() +
							"所在区必须满" + temp_list.get(0).getMinProductTypeNum() + "种产品才能购买哦");
					return false;
				}
			}

			// Sums count times price over the group. A group totalling 15 with a minimum amount of
			// 20 fails.
			if (model.list.get(0).getMinProductAmount() > 0) {
				float temptotalPrice = 0;
				for (int j = 0; j < temp_list.size(); j++) {
					GoodsModelDB item = temp_list.get(j);
					temptotalPrice += Integer.parseInt(item.getNum()) * Float.valueOf(item.getPrice());
				}
				if (temptotalPrice < temp_list.get(0).getMinProductAmount()) {
					ToastUtil.showShotToast("亲," + temp_list.get(0).getName() +
							"所在区必须满" + temp_list.get(0).getMinProductAmount() + "才能购买哦");
					return false;
				}
			}

			// Sums item counts, so 3 lines of 1 each give 3, which fails a minimum count of 4.
			if (temp_list.get(0).getMinProductNum() > 0) {
				int temptotalCount = 0;
				for (int j = 0; j < temp_list.size(); j++) {
					GoodsModelDB item = temp_list.get(j);
					temptotalCount += Integer.parseInt(item.getNum());
				}
				if (temptotalCount < temp_list.get(0).getMinProductNum()) {
					ToastUtil.showShotToast("亲," + temp_list.get(0).getName() +
							"所在区必须数量大于" + temp_list.get(0).getMinProductNum() + "才能购买哦");
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Type 1 lowers the line's count by one and the total by one unit price. Type 2 raises both.
	 * Other types leave both unchanged but still redraw.
	 */
	private void HandleAddDes(int position, int type, GoodsModelDB model) {
		int temp_num = Integer.parseInt(list.get(position).getNum());
		switch (type) {
		case 1:
			temp_total = temp_total - Float.parseFloat(model.getPrice());
			temp_num = temp_num - 1;
			break;
		case 2:
			temp_total = temp_total + Float.parseFloat(model.getPrice());
			temp_num = temp_num + 1;
			break;
		}
		list.get(position).setNum(String.valueOf(temp_num));
		adapter.notifyDataSetChanged();
		// "#.00" prints no leading zero, so 0.5 would show as ".50". The branches below give
		// "0.50元", and a total of 0 or less shows "0.00元".
		if (temp_total <= 0) {
			tv_totalPrice.setText("0.00元");
		} else {
			if (temp_total < 1) {
				tv_totalPrice.setText("0" + df.format(temp_total) + "元");
			} else {
				tv_totalPrice.setText(df.format(temp_total) + "元");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records tab 2 for this screen, then loads the cart before the delete below empties the
		// table. Swapping these two steps would show an empty cart.
		getSharedPreferences("TabHost", MODE_PRIVATE).edit().putInt("tab", 2).commit();
		isGoResume = true;
		initData();
		new Delete().from(GoodsModelDB.class).execute();
		MobclickAgent.onPageStart("ShopCarActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Saves every non-zero line as a new row inside one transaction. If any save throws, no
	 * success mark is set and endTransaction discards the writes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).getNum().equals("0")) {
					GoodsModelDB modelDB = new GoodsModelDB();
					modelDB.setGoodid(list.get(i).getGoodid());
					modelDB.setImg(list.get(i).getImg());
					modelDB.setIntegral(list.get(i).getIntegral());
					modelDB.setName(list.get(i).getName());
					modelDB.setNum(list.get(i).getNum());
					modelDB.setOrderMax(list.get(i).getOrderMax());
					modelDB.setPrice(list.get(i).getPrice());
					modelDB.setStockquantity(list.get(i).getStockquantity());
					modelDB.setDiscount(list.get(i).getDiscount());
					// Stamps each row with today's date as "yyyy-MM-dd". initData's
					// TimeUtil.JudgeDateEqual check on reload reads this stamp.
					modelDB.setAddTime(simpleDateFormat.format(new Date()));
					modelDB.setIsSingleSale(list.get(i).getIsSingleSale());
					modelDB.setCategoryID(list.get(i).getCategoryID());
					modelDB.setMinProductNum(list.get(i).getMinProductNum());
					modelDB.setMinProductAmount(list.get(i).getMinProductAmount());
					modelDB.setMinProductTypeNum(list.get(i).getMinProductTypeNum());
					modelDB.save();
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}
		MobclickAgent.onPageEnd("ShopCarActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads the back target and the pickup-shop minimum and name, then rebuilds list and
	 * temp_total from the stored rows.
	 */
	@Override
	protected void initData() {
		backPage = myApplication.getBackPage();
		if (backPage != 0) {
			initTitleView();
		}
		app_minPrice = myApplication.getMinPrice();
		temp_total = GreenFamilyApplication.getInstance().getTotolPrice();
		temp_minPrice = GreenFamilyApplication.getInstance().getMinPrice();
		// A missing "PayminPrice" gives 0, and then the category "32" minimum in the pay flow
		// never blocks.
		spf_minPrice = preferences.getFloat("PayminPrice", 0);
		String str_ztdName = preferences.getString("shopTitle", "请选择自提店");
		String str_ztdAddress = preferences.getString("shopAddress", "");
		tv_ztd.setText(str_ztdName);
		tv_ztdaddress.setText(str_ztdAddress);
		// Rows that fail the date check count toward nothing. Expired-tagged rows still add to the
		// item count but not to the total.
		List<GoodsModelDB> list_temp = new Select().from(GoodsModelDB.class).execute();
		list.clear();
		temp_total = 0;
		int x_num = 0;
		// A row that fails the date check is not loaded and is then deleted in onResume. A row
		// that throws, such as a non-numeric count, is skipped and the scan continues.
		for (int i = 0; i < list_temp.size(); i++) {
			try {
				if (TimeUtil.JudgeDateEqual(list_temp.get(i).getAddTime())) {
					x_num = x_num + Integer.valueOf(list_temp.get(i).getNum());
					if (!list_temp.get(i).getName().contains("【已过期】"))
						temp_total = temp_total + (Integer.parseInt(list_temp.get(i).getNum()) * Float.parseFloat(list_temp.get(i).getPrice()));
					list.add(list_temp.get(i));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Broadcasts "x_num" type 4 with the summed item count of all loaded lines.
		Intent miIntent = new Intent();
		miIntent.setAction("x_num");
		miIntent.putExtra("x_num", x_num);
		miIntent.putExtra("x_num_type", 4);
		sendBroadcast(miIntent);
		adapter.notifyDataSetChanged();

		// An empty cart shows the empty-state layout in place of the list and pay bar.
		if (list.size() == 0) {
			car_null.setVisibility(View.VISIBLE);
			car_mian.setVisibility(View.GONE);
		} else {
			car_null.setVisibility(View.GONE);
			car_mian.setVisibility(View.VISIBLE);
		}
		if (temp_total < 1) {
			tv_totalPrice.setText("0" + df.format(temp_total) + "元");
		} else {
			tv_totalPrice.setText(df.format(temp_total) + "元");
		}
		// onResume sets isGoResume before calling this, so each resume sends one readiness
		// message.
		if (isGoResume) {
			checkDataHandler.sendEmptyMessage(1);
		}
	}

	// 购物车数据与抢购列表都就绪后（计数达到2）标记已过期的抢购商品
	private Handler checkDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is always 1 in this class. Once two messages have arrived, from a resume
			// and from the flash-sale response in either order, each later message rescans too.
			temp_data = temp_data + msg.what;
			if (temp_data >= 2) {
				for (int i = 0; i < panic_list.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						// Compares each flash-sale id, parsed as an int, with each cart good id.
						// The name tag keeps a line from being subtracted twice from the total.
						if (Integer.valueOf(panic_list.get(i).getId()).equals(list.get(j).getGoodid())) {
							// A flash-sale item whose remaining time is zero or less is marked once;
							// matching is by goods id against the cart's good id.
							if (TimeUtil.countTime(panic_list.get(i).getAvailableEndDateTimeUtc(), panic_list.get(i).getServerTime()) <= 0
									&& !list.get(j).getName().contains("【已过期】")) {
								list.get(j).setName(list.get(j).getName() + "【已过期】");
								temp_total = temp_total - Integer.parseInt(list.get(j).getNum()) * Float.parseFloat(list.get(j).getPrice());
								tv_totalPrice.setText((temp_total < 1 ? "0" : "") + df.format(temp_total) + "元");
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Requests up to 999 flash-sale goods for this user and the stored pickup shop (shopId,
	 * defaulting to 0). A failure is ignored, so the handler never gets its second message from
	 * here.
	 */
	private void getPanicData() {
		JSONObject params = new JSONObject();
		panic_list = new ArrayList<Goods>();
		try {
			params.put("start", 0);
			params.put("limit", 999);
			params.put("user_id", myApplication.userInfo.userId);
			params.put("type", 1);
			params.put("ExtractingShopId", preferences.getInt("shopId", 0));
			String url = "http://203.0.113.10:8082/api/Mall/GetGoodsList";
			new HttpRequstUtil(url, params, "ShopCarActivity") {
				@Override
				public void onMySuccess(JSONObject result) {
					parsonResult(result);
				}

				@Override
				public void onMyFailure(VolleyError error) {
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses data.list into panic_list with Gson, then signals the handler. A JSON error skips the
	 * signal, so no marking happens for that response.
	 */
	private void parsonResult(JSONObject result) {
		try {
			JSONArray array = result.getJSONObject("data").getJSONArray("list");
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				Goods goods = gson.fromJson(array.getJSONObject(i).toString(), Goods.class);
				panic_list.add(goods);
			}
			checkDataHandler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is saved to or restored from instance state. The cart lives in the database between
	 * pauses.
	 */
	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	/**
	 * Sets the title and a back button whose target depends on backPage at click time.
	 */
	public void initTitleView() {
		setTitleText("我的购物车");
		setTitleSize(16);
		setTitleLeftButton("", R.drawable.f_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backPage == 1) {
					if (list.size() > 0) {
						// Opens the detail page of the last line in the cart, and does nothing
						// when the cart is empty.
						GoodsModelDB dbModelDB = list.get(list.size() - 1);
						Intent intent = new Intent();
						intent.putExtra("page", "PRODUCTDETAIL");
						intent.putExtra("productId", dbModelDB.getGoodid());
						intent.putExtra("IsSingleSale", dbModelDB.getIsSingleSale());
						intent.setClass(ShopCarActivity.this, GoodsDetailActivity.class);
						startActivity(intent);
					}
				} else if (backPage == 2) {
					Intent intent = new Intent();
					intent.putExtra("flag", 0);
					intent.setClass(ShopCarActivity.this, PanicBuyingActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A first back press, or one more than 2000 ms after the last, only shows a toast. For
		// example, presses at t=0 and t=1500 ms finish the activity and bring up the home screen.
		// Repeats and other keys go to the base class.
		if (flag != 1 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				String applicationName = getResources().getString(R.string.app_name);
				String msg = "再按一次返回键退出" + applicationName;
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				this.startActivity(home);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
