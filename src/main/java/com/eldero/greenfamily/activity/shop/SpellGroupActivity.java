/*
 * Shows the detail screen for a group-buy product. onCreate binds the views and then sends two
 * independent requests: goods info through TopLifeManager, handled by handler3 and updateView, and
 * the list of groups in progress through HttpRequstUtil, handled by parenJson. parenJson shows up
 * to two groups and starts a TimeThread. That thread counts down the shared timeOne/timeTwo fields
 * and posts to progressHandler, which redraws the remaining time on the main thread and requests
 * the groups again when the first countdown ends. onClick checks login and opens the order, group
 * or rules screens using the price, image and name that updateView stored.
 */
package com.eldero.greenfamily.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.GoodsDetailModel;
import com.eldero.greenfamily.model.GroupSaleInProgressModel;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.ObservableScrollView;
import com.eldero.greenfamily.util.TimeUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.AutoScrollViewPager;
import com.eldero.greenfamily.view.FlowIndicator;
import com.eldero.greenfamily.view.RoundImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both the click listener and the scroll listener, so every button press goes
 * to onClick and every scroll goes to onScrollChanged.
 */
public class SpellGroupActivity extends Activity implements View.OnClickListener,ObservableScrollView.ScrollViewListener{

	private TextView group_start;//发起拼团
	private TextView group_join;//参加拼团
	private TextView group_good_name;//拼团名字
	private TextView group_good_spe;//规格
	private TextView group_good_short;//人团
	private TextView group_good_desc;//商品描述
	private TextView group_good_num;//已卖件数
	private TextView group_good_act;//描述
	private TextView group_good_group_price;//拼团价格
	private TextView group_good_original_price;//原价
	private LinearLayout group_good_group_lin;//立即拼团
	private TextView group_good_original_gg;//原价规格
	private LinearLayout group_good_original_price_lin;//单独购买
	private RelativeLayout group_line_rela;//查看拼团规则
	private TextView group_back;//返回
	private LinearLayout group_layout;
	private ObservableScrollView group_scroll_1;

	private AutoScrollViewPager<String> group_goodsPhotos;// 商品详情图轮播
	private FlowIndicator group_mIndicators;// 指示器
	private WebView group_webview;

	private RelativeLayout group_groupOne;//第一个拼团
	private RoundImageView group_groupOne_img;
	private TextView group_groupOne_time;
	private TextView group_groupOne_peplo;
	private TextView group_groupOne_play;
	private RelativeLayout group_groupTwo;//第二个拼团
	private RoundImageView group_groupTwo_img;
	private TextView group_groupTwo_time;
	private TextView group_groupTwo_peplo;
	private TextView group_groupTwo_play;
	/**
	 * The carousel adapter is built around this same list instance in InitView; updateView appends
	 * to it and notifies the adapter, so the list must never be replaced with a new one.
	 */
	private List<String> imgLists;
	private LinearLayout group_group_root;
	private boolean isInBottom = false;
	private int moveX = 0;
	private int moveY = 0;

	/**
	 * Price, original_price, Img and Name stay empty until updateView fills them, and onClick
	 * passes them as extras; the buy buttons stay disabled until then.
	 */
	private String goodId = "";
	private String Price = "";
	private String original_price = "";
	private String Img = "";
	private String Name = "";

	/**
	 * Remaining time of the first and second displayed group. parenJson and TimeThread write these
	 * values, progressHandler reads them, and onStop resets them; no lock guards them.
	 */
	private long timeOne = 0;
	private long timeTwo = 0;
	/**
	 * Each TimeThread loop checks that it is still the thread stored here, so storing a new thread
	 * makes any older countdown exit at its next check.
	 */
	private volatile Thread timeThread;//只有最新启动的倒计时线程在走

