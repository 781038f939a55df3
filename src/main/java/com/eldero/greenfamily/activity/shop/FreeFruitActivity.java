/*
 * Shows the detail page for one goods item, either a tasting trial (type 0) or a free giveaway
 * (type 1), chosen by the launching intent's extras. initData reads the type and the matching id
 * and sets the titles. getData then fires a default-address lookup and a goods-detail request. The
 * detail request's handler3 fills the image carousel, text fields, web view and like icon, and
 * getData runs again on every onResume. Clicks pass through onClick, which checks network, loaded
 * data and login before liking, sharing, calling, opening intro or rule pages, or confirming and
 * posting a trial application. goodslModel, type and the two id fields are the state all these
 * callbacks read.
 */
package com.eldero.greenfamily.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.html5.Html5Activity;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.model.GoodsDetailModel;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.ConnectionUtil;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.PhoneUtil;
import com.eldero.greenfamily.util.ShareUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.AutoScrollViewPager;
import com.eldero.greenfamily.view.CommonListView;
import com.eldero.greenfamily.view.FlowIndicator;
import com.eldero.greenfamily.view.NotiDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 免费试吃 */
public class FreeFruitActivity extends BaseActivity {
	/**
	 * Opened on the "locationInfo" file; the apply dialog and applyEat read the saved pickup
	 * store's shopTitle and shopId from it.
	 */
	private SharedPreferences sharedPreferences;
	private AutoScrollViewPager<String> autoViewPager;
	private TextView goods_name, goods_guige, goods_price, alreay_apply,
			endtime, rule, share, phone, good;
	private Button apply;
	private WebView mWebView;
	FlowIndicator mIndicator;
	ImageFetcher fetcher;
	/**
	 * 0 for trial, 1 for free; any other value is treated as trial by every branch below.
	 */
	private int type;
	private RelativeLayout rll_1, rll_2, free_layout;
	/**
	 * Image URLs behind the carousel; updateView refills it in place, and GoodsPhotoActivity
	 * receives it, so it must stay the same list object the adapter was given.
	 */
	public List<String> imgLists = new ArrayList<String>();
	private List<AdModel> adList = new ArrayList<AdModel>();
	/**
	 * Created with the activity, so SharePicRunnable posted here runs on that same thread on a
	 * later loop pass.
	 */
	private Handler handler = new Handler();
	private String sharePicUrl = "";// 带图片时的图片
	private String title = "";
	private String introduce = "";
	private boolean isFullImageUrl = false;
	List<GoodsDetailModel> goodsList;
	CommonListView<GoodsDetailModel> goodsListView;
	/**
	 * Latest parsed goods detail; stays null until handler3 gets code 1000, and onClick refuses
	 * most buttons while it is null.
	 */
	GoodsDetailModel goodslModel;
	/** 商品id */
	private String goods_Id;
	/**
	 * Used only when type is 1; goods_Id is used only when type is 0, so the other one stays null.
	 */
	String productId;
	/**
	 * Public so a message can be sent to it from outside; see handleMessage for what each what
	 * value does.
	 */
	public ScrollHandler scrollHandler = new ScrollHandler();
	TopLifeManager manager;
	/**
	 * Both address fields are written by getDefaultAddressHandler and by onActivityResult.
	 */
	private ReceiveAddress defalutAddress;
	
	/** 当前显示的地址 */
	private ReceiveAddress displayAddress;

	private String ztdname;

	/**
	 * Keeps the dot indicator in step with the auto-scrolling pager.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Returns early on an empty list, since the modulo below would divide by zero.
			if (imgLists.size() == 0)
				return;
			// The modulo folds the pager position back into the list range, e.g. page 7 with 3
			// images selects dot 1.
			mIndicator.setSeletion(arg0 % imgLists.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Stores the share text and defers the share to the handler; an empty or null introduction
	 * falls back to the title.
	 */
	public void shareProductImage(String title3, String introduce3,
			String sharePicUrl3, boolean isFullImageUrl3) {
		isFullImageUrl = isFullImageUrl3;
		title = title3;
		if (introduce3 != null && !"".equals(introduce3)) {
			introduce = introduce3;
		} else {
			introduce = title3;
		}
		sharePicUrl = sharePicUrl3;
		handler.post(new SharePicRunnable());
	}

