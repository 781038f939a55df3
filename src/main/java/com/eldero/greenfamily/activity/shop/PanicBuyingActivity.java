/*
 * Shows a list of goods in one of two modes, a timed sale or a free offer, fetched through
 * ShopManager into `lists`, a list of string maps that MyAdapter renders. MyThread runs in the
 * background and lowers each item's "StartDateTimeUtc" and "result" millisecond values every
 * second, posting through timehandler to DJSHandler, which redraws the list; each redraw
 * recomputes the item's state in PanicTimeType. The cart is held in listGoodsModelDBs: onResume
 * loads it from the GoodsModelDB table through initData and then empties the table, OndesAdd
 * changes it on plus and minus taps, and onPause writes the non-zero entries back and broadcasts
 * the total. A toggle saved in SharedPreferences starts or stops PanicBuyingService for the
 * earliest upcoming start time.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.service.PanicBuyingService;
import com.eldero.greenfamily.util.TimeUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.WindowUtil;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanicBuyingActivity extends BaseActivity {

	private ListView mListView ;

	private TextView panic_totalcount ;

	/**
	 * qianggou_is is made visible only in sale mode; rl_goShopCar opens HomeActivity on its cart
	 * tab.
	 */
	private RelativeLayout qianggou_is , rl_goShopCar ;

	private ToggleButton is_switch ; // 抢购提示是否选中

	/**
	 * Copy of the saved "startService" value read in initData; the first non-empty list load uses
	 * it to start the service once.
	 */
	private boolean ischeck ; // 是否选中过

	/**
	 * The "PanicBuyActivity" preferences, assigned in initData; the toggle listener and
	 * managerService write through it, so they must not run before initData.
	 */
	private SharedPreferences sharedPreferences ;


	// item类
	private class MyAdapter extends BaseAdapter {
		/**
		 * Holds a row's child views so that a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			ImageView image , panic_add , panic_des ;
			TextView desc, amount, price, beleft, beleftVisible,
					Label_PromotionType , panic_count ;
			LinearLayout pay_gou_label ;
		}

		private LayoutInflater mInflater;
		/**
		 * shopHandler passes the activity's own `lists` here, and the click handlers read `lists`
		 * directly, so both names must refer to the same list.
		 */
		private List<HashMap<String, String>> list;
		public MyAdapter(Context context,
				List<HashMap<String, String>> list) {
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row. In sale mode the timing block writes the row's state into PanicTimeType
		 * before the state block reads it, so those two blocks must stay in this order. In free
		 * mode the `flag != 0` test short-circuits, and PanicTimeType is never read.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HashMap<String, String> item = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.panic_buying_item,
						null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.images);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.amount = (TextView) convertView
						.findViewById(R.id.amount);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.beleft = (TextView) convertView.findViewById(R.id.beleft);
				holder.beleftVisible = (TextView) convertView
						.findViewById(R.id.beleftVisible);
				holder.Label_PromotionType = (TextView) convertView
						.findViewById(R.id.label_promotiontype);
				holder.pay_gou_label = (LinearLayout) convertView.findViewById(R.id.pay_gou_label);
				holder.panic_add = (ImageView) convertView.findViewById(R.id.panic_add);
				holder.panic_des = (ImageView) convertView.findViewById(R.id.panic_des);
				holder.panic_count = (TextView) convertView.findViewById(R.id.panic_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Captured for the click listener below, which runs later against this row's id.
			String goods_id = list.get(position).get("id");

			Picasso.with(PanicBuyingActivity.this)
					.load(item.get("img"))
					.into(holder.image);
			holder.desc.setText(item.get("name"));
			holder.amount.setText(item.get("integral"));
			holder.price.setText("￥ "+ item.get("price"));
			holder.panic_count.setText(item.get("now_count"));

			if (flag == 0) {
				// 促销标签
				if (!TextUtils.isEmpty((list.get(position)).get("PromotionType"))
						&& !((list.get(position)).get("PromotionType")
						.toString().equals("null"))) {
					holder.Label_PromotionType.setVisibility(View.VISIBLE);
					holder.Label_PromotionType.setText((list.get(position))
							.get("PromotionType"));
				} else {
					holder.Label_PromotionType.setVisibility(View.GONE);
				}

				// The tap decides from the text that beleft currently shows, so it follows the
				// most recent bind of this row.
				holder.pay_gou_label.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holder.beleft.getText().toString().trim()
								.contains("距离开始:")) {
							Toast toast = Toast.makeText(PanicBuyingActivity.this, "抢购还未开始、敬请期待!",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else if (holder.beleft.getText().toString().trim()
								.contains("抢购结束")) {
							Toast toast = Toast.makeText(PanicBuyingActivity.this, "抢购已结束、请下次再来!",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							int goodsId = 0;
							// An item without an id opens the detail page with productId 0.
							if (goods_id != null) {
								goodsId = Integer.parseInt(goods_id);
							}

							Intent intent = new Intent();
							intent.putExtra("page", "PRODUCTDETAIL");
							intent.putExtra("productId", goodsId);
							intent.putExtra("type", 3);
							intent.setClass(PanicBuyingActivity.this, GoodsDetailActivity.class);
							startActivity(intent);
						}
					}
				});

				holder.beleftVisible.setVisibility(View.VISIBLE);
				holder.beleft.setVisibility(View.VISIBLE);

				String result = list.get(position).get("result");
				// dp_width comes from WindowUtil.getWidth in initData; narrower screens get the
				// smaller countdown text.
				if (dp_width < 490) {
					holder.beleft.setTextSize(10);

				} else {
					holder.beleft.setTextSize(12);
				}
				// A non-numeric "StartDateTimeUtc" or "result" is caught and printed here; the row
				// keeps whatever text it had before.
				try {
					long StartDateTimeUtc = Long.parseLong(list.get(position)
							.get("StartDateTimeUtc"));
					// StartDateTimeUtc is the start time minus the server time in milliseconds,
					// lowered by MyThread. A positive value means the sale has not started (state
					// 0); for example, 3,725,000 ms is shown through dealTime as 01时02分05秒.
					if (StartDateTimeUtc > 0) {// 距离开始
						PanicTimeType.put(lists.get(position).get("id"), 0);
						holder.beleft.setText("距离开始:"+ dealTime(StartDateTimeUtc));
						holder.beleftVisible.setBackgroundResource(R.drawable.qianggou1);
						holder.beleft.setTextColor(Color.rgb(134, 133, 133));
					} else {
						// Read only after the start has reached 0; it is the end time minus the
						// server time, and MyThread lowers it after the start countdown finishes.
						long distanceTime = Long.parseLong(result);

						// A value of 0 or less marks the sale as ended (state 2); otherwise the
						// sale is running (state 1) and the remaining time is shown.
						if (distanceTime <= 0) {// 抢购结束
							PanicTimeType.put(lists.get(position).get("id"), 2);
							holder.beleftVisible.setBackgroundResource(R.drawable.qianggou1);
							holder.beleft.setTextColor(Color.rgb(134, 133, 133));
							holder.beleft.setText("抢购结束");
						} else {
							// 距离结束
							PanicTimeType.put(lists.get(position).get("id"), 1);
							holder.beleftVisible.setBackgroundResource(R.drawable.qianggou2);
							holder.beleft.setTextColor(Color.rgb(250, 91, 36));
							holder.beleft.setText("抢购剩余:"
									+ dealTime(distanceTime));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.beleft.setVisibility(View.GONE);
				holder.beleftVisible.setVisibility(View.GONE);
			}

			// 抢购状态（免费领没有抢购状态，也不加购物车）
			if (flag != 0 || PanicTimeType.get(item.get("id")) == 0) {// 没有开始
				holder.panic_count.setVisibility(View.GONE);
				holder.panic_des.setVisibility(View.GONE);
				holder.panic_add.setVisibility(View.GONE);
			} else if (PanicTimeType.get(item.get("id")) == 2) {// 全部为结束 所有为 0
				holder.panic_count.setVisibility(View.GONE);
				holder.panic_des.setVisibility(View.GONE);
				holder.panic_add.setVisibility(View.GONE);
				lists.get(position).put("now_count", "0");
			} else {
				holder.panic_add.setVisibility(View.VISIBLE);
				// A count of "0" hides the count and the minus button, so the minus tap cannot
				// take a count below zero.
				if (item.get("now_count").equals("0")) {
					holder.panic_count.setVisibility(View.GONE);
					holder.panic_des.setVisibility(View.GONE);
				} else {
					holder.panic_count.setVisibility(View.VISIBLE);
					holder.panic_des.setVisibility(View.VISIBLE);
				}

				// At MaximumOrder the plus button is greyed out and disabled; for example,
				// MaximumOrder 3 with now_count 3 disables it.
				if (!TextUtils.isEmpty(item.get("now_count"))
						&& !TextUtils.isEmpty(item.get("now_count"))
						&& Integer.valueOf(item.get("now_count")) >= Integer
								.valueOf(item.get("MaximumOrder"))) {
					holder.panic_add.setBackgroundResource(R.drawable.micadd1);
					holder.panic_add.setEnabled(false);
				} else {
					holder.panic_add.setBackgroundResource(R.drawable.micadd);
					holder.panic_add.setEnabled(true);
				}
			}

			// panic_add , panic_des
			holder.panic_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shows the count as it was before this tap, then refuses the add when the
					// count is already at MaximumOrder. It also refuses when isSingleSale is not
					// "0", showing a toast instead. Only then does OndesAdd increment the count.
					holder.panic_count.setText(lists.get(position).get(
							"now_count"));

					if (Integer.valueOf(lists.get(position).get("now_count")) >= Integer
							.valueOf(lists.get(position).get("MaximumOrder"))) {
						holder.panic_add.setBackgroundResource(R.drawable.micadd1);
						holder.panic_add.setEnabled(false);
						return;
					} else {
						// isSingleSale is copied onto every row at load time from the first cart
						// entry.
						if(lists.get(position).get("isSingleSale").equals("0")){
							holder.panic_add.setBackgroundResource(R.drawable.micadd);
							holder.panic_add.setEnabled(true);
						}else{
							ToastUtil.showShotToast("现货不能和抢购同时下单哦~");
							return;
						}

					}
					// 添加
					OndesAdd(0, position, lists.get(position));
				}
			});

			holder.panic_des.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// OndesAdd runs first, so the text and visibility below reflect the lowered
					// count.
					OndesAdd(1, position, lists.get(position)); // 1 减
					holder.panic_count.setText(lists.get(position).get(
							"now_count"));
					if (lists.get(position).get("now_count").equals("0")) {
						holder.panic_count.setVisibility(View.GONE);
						holder.panic_des.setVisibility(View.GONE);
					} else {
						holder.panic_count.setVisibility(View.VISIBLE);
						holder.panic_des.setVisibility(View.VISIBLE);
					}
				}
			});
			return convertView;
		}
	}

	@Override
	protected void initView() {
		addContent(R.layout.activity_panic_buying);
		initTitleView();
		initListView();
		
		// Started before any data arrives; MyThread does nothing while `lists` is empty.
		thread_Remaining = new Thread(mythThread);
		thread_Remaining.start(); // 剩余倒计时
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.mylistview);
		qianggou_is = (RelativeLayout) findViewById(R.id.qianggou_is);
		
		panic_totalcount = (TextView) this.findViewById(R.id.panic_totalcount);
		
		rl_goShopCar = (RelativeLayout) findViewById(R.id.panic_goshopcar);
		
		// 抢购提示
		is_switch = (ToggleButton) findViewById(R.id.qianggou_is_switch);

		// Reads the mode from the intent extras: 0 (or none, as from the reminder) is sale,
		// anything else is free.
		flag = getIntent().getIntExtra("flag", 0);
		
		int screenWidth = GreenFamilyApplication.getInstance().screenWidth;
		int screenHeight = GreenFamilyApplication.getInstance().screenHeight;
		
		fetcher = new ImageFetcher(this, screenWidth, screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(
				this, "http"));
		

		if (flag == 0) { //抢购
			setTitleText("抢购");

			// 是否提示
			qianggou_is.setVisibility(View.VISIBLE);

			// Sale mode passes 1 and free mode passes 2 as the second argument; the reply arrives
			// in shopHandler, which fills `lists`.
			ShopManager.getInstance().getGoodsList(this, 1, 0, 999, GreenFamilyApplication.getInstance().userInfo.userId, shopHandler, true);
			
		} else { //免费领
			setTitleText("免费领");
			
			ShopManager.getInstance().getGoodsList(this, 2, 0, 999, GreenFamilyApplication.getInstance().userInfo.userId, shopHandler, true);
		}
		
		//去购物车
		rl_goShopCar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records page 2 as the back page and tab 2 in the "TabHost" preferences before
				// opening HomeActivity.
				GreenFamilyApplication.getInstance().setBackPage(2);
				getSharedPreferences("TabHost", MODE_PRIVATE).edit().putInt("tab", 2).commit();
				
				Intent intent = new Intent();
				intent.setClass(PanicBuyingActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		});
		
		// This listener also fires when code calls setChecked, as initData and managerService do,
		// so a programmatic change also saves the value and starts or stops the service.
		is_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sharedPreferences.edit().putBoolean("startService", isChecked).commit();
				managerService(isChecked);
			}
		});
	}
	
	/**
	 * 开启或取消服务
	 */
	private void managerService(boolean isOpen) {
		if(isOpen && lists.size() > 0){
			// An empty result means no item starts after now. The switch is turned off here, and
			// setChecked(false) re-enters the listener, which calls managerService(false) and
			// stops the service.
			if(TextUtils.isEmpty(minTime(TimeUtil.getNowTime()))){
				ToastUtil.showShotToast("只对未开始果品有效哦~");
				sharedPreferences.edit().putBoolean("startService", false).commit();
				is_switch.setChecked(false);
				return;
			}
			
			// Unlike the empty case above, this return leaves both the toggle and the saved
			// preference unchanged.
			if(TimeUtil.countTime(minTime(TimeUtil.getNowTime()), TimeUtil.getNowTime()) < 0){
				ToastUtil.showShotToast("只对未开始果品有效哦~");
				return;
			}else{
				String startTime = minTime(TimeUtil.getNowTime());
				Log.e("TGA", startTime);
				Intent intent = new Intent();
				intent.setClass(this, PanicBuyingService.class);
				intent.putExtra("panicbuy_starttime", TimeUtil.getNowTime());
				intent.putExtra("panicbuy_endtime", startTime);
				startService(intent);
			}
		}else{
			Intent intent = new Intent();
			intent.setClass(this, PanicBuyingService.class);
			stopService(intent);
		}
	}

	private void initTitleView() {
		// The back button records tab 0 in the "TabHost" preferences before closing.
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSharedPreferences("TabHost", MODE_PRIVATE).edit().putInt("tab", 0).commit();
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}
	
	@Override
	protected void initData() {
		dp_width = WindowUtil.getWidth(this);
		dp_height = WindowUtil.getHeight(this);
		
		// Recreated on each resume; getView fills it again for each bound row.
		PanicTimeType = new HashMap<String, Integer>();
		// 购物车信息
		listGoodsModelDBs = new ArrayList<GoodsModelDB>();
		List<GoodsModelDB> tempList = new Select().from(GoodsModelDB.class)
				.execute();
		listGoodsModelDBs.clear();
		totalCount = 0;
		for (int i = 0; i < tempList.size(); i++) {
			// Num is stored as a string, so a non-numeric value throws here.
			totalCount += Integer.parseInt(tempList.get(i).getNum());
			listGoodsModelDBs.add(tempList.get(i));
		}
		
		// On the first resume myAdapter is still null, and shopHandler copies the counts while it
		// builds the maps. On later resumes the maps are updated in place, and the next per-second
		// refresh redraws them.
		if(myAdapter != null && lists.size()>0){
			for (int i = 0; i < listGoodsModelDBs.size(); i++) {
				for (int j = 0; j < lists.size(); j++) {
					if(String.valueOf(listGoodsModelDBs.get(i).getGoodid()).equals(lists.get(j).get("id").toString())){
						lists.get(j).put("now_count", listGoodsModelDBs.get(i).getNum());
					}
				}
			}
		}
		
		// Used by OndesAdd to stamp the AddTime of new cart entries.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		panic_totalcount.setText(String.valueOf(totalCount));
		
		sharedPreferences = getSharedPreferences("PanicBuyActivity", Context.MODE_PRIVATE);
		ischeck = sharedPreferences.getBoolean("startService", false);
		// If this changes the checked state, the toggle listener runs and saves the value and
		// starts or stops the service.
		is_switch.setChecked(ischeck);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initData();
		
		// The rows were already copied into listGoodsModelDBs by initData; onPause recreates them
		// from that list.
		new Delete().from(GoodsModelDB.class).execute();
	     
		MobclickAgent.onPageStart("PanicBuyingActivity"); // 统计页面
	    MobclickAgent.onResume(this);          // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The entries are written in one transaction. Entries with Num "0" are skipped, and every
		// other entry is copied field by field into a new GoodsModelDB and saved.
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < listGoodsModelDBs.size(); i++) {
				if (listGoodsModelDBs.get(i).getNum().equals("0")) {
					continue;
				}
				GoodsModelDB modelDB = new GoodsModelDB();
				modelDB.setGoodid(listGoodsModelDBs.get(i).getGoodid());
				modelDB.setImg(listGoodsModelDBs.get(i).getImg());
				modelDB.setIntegral(listGoodsModelDBs.get(i).getIntegral());
				modelDB.setName(listGoodsModelDBs.get(i).getName());
				modelDB.setNum(listGoodsModelDBs.get(i).getNum());
				modelDB.setOrderMax(listGoodsModelDBs.get(i).getOrderMax());
				modelDB.setPrice(listGoodsModelDBs.get(i).getPrice());
				modelDB.setStockquantity(listGoodsModelDBs.get(i)
						.getStockquantity());
				modelDB.setDiscount(listGoodsModelDBs.get(i).getDiscount());
				modelDB.setAddTime(listGoodsModelDBs.get(i).getAddTime());
				modelDB.setIsSingleSale(listGoodsModelDBs.get(i).getIsSingleSale());
				modelDB.setCategoryID(listGoodsModelDBs.get(i).getCategoryID());
				modelDB.setMinProductNum(listGoodsModelDBs.get(i).getMinProductNum());
				modelDB.setMinProductAmount(listGoodsModelDBs.get(i).getMinProductAmount());
				modelDB.setMinProductTypeNum(listGoodsModelDBs.get(i).getMinProductTypeNum());
				modelDB.save();
			}
			// Marked successful only if no entry threw; endTransaction in the finally block
			// commits or rolls back.
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			ActiveAndroid.endTransaction();
		}

		// Announces the cart total with the "x_num" action and type 4 to any registered receiver.
		Intent miIntent = new Intent();
		miIntent.setAction("x_num");
		miIntent.putExtra("x_num", totalCount);
		miIntent.putExtra("x_num_type", 4);
		sendBroadcast(miIntent);
		
		MobclickAgent.onPageEnd("PanicBuyingActivity");
	    MobclickAgent.onPause(this);
	}
	

	private int flag; // 0抢购 1 免费
	private long lastTime;
	/**
	 * Keyed by goods id; filled by getView in sale mode.
	 */
	private Map<String, Integer> PanicTimeType; // 抢购状态：0 未开始，1 进行中，2 已结束
	/**
	 * Each map holds string values under the keys set in shopHandler. "StartDateTimeUtc" and
	 * "result" hold millisecond counts that the countdown thread rewrites, and "now_count" holds
	 * the quantity in the cart.
	 */
	List<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();

	private SimpleDateFormat dateFormat;
	private ImageFetcher fetcher;
	private List<GoodsModelDB> listGoodsModelDBs;

	Thread thread_Remaining;
	Thread thread_Start;

	Handler timehandler = new Handler();
	TimeRunnable timeRunnable = new TimeRunnable();
	MyThread mythThread = new MyThread();
	MyThreadStart myThreadStart = new MyThreadStart();
	/**
	 * Loop flag for MyThread; cleared by finish and onDestroy.
	 */
	private boolean bool = true;
	/**
	 * Loop flag for MyThreadStart; cleared as soon as any item's start countdown reaches 0.
	 */
	private boolean boolStart = true;
	private boolean isRefush = true;
	private long IsStartType = -1;
	private int dp_width = 0, dp_height = 0; // 屏幕尺寸分辨率
	private MyAdapter myAdapter;
	private int totalCount = 0; // 商品总数
	private boolean isFrist = true; // 是否加载过

	@Override
	public void finish() {
		super.finish();
		bool = false;
	}

	@Override
	protected void onDestroy() {
		// Stops the loop, then drops pending redraw posts and queued redraw messages so none
		// arrive after the activity is destroyed.
		bool = false;
		timehandler.removeCallbacks(timeRunnable);
		DJSHandler.removeMessages(0);
		super.onDestroy();
	}

	/** 点击增加商品更新 显示界面数据 */
	private void OndesAdd(int type, int position, HashMap<String, String> item) {
		int now_num = Integer.parseInt(lists.get(position).get("now_count"));

		if (type == 0) {
			now_num = now_num + 1; // 添加
			
			totalCount++;

		} else {
			totalCount--;
			now_num = now_num - 1; // 减少
		}
		
		// Sent from the UI thread; handler redraws the total text when the message is handled.
		handler.sendEmptyMessage(1);

		lists.get(position).put("now_count", String.valueOf(now_num));

		boolean isHave = false;
		for (int i = 0; i < listGoodsModelDBs.size(); i++) {
			if (item.get("id").equals(String.valueOf(listGoodsModelDBs.get(i).getGoodid()))) {
				isHave = true;

				if (now_num != 0) {
					listGoodsModelDBs.get(i).setNum(String.valueOf(now_num));
				} else {
					// Removing inside the loop is followed straight away by break, so the index
					// shift has no effect on the search.
					listGoodsModelDBs.remove(i);
				}
				break;
			} else {
				continue;
			}
		}

		// 第一次点击本地数据缓存为空，需要添加
		if (!isHave && now_num != 0) {
			GoodsModelDB modelDB = new GoodsModelDB();
			modelDB.setGoodid(Integer.valueOf(item.get("id")));
			modelDB.setCategoryID(item.get("CategoryId"));
			modelDB.setDiscount(item.get("PromotionType"));
			modelDB.setAddTime(dateFormat.format(new Date()));
			modelDB.setImg(item.get("img"));
			modelDB.setIntegral(item.get("integral"));
			modelDB.setIsSingleSale("0");
			modelDB.setName(item.get("name"));
			modelDB.setOrderMax(Integer.parseInt(item.get("MaximumOrder")));
			modelDB.setPrice(item.get("price"));
			modelDB.setNum(String.valueOf(now_num));
			if(!item.containsKey("MinProductNum")){
				modelDB.setMinProductNum(0);
				modelDB.setMinProductAmount(0.0);
				modelDB.setMinProductTypeNum(0);
			}else{
				modelDB.setMinProductNum(Integer.valueOf(item.get("MinProductNum")));
				modelDB.setMinProductAmount(Double.valueOf(item.get("MinProductAmount")));
				modelDB.setMinProductTypeNum(Integer.valueOf(item.get("MinProductTypeNum")));
			}

			// The server may send the text "null"; in that case the stock quantity is left unset.
			if (!TextUtils.isEmpty(item.get("StockQuantity")) && !item.get("StockQuantity").equals("null")) {
				modelDB.setStockquantity(Integer.parseInt(item.get("StockQuantity")));
			}
			listGoodsModelDBs.add(modelDB);
		}
	}

	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			panic_totalcount.setText(String.valueOf(totalCount));
		}
	};

	// ---------------------------------- Handler -------------------------------------
	private Handler DJSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				break;
			// Message 1 is sent only by MyThreadStart, after its loop ends.
			case 1: //开始倒计时  
				thread_Remaining = new Thread(mythThread);
				thread_Remaining.start();
				break;
			}
		}
	};

	// 后台定时器 倒计时
	class MyThread implements Runnable {
		/**
		 * Ticks once a second until finish() or onDestroy clears bool. Each tick takes 1000 ms off
		 * "StartDateTimeUtc" until it reaches 0, and only then counts "result" down, clamping both
		 * at 0. For example, "StartDateTimeUtc" 2500 becomes 1500, then 500, then 0.
		 */
		public void run() {
			while (bool) {
				try {
					Thread.sleep(1000);
					if (lists.size() > 0) {
						for (int i = 0; i < lists.size(); i++) {
							long StartDateTimeUtc = Long.parseLong(lists.get(i)
									.get("StartDateTimeUtc"));
							if (StartDateTimeUtc > 0) {
								StartDateTimeUtc = StartDateTimeUtc - 1000; // 减
																			// 1000毫秒
								if (StartDateTimeUtc <= 0) {
									StartDateTimeUtc = 0;
								}

								lists.get(i).put("StartDateTimeUtc",
										StartDateTimeUtc + "");
							} else {
								long result = Long.parseLong(lists.get(i).get(
										"result"));

								result = result - 1000; // 减 1000毫秒
								if (result <= 0) {
									result = 0;
								}
								lists.get(i).put("result", result + "");
							}

							// Posted once per item on each tick, so n items cause n redraws every
							// second.
							timehandler.post(timeRunnable);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 后台定时器 开始倒计时
	class MyThreadStart implements Runnable {
		/**
		 * Unlike MyThread, this lowers every item's start without a positive check, and it stops
		 * after the pass in which any item reaches 0. It then asks DJSHandler to start MyThread.
		 */
		public void run() {
			while (boolStart) {
				try {
					Thread.sleep(1000);

					if (lists.size() > 0) {
						for (int i = 0; i < lists.size(); i++) {
							long StartDateTimeUtc = Long.parseLong(lists.get(i)
									.get("StartDateTimeUtc"));

							StartDateTimeUtc = StartDateTimeUtc - 1000; // 减
																		// 1000毫秒
							if (StartDateTimeUtc <= 0) {
								StartDateTimeUtc = 0;
								boolStart = false; // 开始结束关闭线程
							}

							lists.get(i).put("StartDateTimeUtc",
									StartDateTimeUtc + "");

							timehandler.post(timeRunnable);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!boolStart) {
				DJSHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Runs on the thread that created timehandler and forwards message 0, so the adapter is
	 * redrawn on that thread and not on the countdown thread.
	 */
	class TimeRunnable implements Runnable {

		@Override
		public void run() {
			// 事件处理
			DJSHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * 得到最小的时间
	 */
	private String minTime(String date) {
		String temp_string = "";
		for (int i = 0; i < lists.size(); i++) {

			if (i < lists.size() - 1) {
				long diffCurrent = TimeUtil.countTime(lists.get(i).get("AvailableStartDateTimeUtc"), date);
				long diffNext = TimeUtil.countTime(lists.get(i + 1).get("AvailableStartDateTimeUtc"), date);

				if(temp_string.equals("") && diffCurrent > 0){
					temp_string = lists.get(i).get("AvailableStartDateTimeUtc");
				}
				
				if (!temp_string.equals("") && diffNext > 0) {
					long diffTemp = TimeUtil.countTime(temp_string, date);
					if (diffTemp > diffNext) {
						temp_string = lists.get(i + 1).get("AvailableStartDateTimeUtc");
					}
				}else if(temp_string.equals("") && diffNext > 0 && i == lists.size() - 2){
					temp_string = lists.get(i + 1).get("AvailableStartDateTimeUtc");
				}
			} else if (lists.size() == 1 && TimeUtil.countTime(lists.get(i).get("AvailableStartDateTimeUtc"), date) > 0) {
				temp_string = lists.get(i).get("AvailableStartDateTimeUtc");
			}
		}
		
		return temp_string;
	}
	
	// 计算两个时间的时间差
	public String countTime(String date1, String date2) {
		date1 = date1.replace("/", "-");
		date2 = date2.replace("/", "-");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;

		try {
			d1 = sdf.parse(date1);
			d2 = sdf.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 毫秒ms
		long distanceTime = d1.getTime() - d2.getTime();
		return distanceTime + "";
	}

	// 毫秒处理成时间格式
	public String dealTime(long difftime) {

		StringBuffer returnString = new StringBuffer();

		long days = difftime / (1000 * 60 * 60 * 24);
		long hours = (difftime) / (1000 * 60 * 60);
		long minutes = (difftime - hours * (1000 * 60 * 60)) / (1000 * 60);
		long second = (difftime - hours * (1000 * 60 * 60) - minutes
				* (1000 * 60)) / 1000;

		String.valueOf(days);
		String hoursStr = timeStrFormat(String.valueOf(hours));
		String minutesStr = timeStrFormat(String.valueOf(minutes));
		String SeconStr = timeStrFormat(String.valueOf(second));

		returnString.append(hoursStr).append("时").append(minutesStr)
				.append("分").append(SeconStr).append("秒");
		return returnString.toString();
	}

	/**
	 * Pads a single character to two, so "5" becomes "05"; longer strings are returned unchanged.
	 */
	private String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}
	
	/**
	 * Each successful load replaces `lists`, copies cart counts in by id, derives both countdowns
	 * from serverTime, and builds a new adapter. The loading dialog is closed first on success and
	 * last on every failure.
	 */
	JsonHttpResponseHandler shopHandler=new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
		
			try {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if (dataJson.has("list")){
						JSONArray goodsArr = dataJson.getJSONArray("list");
						
						// Cleared before the length check, so an empty reply removes the old items
						// from `lists` without building a new adapter.
						lists.clear();
						
						if (goodsArr.length() != 0) {
							for (int i = 0; i < goodsArr.length(); i++) {
								JSONObject obj = goodsArr.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("img", obj.getString("img"));
								map.put("id", obj.getString("id"));
								map.put("name", obj.getString("name"));
								map.put("integral", obj.getString("integral"));
								map.put("price", obj.getString("price"));

								map.put("PromotionType",obj.getString("PromotionType"));
								map.put("AvailableStartDateTimeUtc",obj.getString("AvailableStartDateTimeUtc"));
								map.put("AvailableEndDateTimeUtc",obj.getString("AvailableEndDateTimeUtc"));
								map.put("serverTime", obj.getString("serverTime"));
								map.put("now_count", "0");

								// A matching cart entry supplies the count and the MinProduct
								// fields that OndesAdd later needs.
								for (int j = 0; j < listGoodsModelDBs.size(); j++) {
									if(obj.getString("id").equals(String.valueOf(listGoodsModelDBs.get(j).getGoodid()))){
										map.put("now_count",listGoodsModelDBs.get(j).getNum());
										map.put("MinProductNum",String.valueOf(listGoodsModelDBs.get(j).getMinProductNum()));
										map.put("MinProductAmount",String.valueOf(listGoodsModelDBs.get(j).getMinProductAmount()));
										map.put("MinProductTypeNum",String.valueOf(listGoodsModelDBs.get(j).getMinProductTypeNum()));
									}
								}
								
								// 采集时间
								String startDate = obj.getString("AvailableStartDateTimeUtc");
								String endDate = obj.getString("AvailableEndDateTimeUtc");
								String serverTime = map.get("serverTime");
								
								// Both values count down from the server's clock, not the
								// device's.
								map.put("StartDateTimeUtc",countTime(startDate, serverTime));
								map.put("result",countTime(endDate, serverTime));
								map.put("CategoryId",obj.getString("CategoryId"));
								map.put("MaximumOrder",obj.getString("MaximumOrder"));
								map.put("StockQuantity",obj.getString("StockQuantity"));
								
								// Every item gets the first cart entry's isSingleSale value; with
								// an empty cart, each item gets "0".
								if(listGoodsModelDBs.size() > 0){
									map.put("isSingleSale", listGoodsModelDBs.get(0).getIsSingleSale());
								}else{
									map.put("isSingleSale", "0"); //是否能下现货订单
								}

								lists.add(map);
							}
							
							// isFrist makes the saved toggle start the service at most once per
							// activity instance, on the first non-empty load.
							if(isFrist && ischeck){
								managerService(ischeck);
								isFrist = false;
							}

							myAdapter = new MyAdapter(
									PanicBuyingActivity.this, lists);

							mListView.setAdapter(myAdapter);

							// Only free mode navigates on a row tap; sale rows open details
							// through pay_gou_label.
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
									String goods_id = lists.get(position).get("id");
									
									if (flag != 0) {
										Intent intent = new Intent();
										intent.setClass(PanicBuyingActivity.this, FreeFruitActivity.class);
										intent.putExtra("type", 1);
										intent.putExtra("productId", goods_id);
										startActivity(intent);
									}
								}
							});
						} else {
							Toast toast = Toast.makeText(PanicBuyingActivity.this, "即将上线、敬请期待!",Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(final Throwable error, final String content) {
			if (flag == 0) {
				Toast.makeText(getApplicationContext(), "获取抢购失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "获取免费领失败", Toast.LENGTH_SHORT).show();
			}
			ShopManager.getInstance().closeDialog();
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (flag == 0) {
				Toast.makeText(getApplicationContext(), "获取抢购失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "获取免费领失败", Toast.LENGTH_SHORT).show();
			}
			ShopManager.getInstance().closeDialog();
		}
		
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			if (flag == 0) {
				Toast.makeText(getApplicationContext(), "获取抢购失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "获取免费领失败", Toast.LENGTH_SHORT).show();
			}
			ShopManager.getInstance().closeDialog();
		}
	};
}