	private TopLifeManager manager;
	private GoodsDetailModel goodslModel;
	/**
	 * parenJson clears and refills this list; onClick reads entries 0 and 1 for the two join
	 * buttons.
	 */
	private List<GroupSaleInProgressModel> groupSaleInProgressModels;
	private String group_groupOne_timeOne;
	private String group_groupOne_timeTwo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		// Must exist before InitView, because the carousel adapter is created around this list.
		imgLists = new ArrayList<String>();
		InitView();//初始化页面
		// Comes after InitView because the response callbacks write into views that InitView
		// binds.
		InitData();//数据初始化
	}
	private void InitData() {
		groupSaleInProgressModels = new ArrayList<GroupSaleInProgressModel>();
		manager= TopLifeManager.getInstance();
		goodId = getIntent().getStringExtra("goodId");
		// The two requests run in parallel with no ordering between them, so the groups panel may
		// fill before the goods details arrive.
		getData(goodId);
		getSuccessGroup();//正在拼团的数据
	}


	/**
	 * 更新主界面
	 * @param model
	 */
	protected void updateView(GoodsDetailModel model) {
		// Enables the buttons that InitView disabled, now that Price, Img and Name can be filled
		// from this model.
		group_good_group_lin.setEnabled(true);//当数据返回后才让其点击
		group_good_original_price_lin.setEnabled(true);
		group_webview.loadUrl(model.introduction_url);           //加载网页
		// Appends the image paths to the list the adapter shares, then notifies the adapter and
		// sizes the indicator to the same count.
		imgLists.addAll(Arrays.asList(model.imgPaths));
		group_goodsPhotos.getAdapter().notifyDataSetChanged();
		group_mIndicators.setCount(imgLists.size());
		group_good_name.setText(model.name);
		TextUtils.isEmpty(model.integral);
		group_good_desc.setText(model.ShortDescription);//简述
		// Img and Name keep their earlier value, which starts empty, when the server sends an
		// empty string.
		if(!TextUtils.isEmpty(model.img)){
			Img=model.img;
		}
		if(!TextUtils.isEmpty(model.name)){
			Name=model.name;
		}
		// Example: MemberNum "3" shows "3人团" and a text inviting 2 more people; a value of 0
		// leaves the invitation text unchanged.
		if (!TextUtils.isEmpty(model.MemberNum)) {
			group_good_short.setText(model.MemberNum+"人团");
			int num = Integer.valueOf(model.MemberNum);
			if (num != 0) {
				group_good_act.setText("支付开团并邀请"+(num-1)+"人参团，人数不足自动退款，详情见下方拼团玩法");
			}
		}
		// The group price goes to the 立即拼团 order, and the original price below goes to the 单独购买
		// order.
		if (!TextUtils.isEmpty(model.GroupPrice)) {
			Price=model.GroupPrice;
			group_good_group_price.setText(model.GroupPrice);
		}
		if(!TextUtils.isEmpty(model.SalesCount)){
			group_good_num.setText("已售:"+model.SalesCount+"件");
		}
		if (!TextUtils.isEmpty(model.price)) {
			original_price=model.price;
			group_good_original_price.setText(model.price);
		}
	}
	private void InitView() {
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		group_start = (TextView) findViewById(R.id.group_start);
		group_start.setOnClickListener(this);
		group_join = (TextView) findViewById(R.id.group_join);
		group_join.setOnClickListener(this);
		group_good_name = (TextView) findViewById(R.id.group_good_name);
		group_good_spe = (TextView) findViewById(R.id.group_good_spe);
		group_good_short = (TextView) findViewById(R.id.group_good_short);
		group_good_desc = (TextView) findViewById(R.id.group_good_desc);
		group_good_num = (TextView) findViewById(R.id.group_good_num);
		group_good_act = (TextView) findViewById(R.id.group_good_act);
		group_good_group_price = (TextView) findViewById(R.id.group_good_group_price);
		group_good_original_price = (TextView) findViewById(R.id.group_good_original_price);
		group_good_group_lin = (LinearLayout) findViewById(R.id.group_good_group_lin);
		group_good_original_gg = (TextView) findViewById(R.id.group_good_original_gg);
		group_good_group_lin.setOnClickListener(this);
		// Disabled until updateView runs, so no order screen can open with empty price and goods
		// fields.
		group_good_group_lin.setEnabled(false);//当数据返回后才让其点击
		group_good_original_price_lin = (LinearLayout) findViewById(R.id.group_good_original_price_lin);
		group_good_original_price_lin.setOnClickListener(this);
		group_good_original_price_lin.setEnabled(false);//当数据返回后才让其点击
		group_line_rela = (RelativeLayout) findViewById(R.id.group_line_rela);
		group_line_rela.setOnClickListener(this);

		group_back = (TextView) findViewById(R.id.group_back);
		group_back.setOnClickListener(this);
		group_scroll_1 = (ObservableScrollView) findViewById(R.id.group_scroll_1);

		group_goodsPhotos = (AutoScrollViewPager) findViewById(R.id.group_goodsPhotos);
		group_mIndicators = (FlowIndicator) findViewById(R.id.group_mIndicators);
		// The listener maps the carousel page onto the indicator; setInterval sets the spacing for
		// the auto-scroll that onResume starts and onPause stops.
		group_goodsPhotos.setOnPageChangeListener(new MyOnPageChangeListener());
		group_goodsPhotos.setInterval(5000);
		group_webview = (WebView) findViewById(R.id.group_webview);

		group_group_root = (LinearLayout) findViewById(R.id.activity_group_detail_group_root);
		group_groupOne = (RelativeLayout) findViewById(R.id.activity_group_detail_group1);
		group_groupOne_img = (RoundImageView) findViewById(R.id.activity_group_detail_group1_img);
		group_groupOne_time = (TextView) findViewById(R.id.activity_group_detail_group1_time);
		group_groupOne_peplo = (TextView) findViewById(R.id.activity_group_detail_group1_peplo);
		group_groupOne_play = (TextView) findViewById(R.id.activity_group_detail_group1_play);
		group_groupOne_play.setOnClickListener(this);
		group_groupTwo = (RelativeLayout) findViewById(R.id.activity_group_detail_group2);
		group_groupTwo_img = (RoundImageView) findViewById(R.id.activity_group_detail_group2_img);
		group_groupTwo_time = (TextView) findViewById(R.id.activity_group_detail_group2_time);
		group_groupTwo_peplo = (TextView) findViewById(R.id.activity_group_detail_group2_peplo);
		group_groupTwo_play = (TextView) findViewById(R.id.activity_group_detail_group2_play);
		group_groupTwo_play.setOnClickListener(this);

		initWebView();

		// getView reuses the ImageView kept in the tag. An empty path loads the jiazai2 drawable,
		// which is what handler3's single "" path produces when the goods has no images.
		group_goodsPhotos.setAdapter(imgLists, new AutoScrollViewPager.GetViewInterface<String>() {
			@Override
			public View getView(int position, View convertView,
								ViewGroup parent, String data) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = holder.imageView = new ImageView(SpellGroupActivity.this);
					holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				convertView.setTag(holder);
				if (!TextUtils.isEmpty(data)) {
					Picasso.with(SpellGroupActivity.this)
							.load(data)
							.into(holder.imageView);
				} else {
					Picasso.with(SpellGroupActivity.this)
							.load(R.drawable.jiazai2)
							.into(holder.imageView);
				}
				return convertView;
			}

			class ViewHolder {
				ImageView imageView;
			}
		});
		group_scroll_1.setScrollViewListener(this);

	}

	/**
	 * 配置webview
	 */
	private void initWebView() {
		//设置编码
		group_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		//设置支持js
		group_webview.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled so the introduction page loaded in updateView can run its scripts.
		group_webview.setHorizontalScrollBarEnabled(false);
		group_webview.setVerticalScrollBarEnabled(true);
	}

	private void getData(String goodId) {
		JSONObject json = new JSONObject();
		try {
			json.put("goods_id", goodId);
			// Example: with no "shopId" stored in "locationInfo", shopId is -1 and "-1" is sent as
			// ExtractingShopId.
			json.put("minPicIndex", "5");
			json.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId);
			SharedPreferences preferences = getSharedPreferences("locationInfo", MODE_PRIVATE);
			int shopId = preferences.getInt("shopId", -1);
			json.put("ExtractingShopId", shopId+"");
			// The response arrives in handler3, which calls updateView on success.
			manager.request(SpellGroupActivity.this, json, "Mall/GetGoodsInfo",
                    "果品详情", handler3);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// The result is parsed before the code check so that its msg is available for the
			// error toast.
			ResultModel result = manager.getResult(response);
			try {
				// Only code 1000 counts as success; any other code shows the server message, and
				// the page stays empty with the buttons disabled.
				if (response.has("code") && response.getInt("code") == 1000) {
					goodslModel = manager.parseGoodsInfo(response);

					if (goodslModel != null) {
						if (!TextUtils.isEmpty(goodslModel.img)) {
							// img is a comma-separated list, so "a.jpg,b.jpg" gives two carousel
							// pages.
							goodslModel.imgPaths = goodslModel.img.split(",");
						} else {
							ToastUtil.showLongToast("暂无图片");
							// A single empty path gives one placeholder page and an indicator
							// count of 1, so the carousel is never empty.
							goodslModel.imgPaths = new String[] {""};
						}

						SpellGroupActivity.this.updateView(goodslModel);
					}
				} else {
					ToastUtil.showLongToast(result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Every failure callback does nothing, which leaves the buy buttons disabled.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
		}

		@Override
		public void onFailure(Throwable error, String content) {

		}

		@Override
		public void onFailure(Throwable error) {
		}
	};

	/**
	 * Created on the main thread, so TimeThread can update views only through these messages: 0
	 * redraws both countdowns, 1 redraws only the first, and 2 requests the groups again.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					group_groupOne_time.setText("剩余" + TimeUtil.getSurplus(timeOne));
					group_groupTwo_time.setText("剩余" + TimeUtil.getSurplus(timeTwo));
					break;
				case 1:
					group_groupOne_time.setText("剩余" + TimeUtil.getSurplus(timeOne));
					break;
				case 2: //倒计时结束时重新请求正在拼团的数据
					getSuccessGroup();
					break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Auto-scroll and page timing run only while the screen is in front; onPause stops both in
		// matching pairs.
		group_goodsPhotos.startAutoScroll();
		MobclickAgent.onPageStart("SpellGroupActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		group_goodsPhotos.stopAutoScroll();
		MobclickAgent.onPageEnd("SpellGroupActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Zeroing timeOne makes the countdown loop condition fail at its next check, so the thread
		// stops while the screen is hidden; onRestart then requests the groups again, and
		// parenJson starts a new countdown.
		timeOne = 0;
		timeTwo = 0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getSuccessGroup();//重新请求正在拼团的数据并启动倒计时
	}

	/**
	 * 网络请求数据
	 */
	private void getSuccessGroup() {
		try {
			//拼接路径
			final StringBuffer url = new StringBuffer();
			url.append("http://203.0.113.10:8082/api/");
			url.append("Mall/GetGroupSaleInProgress");
			//传递参数
			final JSONObject paramsObj = new JSONObject();
			// The token hashes a fixed string ending in this same time value, so ask_time and the
			// token must both come from this one call.
			String time = TimeUtil.getNowTimeNoType();
			paramsObj.put("ask_time",time);
			paramsObj.put("productid",goodId);
			//参数加密
			String token = MD5Util.encryption("getgroupsaleinprogress.groupsale.mall.API_SALT_PLACEHOLDER."+time);
			paramsObj.put("token",token);
			// Nothing keeps a reference to this instance; its overrides only pass the response to
			// parenJson or log the error message.
			new HttpRequstUtil(url.toString(),paramsObj,"GetGroupSaleInProgress") {
				@Override
				public void onMySuccess(JSONObject result) {
					parenJson(result);
				}

				@Override
				public void onMyFailure(VolleyError error) {
					Log.e("TGA", String.valueOf(error.getMessage()));
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void parenJson(JSONObject result) {
		try {
			// For any code other than 1000, the panel and any running countdown keep their
			// previous state.
			if(result.getInt("code") == 1000) {
				JSONArray datas = result.getJSONArray("data");
				Gson gson = new Gson();
				// Clears the list before refilling it, so each response fully replaces the groups
				// that onClick will read.
				groupSaleInProgressModels.clear();
				for (int i = 0; i < datas.length(); i++) {
				String resultLoca = datas.getJSONObject(i).toString();
				GroupSaleInProgressModel groupSaleInProgressModel = gson.fromJson(resultLoca, GroupSaleInProgressModel.class);
				groupSaleInProgressModels.add(groupSaleInProgressModel);
				}
				// With one group, the second row is hidden and only timeOne is set, in
				// milliseconds; TimeThread subtracts 1000 after each one-second sleep.
				if (groupSaleInProgressModels.size() == 1) {
					group_group_root.setVisibility(View.VISIBLE);
					group_groupTwo.setVisibility(View.GONE);
					group_groupOne_peplo.setText("还差"+groupSaleInProgressModels.get(0).getLastNum()+"人");
					group_groupOne_timeOne =groupSaleInProgressModels.get(0).getEndTime();
					timeOne = TimeUtil.countTime(group_groupOne_timeOne, TimeUtil.getNowTime());
					group_groupOne_time.setText("剩余" + TimeUtil.getSurplus(timeOne));
					// Storing the new thread in timeThread makes any earlier countdown stop at its
					// next loop check.
					timeThread = new Thread(new TimeThread());
					timeThread.start();

				} else if (groupSaleInProgressModels.size() > 1) {
					group_group_root.setVisibility(View.VISIBLE);
					group_groupOne_timeOne =groupSaleInProgressModels.get(0).getEndTime();
					group_groupOne_timeTwo =groupSaleInProgressModels.get(1).getEndTime();
					timeOne = TimeUtil.countTime(group_groupOne_timeOne, TimeUtil.getNowTime());
					timeTwo = TimeUtil.countTime(group_groupOne_timeTwo, TimeUtil.getNowTime());
					group_groupOne_peplo.setText("还差"+groupSaleInProgressModels.get(0).getLastNum()+"人");
					group_groupTwo_peplo.setText("还差"+groupSaleInProgressModels.get(1).getLastNum()+"人");
					group_groupOne_time.setText("剩余" + TimeUtil.getSurplus(timeOne));
					group_groupTwo_time.setText("剩余" + TimeUtil.getSurplus(timeTwo));
					timeThread = new Thread(new TimeThread());
					timeThread.start();
				} else {
					// With no groups, the panel is hidden and no countdown starts.
					group_group_root.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class TimeThread implements Runnable{

		@Override
		public void run() {
			try {
				// Runs while the first group has time left and this thread is still the current
				// one.
				while (timeOne > 0 && Thread.currentThread() == timeThread) {
					// Example: timeOne 3000 and timeTwo 1000 become 2000 and 0, so from the next
					// tick only the first group counts down, and the second label keeps its last
					// text.
					if (timeOne > 0 && timeTwo > 0) {
						timeOne = timeOne - 1000;
						timeTwo = timeTwo - 1000;
						progressHandler.sendEmptyMessage(0);
					} else {
						if (timeOne > 0) {
							timeOne = timeOne - 1000;
							progressHandler.sendEmptyMessage(1);
						} else {
							progressHandler.sendEmptyMessage(2);
						}
					}
					// Example: timeOne 2500 goes 1500, 500, -500 over three ticks; on the third
					// tick ended is true, so one second later message 2 requests the groups again
					// and the loop exits.
					boolean ended = timeOne <= 0; //第一个团的倒计时走完
					Thread.sleep(1000);
					if (ended) {
						progressHandler.sendEmptyMessage(2);
						break;
					}
				}
			}catch (Exception e){

			}


		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.group_back:
				// Stores tab index 1 under "tab" in the "TabHost" preferences before finishing.
				getSharedPreferences("TabHost", MODE_PRIVATE).edit().putInt("tab",1).commit();
				finish();
				break;
			case R.id.group_join://参加拼团
				// A userId of 0 is treated as not logged in and sends the user to LoginUtil
				// instead of opening the target screen.
				if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
					LoginUtil.notLogins(SpellGroupActivity.this);
				} else {
					startActivity(new Intent(this,SpellGroupListActivity.class));
				}
				break;
			case R.id.group_good_group_lin://立即拼团
				if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
					LoginUtil.notLogins(SpellGroupActivity.this);
				} else {
					// TYPE "PT" is sent with the group price; the 单独购买 branch below sends "ZJ"
					// with the original price.
					Intent intentn = new Intent(this, SpellGroupCountActivity.class);
					intentn.putExtra("Img",Img);
					intentn.putExtra("Name",Name);
					intentn.putExtra("Price", Price);
					intentn.putExtra("GoodId", goodId);
					intentn.putExtra("TYPE","PT");
					startActivity(intentn);
				}

				break;
			case R.id.group_good_original_price_lin://单独购买
				if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
					LoginUtil.notLogins(SpellGroupActivity.this);
				} else {
					Intent intentm = new Intent(this, SpellGroupCountActivity.class);
					intentm.putExtra("Img",Img);
					intentm.putExtra("Name",Name);
					intentm.putExtra("Price", original_price);
					intentm.putExtra("GoodId", goodId);
					intentm.putExtra("TYPE","ZJ");
					startActivity(intentm);
				}

				break;
			case R.id.activity_group_detail_group1_play://开团
				if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
					LoginUtil.notLogins(SpellGroupActivity.this);
				} else {
					Intent intent0 = new Intent(this, SpellGroupSuccessActivity.class);
					// Reads entry 0. parenJson shows this row only when the list has at least one
					// entry.
					intent0.putExtra("GroupNo",groupSaleInProgressModels.get(0).getGroupNo());
					intent0.putExtra("SaleStatus","3");//正在拼团的都是开团中的状态
					startActivity(intent0);
				}
				break;
			case R.id.activity_group_detail_group2_play://参团
				if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
					LoginUtil.notLogins(SpellGroupActivity.this);
				} else {
					Intent intent00 = new Intent(this, SpellGroupSuccessActivity.class);
					// Reads entry 1, which exists only when parenJson made the second row visible.
					intent00.putExtra("GroupNo",groupSaleInProgressModels.get(1).getGroupNo());
					intent00.putExtra("SaleStatus","3");//正在拼团的都是开团中的状态
					startActivity(intent00);
				}
				break;
			case R.id.group_line_rela://拼团规则
				intent = new Intent(this, IntegralMall_RulesActivity.class);
				// Type 2 selects which rules page IntegralMall_RulesActivity shows.
				intent.putExtra("Type", 2);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// The names are crossed: up_in holds push_up_out and plays when the bar hides, and up_out
		// holds push_up_in and plays when it shows.
		Animation up_in = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		Animation up_out = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		// A negative y, from scrolling past the top, always shows the bar.
		if (y < 0) {
			group_layout.setVisibility(View.VISIBLE);
		} else {
			// Example: y 300 after 280 counts as scrolling down, so the bar hides and animates
			// only if it was showing.
			if(Math.abs(y) >= Math.abs(oldy)) {
				//向下
				if (group_layout.getVisibility() != View.GONE) {
					group_layout.startAnimation(up_in);
					group_layout.setVisibility(View.GONE);
				} else {
					group_layout.setVisibility(View.GONE);
				}
			} else {
				//向上
				if (group_layout.getVisibility() != View.VISIBLE) {
					group_layout.startAnimation(up_out);
					group_layout.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	/**
	 * viewPager滑动事件监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageSelected(int index) {
			// Maps the page index onto the indicator by modulo, so with 3 images page 7 selects
			// dot 1; the size check avoids division by zero before any images arrive.
			if (imgLists.size()!=0) {
				group_mIndicators.setSeletion(index % imgLists.size());
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}
}