	/**
	 * The stored title, introduce and sharePicUrl only reach the log line; the share itself is
	 * built from goodslModel.
	 */
	class SharePicRunnable implements Runnable {

		@Override
		public void run() {
			Log.i("share ", "分享--" + title + "--" + introduce + "--分享图片--"
					+ sharePicUrl);
			// Only a true flag shares. It passes the goods name as both title and text, its first
			// image path, its id and "P".
			if (isFullImageUrl) {
				ShareUtil.shareWeb(FreeFruitActivity.this, goodslModel.name,
						goodslModel.name, goodslModel.imgPaths[0], null,goodslModel.id,"P");
			}
		}
	}

	/**
	 * Inflates the layout, builds an ImageFetcher sized to the screen with the "http" cache, and
	 * sends every clickable view to onClick. It binds the carousel adapter to imgLists before any
	 * data is loaded.
	 */
	@Override
	protected void initView() {
		this.addContent(R.layout.activity_free_fruit);
		goodsList = new ArrayList<GoodsDetailModel>();
		sharedPreferences = getSharedPreferences("locationInfo", MODE_PRIVATE);
		
		fetcher = new ImageFetcher(FreeFruitActivity.this,
				GreenFamilyApplication.getInstance().screenWidth,
				GreenFamilyApplication.getInstance().screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(
				FreeFruitActivity.this, "http"));
		initWebView();
		free_layout = (RelativeLayout) findViewById(R.id.free_layout);
		apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(this);
		rule = (TextView) findViewById(R.id.rule);
		phone = (TextView) findViewById(R.id.phone);
		phone.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		good = (TextView) findViewById(R.id.good);
		good.setOnClickListener(this);
		rll_1 = (RelativeLayout) findViewById(R.id.rll_1);
		rll_1.setOnClickListener(this);
		rll_2 = (RelativeLayout) findViewById(R.id.rll_2);
		rll_2.setOnClickListener(this);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_guige = (TextView) findViewById(R.id.goods_guige);
		goods_price = (TextView) findViewById(R.id.goods_price);
		alreay_apply = (TextView) findViewById(R.id.alreay_apply);
		endtime = (TextView) findViewById(R.id.endtime);
		autoViewPager = (AutoScrollViewPager) findViewById(R.id.top_autoViewPager);
		mIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		autoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 监听器
		// Auto-advance interval in milliseconds.
		autoViewPager.setInterval(5000);
		autoViewPager
				.setAdapter(
						imgLists,
						new AutoScrollViewPager.GetViewInterface<String>() {

							@Override
							public View getView(final int position,
									View convertView, ViewGroup parent, String t) {
								// Holder is kept as the view's tag, so a recycled ImageView is
								// reused instead of rebuilt.
								class ViewHolder {
									ImageView imageView;
								}

								ViewHolder holder;

								if (convertView == null) {
									holder = new ViewHolder();
									convertView = new ImageView(
											FreeFruitActivity.this);
									holder.imageView = (ImageView) convertView;
									holder.imageView
											.setScaleType(ImageView.ScaleType.FIT_XY);

								} else {
									holder = (ViewHolder) convertView.getTag();
								}
								convertView.setTag(holder);
								// Loads the image URL t asynchronously into the reused view.
								fetcher.loadImage(t, holder.imageView);
								holder.imageView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														FreeFruitActivity.this,
														GoodsPhotoActivity.class);
												// Folds the pager position with the same modulo, so
												// the photo viewer opens on the tapped image, e.g.
												// position 5 of 2 images opens index 1.
												intent.putExtra("position",
														position
																% imgLists
																		.size());
												intent.putExtra(
														"list",
														(Serializable) imgLists);
												startActivity(intent);
											}

										});

