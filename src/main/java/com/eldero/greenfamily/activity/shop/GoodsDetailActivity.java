/*
 * Shows the detail page for one product. onCreate reads the intent extras and wires the views,
 * then getData asks TopLifeManager for "Mall/GetGoodsInfo". handler3 parses the reply into
 * goodslModel, fills the page through updateView, builds the spec popup and the comment and
 * recommendation lists, and loads the product's intro page into a WebView. The cart lives in
 * temp_goodslist while the page is visible: onResume loads every GoodsModelDB row and empties the
 * table, and onPause writes the list back in one ActiveAndroid transaction. Both purchase buttons
 * set clickFlag and open SelectGoodsPopupWindow, whose getGuige callback either updates the cart
 * or starts CountActivity; for type 3 a background thread ticks a countdown that TimeRunnable
 * draws on the main thread.
 */
package com.eldero.greenfamily.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.listener.GoodsPopLisen;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.AttrModel;
import com.eldero.greenfamily.model.CommentModel;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsDetailModel;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.util.ConnectionUtil;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.PhoneUtil;
import com.eldero.greenfamily.util.ShareUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.AutoScrollViewPager;
import com.eldero.greenfamily.view.CommonListView;
import com.eldero.greenfamily.view.FlowIndicator;
import com.eldero.greenfamily.view.SelectGoodsPopupWindow;
import com.eldero.greenfamily.view.up.ScrollViewContainer;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 果品详情界面<br/>
 */
