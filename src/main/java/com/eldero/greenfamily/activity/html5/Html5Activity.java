/*
 * Hosts one of several HTML5 pages in a WebView and bridges it to the shop back end, with the page
 * chosen by the "page" extra naming an Html5Page constant. initAllView applies per-page titles,
 * bottom-bar visibility and the start URL, and then wires the free-apply, buy and add-to-cart
 * buttons. Page scripts call back through the object registered as "androidJs" to read ids and
 * screen size or to send requests. Every Html5Manager request shares html5Handler, which routes
 * each reply by the requestType set just before the request and passes the payload back into the
 * page with a javascript: URL. Video mode forces landscape and keeps the page and video URLs in
 * static fields so that a recreated activity can reload them.
 */
package com.eldero.greenfamily.activity.html5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.shop.CountActivity;
import com.eldero.greenfamily.activity.shop.GoodsDetailActivity;
import com.eldero.greenfamily.activity.shop.GoodsListActivity;
import com.eldero.greenfamily.activity.shop.ReceiveAddressActivity;
import com.eldero.greenfamily.activity.shop.ShopCarActivity;
import com.eldero.greenfamily.listener.GoodsPopLisen;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.logic.Html5Manager;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsDetailModel;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.PhoneUtil;
import com.eldero.greenfamily.util.StringUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.SelectGoodsPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶部栏包含H5页面的类
 */
public class Html5Activity extends BaseActivity implements GoodsPopLisen {
	/**
	 * Assigned only in initData; kefuhandler, handler3, handler5, getData and the customer-service
	 * branch of initAllView all call it, so initData must run before any of them.
	 */
	TopLifeManager manager;
	private View myView = null;
	private WebChromeClient chromeClient = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	private WebView mWebView;

	private LinearLayout mLinearLayout;
	private LinearLayout bottom;
	private LinearLayout addCartButton;
	private Button buyButton;
	private LinearLayout buttonLayout;
	private LinearLayout freeapply;
	private TextView tv_apply;

	/**
	 * Written before each Html5Manager request and read later by html5Handler to pick the branch,
	 * so a reply is handled according to whichever request type was set most recently.
	 */
	private GetDataPart requestType = null;						// 获取数据类型
	private Html5Page pageType;									// 打开的页面类型
	/**
	 * Static, so the value is shared by every instance and survives recreation of the activity;
	 * onCreate overwrites it from saved state or from the intent before initAllView parses it with
	 * Html5Page.valueOf.
	 */
	private static String page = Html5Page.SMASHGOLDENEGG + "";	// H5页面
	private static String  videoUrl = "";						// 视频地址
	private static String  vPicUrl = "";						// 视频播放前图片URL
	private String  pageUrl = "";								// 某个page对应的网页URL
	private int type =0;										//商品分类:0:普通商品；1：免费申请；2：积分兑换3:积分抢购
	private String  productId = "6";							// 商品ID
	private String  gameId = "1";								// 游戏类型
	private String  proGiftId = "1";							// 商品生活赠品ID
	private Goods proDetailGood = null;							// 商品详情对象
	private Goods topLifeGood = null;							// 商品生活对象
	private Goods good = null;									// 商品对象
	private String searchFrom = "";								// 搜索来源
	private String title = "";									// 分享的标题
	private String introduce = "";								// 分享的内容
	private int count = 1;										// 商品生活，购买商品数量
	private String lotteryId = "2";								// 红包雨
																// 砸金蛋 刮刮乐
																// 农场游戏id
	private Handler handler = new Handler();					// 统一使用Handler
	private Bundle bundle;										// 用来接收传递的数据

	private boolean isChangeToVideo = false;					// 是否横屏
	private String toplistId = "1";								// 排行榜列表页，传榜单ID跳转

	private String sharePicUrl = "";							// 分享图片
	private boolean isFullImageUrl = false;						// 是否为完整分享图片地址
	private String recommendTopTitle = "";						// 推荐榜单的title
	private String goodMoreCommentsId = "";						// 商品更多评论ID
	private int integral = -1;									//积分个数

	/**
	 * Filled by getDefaultAddressHandler only when the server marks the address as default, and
	 * replaced by the address picker's result in onActivityResult.
	 */
	private ReceiveAddress defalutAddress;
	/**
	 * Address that the free application is sent to; while it is null the free-apply click shows a
	 * prompt and never opens the address picker.
	 */
	private ReceiveAddress displayAddress;
	/**
	 * Read together with type 3 by the buy and cart buttons, which refuse to proceed for an
	 * expired item.
	 */
	private boolean Isexpired = false;
    /**
     * Set in initView: 2 when the intent carries no "score" extra (default -1), otherwise 1;
     * getGuige allows adding to the cart only for 2.
     */
    int fromType;//积分商城过来的还是其他地方过来
	/**
	 * Comes from the "model" intent extra or from the Mall/GetGoodsInfo reply; the buy and cart
	 * buttons open the popup only while this is non-null.
	 */
	GoodsDetailModel goodslModel;
	/**
	 * Built with this activity as its listener, so the choice made in the popup comes back through
	 * getGuige.
	 */
	SelectGoodsPopupWindow GoodsWindow;
	/**
	 * 1 when the add-to-cart button opened the popup and 2 when the buy button did; getGuige reads
	 * it to decide between adding to the cart and opening CountActivity.
	 */
	int clickFlag;

