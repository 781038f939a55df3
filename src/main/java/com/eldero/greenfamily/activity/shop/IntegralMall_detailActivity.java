/*
 * Shows one points-mall item: the goods fields come in through the launching Intent, and getData
 * sends a detail request through IntegralMallImpl. The request reports back through updateHandler,
 * which loads the item's introduction page into the WebView. The plus and minus buttons change the
 * quantity `num` only for a logged-in user, and plus stops once the cached `point` balance can't
 * cover another unit. The exchange button passes the goods fields and the shown quantity to
 * IntegralMall_OrderActivity. onResume refreshes `point` and resets the quantity to 1 each time
 * the screen comes back.
 */
package com.eldero.greenfamily.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.GoodsDetailModel;
import com.eldero.greenfamily.util.IntegralMallImpl;
import com.eldero.greenfamily.util.LoginUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralMall_detailActivity extends Activity implements View.OnClickListener {

	/**
	 * Quantity to exchange; the minus branch keeps it at 1 or more, and the TextView in_detail_num
	 * always mirrors it.
	 */
	private int num=1;
	private TextView in_detail_add;
	private TextView in_detail_dec;
	private TextView in_detail_num;
	private TextView in_detail_duihuan;
	private String good_id; // 商品ID
	private TextView in_detail_back;
	private IntegralMallImpl impl;
	private GoodsDetailModel goodslModel;
	private WebView in_detail_webview;
	private String good_name;// 商品名称
	private String good_guige;// 商品的规格
	private String good_jifen;// 商品的积分
	private String good_img;// 商品的图片
	/**
	 * Cached reward points, used only by the plus-button limit; it is read in onResume and stays 0
	 * until a logged-in user with a non-empty balance resumes the screen.
	 */
	private int point;

	/**
	 * Built with the no-argument constructor while the activity is created, so it uses the main
	 * thread's Looper and can touch the WebView directly; message 1 carries the GoodsDetailModel
	 * from getGoods_Info.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				goodslModel = (GoodsDetailModel) msg.obj;
				in_detail_webview.loadUrl(goodslModel.introduction_url);	
				
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral_detail);
		impl = new IntegralMallImpl();
		initView();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IntegralMall_detailActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		in_detail_back = (TextView) findViewById(R.id.in_detail_back);
		in_detail_duihuan = (TextView) findViewById(R.id.in_detail_duihuan);
		in_detail_add = (TextView) findViewById(R.id.in_detail_add);
		in_detail_add.setOnClickListener(this);
		in_detail_dec = (TextView) findViewById(R.id.in_detail_dec);
		in_detail_dec.setOnClickListener(this);
		in_detail_num = (TextView) findViewById(R.id.in_detail_num);
		in_detail_num.setText("1");
		// Reads the quantity back from the text just set, so num starts at 1.
		num = Integer.valueOf(in_detail_num.getText().toString());
		in_detail_webview = (WebView) findViewById(R.id.in_detail_webview);	
		in_detail_webview.getSettings().setDefaultTextEncodingName("UTF-8") ;
		// JavaScript is enabled so the remote introduction page at introduction_url can run its
		// scripts.
		in_detail_webview.getSettings().setJavaScriptEnabled(true);
		in_detail_webview.setHorizontalScrollBarEnabled(false); 
		in_detail_webview.setVerticalScrollBarEnabled(true); 
		in_detail_back.setOnClickListener(this);
	}

	/**
	 * 先初始化数据
	 */
	private void initData() {

		good_id = getIntent().getStringExtra("good_id");
		good_name = getIntent().getStringExtra("good_name");
		good_guige = getIntent().getStringExtra("good_guige");
		good_jifen = getIntent().getStringExtra("good_jifen");
		good_img = getIntent().getStringExtra("good_img");
		
		// This listener is attached in initData, not initView, so it runs after the good_ fields
		// are read from the Intent; if good_jifen or the balance is not numeric, Integer.valueOf
		// throws.
		in_detail_duihuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
					/* userId为0的时候表示此用户为未登录或者未注册 */
					LoginUtil.notLogins(IntegralMall_detailActivity.this);
				} else {
					// Compares the whole balance with the price of one unit; the quantity itself
					// is capped by the plus button.
					if(Integer.valueOf(GreenFamilyApplication.getInstance().getSignmodel()
							.getRewardPoints())>=Integer.valueOf(good_jifen)	){
						Intent miIntent = new Intent(
								IntegralMall_detailActivity.this,
								IntegralMall_OrderActivity.class);
						miIntent.putExtra("good_name", good_name);
						miIntent.putExtra("good_guige", good_guige);
						miIntent.putExtra("good_jifen", good_jifen);
						miIntent.putExtra("good_id", good_id);
						miIntent.putExtra("good_num", in_detail_num.getText().toString());
						startActivity(miIntent);
					}else{
						Toast toast=Toast.makeText(IntegralMall_detailActivity.this, "亲,您的积分不足哦！", Toast.LENGTH_LONG);    
	    				toast.setGravity(Gravity.CENTER, 0, 0);    
	    				toast.show(); 
					}
			
				}

			}
		});
		// With no goods id no request is sent, and the WebView stays blank.
		if (!TextUtils.isEmpty(good_id)) {
			getData(good_id);
		}
	}

	/**
	 * 获取商品详情的数据
	 * 
	 * @param Store_id 商品ID
	 */
	private void getData(String Store_id) {
		// Placeholder only; updateHandler replaces it with the model delivered in message 1.
		goodslModel = new GoodsDetailModel();
		
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", Store_id);
			object.put("minPicIndex", "5");
			object.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId);
			//商品对应的提取店铺id
			object.put("ExtractingShopId", String.valueOf(getSharedPreferences("locationInfo", 
					Context.MODE_PRIVATE).getInt("shopId", -1)));
			
			impl.getGoods_Info(this, GreenFamilyApplication.getRequestQueue(),
					object, updateHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//刷新积分
		if(GreenFamilyApplication.getInstance().userInfo.userId!=0
				&& !TextUtils.isEmpty(GreenFamilyApplication.getInstance().signmodel.getRewardPoints())){
			point= Integer.valueOf(GreenFamilyApplication.getInstance().signmodel.getRewardPoints());
		}
		// The quantity resets on every resume, including a return from the order screen, so a
		// stale count is never carried over.
		num = 1;
		in_detail_num.setText("1");
		MobclickAgent.onPageStart("IntegralMall_detailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.in_detail_dec:
			if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
				/* userId为0的时候表示此用户为未登录或者未注册 */
				LoginUtil.notLogins(IntegralMall_detailActivity.this);
			} else {
				num --;
				// Pressing minus at 1 briefly gives 0, which is clamped back to 1 with a toast.
				if(num < 1){
					num = 1;
					in_detail_num.setText("1");
					Toast toast=Toast.makeText(this, "亲，数目不能小于1哦！", Toast.LENGTH_LONG);    
					toast.setGravity(Gravity.CENTER, 0, 0);    
					toast.show(); 
				}else{
					in_detail_num.setText(String.valueOf(num));
				}
			}

			break;
		case R.id.in_detail_add:
			if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
				/* userId为0的时候表示此用户为未登录或者未注册 */
				LoginUtil.notLogins(IntegralMall_detailActivity.this);
			} else {
				// Allows one more unit only if the balance left after the current quantity still
				// covers a unit. For example, with point 100 and price 30: at num 2, 100−60=40≥30,
				// so num becomes 3; at num 3, 100−90=10, so the toast shows instead.
				if(point-(num*Integer.valueOf(good_jifen))>=Integer.valueOf(good_jifen)){
					num  ++;
					in_detail_num.setText(String.valueOf(num));
				}else{
					in_detail_num.setText(String.valueOf(num));
					Toast toast=Toast.makeText(this, "亲，您的积分不足哦！", Toast.LENGTH_SHORT  );    
					toast.setGravity(Gravity.CENTER, 0, 0);    
					toast.show(); 	
				}
			}

			break;
		case R.id.in_detail_back:
			finish();
			break;

		default:
			break;
		}

	}
	

}