public class GoodsDetailActivity extends Activity implements GoodsPopLisen,
		OnTouchListener {
	/**
	 * Date-only formatter built in initView; onPause uses it to stamp the AddTime of each cart row
	 * it saves.
	 */
	private SimpleDateFormat dateFormat;
	private LinearLayout goodsdetail_liner;// 整个布局

	private TextView goods_num;// 果品数量
	private TextView good_detail_back;
	private String endTime = null;// 商品的限购截至时间
	private String serverTime = null;// 当前服务器的时间
	/**
	 * Loop condition of the countdown thread started in initView; finish and onDestroy clear it so
	 * the thread stops at its next check.
	 */
	private boolean flag = true;// 结束吧线程的标志
	private TimeRunnable timeRunnable = new TimeRunnable();// 主线程改变时间
	/**
	 * Milliseconds left before the limited sale ends, taken from the server's end time minus the
	 * server's own time. The countdown thread and handler3 write it; TimeRunnable reads it on the
	 * main thread.
	 */
	private long timeResult = 0;// 最终得到的返回时间
	private TextView t_bottom, price, addCart, goodsname, good_guige, good_time,
			commNum;// 果品价格，果品名称，果品类型，评论条数
	/**
	 * Cart total and minimum spend, read from the application in initData. Add-to-cart is refused
	 * while the minimum exceeds the total, and buy-now is refused whenever the minimum is above 0.
	 * onPause writes the total back.
	 */
	private float temp_totalPrice, temp_minPrice;
	private TextView goods_sale_count;// 销售数量
	private TextView good_miaosu;// 果品描述
	private TextView tj_name, tj_price;// 果品推荐名称，推荐价格
	private TextView tj_guige;// 推荐菜商品简单的介绍
	private Button btn_buy;// 马上购买按钮
	private ImageFetcher fetcher;
	private CommonListView<CommentModel> commListView;// 评论的listView
	private CommonListView<Goods> tjgoodsListView;// 果品推荐的listView
	private List<GoodsDetailModel> goodsList;// 果品的集合
	private List<CommentModel> commList;// 评论的集合
	private List<Goods> tjgoodsList;// 推荐果品的集合
	private List<AttrModel> attlist;// 果品的属性集合
	private LinearLayout tj_linerlayout;// 推荐款的布局
	private TextView tj_linerlayout_title;//推荐款的标题
	private int isNewUser = 0;

	private TopLifeManager manager;
	private GoodsDetailModel goodslModel;// 果品详情的实体类
	private LinearLayout addCart_o;// 加入购物车,立即购买
	private ImageView tj_image;// 推荐的果品图片
	private Button btn_buy_o;// 点击的按钮
	/**
	 * 1 after the add-to-cart button and 2 after the buy-now button; getGuige branches on it once
	 * the popup confirms.
	 */
	private int clickFlag;
	/**
	 * Stays -1 when the intent carries no productId, and then initData sends no request at all.
	 */
	private int productId = -1;// 商品的ID
	private String phone = null;// 店长的电话

	private ScrollViewContainer scroll_container;

	private ScrollView otherScollView;

	private LinearLayout other_liner;

	private Context context;

	private GestureDetector gestureDetector;

	private RatingBar bar;// 评分

	private TextView good_d_PromotionType;

	private AutoScrollViewPager<String> goodsPhoto;
	private FlowIndicator mIndicator;

	private LayoutInflater minflater = null;
	private RelativeLayout shop_car;// 购物车
	private TextView shop_count;// 购物车上面的圆点
	public List<String> imgLists = new ArrayList<String>();// 轮播图新的数组
	private LinearLayout scroll_liner;// 滚动上面的布局
	private int commentNum = 0;// 评论的条数
	/**
	 * Taken from the intent with a default of 2; only the value 3 turns on the countdown thread
	 * and the expiry checks on both purchase buttons.
	 */
	private int type = 0;// 判断是否是默认果品还是积分果品
	private LinearLayout tj_layout;// 推荐果品的布局
	// 判断限购商品是否过期
	private boolean Isexpired = false;// 默认未过期
	private RelativeLayout introduceLayout;// 果品介绍的标题
	private TextView detail_jiazai;// 图片详情
	private ImageView detail_loading;// 加载详情动画
	private RotateAnimation rotateAnimation;// 加载详情动画
	private WebView mWebView;
	public ScrollHandler scrollHandler = new ScrollHandler();// 控制详情图片的显示和隐藏
	/**
	 * In-memory copy of the cart. onResume replaces it with the rows read from the database,
	 * addShopCart edits it, and onPause saves it back.
	 */
	private List<GoodsModelDB> temp_goodslist = new ArrayList<GoodsModelDB>();// 最终传递过来的购物车集合

	private SelectGoodsPopupWindow GoodsWindow;// 选择规格的弹出框

	private String IsSingleSale = "0";// 默认是非抢购商品
	private int shop_coun = 0;// 购物车上面的总数
	/**
	 * Sum of all cart quantities computed by initNumValue; the popup's +/- callbacks add the popup
	 * quantity to it to get the badge number when this product is not yet in the cart.
	 */
	private int init_count = 0;// 默认内容
	/**
	 * Set by initNumValue when this product already has a cart row; the popup's +/- callbacks then
	 * move the badge by exactly one from its current text.
	 */
	private boolean issame = false;// 是否相同
	/**
	 * Set when a cart row and this product both have category ID "32"; updateView then disables
	 * both purchase buttons.
	 */
	private boolean isThereOneMoney = false;
	/**
	 * Minimum piece count, minimum amount and minimum kind count from the intent. init leaves them
	 * at 0 when absent, and getGuige checks them only on the buy-now path.
	 */
	private int MinProductNum = 0;
	private double MinProductAmount = 0;
	private int MinProductTypeNum = 0;
	/**
	 * Computed in initView: an intent "score" extra other than -1 gives 1, which shows the score
	 * as the price and blocks adding to the cart.
	 */
	private int fromType;// 2说明从普通商城来的，1说明是从积分商城来的

	/**
	 * On ACTION_DOWN, shows a toast at the touch point. Gravity.TOP centres the toast
	 * horizontally, so the x offset is measured from the screen centre: with screenWidth 1080, a
	 * touch at x 900 gives offset 360 and one at x 200 gives -340. Returning false lets the touch
	 * continue to other handlers.
	 */
	@Override
	@SuppressLint("ShowToast")
	public boolean onTouch(View mView, MotionEvent event) {
		Toast msg = Toast.makeText(GoodsDetailActivity.this, "Message", 100);
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (event.getX() >= (GreenFamilyApplication.getInstance().screenWidth / 2)) {
				msg.setGravity(Gravity.TOP,
						(int) event.getX()
								- GreenFamilyApplication.getInstance().screenWidth / 2,
						(int) event.getY());
			} else {
				msg.setGravity(Gravity.TOP, (int) event.getX()
						- GreenFamilyApplication.getInstance().screenWidth / 2, (int) event.getY());
			}
			msg.show();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goodsdetail);// 设置布局layout
		// initView must run before initData, because the reply that getData triggers writes
		// straight into the views and the WebView it sets up.
		init();
		initView(); // 初始化控件
		initData();
	}

	/**
	 * Copies the three purchase minimums only when present. With 0 left in place, none of the
	 * checks in getGuige can fail for that minimum.
	 */
	private void init() {
		if (getIntent().hasExtra("MinProductNum")) {
			MinProductNum = getIntent().getIntExtra("MinProductNum", 0);
		}
		if (getIntent().hasExtra("MinProductAmount")) {
			MinProductAmount = getIntent().getDoubleExtra("MinProductAmount",
					0);
		}
		if (getIntent().hasExtra("MinProductTypeNum")) {
			MinProductTypeNum = getIntent().getIntExtra("MinProductTypeNum", 0);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		//店长的电话
		SharedPreferences sp = getSharedPreferences("locationInfo",0);
		// Shop manager's number from the "locationInfo" preferences, with a built-in fallback; the
		// contact button dials it through PhoneUtil.
		phone = sp.getString("tel","55500000");
		productId = getIntent().getIntExtra("productId", -1);// 商品的id
		good_detail_back = (TextView) findViewById(R.id.good_detail_back);
		good_detail_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences(
						"TabHost", MODE_PRIVATE);
				preferences.edit().putInt("tab", 1).commit();
				finish();
			}
		});
		type = getIntent().getIntExtra("type", 2);// 商品的类型
		if (getIntent().hasExtra("IsSingleSale")) {
			IsSingleSale = getIntent().getStringExtra("IsSingleSale");
		} else {
			IsSingleSale = "0";
		}
		// Any "score" extra other than -1 marks the points shop. Later code reads the same extra
		// again for the price and the order bundle.
		if(getIntent().getIntExtra("score", -1) == -1){
			fromType = 2;
		}else{
			fromType = 1;
		}

		goodsdetail_liner = (LinearLayout) findViewById(R.id.goodsdetail_liner);// 整个布局

		good_d_PromotionType = (TextView) findViewById(R.id.good_d_PromotionType);// 限时促销商品的标志

		t_bottom = (TextView) findViewById(R.id.t_bottom);// 显示滑动
		goods_sale_count = (TextView) findViewById(R.id.goods_sale_count);// 销售数量

		scroll_liner = (LinearLayout) findViewById(R.id.scroll_liner);// 滚动添加评论的布局

		goods_num = (TextView) findViewById(R.id.goods_num);// 果品数量
		good_time = (TextView) findViewById(R.id.good_time);// 限时时间
		price = (TextView) findViewById(R.id.good_d_price);// 果品价格
		goodsname = (TextView) findViewById(R.id.good_d_name);// 果品名称
		good_guige = (TextView) findViewById(R.id.good_guige);// 积分限购商品的积分

		commNum = (TextView) findViewById(R.id.goodsscore);// 评论条数
		commNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 全部评论
				Intent intent = new Intent(GoodsDetailActivity.this, CommentListActivity.class);
				intent.putExtra("goods_id", productId);
				startActivity(intent);
			}
		});
		commList = new ArrayList<CommentModel>();
		commListView = (CommonListView<CommentModel>) findViewById(R.id.g_d_listview);
		// The comment list stays hidden. The comment count label opens CommentListActivity
		// instead.
		commListView.setVisibility(View.GONE);
		tjgoodsList = new ArrayList<Goods>();
		tj_layout = (LinearLayout) findViewById(R.id.tj_layout);
		good_miaosu = (TextView) findViewById(R.id.good_miaosu);// 果品描述
		mScrollView = (ScrollView)findViewById(R.id.scroll_1);
		goodsList = new ArrayList<GoodsDetailModel>();
		tj_linerlayout =  (LinearLayout) findViewById(R.id.tj_linerlayout);// 果品推荐的布局
		tj_linerlayout_title =  (TextView) findViewById(R.id.tj_linerlayout_title);// 果品推荐的标题
		bar = (RatingBar) findViewById(R.id.ratingBar);

		// Prepares the spinner and the WebView now, so they are ready when handler3 calls loadUrl.
		initWebView();

		goodsPhoto = (AutoScrollViewPager) findViewById(R.id.goodsPhotos);// 果品图片滚动
		goodsPhoto.setOnPageChangeListener(new MyOnPageChangeListener());
		// Auto-scroll period in milliseconds; onResume starts the scrolling and onPause stops it.
		goodsPhoto.setInterval(5000);
		mIndicator = (FlowIndicator) findViewById(R.id.mIndicators);// 果品图片滚动上面的小点
		minflater = LayoutInflater.from(this);

		// 购物车浮动按钮
		shop_car = (RelativeLayout) findViewById(R.id.shop_car);
		shop_count = (TextView) findViewById(R.id.shop_count);
		shop_count.setVisibility(View.GONE);
		shop_car.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GreenFamilyApplication.getInstance().setBackPage(1);
				SharedPreferences preferences = getSharedPreferences(
						"TabHost", MODE_PRIVATE);
				preferences.edit().putInt("tab", 2).commit();

				Intent intent = new Intent();
				intent.setClass(GoodsDetailActivity.this, HomeActivity.class);
				startActivity(intent);

				finish();
			}
		});

		// The adapter is given the imgLists object itself. updateView refills that same list and
		// calls notifyDataSetChanged, so the field must be mutated, never reassigned.
		goodsPhoto.setAdapter(imgLists,
				new AutoScrollViewPager.GetViewInterface<String>() {

					@Override
					public View getView(final int position, View convertView,
										ViewGroup parent, String data) {
						ViewHolder holder;
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = new ImageView(GoodsDetailActivity.this);
							holder.imageView = (ImageView) convertView;
							holder.imageView.setScaleType(ScaleType.FIT_XY);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						convertView.setTag(holder);
						// An empty path, which handler3 uses when the product has no images, gets
						// no Picasso load and the ImageView stays blank.
						if (!TextUtils.isEmpty(data)) {
							Picasso.with(GoodsDetailActivity.this)
									.load(data).into(holder.imageView);
						}
						holder.imageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 查看大图
								Intent intent = new Intent(GoodsDetailActivity.this, GoodsPhotoActivity.class);
								// Pager positions are reduced modulo the image count before
								// opening the full-screen viewer: position 7 with 3 images opens
								// index 1.
								intent.putExtra("position", position % imgLists.size());
								intent.putExtra("list", (Serializable) imgLists);
								startActivity(intent);
							}
						});
						return convertView;
					}

					class ViewHolder {
						ImageView imageView;
					}
				});
		findViewById(R.id.g_p_share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConnectionUtil.getInstance();
				//判断是否连接网络
				if (!ConnectionUtil.isNetworkConnected(GoodsDetailActivity.this)) {
					ToastUtil.showShotToast("当前网络不可用,请检查网络连接是否开启");
				} else {
					// A userId of 0 means nobody is logged in, and LoginUtil.notLogins handles
					// that case instead of sharing.
					if(0 == GreenFamilyApplication.getInstance().userInfo.userId){
						LoginUtil.notLogins(GoodsDetailActivity.this);
					}else{
						if (null != goodslModel && !"".equals(goodslModel)) {
							// goodslModel is non-null only after handler3 ran, and handler3 always
							// sets imgPaths to at least one element, so index 0 exists here.
							shareProductImage(goodslModel.name, goodslModel.introduction, goodslModel.imgPaths[0], true);
						}
					}
				}
			}
		});
		//联系店长
		findViewById(R.id.g_p_phone).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//如果用户未登录
				if(0 == GreenFamilyApplication.getInstance().userInfo.userId){
					LoginUtil.notLogins(GoodsDetailActivity.this);
				}else {
					//用户已登录
					if(0 == GreenFamilyApplication.getInstance().userInfo.userId){
						LoginUtil.notLogins(GoodsDetailActivity.this);
					}else{
						PhoneUtil.call(GoodsDetailActivity.this,phone, "确定现在联系客服吗？");
					}
				}
			}
		});

		// 购买商品
		addCart = (TextView) findViewById(R.id.btn_addchar);// 加入购物车
		addCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refuses to mix kinds in the cart. Any row whose IsSingleSale is empty or differs
				// from this page's value stops the add: a cart row with "1" and a page value of
				// "0" shows the toast.
				for(int i=0;i<temp_goodslist.size();i++){
					if(TextUtils.isEmpty(temp_goodslist.get(i).getIsSingleSale())){
						ToastUtil.showShotToast("现货和非现货不能同时加入购物车,请分开下单");
						return;
					} else if(!temp_goodslist.get(i).getIsSingleSale().equals(IsSingleSale)){
						ToastUtil.showShotToast("现货和非现货不能同时加入购物车,请分开下单");
						return;
					}
				}
				// Special-offer rule: the cart total must already reach the minimum spend. For
				// example, a minimum of 30 with a total of 20 shows the message.
				if(temp_minPrice>temp_totalPrice){
					ToastUtil.showShotToast("您需要满"+temp_minPrice+"元才能购买此特惠果品哦~");
				}else{
					ConnectionUtil.getInstance();
					//判断是否连接网络
					if (!ConnectionUtil.isNetworkConnected(GoodsDetailActivity.this)) {
						ToastUtil.showShotToast("当前网络不可用,请检查网络连接是否开启");
					} else {

						GreenFamilyApplication.getInstance().isPay = true;
						clickFlag = 1;
						if (0 == GreenFamilyApplication.getInstance().userInfo.userId) {
							LoginUtil.notLogins(GoodsDetailActivity.this);
						} else {
							// Assumes goods_num holds a plain integer. Only the +/- buttons,
							// initNumValue and the getNum callback write it.
							int num = Integer.parseInt(goods_num.getText().toString());
							if (null != goodslModel && !"".equals(goodslModel)) {

								// Quantity must lie within the product's order limits and not
								// exceed stock before the popup opens.
								if (num > goodslModel.OrderMaximumQuantity || num < goodslModel.OrderMinimumQuantity) {
									ToastUtil.showLongToast("不在购买范围");
									return;
								}

								if (num > goodslModel.StockQuantity) {
									ToastUtil.showLongToast("库存不足，无法购买");
									return;
								}
							}
							//判断是否过期 ，过期提示 不可以预定
							if (type == 3 && Isexpired) {
								ToastUtil.showLongToast("已过期，不可抢购");
							} else {

								// GoodsWindow is created in handler3 right after goodslModel, so a
								// non-null model means the popup exists.
								if (goodslModel != null) {
									GoodsWindow.setNum(goods_num.getText().toString());
									GoodsWindow.showAtLocation((View) findViewById(R.id.goodsdetail_liner), Gravity.CENTER_HORIZONTAL, 0, 0);
								}
							}
						}
					}
				}
			}
		});
		btn_buy = (Button) findViewById(R.id.btn_buy);// 马上购买
		btn_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buy-now is refused for any special-offer item, that is, any positive minimum
				// spend, because those must go through the cart.
				if(temp_minPrice > 0){
					ToastUtil.showShotToast("抱歉，此果品为特惠果品，请加入购物车购买！");
				}else{
					ConnectionUtil.getInstance();
					//判断是否连接网络
					if (!ConnectionUtil.isNetworkConnected(GoodsDetailActivity.this)) {
						ToastUtil.showShotToast("当前网络不可用,请检查网络连接是否开启");
					} else {

						clickFlag = 2;
						if (0 == GreenFamilyApplication.getInstance().userInfo.userId) {
							LoginUtil.notLogins(GoodsDetailActivity.this);
						} else {
							int num = Integer.parseInt(goods_num.getText().toString());
							if (null != goodslModel && !"".equals(goodslModel)) {

								if (num > goodslModel.OrderMaximumQuantity || num < goodslModel.OrderMinimumQuantity) {
									ToastUtil.showLongToast("不在购买范围");
									return;
								}

								if (num > goodslModel.StockQuantity) {
									ToastUtil.showLongToast("库存不足，无法购买");
									return;
								}
							}
							if (type == 3 && Isexpired) {
								ToastUtil.showLongToast("已过期，不可抢购");
							} else {

								if (goodslModel != null) {
									GoodsWindow.setNum(goods_num.getText().toString());
									GoodsWindow.showAtLocation((View) findViewById(R.id.goodsdetail_liner), Gravity.CENTER_HORIZONTAL, 0, 0);
								}
							}
						}
					}
				}

			}
		});

		// 数量的加减
		findViewById(R.id.jian).setOnClickListener(new OnClickListener() {// 数量的加减

			@Override
			public void onClick(View v) {
				ConnectionUtil.getInstance();
				//判断是否连接网络
				if (!ConnectionUtil.isNetworkConnected(GoodsDetailActivity.this)) {
					ToastUtil.showShotToast("当前网络不可用,请检查网络连接是否开启");
				} else {
					int num = Integer.valueOf(goods_num.getText().toString());
					// The quantity never drops below 1.
					if (num == 1) {
						ToastUtil.showLongToast("最小数量为" + 1);
					} else {
						--num;
						goods_num.setText(num + "");
					}
				}
			}
		});
		findViewById(R.id.jia).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConnectionUtil.getInstance();
				//判断是否连接网络
				if (!ConnectionUtil.isNetworkConnected(GoodsDetailActivity.this)) {
					ToastUtil.showShotToast("当前网络不可用,请检查网络连接是否开启");
				} else {
					int num = Integer.valueOf(goods_num.getText().toString());
					if (null != goodslModel && !"".equals(goodslModel)) {

						// At the order maximum the count stays put. Above stock it is still
						// raised, and the stock check in the purchase buttons refuses it later.
						if (num >= goodslModel.OrderMaximumQuantity) {
							ToastUtil.showLongToast("当前数量已经达到最大购买数量");
							goods_num.setText(num + "");
						} else {
							++num;
							goods_num.setText(num + "");
							if (num > goodslModel.StockQuantity) {
								ToastUtil.showLongToast("库存不足，无法购买");
								goods_num.setText(num + "");
							}
						}
					}
				}
			}
		});

		findViewById(R.id.commentList).setVisibility(View.GONE);

		// Only limited-sale products run the countdown. Until handler3 sets the real timeResult,
		// ticks clamp it at 0 and mark the product expired; handler3 then resets both values from
		// the server times.
		if (type == 3) {// 倒计时
			good_time.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Ticks once per second off the main thread and hands the display update to
					// the main-thread handler. timeResult is clamped at 0, which marks the product
					// expired. The loop ends only when finish() or onDestroy clears flag.
					while (flag) {
						try {
							Thread.sleep(1000);
							timeResult = timeResult - 1000;
							if (timeResult <= 0) {
								timeResult = 0;
								Isexpired = true;
							}
							// handler is a field created when the activity is constructed on the
							// main thread, so the runnable runs on the main thread where it may
							// touch views.
							handler.post(timeRunnable);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void finish() {
		// Clears the loop flag before closing so the countdown thread exits; onDestroy does the
		// same for closes that skip finish.
		flag = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		flag = false;
		super.onDestroy();
	}

	/**
	 * 初始化详情的显示
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		detail_loading = (ImageView) findViewById(R.id.detail_loading);
		detail_jiazai = (TextView) findViewById(R.id.detail_jiazai);
		// Loads the spin animation, attaches it and cancels it at once, so the spinner stays still
		// until onPageStarted starts it.
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                GoodsDetailActivity.this, R.anim.rotate_refresh);
		detail_loading.setAnimation(rotateAnimation);
		rotateAnimation.cancel();
		mWebView = (WebView) findViewById(R.id.otherWebView);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
	}

	/**
	 * Connects the popup's +/- buttons to the cart badge. The new count goes through
	 * shopCarHandler as msg.obj. If the cart holds 4 items and this product is not among them, a
	 * popup quantity of 2 shows 6. If the product is already in the cart, each press moves the
	 * current badge text by one.
	 */
	private void DialogAddDes() {
		// 商品选择弹出框加减监听
		GoodsWindow.setAddDesClick(new SelectGoodsPopupWindow.OnAddDesClick() {

			@Override
			public void OnDesClick(int num) {// 减
				int badgeCount = -1;
				if (issame) {
					badgeCount = Integer.parseInt(shop_count.getText().toString()) - 1;
				} else {
					badgeCount = init_count + num;
				}
				Message msg = Message.obtain();
				msg.obj = badgeCount;
				shopCarHandler.sendMessage(msg);
			}

			@Override
			public void OnAddClick(int num) {// 加
				int badgeCount = -1;
				if (issame) {
					badgeCount = Integer.parseInt(shop_count.getText().toString()) + 1;
				} else {
					badgeCount = init_count + num;
				}
				Message msg = Message.obtain();
				msg.obj = badgeCount;
				shopCarHandler.sendMessage(msg);
			}
		});
	}

	/** 设置商品评论 */
	public void setCommData() {
		// Binds commList, which handler3 fills just before calling this, to the comment list with
		// one gdc_item row per comment.
		commListView.setAdapter(commList,
				new CommonListView.GetViewInterface<CommentModel>() {

					@Override
					public View getView(int position, View convertView,
										ViewGroup parent, CommentModel data) {
						ViewHolder holder;
						if (convertView == null) {// 复用view的高效机制
							holder = new ViewHolder();
							convertView = LayoutInflater.from(
											GoodsDetailActivity.this).inflate(R.layout.gdc_item, null);
							holder.name = (TextView) convertView
									.findViewById(R.id.g_d_name);
							holder.comm = (TextView) convertView
									.findViewById(R.id.g_d_comm);
							holder.time = (TextView) convertView
									.findViewById(R.id.g_d_time);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						// A comment without a user is shown as anonymous.
						if (null == data.user) {
							holder.name.setText("匿名: ");
						} else {
							holder.name.setText(data.user + ": ");
						}
						holder.comm.setText(data.content + "");
						holder.time.setText(data.created_time);
						return convertView;
					}

					class ViewHolder {
						TextView name, comm, time;
					}
				});
	}

	/** 设置推荐果品的界面 */
	public void setTuijian() {
		// With no recommended products, only the section title is hidden; the loop below then adds
		// nothing.
		if(tjgoodsList.size() == 0){
			tj_linerlayout_title.setVisibility(View.GONE);
		}
		for (int i = 0 ; i < tjgoodsList.size(); i++) {
			View convertView = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.activity_horizontal, null);
			LinearLayout tujian_liner = (LinearLayout) convertView.findViewById(R.id.tujian_liner);
			tj_image = (ImageView) convertView.findViewById(R.id.tj_image);
			tj_name = (TextView) convertView.findViewById(R.id.tj_name);
			tj_guige = (TextView) convertView.findViewById(R.id.tj_guige);
			tj_price = (TextView) convertView.findViewById(R.id.tj_price);
			tujian_liner.setLayoutParams(
						new LinearLayout.LayoutParams((GreenFamilyApplication.screenWidth-50)/3, (GreenFamilyApplication.screenHeight-100)/2));
			// These wrap-content params with margins replace the fixed size set just above.
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(
			            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 lp.setMargins(10,0,5,8);
			 tujian_liner.setLayoutParams(lp);
			final Goods goods = tjgoodsList.get(i);
			if (!TextUtils.isEmpty(goods.img)) {
				Picasso.with(GoodsDetailActivity.this)
						.load(goods.img)
						.error(R.drawable.jiazai2)
						.into(tj_image);
			}
			// Names of 10 or more characters show their first 10 plus "...". A 12-character name
			// loses 2 characters, and a name of exactly 10 still gets the dots.
			if(goods.name.length()>=10){
				String subName=	goods.name.substring(0, 10);
					tj_name.setText(subName+"...");
				}else{
					tj_name.setText(goods.name);
				}
			tj_guige.setText(goods.integral);
			tj_price.setText("￥ "+goods.price);
			tj_linerlayout.addView(convertView);
			tujian_liner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap opens a fresh instance of this activity for the recommended product,
					// always as type 2.
					Intent intent = new Intent();
					intent.putExtra("page", "PRODUCTDETAIL");
					intent.putExtra("productId",goods.id);
					intent.putExtra("type", 2);
					intent.setClass(GoodsDetailActivity.this, GoodsDetailActivity.class);
					startActivity(intent);
				}
			});
		} 
	}
	private ScrollView mScrollView;//整个滚动布局
 
	/**
	 * Stores the share title and text (the name stands in when info is empty) and posts
	 * SharePicRunnable to the main handler. That runnable reads goodslModel directly and shares
	 * only when isFullUrl is true.
	 */
	public void shareProductImage(String name, String info, String bigUrl, boolean isFullUrl) {
		isFullImageUrl = isFullUrl;
		title = name;
		if (null != info && !"".equals(info)) {
			introduce = info;
		} else {
			introduce = name;
		}
		sharePicUrl = bigUrl;
		handler.post(new SharePicRunnable());
	}
	/**
	 * Fills the header views from the parsed model. In the points shop the price line shows the
	 * intent's score; otherwise it shows the model price.
	 */
	@SuppressLint("NewApi")
	public void updateView(GoodsDetailModel model) {
		//是否携带了积分
		if(fromType == 1){//积分
			price.setText(getIntent().getIntExtra("score", -1)+"积分");//果品价格
		}else{
			price.setText("￥"+model.price);//果品价格
		}
		commNum.setText("果品评论: ("+model.comment_num+")");//评论条数
		// A missing or empty comment_num leaves commentNum at 0 instead of failing
		// Integer.parseInt.
		if (null != model.comment_num && !"".equals(model.comment_num)) {
			commentNum = Integer.parseInt(model.comment_num);
		}
		"".equals(model.imgPaths[0]);
		"1".equals(model.like_num);
		// A missing or empty average score shows zero stars; any other value must parse as a
		// float.
		if (null == model.avg_score || model.avg_score.equals("")) {
			bar.setRating(0);
		} else {
			bar.setRating(Float.valueOf(model.avg_score));// 评论之后新加的平均数
		}

		good_miaosu.setText(model.ShortDescription);// 果品详细描述

		// 是否可以加入购物车或立即购买
		if (model.MaximumOrder != 0 && !isThereOneMoney) {
			addCart.setEnabled(true);
			addCart.setBackgroundResource(R.drawable.login_corner);
			btn_buy.setEnabled(true);
			btn_buy.setBackgroundResource(R.drawable.login_corner);
		} else {
			addCart.setEnabled(false);
			addCart.setBackgroundResource(R.drawable.aa);
			btn_buy.setEnabled(false);
			btn_buy.setBackgroundResource(R.drawable.aa);
		}
		goods_sale_count.setText(model.SalesCount +"份");
		if (!TextUtils.isEmpty(model.PromotionType)) {
			good_d_PromotionType.setVisibility(View.VISIBLE);
			good_d_PromotionType.setText(" " + model.PromotionType + " ");
		} else {
			good_d_PromotionType.setVisibility(View.GONE);
		}

		goodsname.setText(model.name);// 果品名
		good_guige.setText(model.integral);// 果品年限 规格
		
		// Refills the pager's backing list in place and resizes the dot indicator to match.
		imgLists.clear();
		imgLists.addAll(Arrays.asList(model.imgPaths));
		goodsPhoto.notifyDataSetChanged();
		mIndicator.setCount(imgLists.size());

		int gao = (int) (Double.valueOf(GreenFamilyApplication.screenWidth + "") * 0.8);

		new RelativeLayout.LayoutParams(gao, gao)
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// handler3 clears commList right after this call and rebuilds it from the raw JSON, so the
		// comments on screen come from that second pass.
		if (model.Commentlist.size() > 0) {
			commList.addAll(model.Commentlist);
			commListView.notifyDataSetChanged();// 设置商品评论
		}

		if (model.goodsList.size() > 0) {
			goodsList.addAll(model.goodsList); // 设置商品信息-->果品介绍
		}
	}

	/**
	 * Shows the swipe hint t_bottom for message what 0 and hides it for what 1; other values are
	 * ignored.
	 */
	class ScrollHandler extends Handler {
		public ScrollHandler() {

		}

		public ScrollHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				t_bottom.setVisibility(View.VISIBLE);
				break;
			case 1:
				t_bottom.setVisibility(View.GONE);
				break;
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Guards the modulo against an empty image list. Otherwise it maps the looping pager
			// position to a dot index, so position 5 with 2 images selects dot 1.
			if (imgLists.size() != 0) {
				int p = position % imgLists.size();
				mIndicator.setSeletion(p);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	protected void saveTemp(Bundle state) {

	}

	/**
	 * Stops the pager and pushes the cart total back to the application. It then saves each cart
	 * entry as a new GoodsModelDB row. onResume emptied the table, so these rows become the whole
	 * stored cart. The transaction is marked successful only when every save passed; otherwise
	 * endTransaction discards all of them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		goodsPhoto.stopAutoScroll();
		GreenFamilyApplication.getInstance().setTotolPrice(temp_totalPrice);
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < temp_goodslist.size(); i++) {
				GoodsModelDB modelDB = new GoodsModelDB();
				// 果品ID
				modelDB.setGoodid(temp_goodslist.get(i).getGoodid());
				modelDB.setImg(temp_goodslist.get(i).getImg());
				modelDB.setIntegral(temp_goodslist.get(i).getIntegral());
				modelDB.setName(temp_goodslist.get(i).getName());
				modelDB.setNum(temp_goodslist.get(i).getNum());
				modelDB.setOrderMax(temp_goodslist.get(i).getOrderMax());
				modelDB.setPrice(temp_goodslist.get(i).getPrice());
				modelDB.setStockquantity(temp_goodslist.get(i)
						.getStockquantity());
				modelDB.setDiscount(temp_goodslist.get(i)
						.getDiscount());
				// Every saved row is stamped with today's date, not with the date it was first
				// added.
				modelDB.setAddTime(dateFormat.format(new java.util.Date()));
				modelDB.setIsSingleSale(temp_goodslist.get(i).getIsSingleSale());
				modelDB.setCategoryID(temp_goodslist.get(i).getCategoryID());
				modelDB.setMinProductAmount(temp_goodslist.get(i).getMinProductAmount());
				modelDB.setMinProductNum(temp_goodslist.get(i).getMinProductNum());
				modelDB.setMinProductTypeNum(temp_goodslist.get(i).getMinProductTypeNum());

				modelDB.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			ActiveAndroid.endTransaction();
		}
		MobclickAgent.onPageEnd("GoodsDetailActivity");//统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		goodsPhoto.startAutoScroll();
		temp_goodslist.clear();
		temp_goodslist = new Select().from(GoodsModelDB.class).execute();
		new Delete().from(GoodsModelDB.class).execute();
		MobclickAgent.onPageStart("GoodsDetailActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * 统计购物车中的果品总数，并判断当前果品是否已经在购物车中
	 */
	private void initNumValue() {

		shop_coun = 0;
		init_count = 0;
		for (int i = 0; i < temp_goodslist.size(); i++) {
				// 添加全部加起来的数量
				int count = Integer.parseInt(temp_goodslist.get(i).getNum());
				shop_coun = shop_coun + count;
				init_count = shop_coun;
			//类别ID为32的大类商品不能一起购买
			Log.e("TGA",temp_goodslist.get(i).getCategoryID());
			if(temp_goodslist.get(i).getCategoryID().equals("32") && goodslModel.CategoryId.equals("32")){
				isThereOneMoney = true;
			}
			//判断品是否已经存在购物车，如果存在更改数量值
			if (goodslModel.id
					.equals(String.valueOf(temp_goodslist.get(i).getGoodid()))) {
				issame = true;
				goods_num.setText(temp_goodslist.get(i).getNum());// 当前对象的属性
			}
			// The badge is written only on the last row, once the total is complete.
			if (temp_goodslist.size() - 1 == i) {
				if (init_count < 10) {
					shop_count.setText(String.valueOf(init_count));
					if (shop_count.getVisibility() == View.GONE) {
						shop_count.setVisibility(View.VISIBLE);
					}
				} else {
					shop_count.setText(String.valueOf(init_count));
					if (shop_count.getVisibility() == View.GONE) {
						shop_count.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	/**
	 * Created on the main thread with the activity, so messages from the popup callbacks update
	 * the badge view safely. msg.obj carries the count as an Integer.
	 */
	private Handler shopCarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Integer.parseInt(msg.obj.toString()) < 10) {
				shop_count.setText(String.valueOf(msg.obj));
				if (shop_count.getVisibility() == View.GONE) {
					shop_count.setVisibility(View.VISIBLE);
				}
			} else {
				shop_count.setText(String.valueOf(msg.obj));
				if (shop_count.getVisibility() == View.GONE) {
					shop_count.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Reads the cart pricing state from the application first, then sends the request only for a
	 * real product ID.
	 */
	private void initData() {
		manager = TopLifeManager.getInstance();
		temp_minPrice = GreenFamilyApplication.getInstance().getMinPrice();
		temp_totalPrice = GreenFamilyApplication.getInstance().getTotolPrice();
		if (productId != -1) {
			getData();
		}
	}

	/**
	 * Response handler for the detail request. Code 1000 means success; any other code shows the
	 * server message. A JSONException part way through skips the later steps, such as the
	 * recommendations, the WebView load and the list binding.
	 */
	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler(){
		public void onSuccess(int statusCode, JSONObject response) {
			ResultModel model = manager.getResult(response);

			try {
				// 商品详情
				if (response.has("code") && response.getInt("code") == 1000) {
					goodslModel = manager.parseGoodsInfo(response);// 解析返回内容
					// 判断是否为倒计时
					if (type == 3) {
						endTime = goodslModel.AvailableEndDateTimeUtc;
						serverTime = goodslModel.serverTime;
						timeResult = Long
								.parseLong(countTime(endTime, serverTime));
						Isexpired = timeResult <= 0;
					}
					if (goodslModel != null) {
						// Must run before updateView, which reads isThereOneMoney to enable the
						// buttons.
						initNumValue();
						if (goodslModel.img != null) {// 轮播图
							// The comma-separated image field becomes the carousel: "a.jpg,b.jpg"
							// gives two pages. A null field gives one empty path, which the pager
							// leaves blank.
							goodslModel.imgPaths = goodslModel.img.split(",");
						} else {
							ToastUtil.showLongToast("暂无图片");
							goodslModel.imgPaths = new String[] { "" };
						}
						updateView(goodslModel);
						// 选择规格弹出界面
						GoodsWindow = new SelectGoodsPopupWindow(
								GoodsDetailActivity.this, goodslModel,
								GoodsDetailActivity.this);

						DialogAddDes();// 商品选择弹出框加减处理

						JSONArray commentarray = response.getJSONObject(
								"data").getJSONArray("Commentlist");
						commList.clear();
						for (int i = 0; i < commentarray.length(); i++) {
							JSONObject comm = commentarray.getJSONObject(i);
							CommentModel cm = new CommentModel();
							cm.user = comm.getString("user");
							cm.content = comm.getString("content");
							cm.score = comm.getString("score");
							// Keeps only the first ten characters of each comment's creation time.
							cm.created_time = comm.getString("created_time")
									.substring(0, 10);
							commList.add(cm);
						}

						tjgoodsList.clear();
						// 如果推荐商品为空,就隐藏推荐款
						JSONArray tujianarray = response.getJSONObject("data")
								.getJSONArray("TJGoods_list");
						// With no recommendations, the whole recommendation block is hidden;
						// otherwise each JSON entry becomes a Goods shown by setTuijian.
						if (tujianarray.length() == 0) {
							tj_layout.setVisibility(View.GONE);
						} else {
							tj_layout.setVisibility(View.VISIBLE);
							for (int i = 0; i < tujianarray.length(); i++) {
								JSONObject tj = tujianarray.getJSONObject(i);
								Goods g = new Goods();
								g.id = tj.getInt("id");
								g.name = tj.getString("name");
								g.img = tj.getString("img");
								g.price = tj.getString("price");
								g.integral = tj.getString("integral");

								tjgoodsList.add(g);
							}
						}
						//加载图片详情
					mWebView.loadUrl(
							goodslModel.introduction_url);
					mWebView.setWebViewClient(new WebViewClientEmb());

						setCommData();
						setTuijian();
					}
				} else if (response.has("code")
						&& response.getInt("code") == 4000) {
					ToastUtil.showLongToast(model.msg);
				} else {
					ToastUtil.showLongToast(model.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The failure overloads only log; the page keeps its empty layout.
		public void onFailure(java.lang.Throwable error, java.lang.String content) {
			Log.d("zhi1", content);
		}
		public void onFailure(java.lang.Throwable e, org.json.JSONArray errorResponse) {
			Log.d("zhi2", errorResponse.toString());
		}
		public void onFailure(java.lang.Throwable e, org.json.JSONObject errorResponse) {
			Log.d("zhi3", errorResponse.toString());
		}
		public void onFailure(Throwable error) {
			error.printStackTrace();
		};
	};

	/**
	 * Builds the request body: product ID, the logged-in user's ID (0 when logged out) and the
	 * saved shop ID as a string, which is "-1" when none is stored.
	 */
	private void getData() {
		JSONObject params = new JSONObject();
		try {
			params.put("goods_id", productId);// 商品ID
			params.put("minPicIndex", "5");// 图片的起始页
			params.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId);// 登录用户的id
			//有店铺的id则带入无则传入-1
			params.put("ExtractingShopId",String.valueOf(getSharedPreferences("locationInfo", 0).getInt("shopId", -1)));
			manager.request(GoodsDetailActivity.this, params,
					"Mall/GetGoodsInfo", "果品详情",
					handler3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private Handler handler = new Handler();

	// 判断限购商品是否过期下面布局是否可以点击
	class TimeRunnable implements Runnable {
		@Override
		public void run() {
			if (type == 3) {// 限购的商品
				if (timeResult <= 0) {
					good_time.setText("剩余：00:00:00");
					Isexpired = true;
				} else {
					good_time.setText("剩余：" + dealTime(timeResult));
				}
			}
		}
	}

	private String sharePicUrl = "";
	private String title = "";
	private String introduce = "";
	private boolean isFullImageUrl = false;

	/** 采用线程分享果品 */
	class SharePicRunnable implements Runnable {
		@Override
		public void run() {
			if (isFullImageUrl) {
				ShareUtil.shareWeb(GoodsDetailActivity.this, goodslModel.name,
						goodslModel.name, goodslModel.imgPaths[0], null, goodslModel.id, "P");
			}
		}
	}

	/**
	 * Updates the quantity of the existing cart row for this product, matching IDs by string form,
	 * or appends a new row built from goodslModel. The change stays in memory until onPause saves
	 * it.
	 */
	void addShopCart(int count, String attr) {
		boolean notInCart = true;
			try {
				for (int i = 0; i < temp_goodslist.size(); i++) {
					// 判断是否存在该商品
					if (String.valueOf(temp_goodslist.get(i).getGoodid())
							.equals(String.valueOf(goodslModel.id))) {
						notInCart = false;
						// 存在则更新数量
						temp_goodslist.get(i).setNum(count+"");
						break;
					}
				}
				if (notInCart) {
					// 添加新的对象到购物车
					GoodsModelDB modelDB = new GoodsModelDB();
					modelDB.setGoodid(Integer.parseInt(goodslModel.id));
					modelDB.setImg(goodslModel.imgPaths[0]);
					modelDB.setIntegral(goodslModel.integral);
					modelDB.setName(goodslModel.name);// 果品名
					modelDB.setNum(count+"");
					modelDB.setOrderMax(goodslModel.OrderMaximumQuantity);
					modelDB.setPrice(goodslModel.price);
					modelDB.setStockquantity(goodslModel.StockQuantity);
					modelDB.setDiscount(goodslModel.PromotionType);
					modelDB.setIsSingleSale(IsSingleSale);
					modelDB.setCategoryID(goodslModel.CategoryId);
					temp_goodslist.add(modelDB);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
					ToastUtil.showShotToast("添加购物车成功~");
			}
	}

	protected void resumeTemp(Bundle state) {

	}

	/**
	 * 功能描述: 购物车按钮回调<br/>
	 * @param num
	 *            商品数量<br/>
	 * @param guige
	 *            商品属性<br/>
	 */
	@Override
	public void getGuige(int num, String guige) {
		// Called by the popup with its quantity. With clickFlag 1 it only adds to the cart (normal
		// shop only). Otherwise it runs the buy-now checks and starts CountActivity with a
		// one-item order, then finishes this page.
		float goodPrice = Float.valueOf(goodslModel.price);
		int goodCount = Integer.parseInt(goods_num.getText().toString());
		boolean goPaly = true;
		if (clickFlag == 1) {
			if (fromType == 2) {
				addShopCart(num, guige);
			} else {
				ToastUtil.showShotToast("积分商城的果品不能加入购物车");
			}
			goPaly = false;

		}
			if (goPaly) {
				// Minimum amount uses the page quantity times the price: price 12.5 times 3 gives
				// 37.5, which is below a minimum of 50, so the purchase stops.
				if (MinProductAmount > 0) {
					if ((goodCount * goodPrice) < MinProductAmount) {
						ToastUtil.showShotToast("亲，本区果品需满"
								+ MinProductAmount + "才能购买");
						return;
					}
				}
				// Any positive minimum kind count ends the buy-now path here, since a single
				// product is being ordered.
				if (MinProductTypeNum > 0) {
					ToastUtil.showShotToast("亲，本区果品需满"
							+ MinProductTypeNum + "品种才能购买");
					return;
				}
				if (MinProductNum > goodCount) {
					ToastUtil.showShotToast("亲，本果品需满"
							+ MinProductNum + "件才能购买");
					return;
				}

				Intent intent = new Intent();
				intent.setClass(GoodsDetailActivity.this, CountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_num_list", num + "");
				if (guige.length() != 0) {

					bundle.putString("goods_attr_list", guige);
				}else{
					bundle.putString("goods_attr_list", "");

				}
				// The total sent to checkout uses the popup quantity: price 8 with num 3 gives 24.
				bundle.putFloat("totalMoney",
						Float.valueOf(goodslModel.price) * num);
				Goods goods = new Goods();
				if(fromType == 2){
					goods.price = goodslModel.price;
				}else{
					goods.price =getIntent().getIntExtra("score", -1)+"";
				}
				goods.code = goodslModel.name;
				goods.num = num + "";
				goods.name = goodslModel.name;
				goods.id = Integer.parseInt(goodslModel.id);
				goods.img = imgLists.get(0);
				goods.integral = goodslModel.integral;

				List<Goods> list = new ArrayList<Goods>();
				list.add(goods);
				bundle.putSerializable("goodsList", (Serializable) list);
				bundle.putInt("from", 1);
				if(getIntent().getIntExtra("score", 0) != 0){
					bundle.putInt("score", getIntent().getIntExtra("score", 0));
				}
				String str = getIntent().getStringExtra("r_id");
				if (null != str && !str.equals("")) {
					bundle.putString("r_id", str);
				}
				bundle.putString("goods_id_list",productId+"");
				
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			// Reached for cart adds and successful checkouts; the early returns above leave the
			// popup open.
			GoodsWindow.dismiss();

	}

	/**
	 * 功能描述: 将时间差转换成"时分秒"形式<br/>
	 * @param difftime
	 * @return 时分秒形式的字符串<br/>
	 */
	public String dealTime(final long difftime) {
		StringBuffer returnString = new StringBuffer();
		long days = difftime / (1000 * 60 * 60 * 24);
		long hours = (difftime) / (1000 * 60 * 60);
		long minutes = (difftime - hours * (1000 * 60 * 60)) / (1000 * 60);
		long second = (difftime - hours * (1000 * 60 * 60) - minutes
				* (1000 * 60)) / 1000;
		String d_st = String.valueOf(days);
		String hours_st = String.valueOf(hours);
		String minutes_st = String.valueOf(minutes);
		String second_st = String.valueOf(second);
		hours_st = timeStrFormat(hours_st);
		minutes_st = timeStrFormat(minutes_st);
		second_st = timeStrFormat(second_st);
		returnString.append(hours_st).append("时").append(minutes_st).append("分")
				.append(second_st).append("秒");
		return returnString.toString();

	}

	/**
	 * 功能描述: 转换时间<br/>
	 * @param timeStr
	 * @return 转换成两位数<br/>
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
	 * 功能描述: 计算两个时间的差值（毫秒）<br/>
	 * @param date1
	 * @param date2
	 * @return 时间差<br/>
	 */
	public String countTime(String date1, String date2) {
		String time1 = date1.replace("/", "-");
		String time2 = date2.replace("/", "-");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date d1 = null;
		java.util.Date d2 = null;
		try {
			d1 = sdf.parse(time1);
			d2 = sdf.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long distanceTime = d1.getTime() - d2.getTime();
		return distanceTime + "";
	}

	@Override
	public void getNum(String num) {
		goods_num.setText(num);
	}
	
	/**
	 * Keeps link navigation inside the WebView and drives the loading spinner. It starts spinning
	 * when a page begins and stops with the swipe hint text once the page finishes.
	 */
	public class WebViewClientEmb extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			rotateAnimation.start();
			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			detail_jiazai.setText(" 滑动,查看商品详情");
			rotateAnimation.cancel();
			super.onPageFinished(view, url);
		}

	}
}