	/**
	 * Handles the customer-service lookup: on code 1000 the string at data.content is loaded into
	 * the WebView as a URL, and any other code shows the server's msg.
	 */
	JsonHttpResponseHandler kefuhandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			manager.closeDialog();
			System.out.println("json : " + json);
			try {
				// The check on has("code") keeps a reply without a code out of getInt, which would
				// otherwise throw; a reply that passes but has no "msg" field still throws, and
				// the catch below only logs it.
				if (json.has("code") && json.getInt("code") == 1000) {
					JSONObject dataJson = json.getJSONObject("data");
					if (dataJson.has("content")) {
						mWebView.loadUrl(dataJson.getString("content"));
					}
				} else {
					Toast.makeText(getApplicationContext(),
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "获取客服失败",
					Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "获取客服失败",
					Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "获取客服失败",Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}
	};

	/**
	 * Reply to the free-application request sent from onActivityResult; on success the label
	 * becomes "已申请", which the free-apply click then treats as already applied and refuses to send
	 * again.
	 */
	JsonHttpResponseHandler freeHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			Log.i("免费，试吃申请", json.toString());
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					Toast.makeText(getApplicationContext(), "免费成功",
							Toast.LENGTH_SHORT).show();
					tv_apply.setText("已申请");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "申请失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "申请失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "申请失败",Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		}
	};

	/**
	 * Reply to addShopCart; ResultModel decides between the success toast and the server message,
	 * and every failure path closes the manager's progress dialog.
	 */
	JsonHttpResponseHandler handler5 = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.i("加入购物车", object.toString());
			}
			if (model.getResult()) {
				ToastUtil.showLongToast("加入购物车成功");
			} else {
				ToastUtil.showLongToast(model.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();

			error.printStackTrace();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ma_li", "--onCreate--");
		// Saved state carries "PageType" only when onSaveInstanceState ran after a switch to
		// video, so a non-null value means the video page and its two URLs are restored in place
		// of the intent extras.
		if (savedInstanceState != null) {
			String getPage = savedInstanceState.getString("PageType");
			if (null != getPage) {
				Html5Activity.page = getPage;
				Html5Activity.videoUrl = savedInstanceState.getString("VideoUrl");
				Html5Activity.vPicUrl = savedInstanceState.getString("VPicUrl");
				Log.e("ma_li", "---savedInstanceState---" + getPage + "------"
						+ videoUrl + "----" + vPicUrl);
			} else {
				// Without a saved page type the intent extras are used as on a first launch;
				// bundle stays null on the restore path, so page setup that reads bundle depends
				// on this branch having run.
				bundle = getIntent().getExtras();
				page = bundle.getString("page");
			}
		} else {
			Intent intent = getIntent();
			bundle = intent.getExtras();
			page = bundle.getString("page");
			Log.e("ma_li", "--onCreate--page--" + page);
		}
		// Reads the static page, so it must run after page has been set by one of the branches
		// above.
		initAllView();
	}

	private void initAllView() {
		// The layout is added through the base class before any findViewById call, because the
		// views looked up below exist only after this call.
		addContent(R.layout.activity_html5);
		this.mLinearLayout = (LinearLayout) this
				.findViewById(R.id.myLinearLayout);
		bottom=(LinearLayout) findViewById(R.id.btn_layout);
		buyButton=(Button) findViewById(R.id.btn_buy);
		addCartButton=(LinearLayout) findViewById(R.id.btn_addCart);
		buttonLayout=(LinearLayout) findViewById(R.id.apply_layout);
		freeapply=(LinearLayout) findViewById(R.id.freeapply);
		tv_apply=(TextView) findViewById(R.id.tv_apply);
		// The chrome client has to exist before initMyWebView, which hands it to the WebView.
		chromeClient = new MyChromeClient();
		initMyWebView();// 初始化webview
		// valueOf throws IllegalArgumentException when the "page" extra does not name an Html5Page
		// constant.
		pageType = Html5Page.valueOf(page);// 切换至H5页面类
		// 不是全屏页面时，设置为竖屏显示。
		if (!pageType.equals(Html5Page.VIDEO)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		switch (pageType) {
		case EVALUATING:
			setTitleText("小编评测");
			setLeftButton();
			pageUrl = bundle.getString("url");
			mWebView.loadUrl(pageUrl);
			break;
		case PRODUCTDETAIL:
			setTitleText("商品详情");
			// Stays -1 when no score is passed; page scripts read it through getIntegral.
			integral = bundle.getInt("score",-1); // 积分
			Log.e("ma_li", "------"+integral);
			setLeftButton();
			setRightButton();
			productId = bundle.getString("productId");
			pageUrl = "file:///android_asset/websrc/productDetail.html";
			mWebView.loadUrl(pageUrl);
			break;
		case SEARCH:
			setLeftButton();
			searchFrom =bundle.getString("searchFrom");
			System.out.println("SEARCH :----searchFrom---"+searchFrom);
			bottom.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			// The value "kefu" fetches a customer-service URL through the manager and loads it in
			// kefuhandler; any other source, including null, loads the local search page with the
			// user id appended as a query parameter.
			if (null != searchFrom && !"".equals(searchFrom) && "kefu".equals(searchFrom)) {
				setTitleText("客服");
				manager.requestKefu(this, "获取客服接口", kefuhandler);
			} else {
				setTitleText("搜索");
				pageUrl = "file:///android_asset/websrc/search.html?" + "userId="+ GreenFamilyApplication.getInstance().userInfo.getUserId();
				mWebView.loadUrl(pageUrl);
			}
			break;
		case RECOMMENDTOPLIST:
			setLeftButton();
			toplistId = bundle.getString("toplistId");
			String title = bundle.getString("title");
			recommendTopTitle = title;
			setTitleText(title);
			Log.e("ma_li", "--获取的榜单ID---" + toplistId);
			pageUrl = "file:///android_asset/websrc/recommendTopList.html";
			mWebView.loadUrl(pageUrl);
			break;
		case TOPLIFE:
			setTitleText("商城TOP生活");
			setTopLifeRightButton();
			proGiftId = bundle.getString("proGiftId");
			setLeftButton();
			pageUrl = "file:///android_asset/websrc/topLife.html";
			mWebView.loadUrl(pageUrl);
			break;
		case MOUSEHIT:
			setTitleText(null);
			gameId = "1";
			pageUrl = "file:///android_asset/websrc/MouseHit.html";
			mWebView.loadUrl(pageUrl);
			break;
		case GUAGUALE:
			setTitleText(null);
			lotteryId = bundle.getString("lotteryId");
			pageUrl = "file:///android_asset/websrc/GuaGuaLe.html";
			mWebView.loadUrl(pageUrl);
			break;
		case GRABREDENVELOPE:
			setTitleText(null);
			lotteryId = bundle.getString("lotteryId");
			pageUrl = "file:///android_asset/websrc/GrabRedEnvelop.html";
			mWebView.loadUrl(pageUrl);
			break;
		case VIDEO:
			setTitleText(null);
			// Guarded because on the restore path bundle is never assigned; the restored static
			// URLs are then kept unchanged.
			if (bundle!=null){
				Html5Activity.videoUrl = bundle.getString("videoUrl");
				Html5Activity.vPicUrl = bundle.getString("vPicUrl");
				Log.e("ma_li", "-bundle-page=video---videoUrl-" + videoUrl + "--vPicUrl-"
						+ vPicUrl);
			}
			pageUrl = "file:///android_asset/websrc/video.html";
			mWebView.loadUrl(pageUrl);
			break;
		case SKIP:
			setTitleText("商品介绍");
			setLeftButton();
			pageUrl = bundle.getString("url");
			// Type 0 or 1 shows the free-apply bar and any other type shows the buy and cart bar,
			// so for example type 3 gets buy and cart.
			type=bundle.getInt("type",0);
			Isexpired=bundle.getBoolean("Isexpired",false);
			Log.e("商品介绍", "--SKIP--url------" + pageUrl);
			goodslModel=(GoodsDetailModel) getIntent().getSerializableExtra("model");
			if (type==1||type==0) {
				if (goodslModel != null && goodslModel.ifapply == 1) {
					tv_apply.setText("已申请");
				} else {
					tv_apply.setText("免费申请");
				}
				buttonLayout.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
			}else {
				bottom.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.GONE);
			}
			// The default address is fetched at once so that displayAddress is ready before the
			// user taps free apply.
			getAddress();
			// Goods details are fetched from the server only when an "id" extra is present;
			// handler3 then builds the popup from the reply, and otherwise the popup comes from
			// the "model" extra below.
			if (getIntent().getIntExtra("id",-1)!=-1) {
				getData();
			}
			if (goodslModel != null) {
				GoodsWindow=new SelectGoodsPopupWindow(this, goodslModel, this);
			}
			mWebView.loadUrl(pageUrl);
			break;
		case FIRST:
			setTitleText("活动详情");
			setLeftButton();
			pageUrl = bundle.getString("url");
			type=bundle.getInt("type",0);
			// Type 5 hides both bottom bars and leaves only the web page.
			if (type==5) {
				bottom.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
			}
			mWebView.loadUrl(pageUrl);
			break;
		case LISTTOPLIFE:
			setTitleText("Top生活");
			setLeftButton();
			pageUrl = bundle.getString("url");
			Log.e("ma_li", "---LISTTOPLIFE---" + pageUrl);
			// A null URL stops setup here with a toast, which also skips attaching the button
			// listeners further down.
			if (pageUrl == null) {
				ToastUtil.showShotToast("服务器下发数据不完整");
				return;
			}
			// An article URL is not loaded at once: its like state is fetched first, and
			// html5Handler's PRAISETYPE branch appends "&praiseType=" plus the returned flag and
			// then loads it.
			if (pageUrl.contains("&id=")) {// 文章
				Log.e("ma_li", "----toplife文章-" + pageUrl);
				requestType = GetDataPart.valueOf("PRAISETYPE");
				int userId = GreenFamilyApplication.getInstance().userInfo
						.getUserId();
				if (userId == 0) {
					LoginUtil.notLogin(this);
				} else {
					// For ".../detail?a=1&id=42" strs[1] is "42"; when "&id=" ends the URL, split
					// drops the trailing empty string, the length is 1 and nothing is requested or
					// loaded.
					String[] strs = pageUrl.split("&id=");
					if (strs.length >= 2 && strs[1] != null && strs[1].length() != 0) {
						String data3 = "{'user_id': '" + userId+ "','evaluation_id':'" + strs[1] + "'}";
						Html5Manager.getInstance().getDetailData(this, "TopLife/isHaveBeenLiked", data3, html5Handler);
					}
				}
			} else {
				mWebView.loadUrl(pageUrl);
			}
			break;
		}
        // Flow for an applicant: a logged-in user who has not applied and has a known address goes
        // to ReceiveAddressActivity with request code 100, and the application itself is sent only
        // when that screen returns result code 20.
        freeapply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GreenFamilyApplication.getInstance().userInfo.userId==0) {
					LoginUtil.notLogins(Html5Activity.this);
				}else {
					if ("已申请".equals(tv_apply.getText().toString())) {
						Toast.makeText(getApplicationContext(), "已申请", Toast.LENGTH_SHORT).show();
					}else {
						 if (displayAddress!=null) {
							 Toast.makeText(getApplicationContext(), "请先选择配送地址", Toast.LENGTH_SHORT).show();
							 Intent intent=new Intent(); 
								intent.setClass(Html5Activity.this, ReceiveAddressActivity.class);
								intent.putExtra("defaultAddress", defalutAddress);
								intent.putExtra("chooseAddress",displayAddress );
								startActivityForResult(intent, 100);
						}else {
							Toast.makeText(getApplicationContext(), "没有配送地址无法申请,请先填写配送地址", Toast.LENGTH_SHORT).show();
							
						}
						
					}
				}
			}
		});
		buyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before the login and expiry checks, so it always reflects the
				// button tapped last, even when the popup does not open.
				clickFlag=2;
				if (GreenFamilyApplication.getInstance().userInfo.userId==0) {
					LoginUtil.notLogins(Html5Activity.this);
				}else if(type==3&&Isexpired){
					ToastUtil.showLongToast("已过期，不可抢购");
				}else {
				if (goodslModel != null) {
					GoodsWindow.showAtLocation((View) findViewById(R.id.myLinearLayout), Gravity.CENTER_HORIZONTAL, 0, 0);
				    }
				}
			}
		});
		addCartButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickFlag=1;
				if (GreenFamilyApplication.getInstance().userInfo.userId==0) {
					LoginUtil.notLogins(Html5Activity.this);
				}else if(type==3&&Isexpired){
					ToastUtil.showLongToast("已过期，不可抢购");
				}else {
				if (goodslModel != null) {
					GoodsWindow.showAtLocation((View) findViewById(R.id.myLinearLayout), Gravity.CENTER_HORIZONTAL, 0, 0);
				  }
				}
				
			}
		});
	}
	/**
	 * goodslModel.id has to parse as an int; otherwise NumberFormatException is caught here and no
	 * request is sent.
	 */
	void  addShopCart(int count,String attr){
		JSONObject object = new JSONObject();
		try {
			manager.requestAddCart(this, Integer.parseInt(goodslModel.id), count, GreenFamilyApplication.getInstance().userInfo.getUserId(), "Mall/AddGoodsToCart", "加入购物车", handler5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//popwindow/dialog的回调函数
	@Override
	public void getGuige(int num, String guige) {
			// Cart adds are allowed only for fromType 2, which is a launch without a "score"
			// extra; the buy path below opens CountActivity with a single-item order.
			if (clickFlag==1) {
				if (fromType==2) {
					addShopCart(num, guige);
				}else {
					ToastUtil.showShotToast("积分商城的商品不能加入购物车");
				}
			}else {
			   Intent intent=new Intent(); 
			   intent.setClass(this, CountActivity.class);
			   Bundle bundle=new Bundle();
			   bundle.putString("goods_num_list", num+"");//商品数量
			   if (guige.length()!=0) {
			   bundle.putString("goods_attr_list", guige);//商品规格
				}else {
					bundle.putString("goods_attr_list", "");
				}
			   // The total is the unit price times the quantity, so a price of "12.5" and num 2
			   // give "25.0".
			   bundle.putString("price", Double.valueOf(goodslModel.price)*num+"");
			   Goods goods=new Goods();
			   // Goods reached with a "score" extra are priced in points, so the price becomes
			   // that extra as text, or "-1" if it is missing.
			   if (fromType==2) {
				   goods.price = goodslModel.price;
				}else {
				   goods.price = getIntent().getIntExtra("score",-1)+"";
			   }
			   goods.code = goodslModel.name;
			   goods.num = String.valueOf(num);
			   goods.name = goodslModel.name;
			   List<Goods> list=new ArrayList<Goods>();
			   list.add(goods);
			   bundle.putSerializable("goodsList",(Serializable) list);
			   bundle.putInt("from",1);
			   // The score and r_id extras are passed on only when present, and a score of 0
			   // counts as absent.
			   if (getIntent().getIntExtra("score", 0)!=0) {
				   bundle.putInt("score",getIntent().getIntExtra("score", 0) );
			   }
			   String rId=getIntent().getStringExtra("r_id");
			   if (rId!=null&&!rId.equals("")) {
				   bundle.putString("r_id",rId);
			  }
			    bundle.putString("goods_id_list", String.valueOf(productId));
			    intent.putExtras(bundle);
			    startActivity(intent);
		    }
	   // The popup is dismissed on both paths; GoodsWindow is non-null here because the popup that
	   // calls back was shown from it.
	   GoodsWindow.dismiss();
	   
	}
	@Override
	public void getNum(String num) {
		
	}
	@Override
	protected void initView() {
		// Decides fromType before any click handler reads it; a missing "score" extra and the
		// default -1 count as the same case.
		if (getIntent().getIntExtra("score", -1)==-1) {
			fromType=2;
		}else {
			fromType=1;
		}
	}
	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}
	@Override
	public void setonRight2() {
		super.setonRight2();
		int userId = GreenFamilyApplication.getInstance().userInfo.getUserId();
		if (userId == 0) {
			LoginUtil.notLogin(this);
		} else {
			Intent intent = new Intent();
			intent.setClass(Html5Activity.this, ShopCarActivity.class);
			startActivity(intent);
		}
	}
	
	private void setTopLifeRightButton(){
		setTitleRightButton2("", R.drawable.mall_che);
	}
	/**商品详情-加入购物车*/
	protected void addToCart() {
		String data;
		String url;
		switch (pageType) {
		case PRODUCTDETAIL:
			requestType = GetDataPart.DETAILAADCART;
			data = "{'goods_id':'"+ productId+ "','user_id':'"
					+ GreenFamilyApplication.getInstance().userInfo.getUserId()
					+ "','goods_num':'1'}";
			url = "Mall/addGoodsToCart";
			Html5Manager.getInstance().getDetailData(this, url, data,
					html5Handler);
			break;
		case TOPLIFE:	// TOP生活-加入购物车
			// count comes from setTopLifeCount, and a quantity of 0 is stopped here before any
			// request.
			if (count == 0) {
				ToastUtil.showShotToast("数量为0,请选择数量");
			} else {
				requestType = GetDataPart.TOPLIFEADDCART;
				data = "{'goods_id':'"+ proGiftId + "','user_id':'"
						+ GreenFamilyApplication.getInstance().userInfo.getUserId()
						+ "','goods_num':'" + count + "'}";
				url = "Mall/addGoodsToCart";
				Html5Manager.getInstance().getDetailData(this, url, data,
						html5Handler);
			}
			break;
		}
	}
	private void setRightButton() {
		setTitleRightButton2("", R.drawable.mall_che);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; the SMEARING page instead finishes even when there
		// is history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			if (pageType.equals(Html5Page.SMEARING)) {
				SharedPreferences preferences = getSharedPreferences("TabHost",Context.MODE_PRIVATE);
				Editor edit = preferences.edit();
				// Resets the stored tab index in the "TabHost" preferences to 0 before leaving;
				// commit writes synchronously, so the value is on disk before finish.
				edit.putInt("tab", 0).commit();
				finish();
			} else {
				mWebView.goBack();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences preferences = getSharedPreferences("TabHost",Context.MODE_PRIVATE);
			Editor edit = preferences.edit();
			edit.putInt("tab", 0).commit();
			finish();
		}
		// Reached after finish() as well, so the base class still sees the back key.
		return super.onKeyDown(keyCode, event);
	}

	private void setLeftButton() {
		// The title-bar arrow follows the same order as the hardware back key: history first, then
		// leave the screen.
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	private void initMyWebView() {
		mWebView = (WebView) findViewById(R.id.myWebView);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript must be on for the pages' scripts to reach the "androidJs" bridge added
		// below.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.addJavascriptInterface(getHtmlObject(), "androidJs");
		mWebView.setWebChromeClient(chromeClient);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String url) {
				Log.e("ma_li", "---onPageFinished---");
				String[] strarray = url.split("/");
				String name = strarray[strarray.length - 1];
				if (name.equalsIgnoreCase("productDetail.html")) {
					// Navigation inside the WebView can move to another page, so pageType and the
					// title bar are synced with the page that actually finished loading.
					pageType = Html5Page.PRODUCTDETAIL;
					setTitleText("商品详情");
					setLeftButton();
					setRightButton();
					buttonLayout.setVisibility(View.VISIBLE);
				} else if (name.equalsIgnoreCase("topLife.html")) {
					pageType = Html5Page.TOPLIFE;
					buttonLayout.setVisibility(View.VISIBLE);
					setTitleText("商城TOP生活");
					setTopLifeRightButton();
					setLeftButton();
				} else if (name.equalsIgnoreCase("video.html")) {
					pageType = Html5Page.VIDEO;
					buttonLayout.setVisibility(View.GONE);
					setTitleText(null);
				} else if (name.equalsIgnoreCase("recommendTopList.html")) {
					pageType = Html5Page.RECOMMENDTOPLIST;
					setTitleText(recommendTopTitle);
					buttonLayout.setVisibility(View.GONE);
					setLeftButton();
				}
				// LISTTOPLIFE is checked after the name tests; the second setTitleText call
				// overrides the first, leaving "Top生活".
				if (pageType == Html5Page.LISTTOPLIFE) {
					setTitleText("商品详情");
					setTitleText("Top生活");
					setLeftButton();
					buttonLayout.setVisibility(View.GONE);
				}
				super.onPageFinished(webView, url);
			}
		});
	}

	/**
	 * Methods of this anonymous object are the calls that page scripts make through "androidJs".
	 * Android runs these bridge calls on a WebView thread, not the UI thread, which is why the
	 * loads that touch the WebView are posted through handler.
	 */
	public Object getHtmlObject() {
		Object insertObj = new Object() {
			/**
			 * 关闭当前页面。
			 */
			@JavascriptInterface
			public void changePage() {
				finish();
			}
			/**
			 * 获取积分个数。
			 */
			@JavascriptInterface
			public int getIntegral(){
				return integral;
			}
			/**
			 * 跳转到商品详情界面。
			 */
			@JavascriptInterface
			public void goToDetail(String proId){
				productId = proId;
				Intent intent = new Intent(Html5Activity.this, GoodsDetailActivity.class);
				// Integer.valueOf throws NumberFormatException when the page passes an id that is
				// not numeric.
				intent.putExtra("productId", Integer.valueOf(productId));
				startActivity(intent);
			}
			/**
			 * 获得手机显示屏的宽dp。
			 * 
			 * @return int 屏幕的宽dp
			 */
			@JavascriptInterface
			public int getDeviceWidth() {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				@SuppressWarnings("unused")
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				float density = dm.density;
				// Converts pixels to dp and rounds to nearest: 1080 px at density 2.75 gives 392.7
				// + 0.5, truncated to 393.
				int screenWidth = (int) (dm.widthPixels/density+0.5f);
				return screenWidth;
			}

			/**
			 * 获取搜索页中请求接口的参数
			 * 
			 * @return
			 */
			@JavascriptInterface
			public String getSearchFrom() {
				return searchFrom;
			}

			/**
			 * 获得手机显示屏的高dp。
			 * 
			 * @return int 屏幕的高dp
			 */
			@JavascriptInterface
			public int getDeviceHeight() {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				float density = dm.density;
				int screenHeight = (int) (dm.heightPixels/density+0.5f);
				return screenHeight;
			}

			/**
			 * 获取用户UserId。
			 * 
			 * @return string 用户UserId。
			 */
			@JavascriptInterface
			public String getUserId() {
				return String.valueOf(GreenFamilyApplication.getInstance().userInfo
						.getUserId());
			}

			/**
			 * 获取商品生活产品ID
			 * 
			 * @return
			 */
			@JavascriptInterface
			public String getGiftId() {
				return proGiftId;
			}

			/**
			 * 获取商品详情产品ID
			 * 
			 * @return
			 */
			@JavascriptInterface
			public String getProductId() {
				return productId;
			}

			/**
			 * 获取打地鼠游戏的类型
			 * 
			 * @return
			 */
			@JavascriptInterface
			public String getGameId() {
				return gameId;
			}

			/**
			 * 获取抽奖的ID
			 * 
			 * @return
			 */
			@JavascriptInterface
			public String getLotteryId() {
				return lotteryId;
			}

			/**
			 * 获取视频信息 videoUrl 视频播放地址 vPicUrl 视频播放前显示的图片地址
			 * 
			 * @return jsonString
			 */
			@JavascriptInterface
			public String getVideoInfo() {
				Log.e("ma_li", "---getVideoInfo--videoUrl--" + videoUrl+ "--vPicUrl--" + vPicUrl);
				// Built by concatenation, so for the URLs a.mp4 and b.jpg the page receives
				// {"videoUrl":"a.mp4","vPicUrl":"b.jpg"}.
				return "{\"videoUrl\":\"" + videoUrl + "\",\"vPicUrl\":\""+ vPicUrl + "\"}";
			}
			/**
			 * 弹出提示
			 */
			@JavascriptInterface
			public void tipsNull(String str) {
				ToastUtil.showShotToast(str);
			}
			/**
			 * 获取列表的数据。requestType不同，manager调用的对应的接口不同。 json的数据。
			 */
			@JavascriptInterface
			public void getPostDataInfo(String data, String url, String type) {
				// type must name a GetDataPart constant, or valueOf throws. It is stored before
				// sending so that html5Handler knows how to treat the reply.
				requestType = GetDataPart.valueOf(type);
				if (type.equals("ARTICLEPRAISE")) {
					// 文章点赞
					int userId = GreenFamilyApplication.getInstance().userInfo
							.getUserId();
					if (userId == 0) {
						// 登录
						LoginUtil.notLogin(Html5Activity.this);
					} else {
						// For the like and unlike requests, data is the evaluation id and is
						// wrapped with the current user id; other types forward the page's data
						// unchanged.
						String data2 = "{'user_id': '" + userId+ "','evaluation_id':'" + data + "'}";
						Html5Manager.getInstance().getDetailData(Html5Activity.this, url, data2,html5Handler);
					}
				} else if (type.equals("ARTICLECANCELPRAISE")) {
					// 文章取消点赞
					int userId = GreenFamilyApplication.getInstance().userInfo
							.getUserId();
					if (userId == 0) {
						// 登录
						LoginUtil.notLogin(Html5Activity.this);
					} else {
						String data3 = "{'user_id': '" + userId+ "','evaluation_id':'" + data + "'}";
						Html5Manager.getInstance().getDetailData(Html5Activity.this, url, data3, html5Handler);
					}
				} else {
					Html5Manager.getInstance().getDetailData(Html5Activity.this,url, data, html5Handler);
				}
			}

			/**
			 * 点击搜索提交找到对应的商品或者商家。
			 */
			@JavascriptInterface
			public void seachProduct(String key) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(Html5Activity.this, GoodsListActivity.class);
				bundle.putInt("type", 5);
				bundle.putString("key", key);
				bundle.putString("searchFrom", searchFrom);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			/**
			 * 获得分享的内容
			 */
			@JavascriptInterface
			public void shareProduct(String name, String info) {
				title = name; // 标题
				introduce = info;// 介绍
				// Posted because the bridge method runs off the UI thread; the Runnable reads
				// title and introduce when it runs.
				handler.post(new ShareRunnable());
			}

			/**
			 * 获得分享的带图片的内容
			 */
			@JavascriptInterface
			public void shareProductImage(String name, String info,String imageUrl,boolean isFull) {
				Log.e("ma_li", "---shareProductImage传递数据---"+ name+"-----"+info+"---"+imageUrl+"---"+isFull);
				isFullImageUrl = isFull;
				title = name; // 标题
				introduce = info;// 介绍
				sharePicUrl = imageUrl;// 分享图片
				handler.post(new SharePicRunnable());
			}

			/**
			 * 获得榜单ID
			 */
			@JavascriptInterface
			public String getTopLifeListId() {
				return toplistId;
			}

			/**
			 * mvc 联系客服
			 */
			@JavascriptInterface
			public void contactService() {
				PhoneUtil.call(Html5Activity.this, "4000000000", "确定现在联系客服吗？");
			}

			/**
			 * mvc 更多评论
			 */
			@JavascriptInterface
			public void moreComment(String proId) {
				goodMoreCommentsId = proId;
				// Switches to the comments page on the UI thread; the page later reads the stored
				// id through getMoreCommentsId.
				pageType = Html5Page.MORECOMMENTS;
				pageUrl = "file:///android_asset/websrc/moreComments.html";
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(pageUrl);
					}
				});
			}

			/**
			 * mvc 获取更多评论 Id
			 */
			@JavascriptInterface
			public String getMoreCommentsId() {
				return goodMoreCommentsId;
			}

			@JavascriptInterface
			public void toPhoto(String telephone) {
				PhoneUtil.call(Html5Activity.this, telephone, "确定现在联系客服吗？");
			}

			/**
			 * 设置TOP生活生活加入购物车的数量。
			 */
			@JavascriptInterface
			public void setTopLifeCount(String num) {
				// Integer.valueOf throws NumberFormatException when the text is not numeric, and
				// count then keeps its previous value.
				count = Integer.valueOf(num);
			}

			/**
			 * 商品生活切换为视频播放模式
			 */
			@JavascriptInterface
			public void changeToVideo(String pUrl, String vUrl) {
				// Nothing is loaded here: the new pageUrl is loaded by onConfigurationChanged or
				// by recreation once the landscape request takes effect, and isChangeToVideo makes
				// onSaveInstanceState keep the page.
				videoUrl = vUrl;
				vPicUrl = pUrl;
				pageType = Html5Page.VIDEO;
				pageUrl = "file:///android_asset/websrc/video/video.html";
				isChangeToVideo = true;
				// Requesting landscape only when it is not already set avoids a needless
				// orientation request.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

			/**
			 * 跳转到商品详情界面
			 */
			@JavascriptInterface
			public void toGoodsDetail(int key) {
				Intent intent = new Intent();
				// Unlike goToDetail, this passes the id as an int along with page "PRODUCTDETAIL"
				// and type 2.
				intent.putExtra("page", "PRODUCTDETAIL");
				intent.putExtra("productId", key);
				intent.putExtra("type", 2);
				intent.setClass(Html5Activity.this, GoodsDetailActivity.class);
				startActivity(intent);

			}
		};
		return insertObj;
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	class MyChromeClient extends WebChromeClient {
	}

	class ShareRunnable implements Runnable {
		@Override
		public void run() {
			Log.i("ma_li", "分享--" + title + "--" + introduce);
		}
	}

	class SharePicRunnable implements Runnable {
		@Override
		public void run() {
			Log.i("ma_li", "分享--" + title + "--" + introduce + "--分享图片--"
					+ sharePicUrl);
			// Runs on the handler's thread after shareProductImage posts it; the image URL is used
			// as given when isFull is set, and otherwise is resolved against the current page URL
			// through StringUtil.qiege.
			if (isFullImageUrl) {

			} else {
				String webUrl = mWebView.getUrl();
				String intactImgUrl = StringUtil.qiege(webUrl) + sharePicUrl;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When the activity handles the rotation itself, only the video page is reloaded, using
		// the pageUrl set by changeToVideo or initAllView.
		if (pageType == Html5Page.VIDEO) {
			mWebView.loadUrl(pageUrl);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is saved only after a switch to video; in every other case a recreated activity
		// falls back to the intent extras in onCreate.
		if (isChangeToVideo) {
			outState.putString("PageType", pageType.toString());
			outState.putString("VideoUrl", videoUrl);
			outState.putString("VPicUrl", vPicUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Landscape is requested again on return, because other screens may have changed the
		// orientation while this one was in the background.
		if (pageType == Html5Page.VIDEO) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(Html5Activity.this);
	}
	void  getData(){
		JSONObject object = new JSONObject();
		try {
			// The id extra was checked to be present before getData is called, so -1 is not sent
			// from initAllView.
			object.put("goods_id", getIntent().getIntExtra("id", -1));
			object.put("user_id", GreenFamilyApplication.getInstance().userInfo
					.getUserId());
			manager.request(this, object, "Mall/GetGoodsInfo", "商品详情", handler3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reply to getData; the goods model and its popup are rebuilt from the server data, replacing
	 * any model taken from the intent.
	 */
	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				if (model.getResult()) {
					goodslModel = manager.parseGoodsInfo(object);
					if (goodslModel != null) {
						GoodsWindow = new SelectGoodsPopupWindow(Html5Activity.this, goodslModel,Html5Activity.this);
					}
				} else {
					ToastUtil.showLongToast(model.msg);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error, org.json.JSONObject errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();

			error.printStackTrace();
		}
	};
    /**
     * Runs for every SKIP page, whatever the login state; the handler below fills both address
     * fields.
     */
    public void getAddress() {
		AddressManager.getInstance().getDefaultAddress(this,GreenFamilyApplication.getInstance().userInfo.getUserId(), getDefaultAddressHandler);
	}
    JsonHttpResponseHandler getDefaultAddressHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			Log.d("获取默认地址","获取默认地址"+ json);
			try {
				// Code 0 means there is no address and clears both fields; a reply without "code"
				// throws, and the catch leaves the fields as they were.
				if (json.getInt("code") == 0) {
					defalutAddress=null;
					displayAddress=null;
				} else if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					// Only an address flagged is_default 1 is taken, and it becomes both the
					// default and the display address.
					if (dataJson.getInt("is_default") == 1) {
						defalutAddress = ReceiveAddress.convertJson(dataJson);
						displayAddress = defalutAddress;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Result code 20 is what the address picker returns with a chosen address; the request code
       // is not checked, so any screen returning 20 with an "address" extra leads to a free
       // application.
       if (20==resultCode) {
    	   if (data.getExtras() != null) {
    		   displayAddress = (ReceiveAddress) data.getExtras().getSerializable("address");
    		   defalutAddress = (ReceiveAddress) data.getExtras().getSerializable("default");
    		   if (displayAddress != null) {
    			   // The flag passed to getFreeGoodsList is 1 for type 1 and 0 for all other
    			   // types.
    			   if (type==1) {
					ShopManager.getInstance().getFreeGoodsList(this,GreenFamilyApplication.getInstance().userInfo.getUserId(),goodslModel.id,displayAddress.getId(),1, freeHandler, true);
				}else {
					ShopManager.getInstance().getFreeGoodsList(this,GreenFamilyApplication.getInstance().userInfo.getUserId(),goodslModel.id,displayAddress.getId(),0, freeHandler, true);
				}
    		   }
			}
	}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(Html5Activity.this);
	}

	/**
	 * Shared reply handler for every Html5Manager request. A reply with "data" either confirms a
	 * cancelled like (data "true") or is passed whole to a page function chosen by requestType; a
	 * reply with only "msg" reports likes and prize claims. Any parse error is caught and logged.
	 */
	JsonHttpResponseHandler html5Handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			// 解析json数据展示。
			String message;
			int resultCode;
			try {
				// 返回格式分为两种：带data的和只带msg的
				if (json.has("data")) {					
					// A data value of "true" is a bare confirmation; any other data, such as an
					// object or an array, is content to show in the page.
					if (json.getString("data").equalsIgnoreCase("true")) {
						message = json.getString("msg");
						resultCode = json.getInt("code");
						if (resultCode == 1000) {
							switch (requestType) {
							case DETAILPRAISECANCEL:
								if (message.equalsIgnoreCase("system ok")) {
									// 取消点赞成功,刷新WebView
									String url = mWebView.getUrl();
									mWebView.loadUrl(url);
									ToastUtil.showShotToast("取消点赞成功！");
								} else {
									ToastUtil.showShotToast(message);
								}
								break;
							}
						}						
					}else {
						switch (requestType) {
						case DETAIL:
							proDetailGood = Goods.convertJson(json);
							buttonLayout.setVisibility(View.VISIBLE);
							// JSONObject.quote turns the reply into a JavaScript string literal
							// with quotes and escapes, so the page function receives the JSON text
							// as one string argument.
							mWebView.loadUrl("javascript: getData("+ JSONObject.quote(json.toString()) + ")");
							break;
						case TOPLIFEDETAIL:
							topLifeGood = Goods.convertJson(json);
							buttonLayout.setVisibility(View.VISIBLE);
							mWebView.loadUrl("javascript: showTopLifeDetail("+ JSONObject.quote(json.toString()) + ")");
							break;
						case MOUSEHITHIGHSCORE:
							mWebView.loadUrl("javascript: getMHhighscore("+ JSONObject.quote(json.toString()) + ")");
							break;
						case SMEARINGHIGHSCORE:
							mWebView.loadUrl("javascript: getHighscore("+ JSONObject.quote(json.toString()) + ")");
							break;
						case HOTSEARCH:
							mWebView.loadUrl("javascript: getHotSearch("
									+ JSONObject.quote(json.getJSONArray("data").toString()) + ")");
							break;
						case TOPLIFEMORECOMMENTS:
							mWebView.loadUrl("javascript: getMoreComments("+ JSONObject.quote(json.toString()) + ")");
							setTitleText("商品评论");
							buttonLayout.setVisibility(View.GONE);
							break;
						case REDENVELOPE:
							mWebView.loadUrl("javascript: getPrize("
									+ JSONObject.quote(json.toString()) + ")");
							break;
						case GUAGUALE:
							mWebView.loadUrl("javascript: getPrize("
									+ JSONObject.quote(json.toString()) + ")");
							break;
						case SMASHGOLDENEGG:
							mWebView.loadUrl("javascript: getPrize("
									+ JSONObject.quote(json.toString()) + ")");
							break;
						case SMEARINGRANK:
							mWebView.loadUrl("javascript: getSmearingRankList("
									+ JSONObject.quote(json.toString()) + ")");
							break;
						case RECOMMENDTOPLIST:
							mWebView.loadUrl("javascript: getTopList("+ JSONObject.quote(json.toString()) + ")");
							break;
						case MOUSEHITRANK:
							mWebView.loadUrl("javascript: getMouseHitRankList("+ JSONObject.quote(json.toString()) + ")");
							break;
						case PRAISETYPE:	// 获取文章点赞类型
							// Appending the like flag lets the article page render its like state;
							// this is the second step of the LISTTOPLIFE flow started in
							// initAllView.
							pageUrl = pageUrl+"&praiseType="+json.get("flag");
							Log.e("ma_li", "---LISTTOPLIFE--文章点赞结果---url-"+pageUrl);
							mWebView.loadUrl(pageUrl);
							break;
						}
					}
					
					
				} else if (json.has("msg")) {
					message = json.getString("msg");
					resultCode = json.getInt("code");
					System.out.println("-requestType---"+String.valueOf(requestType));
					// Any other code shows the server's message whatever the request type was.
					if (resultCode == 1000) {
						switch (requestType) {
						case DETAILPRAISE:
							if (message.equalsIgnoreCase("system ok")) {
								// 点赞成功,刷新WebView
								String url = mWebView.getUrl();
								mWebView.loadUrl(url);
								ToastUtil.showShotToast("点赞成功！");
							} else {
								ToastUtil.showShotToast(message);
							}
							break;						
						case ARTICLEPRAISE:
							if (message.equalsIgnoreCase("system ok")) {
								ToastUtil.showShotToast("点赞成功！");
								// The page updates its like style through setPraiseCSS instead of
								// being reloaded.
								mWebView.loadUrl("javascript: setPraiseCSS()");
							}
							break;
						case ARTICLECANCELPRAISE:
							if (message.equalsIgnoreCase("system ok")) {
								ToastUtil.showShotToast("取消点赞成功！");
								mWebView.loadUrl("javascript: setCancelCSS()");
							}
							break;
						case REDENVELOPERESULT:
							showUploadPrizeResult(json);
							break;
						case GUAGUALERESULT:
							showUploadPrizeResult(json);
							break;
						case SMASHGOLDENEGGRESULT:
							showUploadPrizeResult(json);
							break;
						}
					} else {
						ToastUtil.showShotToast(json.getString("msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Shows a toast based on the code and then always finishes the activity, so the prize
		// screen closes after a claim.
		private void showUploadPrizeResult(JSONObject json)
				throws JSONException {
			if (json.getInt("code") == 1000) {
				ToastUtil.showShotToast("领取奖品成功！");
			} else {
				ToastUtil.showShotToast(json.getString("msg"));
			}
			Html5Activity.this.finish();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT)
					.show();
			Html5Manager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT)
					.show();
			Html5Manager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			// This overload closes the dialog but shows no toast, unlike the two above.
			Html5Manager.getInstance().closeDialog();
		}

	};

}