								return convertView;
							}
						});
	}

	/**
	 * JavaScript and UTF-8 default encoding are set before handler3 loads introduction_url into
	 * this view.
	 */
	public void initWebView() {
		mWebView = (WebView) findViewById(R.id.otherWebView1);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);

	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			// getInt gives 0 when the key is absent, so a missing type opens the trial page.
			type = extras.getInt("type");// 0试吃，1免费领
			if (type == 1) {
				productId = extras.getString("productId");
			}
			if (type == 0) {
				goods_Id = extras.getString("goods_Id");
			}
		}
		initTitleView();
		getData();
	}

	/**
	 * 对头部进行操作
	 */
	private void initTitleView() {
		String title = "";
		String rule_content = "免费领规则";
		String sp_text = "免费申请";
		if (type == 1) {
			title = "免费领";
		} else {
			title = "试吃";
			rule_content = "点击查看规则";
			sp_text = "申请试吃";

		}
		rule.setText(rule_content);
		apply.setText(sp_text);
		this.setTitleText(title);
		this.setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences pref = getSharedPreferences("TabHost",
								MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putInt("tab", 0);
						finish();
					}
				});
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloads detail and default address every time the page comes to the front, so applied
		// and liked states are refreshed after returning.
		getData();
		MobclickAgent.onPageStart("FreeFruitActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Checks run in order: network first, then whether goodslModel is loaded, then per button
	 * whether the user is logged in, where userId 0 means logged out.
	 */
	@Override
	public void onClick(View v) {
		if (!ConnectionUtil.getInstance().isNetworkConnected(this)) {
			ToastUtil.showShotToast("当前网络不可用,请检查网络连接是否开启");
			return;
		}
		// Phone and apply may run before the detail loads; every other case dereferences
		// goodslModel.
		if (goodslModel == null && v.getId() != R.id.phone
				&& v.getId() != R.id.apply) {
			return;
		}
		switch (v.getId()) {
		case R.id.good:
			if (GreenFamilyApplication.getInstance().userInfo.getUserId()==0) {
				LoginUtil.notLogins(this);
			}else {
				// like_num "1" means the user already liked it, so the tap unlikes; anything else,
				// null included, likes.
				if ("1".equals(goodslModel.like_num)) {
					noLike();
				} else {
					likeGoods();
				}
			}
			break;
		case R.id.share:
			if (GreenFamilyApplication.getInstance().userInfo.getUserId()==0) {
				LoginUtil.notLogins(this);
			}else {
			shareProductImage(goodslModel.name, goodslModel.introduction,
					goodslModel.imgPaths[0], true);

		}
			break;
		case R.id.phone:
			if (GreenFamilyApplication.getInstance().userInfo.getUserId()==0) {
				LoginUtil.notLogins(this);
			}else {
			PhoneUtil.call(this, "4000000000", "确定现在联系客服吗？");
			}
			break;
		case R.id.rll_1:
			// Opens the intro page with its URL and the model; score passes through from this
			// activity's intent, or -1 when absent.
			Intent intent = new Intent(this, Html5Activity.class);// 跳转
			intent.putExtra("page", "SKIP");
			intent.putExtra("type", type);
			intent.putExtra("url", goodslModel.introduction_url);
			intent.putExtra("model", goodslModel);
			intent.putExtra("score", getIntent().getIntExtra("score", -1));
			startActivity(intent);
			break;
		case R.id.rll_2:
			Intent intent2 = new Intent(this, RuleActivity.class);
			intent2.putExtra("type", type);
			intent2.putExtra("gzrule", goodslModel.gzurl);
			startActivity(intent2);
			break;

		case R.id.apply:
			if (GreenFamilyApplication.getInstance().userInfo.getUserId()==0) {
				LoginUtil.notLogins(this);
			}else {
			// The button text doubles as applied state; handler3 sets it when ifapply is 1, and
			// freeHandler sets it after a successful application.
			if ("已申请".equals(apply.getText().toString())) {
				Toast.makeText(getApplicationContext(), "已申请", Toast.LENGTH_SHORT)
						.show();
			} else {
				
				// Names the pickup store saved in preferences, empty if none; only the OK button
				// goes on to applyEat.
				String msg = "请确认自提店:" + sharedPreferences.getString("shopTitle", "") + ",如果选择错误将影响您的试吃体验！！！";
				NotiDialog dialog = new NotiDialog(this, msg);
				dialog.show();
				dialog.setTitleStr("温馨提示");
				dialog.setOkButtonText("确定");
				dialog.setCancelButtonText("取消");
				
				dialog.setPositiveListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						applyEat();
					}
				}).setNegativeListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToastUtil.showShotToast("已取消");
					}
				});

			} }
			break;

		default:
			break;
		}

	}
	
	/**
	 * 申请试吃
	 */
	private void applyEat() {
		StringBuffer urlBuffer = new StringBuffer();
		String url = urlBuffer
				.append("http://203.0.113.1:8082/api/")
				.append("User/TryeatApply").toString();
		JSONObject params;
		try {
			params = new JSONObject();
			params.put("user_id", GreenFamilyApplication.getInstance()
					.userInfo.userId);
			params.put("goods_id", type == 1 ? productId : goods_Id);
			
			params.put("addressid", "");
			
			
			params.put("type", type);
			params.put("postType", "门店自提");
			// getInt gives 0 when no store has been saved.
			params.put("extractingShopId", sharedPreferences.getInt("shopId", 0));

			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response.getString("msg").equals(
										"system ok")) {
									Toast.makeText(FreeFruitActivity.this,
											"申请已递交，请在我的家园-我的试吃查询进度",
											Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(FreeFruitActivity.this,
											"申请失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or parse errors are only logged; the user sees no message.
							Log.e("TGA", error.getMessage() + "------------->");
						}
					}) {
				// Decodes the body as UTF-8 whatever the response charset, and turns any decode or
				// JSON failure into a ParseError, so the error listener is called instead of a
				// crash.
				@Override
				protected Response<JSONObject> parseNetworkResponse(
						NetworkResponse response) {
					Response<JSONObject> success = null;
					try {
						String jsonString;

						jsonString = new String(response.data, "UTF-8");
						JSONObject jsonObject = new JSONObject(jsonString);
						success = Response.success(jsonObject,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						success = Response.error(new ParseError(e));
					} catch (Exception je) {
						success = Response.error(new ParseError(je));
					}
					return success;
				}
			};
			// The tag lets the shared queue cancel this activity's requests as a group.
			jsonObjectRequest.setTag("FreeFruitActivity");
			GreenFamilyApplication.volleyRequestQueue.add(jsonObjectRequest);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Result code 20 carries a chosen address. If displayAddress is present, it requests
	 * getFreeGoodsList for this goods and address with freeHandler. The two branches differ only
	 * in passing type 1 or 0, and both need goodslModel already loaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (20 == resultCode) {
			if (data.getExtras() != null) {
				displayAddress = (ReceiveAddress) data.getExtras().getSerializable(
				"address");
				defalutAddress = (ReceiveAddress) data.getExtras().getSerializable(
				"default");
				if (displayAddress != null) {
					if(type == 1){//type 0为试吃，1为免费领
						ShopManager.getInstance()
							.getFreeGoodsList(FreeFruitActivity.this,GreenFamilyApplication.getInstance().userInfo.getUserId(),goodslModel.id,displayAddress.getId(),1, freeHandler,true);
					}else{
						ShopManager.getInstance()
							.getFreeGoodsList(FreeFruitActivity.this,GreenFamilyApplication.getInstance().userInfo.getUserId(),goodslModel.id,displayAddress.getId(),0, freeHandler,true);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the detail response from getData. A missing code counts as -1000, so the msg is
	 * toasted; a missing msg throws and is only printed.
	 */
	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {
		@SuppressLint("NewApi")
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			try {
				int code = -1000;
				if (response.has("code")) {
					code = response.getInt("code");
				}
				if (code == 1000) {
					goodslModel = manager.parseGoodsInfo(response);
					if (goodslModel != null) {
						if (goodslModel.img != null) {
							// Comma-separated image field becomes the carousel pages, e.g.
							// "a.jpg,b.jpg" gives two pages and two indicator dots.
							goodslModel.imgPaths = goodslModel.img
									.split(",");
						} else {
							// A null image field still yields one empty page, so imgPaths[0] used
							// by sharing exists.
							goodslModel.imgPaths = new String[] { "" };
						}

						updateView(goodslModel);

						// An empty name means the goods is not yet live: toast, disable apply and
						// hide free_layout, leaving the text fields unfilled.
						if (TextUtils.isEmpty(goodslModel.name)) {
							Toast toast = Toast.makeText(
									FreeFruitActivity.this, "即将上线、敬请期待!",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							apply.setEnabled(false);
							
							free_layout.setVisibility(View.GONE);
						} else {
							goods_name.setText(goodslModel.name);
							goods_price.setText("￥" + goodslModel.price);
							goods_guige.setText(goodslModel.integral);
							alreay_apply.setText(goodslModel.totalnum);
							endtime.setText(goodslModel.enddatetime);
							// 判断当前登陆人是否已经申请
							if (goodslModel.ifapply == 1) {
								apply.setText("已申请");
							}
							mWebView.loadUrl(goodslModel.introduction_url);

							// Sets the top drawable of the like view to match like_num, the same
							// icons handler4 and handler6 switch between.
							if (goodslModel.like_num != null
									&& "1".equals(goodslModel.like_num)) {
								Drawable top = getResources().getDrawable(
										R.drawable.good_cur);
								good.setCompoundDrawablesRelativeWithIntrinsicBounds(
										null, top, null, null);
							} else {
								Drawable top = getResources().getDrawable(
										R.drawable.good);
								good.setCompoundDrawablesRelativeWithIntrinsicBounds(
										null, top, null, null);
							}
						}
					}
				} else {
					ToastUtil.showLongToast(response.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Replaces the carousel contents in place, notifies the pager, and resets the indicator
		// count to the number of image paths.
		private void updateView(final GoodsDetailModel data) {
			imgLists.clear();
			imgLists.addAll(Arrays.asList(data.imgPaths));
			autoViewPager.notifyDataSetChanged();
			mIndicator.setCount(imgLists.size());
			int width = (int) (Double.valueOf(GreenFamilyApplication
					.getInstance().screenWidth + "") * 0.8);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width, width);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		}

		// Every failure only closes the progress dialog, and the page keeps whatever it showed
		// before.
		@Override
		public void onFailure(Throwable e, String response) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};
	};

	/**
	 * Like and unlike hit the same endpoint and differ only by type 1 or 0; their handlers update
	 * like_num and the icon.
	 */
	void likeGoods() {
		JSONObject params = new JSONObject();
		try {
			params.put("goods_id", goodslModel.id);
			params.put("user_id", GreenFamilyApplication.getInstance()
					.userInfo.getUserId());
			params.put("type", 1);
			manager.requestZan(this, params, "Mall/likeGoods", "商品点赞",
					handler4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void noLike() {
		JSONObject params = new JSONObject();
		try {
			params.put("goods_id", goodslModel.id);
			params.put("user_id", GreenFamilyApplication.getInstance()
					.userInfo.getUserId());
			params.put("type", 0);
			manager.requestZan(this, params, "Mall/likeGoods", "取消商品点赞",
					handler6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	JsonHttpResponseHandler handler4 = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			boolean isShowLog = GreenFamilyApplication.getInstance()
					.isShowLog();
			if (isShowLog) {
				Log.i("商品点赞", response.toString());
			}
			try {
				// Unlike handler6, a missing code throws here and is only printed, so nothing
				// changes on screen.
				int code = response.getInt("code");
				if (code == 1000) {
					// Updating like_num locally makes the next tap on the like view send an unlike
					// without reloading.
					goodslModel.like_num = "1";
					ToastUtil.showLongToast("点赞成功");

					Drawable top = getResources().getDrawable(
							R.drawable.good_cur);
					good.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
							top, null, null);
				} else {
					ToastUtil.showLongToast(response.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, String response) {
			manager.closeDialog();
			Log.d("商品点赞", response);
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("商品点赞", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("商品点赞", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};
	};
	JsonHttpResponseHandler handler6 = new JsonHttpResponseHandler() {

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			boolean isShowLog = GreenFamilyApplication.getInstance()
					.isShowLog();
			if (isShowLog) {
				Log.i("取消商品点赞", response.toString());
			}
			try {
				// A missing code counts as -1000 and shows the server msg.
				int code = -1000;
				if (response.has("code")) {
					code = response.getInt("code");
				}
				if (code == 1000) {
					goodslModel.like_num = "0";
					ToastUtil.showLongToast("取消点赞");

					Drawable top = getResources().getDrawable(R.drawable.good);
					good.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
							top, null, null);
				} else {
					ToastUtil.showLongToast(response.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, String response) {
			manager.closeDialog();
			Log.d("取消商品点赞", response);
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("取消商品点赞", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("取消商品点赞", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		};
	};

	/**
	 * Returns early offline, before either request. The default-address lookup always runs. Type 1
	 * sends only goods_id to the free endpoint, and other types also send user_id to the trial
	 * endpoint. Both reply to handler3.
	 */
	void getData() {

		JSONObject params = new JSONObject();
		try {

			if (!ConnectionUtil.getInstance().isNetworkConnected(this)) {
				ToastUtil.showShotToast("当前网络不可用,请检查网络连接是否开启");
				return;
			}

			// 显示默认地址
			AddressManager.getInstance().getDefaultAddress(this,
					GreenFamilyApplication.getInstance().userInfo
							.getUserId(), getDefaultAddressHandler);
			if (type == 1) {// type 0为试吃，1为免费领
				params.put("goods_id", productId);
				manager.requestFreeAndTry(this, params, type,
						"Mall/GetMFLGoodsInfo", "免费领商品详情", handler3);
			} else {
				params.put("user_id", GreenFamilyApplication.getInstance()
						.userInfo.getUserId());
				params.put("goods_id", goods_Id);
				manager.requestFreeAndTry(this, params, type,
						"Mall/GetSCGoodsInfo", "试吃商品详情", handler3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FreeFruitActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Its no-argument constructor binds it to the creating thread, which must be the UI thread
	 * because handleMessage changes views.
	 */
	class ScrollHandler extends Handler {
		public ScrollHandler(Looper looper) {
			super(looper);
		}

		public ScrollHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			String title = "";
			String rule_content = "免费领规则";
			if (type == 1) {
				title = "免费领";
			} else {
				title = "试吃";
				rule_content = "点击查看规则";

			}
			rule.setText(rule_content);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setTitleText(title);
				break;
			case 1:
				setTitleText("商品介绍");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps the two address fields in step with the server default.
	 */
	JsonHttpResponseHandler getDefaultAddressHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			int code;
			try {
				Log.d("获取默认地址", "获取默认地址"+json);
				code = json.getInt("code");
				// Code 0 clears both addresses. Otherwise, only data with is_default 1 replaces
				// them, and any other is_default leaves the old values.
				if(code == 0){
					
					defalutAddress = null;
					displayAddress = null;
				}else if(json.has("data")){
					JSONObject data = json.getJSONObject("data");
					int is_default = data.getInt("is_default");
					if (is_default == 1) {//是默认地址
						defalutAddress = ReceiveAddress
								.convertJson(data);
						displayAddress = defalutAddress;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, String response) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败",
					Toast.LENGTH_SHORT).show();
		}
	};
	
	/** 免费领、试吃申请------------------------------------------------- */
	 JsonHttpResponseHandler freeHandler =  new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			ShopManager.getInstance().closeDialog();
			Log.i("免费，试吃申请", response.toString());
			try {
				if (response.has("code")) {
					// Only code 1000 is acted on: it marks the button applied and reloads the
					// detail through getData. Other codes give no feedback.
					if (response.getInt("code") == 1000) {
						Toast.makeText(getApplicationContext(), "申请成功",
								Toast.LENGTH_SHORT)
								.show();
						apply.setText("已申请");
						getData();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, String response) {
			// Transport failures show a failure toast and close the progress dialog.
			Toast.makeText(getApplicationContext(), "申请失败",
					Toast.LENGTH_SHORT)
					.show();

			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "申请失败",
					Toast.LENGTH_SHORT)
					.show();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "申请失败",
					Toast.LENGTH_SHORT)
					.show();
			ShopManager.getInstance().closeDialog();

		};
	};
}
