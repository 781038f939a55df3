/*
 * Runs the order-confirmation screen. It sums the goods passed in the intent, loads the shop's
 * delivery options and the user's coupons and VIP card, and lets the user choose pickup or home
 * delivery and one discount. It then creates the order on the server and starts Alipay or WeChat
 * payment. initData computes `money` from the goods. updateHandler reacts when the delivery
 * options arrive, applying any minimum-order surcharge and recomputing `t_money`. The discount
 * handlers change couponsType, cardPrice and coupons_price, and the `t_money` text is both the
 * displayed total and the amount later sent to Alipay. The first confirmed click creates the
 * order; once creatOrderHandler has stored orderno, it pays at once and later clicks go straight
 * to payment, while a 900-second countdown thread relabels the button and requests cancellation
 * when it expires.
 */
package com.eldero.greenfamily.activity.shop;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.adapter.PAYAdapter;
import com.eldero.greenfamily.alipay.Keys;
import com.eldero.greenfamily.alipay.Result;
import com.eldero.greenfamily.alipay.Rsa;
import com.eldero.greenfamily.listener.DialogInterface;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.logic.OrderManager;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.logic.model.LoginInfo;
import com.eldero.greenfamily.model.CardUseModel;
import com.eldero.greenfamily.model.CouponsModel;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.model.OrderModel;
import com.eldero.greenfamily.model.PostInfoModel;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.CountImpl;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.IsPayok;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.MyDialog;
import com.eldero.greenfamily.util.TimeUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.json.JSONArray;
import com.eldero.greenfamily.view.NotiDialog;
import com.eldero.greenfamily.wxapi.WXPayUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountActivity extends BaseActivity implements DialogInterface {
	/**
	 * Set from the first delivery option in updateHandler; when true, a subtotal below
	 * MinOrderAmount gets AdditionalAmount added to every total formula.
	 */
	private boolean UseMinOrder=false;//是否可以使用超级店配送
	/**
	 * Stays 0 unless UseMinOrder is true and money is below MinOrderAmount; every total shown in
	 * t_money adds it.
	 */
	private float AdditionalAmount=0f;//支付配送费
	/**
	 * Kept as a string and parsed with Float.valueOf wherever it is compared; with the default
	 * "0.0", any positive subtotal counts as above the minimum.
	 */
	private String MinOrderAmount="0.0";//配送最低额度
	
	private String new_address = "";

	private ListView listView;// 结算列表

	/**
	 * Replaced in initData by the "goodsList" extra; each item's price and num strings are parsed
	 * as doubles, so both must be numeric.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();

	/*
	 * 自提控件
	 */
	private RelativeLayout relative_pay;
	/*
	 * 配送方式
	 */
	private RelativeLayout relative_transport;
	/*
	 * 送货地址
	 */
	private LinearLayout relative_address;

	/*
	 * 选择自提点
	 */
	private RelativeLayout payway_choice;
	/*
	 * 展示支付总金额
	 */
	private TextView t_money;
	/**
	 * Delivery fee display and its label; both are shown only while home delivery is selected.
	 */
	private TextView t_peisong;
	private TextView t_peisong_label;


	/*
	 * 结算按钮
	 */
	private Button b_count;




	private RelativeLayout ziti_time;
	private RelativeLayout pay_way;

	/*
	 * 配送方式下的 详细地址
	 */
	private ImageView dizhi_arrow;

	/*
	 * 自提时间下的详细地址和线
	 */
	private ImageView ziti_line;

	/*
	 * 支付方式下的详细地址和线
	 */
	private ImageView choice_line;

	/*
	 * 送货地址
	 */
	private TextView t_address;

	/*
	 * 超级店名称显示
	 */
	private TextView tv_paychoose;

	
	private TextView tv_ziti;

	/*
	 * 配送方式显示
	 */
	private TextView tv_payway;
	
	/*
	 * 额外配送费提示
	 */
	private TextView add_Label;
	

	
	
	
	
	/*
	 * 超级店地址显示
	 */
	private TextView tv_payaddress;

	/*
	 * 配送方式详细地址
	 */
	private ImageView peisong_arrow;
	/*
	 * 发票信息
	 */
	EditText fapiao;
	
	/*
	 * 备注
	 */
	EditText beizhu;

	/**
	 * Delivery options for the current shop, filled asynchronously by impl.GetPostInfoList and
	 * read once updateHandler gets message 1. Entries are matched by name ("送货上门" for home
	 * delivery, "门店自提" for pickup). The list must exist before isbeYond or chooseHomeDelivery run,
	 * because both loop over it.
	 */
	private List<PostInfoModel> ListpoModel;
	private RadioButton tv_mendianziti_p1;

	/*
	 * 联系方式
	 */
	private TextView tv_lianxifangshi_label;
	private TextView tv_lianxifangshi;

	/*
	 * 温馨提示
	 */
	private TextView wenxintishi;
	/*
	 * 提示内容
	 */
	private TextView tishineirong;
	/**
	 * Labels and rows for the VIP card and coupon choices; their rows open CardActivity and
	 * CouponsActivity.
	 */
	private TextView tv_card;
	private TextView tv_coupons;
	private RelativeLayout rl_card;
	private RelativeLayout rl_coupons;
	private RadioButton tv_songhuoshangmen_p2;

	private RadioGroup tv_zitifangshi;
	private RadioButton rb1;
	private RadioButton rb2;

	private TextView t_transport;

	private ProgressDialog pDialog;

	private View header;

	/**
	 * Singleton used here for order creation and for the WeChat prepay request.
	 */
	TopLifeManager manager;
	private LoginInfo userInfo;
	/**
	 * String form of the "totalMoney" extra. updateHandler resets money from it, and
	 * AnalyticalJson compares coupon minimums against it.
	 */
	private String totalMoney;
	/**
	 * Performs the delivery-option fetch, the range check and the fee calculation; the fetch and
	 * the range check report to updateHandler as messages 1 and 2.
	 */
	private CountImpl impl;
	
	private int mark;
	/**
	 * -1 when the "score" extra is missing; any other value marks a points order.
	 */
	private int score;

	/**
	 * displayAddress supplies addressId in createOrder and fills the address row; defalutAddress
	 * is handed to LocationActivity so it can show the default.
	 */
	private ReceiveAddress displayAddress, defalutAddress;
	private PAYAdapter adapter;
	private LinearLayout money_line, vip_money_line;
	private GreenFamilyApplication myApplication;
	/**
	 * isScore is passed to PAYAdapter; isShopcar comes from the "shopcar" extra in initData.
	 */
	private boolean isScore = false;
	private boolean isShopcar = false;
	private float mTotalMoney = 0;
	/**
	 * Attribute ids per goods item, dash-joined within an item and comma-joined between items,
	 * built in initData or taken from the "goods_attr_list" extra.
	 */
	StringBuffer attrs;
	/**
	 * Rebuilt from scratch on every createOrder call, so an earlier attempt's keys never leak into
	 * the next.
	 */
	private JSONObject orderData=null;
	/**
	 * Passed to sendOrderIsPay after a successful result on request code 10.
	 */
	String created_time="",order_code="",price="",vip_price="";
	

    DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	/**
	 * Working subtotal. initData sets it from the goods; chooseHomeDelivery adds the delivery fee
	 * and the pickup branch subtracts it; updateHandler resets it from totalMoney. All discount
	 * and total formulas read it.
	 */
	double money=0.0;
	
	//当前选中优惠券
	private CouponsModel mCouponsModel;
	

	/**
	 * Inflates the list header that initData later attaches; most of these view lookups go through
	 * header rather than the activity layout.
	 */
	@Override
	protected void initView() {
		addContent(R.layout.activity_count);
		myApplication = (GreenFamilyApplication) getApplication();
		userInfo = myApplication.userInfo;
		
		preferences = getSharedPreferences("pay_spf", MODE_PRIVATE);
		impl = new CountImpl();
		listView = (ListView) findViewById(R.id.listview);
		listView.setDividerHeight(0);
		header = LayoutInflater.from(this).inflate(R.layout.header_count, null);

		relative_address = (LinearLayout) header
				.findViewById(R.id.relative_address);

		t_address = (TextView) header.findViewById(R.id.t_address);
		
		dizhi_arrow = (ImageView) header.findViewById(R.id.dizhi_arrow);

		payway_choice = (RelativeLayout) header
				.findViewById(R.id.payway_choice);
		tv_paychoose = (TextView) header.findViewById(R.id.tv_paychoose);
		tv_payaddress = (TextView) header.findViewById(R.id.tv_payaddress);
        
		wenxintishi = (TextView) header.findViewById(R.id.wenxintishi);
		tishineirong = (TextView) header.findViewById(R.id.tishineirong);

		// Shop title, id and address come from the "locationInfo" preferences; a missing shopId
		// leaves ztmch_id at 0, which makes createOrder refuse to submit.
		tv_paychoose.setText(getSharedPreferences("locationInfo", MODE_PRIVATE)
				.getString("shopTitle", null));
		ztmch_id = getSharedPreferences("locationInfo", MODE_PRIVATE).getInt(
				"shopId", 0);
		tv_payaddress.setText(getSharedPreferences("locationInfo",
				MODE_PRIVATE).getString("shopAddress", null));
		choice_line = (ImageView) header.findViewById(R.id.choice_line);
		ziti_time = (RelativeLayout) header.findViewById(R.id.ziti_time);
		tv_ziti = (TextView) header.findViewById(R.id.tv_ziti);
		ziti_line = (ImageView) header.findViewById(R.id.ziti_line);
		tv_payway = (TextView) header.findViewById(R.id.tv_payway);
		
		add_Label=(TextView) header.findViewById(R.id.add_Label);

		tv_lianxifangshi_label = (TextView) header
				.findViewById(R.id.tv_lianxifangshi_label);
		tv_lianxifangshi = (TextView) header.findViewById(R.id.tv_lianxifangshi);
		

		pay_way = (RelativeLayout) header.findViewById(R.id.pay_way);
		t_money = (TextView) findViewById(R.id.t_money);
		t_peisong = (TextView) findViewById(R.id.t_peisong);
		t_peisong_label = (TextView) findViewById(R.id.t_peisong_label);
		
		b_count = (Button) findViewById(R.id.bu_count);

		fapiao = (EditText) header.findViewById(R.id.invoice);

		tv_coupons = (TextView) header.findViewById(R.id.tv_coupons);
		tv_card = (TextView) header.findViewById(R.id.tv_card);
		rl_coupons = (RelativeLayout) header.findViewById(R.id.rl_coupons);
		rl_card = (RelativeLayout) header.findViewById(R.id.rl_card);
		
		cb_card = (CheckBox) header.findViewById(R.id.cb_card);
		// Checked before the listener is attached, so this initial state does not run
		// changeListener or touch couponsType.
		cb_card.setChecked(true);
		cb_card.setOnCheckedChangeListener(changeListener);
		cb_coupons = (CheckBox) header.findViewById(R.id.cb_coupons);
		cb_coupons.setOnCheckedChangeListener(changeListener);
		
		
		setTitleText("订单确认");
		
		rl_coupons.setOnClickListener(rl_OnClickListener);
		rl_card.setOnClickListener(rl_OnClickListener);
		

		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountActivity.this.finish();
			}
		});

		// Tapping the shop row only shows a centered toast telling the user to switch shops from
		// the home screen; it does not open a picker.
		payway_choice.setOnClickListener(new View.OnClickListener() {
			// 支付方式超级店 切换

			@Override
			public void onClick(View v) {
				Toast toast =Toast.makeText(getApplicationContext(), "请到首页左上角进行超级店切换", Toast.LENGTH_LONG);
				//设置Toast在屏幕中间显示
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});

		// Picks order_type: 2 for points orders, otherwise 0 or 1 by isShopcar, which is assigned
		// only in initData and so holds whatever value it has at this moment.
		score = getIntent().getIntExtra("score", -1);
		if (score != -1) {
			isScore = true;
			order_type=2;
		} else {
			if (isShopcar) {
				order_type=0;
			} else {
				order_type=1;
			}
		}
		
		
		rb1=(RadioButton)header.findViewById(R.id.tv_pay01);
		rb2=(RadioButton)header.findViewById(R.id.tv_pay02);
		// WeChat is the default, so payFlag resolves to 2 unless the user selects the first radio
		// button.
		rb2.setChecked(true);
		tv_ziti.setText("下单次日营业时间内");
		// Starts the countdown at once. order_id still holds "0" here; at expiry the thread reads
		// the order_id field again, which by then holds the created order's id if creation
		// succeeded.
		new Thread(new myThread(Integer.parseInt(order_id))).start();

	}
    
	/**
	 * Keeps the card and coupon boxes mutually exclusive: checking one unchecks the other, and
	 * unchecking one checks the other. Each setChecked call re-enters this listener once. A nested
	 * call whose target state is already set does not fire again, so the chain stops. Only the
	 * card branch sets couponsType, and a coupon toggle reaches it through that nested card
	 * change. Example: the user checks coupons, the card box becomes false, the nested call sets
	 * couponsType to 1 and runs changePrice(1), then the outer call runs it again.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()){
			case R.id.cb_coupons:
				if(isChecked){
					cb_card.setChecked(false);
					cb_coupons.setChecked(true);
				}else{
					cb_card.setChecked(true);
					cb_coupons.setChecked(false);
				}
				break;
			case R.id.cb_card:
				if(isChecked){
					cb_coupons.setChecked(false);
					cb_card.setChecked(true);
					couponsType = 0;
				}else{
					cb_coupons.setChecked(true);
					cb_card.setChecked(false);
					couponsType = 1;
				}
				break;
			default:break;
			}
			
			// With no card and no coupons loaded, the discount type falls back to 2 (none) and
			// t_money is left as it is; otherwise the total is recomputed for the chosen type.
			if(cardUseModels.size() == 0 && couponsModels.size() == 0){
				couponsType = 2;
			}else{
				changePrice(couponsType);
			}
			
		}
	};

	// 打开优惠券或会员卡选择界面
	private View.OnClickListener rl_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.rl_coupons: {
				Intent intent = new Intent();
				// Sends the current subtotal formatted to two decimals, e.g. 25.5 becomes "25.50".
				intent.putExtra("totalPrice", decimalFormat.format(money));
				intent.putExtra("coupons_price", String.valueOf(coupons_price));
				intent.putExtra("coupons_type", "c");
				intent.setClass(CountActivity.this, CouponsActivity.class);
				startActivityForResult(intent, 50);
				break;
			}
			case R.id.rl_card: {
				Intent intent = new Intent();
				intent.putExtra("totalPrice", decimalFormat.format(money));
				intent.putExtra("card_type", "CountAcitvity");
				intent.setClass(CountActivity.this, CardActivity.class);
				startActivityForResult(intent, 60);
				break;
			}
			default:break;
			}
		}
	};

	/**
	 * For type 1 with a preselected coupon, takes its amount and id and shows money +
	 * AdditionalAmount − amount. For type 0 with a card, the discount is money × (1 − rate),
	 * rounded to two decimals; money 100 and rate 0.88 give 12.00 and a total of 88.00 plus any
	 * surcharge. The coupon id is cleared so a card order never carries a coupon. Any other type,
	 * or a missing model, changes nothing.
	 */
	private void changePrice(int type){
		if(type == 1 && mCouponsModel != null){
			coupons_price = mCouponsModel.getAmount();
			coupons_id=mCouponsModel.getCouponID();
			tv_coupons.setText(mCouponsModel.getCouponName()+"(-"+mCouponsModel.getAmount()+"元)");
			t_money.setText(decimalFormat.format(money+AdditionalAmount-coupons_price) + "元");
		}else if(type == 0 && cardUseModel != null){
			cardPrice =(float)( money - (cardUseModel.getDiscountRate() * money)); 
			cardPrice = Float.valueOf(decimalFormat.format(cardPrice));
			tv_card.setText(cardUseModel.getCardName()+"(-"+cardPrice+"元)");
			coupons_id="";
			t_money.setText(decimalFormat.format(money+AdditionalAmount-cardPrice) + "元");
		}
	}

	//优惠券价格改变
	private void changePriceByCouponsType(){
		if(couponsType == 0){ //卡
			 t_money.setText(decimalFormat.format(money-cardPrice+AdditionalAmount) + "元");
		}else if(couponsType == 1){//券
			t_money.setText(decimalFormat.format(money-coupons_price+AdditionalAmount)+"元");
		}else{
			t_money.setText(decimalFormat.format(money+AdditionalAmount)+"元");
		}
	}
	
	/**
	 * 判断选择配送方式是否在配送范围内
	 */
	private void isbeYond(){
		if(tv_payway.getText().toString().contains("送货上门"))
		{
			JSONObject params=new JSONObject();
			try
			{
				params.put("address",t_address.getText().toString().trim());
				
				for(int i=0;i<ListpoModel.size();i++)
				{
					if(ListpoModel.get(i).getName().trim().toString().equals("送货上门"))//判断送货上门
					{
						params.put("postdistance", String.valueOf((int)Float.valueOf(ListpoModel.get(i).getPostdistance().trim().toString()).floatValue()));
					}
				}
				
				impl.IsBeyond(this, GreenFamilyApplication.getRequestQueue(), params,
						this.getSharedPreferences("locationInfo", MODE_PRIVATE).getInt("shopId", 0),updateHandler);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * doAliPay always posts RQF_LOGIN, and mHandler handles both codes the same way.
	 */
	private static final int RQF_PAY = 1;  
    private static final int RQF_LOGIN = 2; 
	@Override
	protected void onResume() {
		// Requests the default address on every resume. It also reads "defultPreferences", where
		// the stored "abcd" default means no saved address and clears the fields. Whichever of the
		// saved value and the asynchronous response arrives last wins the address text.
		super.onResume();
		
		AddressManager.getInstance().getDefaultAddress(CountActivity.this, GreenFamilyApplication.getInstance().userInfo.getUserId(), getDefaultAddressHandler);
	
		SharedPreferences defultPreferences=getSharedPreferences("defultPreferences", MODE_PRIVATE);
		 if(defultPreferences.getString("addre", "abcd").equals("abcd"))
		 {  
			 t_address.setText("");
			 tv_lianxifangshi.setText("");
			 
		 }
		 else
		 {
			tv_lianxifangshi.setText(defultPreferences.getString("phone", "")); 
		 	t_address.setText(defultPreferences.getString("addre", "")); 
		 	isbeYond();
		 }
						
		//友盟统计
		MobclickAgent.onPageStart("CountActivity");
		MobclickAgent.onResume(this);
		
	}

	

	private boolean isAddPaywayPrice = true;
	/**
	 * "pay_spf" preferences that record the chosen delivery mode under "pay_way".
	 */
	private SharedPreferences preferences;
	/**
	 * 结算方式 - 送货上门
	 */
	private void chooseHomeDelivery() {
		preferences.edit().putString("pay_way", "songhuoshangmen").commit();
		t_peisong_label.setVisibility(View.VISIBLE);
		t_peisong.setVisibility(View.VISIBLE);
		if(t_address.getText()==null||"".equals(t_address.getText().toString()))
		{
			ToastUtil.showShotToast("请选择收货地址");
		}
		// Blocks the order button until the range check answers "1" through updateHandler message
		// 2.
		isGoPlay = false;
		tv_payway.setText("送货上门");
		
		isbeYond();
		wenxintishi.setText(R.string.ztgz4);
		tishineirong.setText(R.string.ztgz5);
		tv_ziti.setText("下单次日营业时间内");
		relative_address.setVisibility(View.VISIBLE);
		for (int i = 0; i < ListpoModel.size(); i++)//判断送货上门并读出配送费用
		{
			if (ListpoModel.get(i).getName().toString().equals("送货上门"))
			{
				// t_money may or may not end in "元", because this method writes it back without
				// the suffix, so both forms are parsed.
				if (t_money.getText().toString().contains("元")) {
					payway_price = impl.getPost_Price(ListpoModel.get(i),
							Float.valueOf(t_money.getText().toString().replace("元", "")));
				}else {
					payway_price = impl.getPost_Price(ListpoModel.get(i), 
							Float.valueOf(t_money.getText().toString()));
				}
				
				t_peisong.setText(payway_price);
				
				Float iFloat;//差价
				if(t_money.getText().toString().contains("元"))
				{
					iFloat=Float.valueOf(ListpoModel.get(i).getFreedeliverfeebase()) - Float.valueOf(t_money.getText().toString().replace("元", ""));
				}
				else
				{
					iFloat=Float.valueOf(ListpoModel.get(i).getFreedeliverfeebase()) - Float.valueOf(t_money.getText().toString());
				}
				
				DecimalFormat decimalFormat=new DecimalFormat("0.00");
				des_payway_price = Float.valueOf(decimalFormat.format(iFloat));
				
				if(des_payway_price > 0)
				{
	                tv_payway.setText("送货上门(距离免配送还差￥"+String.valueOf(des_payway_price) + ")");
				}else
				{
					tv_payway.setText("送货上门");
				}
			}
		}
		String str_t_money=t_money.getText().toString().replace("元", "");
		// t_money 已含额外配送费
		t_money.setText(String.valueOf(Float.parseFloat(payway_price) + Float.parseFloat(str_t_money)));
		money+=Float.valueOf(payway_price);
	}

	/**
	 * Reads the intent extras, so the bundle must be present and "goodsList" non-null. It also
	 * depends on header already existing, because the delivery radio views and the list header
	 * come from it.
	 */
	@Override
	protected void initData() {

		manager = TopLifeManager.getInstance();

		Bundle bundle = getIntent().getExtras();
		isShopcar = bundle.getBoolean("shopcar", false);
		mTotalMoney = bundle.getFloat("totalMoney");
		totalMoney = String.valueOf(mTotalMoney);
		int from = getIntent().getIntExtra("from", 0);

		// 遍历商品的id num props
		goods_id_list = new StringBuffer();
		goods_num_list = new StringBuffer();
		goodsList = (List<Goods>) bundle.get("goodsList");
		int i;
		// 计算总价
		for (i = 0; i < goodsList.size(); i++) {
			Goods g = goodsList.get(i);
			money += Double.parseDouble(g.price) * Double.parseDouble(g.num);
		}
		tv_zitifangshi = (RadioGroup) header.findViewById(R.id.tv_zitifangshi);
		tv_mendianziti_p1 = (RadioButton) header.findViewById(R.id.tv_mendianziti_p1);
		tv_mendianziti = (TextView) header.findViewById(R.id.tv_mendianziti);
		// Pickup is checked before the group listener is attached, so this default runs no pickup
		// logic and subtracts no fee.
		tv_mendianziti_p1.setChecked(true);
		tv_payway.setText("门店自提");
		tv_songhuoshangmen_p2 = (RadioButton) header
				.findViewById(R.id.tv_songhuoshangmen_p2);
		tv_songhuoshangmen = (TextView) header
				.findViewById(R.id.tv_songhuoshangmen);
		//送货上门从API获取
		ListpoModel = new ArrayList<PostInfoModel>();
		JSONObject params=new JSONObject();
		try
		{
			params.put("extShop_id",String.valueOf(this.getSharedPreferences("locationInfo", MODE_PRIVATE).getInt("shopId", 0)));
			// Fetches delivery options for the stored shop id; results land in ListpoModel and
			// trigger updateHandler message 1.
			impl.GetPostInfoList(this, GreenFamilyApplication.getRequestQueue(), params, ListpoModel, updateHandler);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
	  }
		
		tv_zitifangshi
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    @Override
		       public void onCheckedChanged(RadioGroup group, int checkedId) {
			      // 获取用户选择信息存在SharedPreferences中
			if (checkedId == R.id.tv_mendianziti_p1) { 
			preferences.edit()
					.putString("pay_way", "mendianziti").commit();
					isGoPlay=true;
					t_peisong_label.setVisibility(View.GONE);
					t_peisong.setVisibility(View.GONE);
			    // Re-finds the two tip views through the activity rather than header before
			    // setting their text.
			    wenxintishi = (TextView) findViewById(R.id.wenxintishi);
			    wenxintishi.setText(R.string.ztgz1);
					tishineirong.setText(R.string.ztgz3);
					tishineirong = (TextView) findViewById(R.id.tishineirong);
								tv_payway.setText("门店自提");
					tv_ziti.setText("下单次日营业时间内");
								t_peisong.setText("0.00");
					relative_address.setVisibility(View.GONE);
					money-=  Float.valueOf(payway_price);
					changePriceByCouponsType();
					   } else if (checkedId == R.id.tv_songhuoshangmen_p2) {
					                  
				//送货上门
						chooseHomeDelivery();
					   }

				    }
				});
		
		

		// When "from" is 1, the id, quantity and attribute lists arrive prebuilt in the intent.
		// Otherwise they are built here. Example: goods 3 ×2 with attributes 11 and 12, and goods
		// 7 ×1 with attribute 13, give ids "3,7", nums "2,1" and attrs "11-12,13". A goods item
		// with no attributes adds no attrs segment.
		if (from != 1) {
			 attrs = new StringBuffer();
			for (i = 0; i < goodsList.size(); i++) {
				Goods g = goodsList.get(i);
				for (int j = 0; j < g.lists.size(); j++) {
					OrderModel m = g.lists.get(j);
					attrs.append(m.attr_id + "-");
				}
				if (attrs.toString().length() > 0) {
					// Swaps the trailing "-" for a "," to close this item's segment; the final
					// comma is removed after the loop.
					attrs.deleteCharAt(attrs.toString().length() - 1);
					attrs.append(",");
				}
				goods_num_list.append(goodsList.get(i).num);
				goods_id_list.append(goodsList.get(i).id);
				if (i < goodsList.size() - 1) {
					goods_id_list.append(",");
					goods_num_list.append(",");
				}
			}
			if (attrs.toString().length() > 0) {
				attrs.deleteCharAt(attrs.toString().length() - 1);
			}
		} else {
			goods_id_list.append(getIntent().getStringExtra("goods_id_list"));
			goods_num_list.append(getIntent().getStringExtra("goods_num_list"));
			attrs = new StringBuffer(getIntent().getStringExtra(
					"goods_attr_list"));

		}

		// 在这里设置地址
		listView.addHeaderView(header, null, false);

		adapter = new PAYAdapter(goodsList, CountActivity.this, isScore);
		listView.setAdapter(adapter);

		// Opens the address picker with the current default and chosen address; the picked address
		// is shown again when onResume reloads it.
		relative_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CountActivity.this, LocationActivity.class);
				intent.putExtra("defaultAddress", defalutAddress);
				intent.putExtra("chooseAddress", displayAddress);
				intent.putExtra("StandType", "0");
				intent.putExtra("CountActivity", "ok");
				intent.putExtra("IsBack_s", 0);
				startActivityForResult(intent, 1);
			}
		});
		AddressManager.getInstance().getDefaultAddress(CountActivity.this, GreenFamilyApplication.getInstance().userInfo.getUserId(), getDefaultAddressHandler);
		// Checks run in order: in range (isGoPlay), a delivery mode shown, then delivery time for
		// home delivery or a shop and pickup time for pickup. Next comes the confirmation dialog,
		// then order creation or payment. The first confirmed click creates the order; once
		// creatOrderHandler has stored orderno, it pays at once, and later clicks go straight to
		// payment.
		b_count.setOnClickListener(new View.OnClickListener() {
			String payway = "";
		    
			@Override
			public void onClick(View v) {
				if (isGoPlay) {
				if (tv_payway.getText().toString() != null
					&& !"".equals(tv_payway.getText().toString())) {
				    if (tv_payway.getText().toString().contains("送货上门")) {
						  payway = "送货上门";
						  if (tv_ziti.getText().toString() == null
								|| "".equals(tv_ziti.getText().toString()))
						    {
				            ToastUtil.showShotToast("请选择送货时间");
							return;
					   }
					} else {
						  payway = tv_payway.getText().toString();
						// 如果选择了第一个需要判断时超级店是否已经选择
						if (tv_paychoose.getText().toString() == null
								|| "".equals(tv_paychoose.getText()
										.toString())) {
							ToastUtil.showShotToast("请选择超级店");
							return;
						} else if (tv_ziti.getText().toString() == null
								|| "".equals(tv_ziti.getText().toString()))// 用于提示选择自提时间
						{
							ToastUtil.showShotToast("请选择自提时间");
							return;
					   }
				  }
						// 判断收货方式为门店自提还是送货上门
						String tips = "";
						boolean isAccording = false;
						if (tv_payway.getText().toString().contains("送货上门")) {
							tips = "请确认收货地址:" + t_address.getText()
									+ ",如果选择错误将影响收货！！！";
							isAccording =true;
						} else {
							tips = "请确认超级店:"
									+ tv_payaddress.getText().toString()
									+ ",如果选择错误将影响收货！！！";
							// The pickup confirmation appears only while "IsAccoring" is true (its
							// default). It is switched off right after being read, so it shows
							// once, while home delivery always asks.
							isAccording = getSharedPreferences("locationInfo", MODE_PRIVATE).getBoolean("IsAccoring", true);
							getSharedPreferences("locationInfo", MODE_PRIVATE)
							.edit().putBoolean("IsAccoring", false)
							.commit();
						}
						
						if (isAccording) {
							NotiDialog dialog = new NotiDialog(CountActivity.this, tips);
							dialog.show();
							dialog.setTitleStr("温馨提示");
							dialog.setOkButtonText("确定");
							dialog.setCancelButtonText("取消");
							dialog.setPositiveListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if(TextUtils.isEmpty(orderno)){
										// No order number yet means the order has not been
										// created; createOrder ignores the pay type and type
										// arguments passed here.
										createOrder("", payway,"1");
									}else{
										if(rb1.isChecked()){
											payFlag=1;
										}else if(rb2.isChecked()){
											payFlag=2;
										}
										// payFlag stays 0 only if neither payment radio is
										// checked, which produces the prompt to choose one.
										switch(payFlag){
										case 0:
										ToastUtil.showShotToast("请选择支付方式");
										break;
										case 1:
											if(!TextUtils.isEmpty(orderno)){
												 payorder("支付宝");
											}
											break;
										case 2:
											if(!TextUtils.isEmpty(orderno)){
												payorder("微信");
											}
											break;
										}
									}
								}

							}).setNegativeListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ToastUtil.showShotToast("已取消");
								}
							});
						} else {
							if(TextUtils.isEmpty(orderno)){
								createOrder("", payway,"1");
							}else{
								if(rb1.isChecked()){
									payFlag=1;
								}else if(rb2.isChecked()){
									payFlag=2;
								}
								switch(payFlag){
								case 0:
									ToastUtil.showShotToast("请选择支付方式");
									break;
								case 1:
									if(!TextUtils.isEmpty(orderno)){
										 payorder("支付宝");
									}
									break;
								case 2:
									if(!TextUtils.isEmpty(orderno)){
										payorder("微信");
									}
									break;
								}
							}
						}
					} else {
						ToastUtil.showShotToast("请选择配送方式");
						return;
					}
				} else {
					ToastUtil.showShotToast("你选择的超级店不在配送范围内，请切换超级店或检查送货地址");
					return;
				}
			}
		});
		getCouponsDate();
		getCardData();
	}
	
	/**
	 * Builds the order JSON. addressId is "0" without a chosen address, and DiscountType is "VIP",
	 * "Coupon" or "NO" according to couponsType; a card choice with no loaded card falls to "NO".
	 * Submission happens only when a pickup shop id is known; both branches post to the same
	 * endpoint with creatOrderHandler.
	 */
	public void createOrder(String pay_type, String post_type,String type){
		 orderData=new JSONObject();
		  try
		{
			orderData.put("user_id", GreenFamilyApplication.getInstance().userInfo.getUserId());
			orderData.put("pay_type", "0");
			orderData.put("post_type", post_type);
			orderData.put("postprice","0");
			
			if(displayAddress != null && displayAddress.getId() > 0){
				orderData.put("addressId", String.valueOf(displayAddress.getId()));
			}else{
				orderData.put("addressId", "0");
			}
			
			orderData.put("type", "");
			orderData.put("goods_num_list", goods_num_list);
			orderData.put("goods_id_list", goods_id_list);
			orderData.put("ordernote", " ");
			orderData.put("DeliveryTime", tv_ziti.getText().toString());
			orderData.put("coupontype", "a");
			if(ztmch_id != 0){
				orderData.put("ExtractingShopId", ztmch_id);
				orderData.put("storeid",GreenFamilyApplication.getInstance().shopAddressId);
				if(couponsType == 0 && cardUseModel != null){
					orderData.put("VIPCardID", cardUseModel.getID());
					orderData.put("DiscountType", "VIP");
				}else if(couponsType == 1){
					orderData.put("CouponID", coupons_id);
					orderData.put("DiscountType", "Coupon");
				}else{
					orderData.put("DiscountType", "NO");
				}
				
				if(couponsType == 2){
					manager.requestCreateOrder(this,orderData, "Mall/CreateCommonOrder", "生成订单", creatOrderHandler);
				}else{
					manager.requestCreateOrder(this, orderData, "Mall/CreateCommonOrder", "生成订单", creatOrderHandler);
				}
			}else{
				Toast.makeText(CountActivity.this, "订单生成失败 ，无法获取自提点", Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main thread for countdown messages. what 1 shows the remaining time, e.g. 125
	 * seconds gives "去支付（2分5秒）", and 0 or less shows the timeout text. what 2 cancels the order
	 * with the bundled id and shows the timeout text, which creatOrderHandler later checks to send
	 * the user home.
	 */
	private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 1:
        		if(Integer.parseInt(msg.obj.toString())>0)
        		{
        			int temptime=Integer.parseInt(msg.obj.toString());
        			b_count.setText("去支付"+"（"+temptime/60+"分"+temptime%60+"秒"+"）");
        		}else
        		{
        			b_count.setText("支付超时");
        			
        		}
        		break;
        	case 2:
        		Bundle bundle = msg.getData();
        		OrderManager.getInstance().cancelOrder(CountActivity.this, bundle.getInt("order_id"), null);
        		OrderManager.getInstance().closeDialog();
        		b_count.setText("支付超时");
        		break;
        		
        	
        	}
        }

	};
	
	/**
	 * order_id stays "0" until creation succeeds; orderno empty means no order yet and decides
	 * between creating and paying.
	 */
	private String coupons_name,order_id="0",ISBETOND="NO";
	private String orderno;
	private int isCreateOrder = 1;
	private float des_payway_price = 0;// 用于计算距还差多少钱
	
	private float coupons_price = 0.00f;
	private String coupons_id="";
	
	/**
	 * True for pickup and after a positive range check; false blocks the order button with the
	 * out-of-range toast.
	 */
	private boolean isGoPlay = true;// 是否在配送范围内，可以下单
	
	/**
	 * Values 0 (card), 1 (coupon) and 2 (none) select the discount formula and the DiscountType
	 * sent with the order.
	 */
	private int couponsType = 2;//0会员卡 1优惠券 2不使用
	private float cardPrice = 0.00f;
	/**
	 * Countdown: the first tick is sent immediately, then one per second, with s going from 900
	 * down to 1. If the activity finishes early the loop ends with s above 0, so no cancel is
	 * sent. At expiry it sends a cancel only while b_count is still visible; the Alipay success
	 * path hides it.
	 */
	private class myThread implements Runnable {
		// 倒计时变量
		int s = 900; // 总共15分钟，15*60=900秒
		int temp_boolean=1;
		private int morder_id;

		public myThread(int morder_id) {
			this.morder_id = morder_id;
		}

		@Override
		public void run() {
			try {
				while (s > 0 && !isFinishing()) {// 页面关闭后不再倒计时，也不取消订单
					Message msg = Message.obtain();
					if(temp_boolean!=1){// 第一次不等待，立即显示倒计时
						Thread.sleep(1000);
	                   }
					temp_boolean=0;
					msg.obj = s;// 给activity传值
					msg.what = 1;
					mHandler2.sendMessage(msg);
					s--;// 让秒减1
				}
				if (s <= 0) {
					Message msg = Message.obtain();
					if(b_count.getVisibility()==View.VISIBLE){// 时间跑完，取消订单
					
						Bundle bundle = new Bundle();
						bundle.putInt("order_id", Integer.parseInt(order_id));
						msg.setData(bundle);
						msg.obj = s;// 给activity传值
						msg.what = 2;
						mHandler2.sendMessage(msg);
					}
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Applies the server's address only when it is flagged as default (is_default 1), setting both
	 * address fields and the display; a code other than 1000 shows the server message.
	 */
	JsonHttpResponseHandler getDefaultAddressHandler = new JsonHttpResponseHandler(){


		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			try {
				if(json.has("code") && json.getInt("code") == 1000){
					if(json.has("data")){
						JSONObject dataJson = json.getJSONObject("data");
						if(dataJson.getInt("is_default") == 1){
							defalutAddress = ReceiveAddress.convertJson(dataJson);
							displayAddress = defalutAddress;
							new_address = displayAddress.getAddressText();
							setDisplayAddress();
						}
					}
				}else{
					ToastUtil.showLongToast(json.getString("msg"));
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
		public void onFailure(Throwable e, JSONObject errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败", Toast.LENGTH_SHORT).show();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			AddressManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "设置默认地址失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * On code 1000 with data, the local cart is emptied: the GoodsModelDB table, the "m_Product"
	 * preference and an "x_num" broadcast. The order id is then kept. If the countdown already
	 * shows the timeout text the user is sent home; otherwise the server's OrderTotal replaces the
	 * client total, and that becomes the amount payorder charges.
	 */
	JsonHttpResponseHandler creatOrderHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			TopLifeManager.getInstance().closeDialog();
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					isCreateOrder = 0;
					if(json.has("data")&&json.getString("data")!=null){
						new Delete().from(GoodsModelDB.class).execute();
						getSharedPreferences("m_Product", 0).edit()
								.putString("m_pro_info", "清空").commit();
						Intent miIntent = new Intent();
						miIntent.setAction("x_num");
						miIntent.putExtra("x_num", 1);
						miIntent.putExtra("x_num_type", 3);
						sendBroadcast(miIntent);
						order_id = json.getJSONObject("data").getString("OrderID");
						if(b_count.getText().toString().equals("支付超时")){
							Intent intent=new Intent();
							intent.setClass(CountActivity.this, HomeActivity.class);
							startActivity(intent);
							finish();
						}else{
							orderno=json.getJSONObject("data").getString("OrderNo");
							DecimalFormat   decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
							t_money.setText(decimalFormat.format(Double.valueOf(json.getJSONObject("data").getString("OrderTotal")))+"元");
							
							//支付方式
							if(rb1.isChecked()){
								payFlag=1;
							}else if(rb2.isChecked()){
								payFlag=2;
							}
							switch(payFlag){
							case 0:
								ToastUtil.showShotToast("请选择支付方式");
								break;
							case 1:
								if(!TextUtils.isEmpty(orderno)){
									 payorder("支付宝");
								}
								break;
							case 2:
								if(!TextUtils.isEmpty(orderno)){
									payorder("微信");
								}
								break;
							}
						}
					}
				}else{
					GreenFamilyApplication.getInstance().isPay =false;
					ToastUtil.showLongToast(json.getString("msg"));
					// When the server rejects the card for reaching its usage limit, the screen
					// falls back to the coupon. Unchecking the card box runs changeListener, which
					// checks the coupon box; the total is then redrawn with the coupon.
					if(json.getString("msg").equals("身份卡已达到使用上限")){
						couponsType = 1;
						cb_card.setChecked(false);
						t_money.setText(decimalFormat.format(money+AdditionalAmount-coupons_price) + "元");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};

		@Override
		public void onFailure(Throwable error, String content) {
			Log.e("生成订单1", content);
			Toast.makeText(getApplicationContext(), "生成订单失败", Toast.LENGTH_SHORT).show();
			TopLifeManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {

			Log.e("生成订单2", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "生成订单失败", Toast.LENGTH_SHORT).show();
			TopLifeManager.getInstance().closeDialog();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			Log.e("生成订单3", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "生成订单失败", Toast.LENGTH_SHORT).show();
			TopLifeManager.getInstance().closeDialog();
		}
	};

	/**
	 * Message 1 arrives after the delivery options load; message 2 carries the range-check answer,
	 * where "1" means deliverable.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(ListpoModel.size()!=0){
						
						// Two or more options show the delivery choice. A single home-delivery
						// option hides pickup, disables the group and checks delivery, which fires
						// the group listener and runs chooseHomeDelivery. The check at the end of
						// this case runs it again after money is reset. A single unrecognised
						// option hides both choices and blanks the mode, so the order button
						// reports that no mode is chosen.
						if (ListpoModel.size() > 1) {
							
							tv_songhuoshangmen_p2.setVisibility(View.VISIBLE);
							tv_songhuoshangmen.setVisibility(View.VISIBLE);
						} else //ListpoModel.size() == 1
						{  
							
							if(ListpoModel.get(0).getName().trim()
								.equals("送货上门"))
							{
								tv_mendianziti.setVisibility(View.GONE);
							    tv_mendianziti_p1.setVisibility(View.GONE);
								tv_zitifangshi.setEnabled(false);
				                tv_songhuoshangmen_p2.setChecked(true);
							} else if(ListpoModel.get(0).getName().trim().equals("门店自提"))
							{//门店自提
								tv_songhuoshangmen_p2.setVisibility(View.GONE);
								tv_songhuoshangmen.setVisibility(View.GONE);
								tv_zitifangshi.setEnabled(false);
							} else	//只有一种方式，且不是上述两种
							
							{
								tv_songhuoshangmen_p2.setVisibility(View.GONE);
								tv_songhuoshangmen.setVisibility(View.GONE);
								tv_mendianziti.setVisibility(View.GONE);
							    tv_mendianziti_p1.setVisibility(View.GONE);
								tv_payway.setText("");
							
							}
						}
						// Surcharge rules are read from the first option only. Example: totalMoney
						// 30, MinOrderAmount "39" and AdditionalAmount "5" give money 30, which is
						// below 39, so 5 is added and the total shows 35.00 before any discount.
						UseMinOrder=Boolean.valueOf(ListpoModel.get(0).getUseMinOrder());
						if(UseMinOrder)//如果使用超级店配送方式的
						{
							add_Label.setVisibility(View.VISIBLE);
							MinOrderAmount=ListpoModel.get(0).getMinOrderAmount();
							DecimalFormat   decimalFormat=new DecimalFormat("0.00");
							
							// Resets money to the goods total, dropping any delivery fee added
							// before this message.
							money=Double.parseDouble(totalMoney);
							
							//计算补差额
							if(money < Float.valueOf(MinOrderAmount) ){//未达到最小配送金额
								AdditionalAmount=Float.valueOf(ListpoModel.get(0).getAdditionalAmount());
								//计算总价
								changePriceByCouponsType();
							}else{
								AdditionalAmount=0f;
								changePriceByCouponsType();
							}
							
							add_Label.setText("该店不满"+MinOrderAmount+"元需额外支付"+ListpoModel.get(0).getAdditionalAmount());
					}else{
						 DecimalFormat   decimalFormat=new DecimalFormat("0.00");
						if(totalMoney!=null&&!"".equals(totalMoney))
						{
							money=Double.parseDouble(totalMoney);
							
							changePriceByCouponsType();
						}
						else
						{
							changePriceByCouponsType();
						}
						add_Label.setVisibility(View.GONE);
					}
					// Adds the delivery fee only after the base total is settled, so the fee is
					// computed on the final discounted figure.
					if(tv_songhuoshangmen_p2.isChecked())//总价算好后再加配送费
						chooseHomeDelivery();
				}
				break;
				
			case 2://判断超级店是否可以正常配送
				String beyond=msg.obj.toString();
				if(beyond.equals("1"))
				{
					isGoPlay = true;
				}else{
					isGoPlay = false;
					ToastUtil.showShotToast("你选择的超级店不在配送范围内，请切换超级店或检查送货地址");
				}
				break;

			}

		}

	};
	private CheckBox cb_card;
	private CheckBox cb_coupons;

	// 购物车的ID集合
	private StringBuffer goods_id_list;
	// 购物车的数量集合
	private StringBuffer goods_num_list;

	/**
	 * Pickup shop id; 0 means none and stops createOrder. It is updated by result code 30.
	 */
	private int ztmch_id;

	private TextView t_pay;
	
	/*
	 * 自提地点
	 */
	private TextView tv_mendianziti;
	private TextView tv_songhuoshangmen;


	private String choose_time = "选择自提时间";
	private String choose_oneTime = "12:00-13:00   上午";

	private String choose_twoTime = "17:00-18:00  下午";
	private String choose_threeTime = "20:00-21:00   晚上";
	


	/**
	 * couponsModels holds every coupon returned; cardUseModels holds at most the first card with
	 * flag 1. When both are empty, changeListener forces couponsType to 2.
	 */
	private List<CouponsModel> couponsModels = new ArrayList<CouponsModel>();
	private List<CardUseModel> cardUseModels = new ArrayList<CardUseModel>();

	
	private String zttitle = "";
	private String ztaddress = "";
	
	


	/**
	 * 0 means no method chosen, 1 Alipay (first radio), 2 WeChat (second radio).
	 */
	int payFlag=0;

	
	//--------------------------------支付宝更新-------------------------------------------------------------------

	private int order_type=0;
	/**
	 * Receives the Alipay result bundle from the payment thread. A result containing "9000" is
	 * treated as success: the server is notified through IsPayok and b_count is hidden so the
	 * countdown will not cancel the paid order. A dialog then offers the orders page, whose
	 * confirm stores tab 3. Any other non-empty result is reported as cancelled, and an empty one
	 * as a failure.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle=new Bundle();
			bundle=(Bundle) msg.obj;
			Result result = new Result(bundle.getString("result"));
			String re = bundle.getString("result");
			String payorderno=bundle.getString("orderno");
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				System.out.println("result.getResult() = " + result.getResult());
				if (re!=null&&!"".equals(re)) {
					if (re.contains("9000")) {
						Toast.makeText(getApplicationContext(), "支付宝支付成功", Toast.LENGTH_SHORT).show();
						IsPayok.sendPayOk(payorderno,CountActivity.this,eid);
						b_count.setVisibility(View.GONE);// 已支付，倒计时结束不再取消订单
						String tips = "是否跳转到订单页面?";
						final NotiDialog dialog = new NotiDialog(CountActivity.this, tips);
						dialog.show();
						dialog.setTitleStr("支付宝支付成功");
						dialog.setOkButtonText("确定");
						dialog.setCancelButtonText("取消");
						dialog.setPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getSharedPreferences("TabHost",MODE_PRIVATE).edit().putInt("tab", 3).commit();
								Intent intent=new Intent(CountActivity.this,HomeActivity.class);
								startActivity(intent);
								finish();
								GreenFamilyApplication.getInstance().isPay = true;

							}
						}).setNegativeListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								  Intent intent=new Intent(CountActivity.this, HomeActivity.class);
								  intent.putExtra("flag", 1);
							      startActivity(intent);
							      finish();
				 			      GreenFamilyApplication.getInstance().isPay = true;
							      dialog.dismiss();
						}
						});
						dialog.show();
						
					} else {
						ToastUtil.showShotToast("操作已取消");
						
					}
				} else {
					Toast.makeText(CountActivity.this, "支付宝支付失败",Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};

	// -------------------------微信支付------------------------------------------------------------------start------------

	JsonHttpResponseHandler wxHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			TopLifeManager.getInstance().closeDialog();
			GreenFamilyApplication.getInstance().isShowLog();
			 
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					if (json.has("data")) {
						JSONObject datajson = json.getJSONObject("data");
						 WXPayUtil wxPayUtil = new WXPayUtil(CountActivity.this,datajson.getString("prepay_id"),datajson.getString("appsign"),datajson.getString("noncestr"),datajson.getString("timeStamp"));
						 wxPayUtil.startPay();
					}
				} else {
					ToastUtil.showLongToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			TopLifeManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {

			TopLifeManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

		}
	};

	String payway = "";
	/**
	 * Delivery fee string from impl.getPost_Price; it is parsed with Float.parseFloat, so it must
	 * stay numeric.
	 */
	String payway_price = "0.00";


	/**
	 * Addresses with id 0 or less show a prompt text. Because that text is not empty,
	 * chooseHomeDelivery's missing-address toast does not fire for it.
	 */
	public void setDisplayAddress(){
		if(displayAddress != null && displayAddress.getId() > 0){
			t_address.setText(displayAddress.getAddressText());
			tv_lianxifangshi.setText(displayAddress.getTel());
		}else{
			t_address.setText("请选择配送地址");
		}
		
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	// dialog 确认
	@Override
	public void confirm() {
		OrderManager.getInstance().creatOrder(CountActivity.this, GreenFamilyApplication.getInstance().userInfo.getUserId(), 2,
				goods_id_list.toString(), goods_num_list.toString(), 0, displayAddress.getId(), creatOrderHandler);
	}

	@Override
	public void cancle() {
		
	}

	/**
	 * Charges the displayed total with "元" stripped; after creation that text is the server's
	 * OrderTotal at two decimals. Alipay receives today's date as the body.
	 */
	public void payorder(String pay_type) {
			String orderPrice = t_money.getText().toString().replace("元", "");
			if ("支付宝".equals(pay_type)) {
				doAliPay(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), orderno, orderPrice);
			} else if ("微信".equals(pay_type)) {
				manager.requestWX(this, orderno,"微信支付",wxHandler,eid);
			}

	}

    /**
     * Builds the Alipay request as key="value" pairs joined by "&". The order code serves as both
     * trade number and subject, the date as body, and the price as total_fee, with a 15-minute
     * payment window.
     */
    private String getNewOrderInfo(String created_time, String order_code,
        String price) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append("ALIPAY_PARTNER_ID");
        sb.append("\"&out_trade_no=\"");
        sb.append(order_code);
        sb.append("\"&subject=\"");
        sb.append(order_code);
        sb.append("\"&body=\"");
        sb.append(created_time);
        sb.append("\"&total_fee=\"");
        sb.append(price);
        sb.append("\"&notify_url=\"");
        sb.append(URLEncoder.encode("http://203.0.113.10:8082/notify_url.aspx"));
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&return_url=\"");
        sb.append(URLEncoder.encode("http://m.alipay.com"));
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        sb.append("ALIPAY_PARTNER_ID");

        sb.append("\"&show_url=\"http://m.alipay.com");
        sb.append("\"&it_b_pay=\"15m");
        sb.append("\"");
        return new String(sb);
    }


	/**
	 * Appended after the signature, so it is not part of the signed content.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Signs the order string with Rsa and Keys.PRIVATE, URL-encodes the signature and appends it
	 * with the sign type. PayTask.pay blocks, so it runs on its own thread and posts the result to
	 * mHandler. The local orderno copy lets the handler report the number this payment used.
	 */
	private void doAliPay(String created_time,String order_code,String price) {
		try {
			String info = getNewOrderInfo(created_time,order_code,price);
			final String orderno=order_code;
            // 对订单做RSA 签名
            String sign = Rsa.sign(info, Keys.PRIVATE);
            sign = URLEncoder.encode(sign);
            info += "&sign=\"" + sign + "\"&" + getSignType();

            // 完整的符合支付宝参数规范的订单信息
            final String orderInfo = info;

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    //构造PayTask 对象
                    PayTask alipay = new PayTask(CountActivity.this);
                    //调用支付接口，获取支付结果
                    String result = alipay.pay(orderInfo);
                    
                    Message msg = new Message();
                    msg.what=RQF_LOGIN;
                    Bundle bundle=new Bundle();
                    bundle.putString("result", result);
                    bundle.putString("orderno", orderno);
                    msg.obj=bundle;

                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(CountActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }

	
	}

	/**
	 * Request code 10 carries "pay_result". On "success" it routes home with tab 3 and reports the
	 * order as paid; "fail" and "cancel" are only logged. A second switch then dispatches on
	 * result code: 30 is a pickup shop, 50 a coupon and 60 a card.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				manager.closeDialog();
				
				
				getSharedPreferences("TabHost",MODE_PRIVATE).edit().putInt("tab", 3).commit();
				Intent intent=new Intent(CountActivity.this,HomeActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);

				finish();
				GreenFamilyApplication.getInstance().isPay = true;
				OrderManager.getInstance().sendOrderIsPay(this, GreenFamilyApplication.getInstance().userInfo.getUserId(), created_time, order_code, price, isPayHandler);
			} else if (str.equalsIgnoreCase("fail")) {
				Log.d("UPTest", "onActivityResult,微信支付失败");
			} else if (str.equalsIgnoreCase("cancel")) {
				Log.d("UPTest", "onActivityResult,微信支付取消");
			}
			break;
		}
		
		
		DecimalFormat   decimalFormat=new DecimalFormat("0.00");
		switch (resultCode) {
		case 30:// 用于自提地点
			ztmch_id = data.getExtras().getInt("mch_id");
			tv_paychoose.setText("超级店: " + data.getExtras().getString("storeTitle"));
			tv_payaddress.setText("地址: " + data.getExtras().getString("storeAddress"));
			break;
		case 50:
			
			// Checking the coupon box first runs changeListener, which applies the preselected
			// coupon; the returned values below then overwrite coupons_price and coupons_id.
			cb_coupons.setChecked(true);
			coupons_price = data.getFloatExtra("coupons_price", 0);
			coupons_id = data.getStringExtra("coupons_id");
			coupons_size = data.getIntExtra("coupons_size", 0);
			coupons_name = data.getStringExtra("coupons_name");
			
			// An id of "NULL" means the user chose no coupon, so the discount type returns to none
			// and the amount becomes 0.
			if(coupons_id.equals("NULL")){
				couponsType = 2;
				tv_coupons.setText(coupons_name);
				coupons_price = 0.00f;
		}else{
				couponsType = 1;
				tv_coupons.setText(coupons_name + "(-" + coupons_price+"元)");
			}
			
			
			// Adds the surcharge only when money is not above the minimum, e.g. money 50, minimum
			// "0.0" and coupon 10 show "40.00元".
			if(money > Float.valueOf(MinOrderAmount) ){
				t_money.setText(decimalFormat.format(money - coupons_price) + "元");
			}else{
				t_money.setText(decimalFormat.format(money+AdditionalAmount - coupons_price) + "元");
			}
			
			
			
			break;
			
		case 60:
			// A returned card gets the same rounded discount as changePrice. If none is returned
			// the type becomes none, but checking the card box afterwards runs changeListener if
			// it was unchecked, which sets the type back to 0.
			cardUseModel = (CardUseModel) data.getSerializableExtra("cardUse");
			if(cardUseModel != null){
				cardPrice = (float)(money - (cardUseModel.getDiscountRate() * money)); 
				cardPrice = Float.valueOf(decimalFormat.format(cardPrice));
				cardPrice = Float.valueOf(decimalFormat.format(cardPrice));
				tv_card.setText(cardUseModel.getCardName()+"(-"+cardPrice+"元)");
				
				t_money.setText(decimalFormat.format(money+AdditionalAmount-cardPrice)+"元");
				cb_card.setChecked(true);
			}else{
				couponsType = 2;
				cb_card.setChecked(true);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the server's paid-order acknowledgement. Both dialog choices store tab 3 and go
	 * home, and the finishing check avoids showing the dialog on a closed screen.
	 */
	JsonHttpResponseHandler isPayHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			OrderManager.getInstance().closeDialog();
			if (isFinishing()) return;// 页面已关闭，不再弹框
			MyDialog mdDialog = new MyDialog(CountActivity.this, "是否跳转到订单页面?", "", new com.eldero.greenfamily.listener.DialogInterface() {
				@Override
				public void confirm() {
					CountActivity.this.getSharedPreferences("TabHost", MODE_PRIVATE).edit().putInt("tab", 3).commit();
					Intent intent = new Intent(CountActivity.this, HomeActivity.class);
					CountActivity.this.startActivity(intent);
					CountActivity.this.finish();
					GreenFamilyApplication.getInstance().isPay = true;

				}

				@Override
				public void cancle() {
					CountActivity.this.getSharedPreferences("TabHost", MODE_PRIVATE).edit().putInt("tab", 3).commit();
					Intent intent = new Intent(CountActivity.this, HomeActivity.class);
					CountActivity.this.startActivity(intent);
					CountActivity.this.finish();
					GreenFamilyApplication.getInstance().isPay = true;
				}
			});
			mdDialog.show();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "支付宝支付失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "支付宝支付失败", Toast.LENGTH_SHORT).show();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "支付宝支付失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Pairs with the page-start and resume analytics calls in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CountActivity");
		MobclickAgent.onPause(this);
	}
	
	
	private int coupons_size=0;
	/**
	 * Passed to IsPayok and the WeChat request as given.
	 */
	private String eid="";
	private String location = "";
	
	private CardUseModel cardUseModel;
	/**
	 * Requests the user's coupons (type "a", trade type "c"). The token is an MD5 of a fixed
	 * string joined with the user id and the coupon type. Failures are ignored, so the list and
	 * label stay as they were.
	 */
	private void getCouponsDate(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8082/api/");
		buffer.append("User/GetUserCoupon");
		try {
 			JSONObject params = new JSONObject();
 			params.put("user_id", userInfo.userId);
			params.put("coupontype", "a");
			params.put("tradetype", "c");
			params.put("token", MD5Util.encryption("getusercoupon.API_SALT_PLACEHOLDER." + userInfo.userId + "a"));
			new HttpRequstUtil(buffer.toString(), params,"CouponsOne") {
				@Override
				public void onMySuccess(JSONObject result) {
					AnalyticalJson(result);
				}
				
				@Override
				public void onMyFailure(VolleyError arg0) {
					
				}
				
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the first eligible coupon, then replaces it only with a strictly larger amount that is
	 * still eligible. Example: with totalMoney 80 and coupons (10, min 100), (5, min 50), (8, min
	 * 60), the result is 8. It updates only the label, not couponsType.
	 */
	private void AnalyticalJson(JSONObject result){
		try {
			couponsModels.clear();
			if(result.getInt("code")==1000){
				Gson gson = new Gson();
				org.json.JSONArray array = result.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					CouponsModel couponsModel = gson.fromJson(array.getJSONObject(i).toString(), CouponsModel.class);
					if(mCouponsModel == null && couponsModel.getMinOrderAmount()<= Float.parseFloat(totalMoney)){
						mCouponsModel = couponsModel ;
					}else if (mCouponsModel!=null&&couponsModel.getAmount() > mCouponsModel.getAmount() && couponsModel.getMinOrderAmount()<= Float.parseFloat(totalMoney)) {
						mCouponsModel =  couponsModel;
					}
					couponsModels.add(couponsModel);
				}
				if(mCouponsModel != null){
					tv_coupons.setText(mCouponsModel.getCouponName()+"(-"+mCouponsModel.getAmount()+"元)");
				}
			}else{
				ToastUtil.showShotToast(result.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Requests the user's VIP cards with the current time and a token built like the coupon token;
	 * failures are ignored.
	 */
	private void getCardData() {

		JSONObject params = new JSONObject();
		try {
			params.put("ask_time", TimeUtil.getNowTimeNoType());
			params.put("user_id", userInfo.userId);
			params.put("token", MD5Util.encryption("getcustomervipcard.user.API_SALT_PLACEHOLDER." + userInfo.userId));
			StringBuffer buffer = new StringBuffer();
			buffer.append("http://203.0.113.10:8082/api/");
			buffer.append("User/GetCustomerVIPCard");
			new HttpRequstUtil(buffer.toString(), params, "GetCustomerVIPCard") {
				@Override
				public void onMySuccess(JSONObject result) {
					analysisJson(result);
				}

				@Override
				public void onMyFailure(VolleyError arg0) {

				}
			};

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the first card with flag 1. If one is found, it computes the rounded discount, makes
	 * the card the active discount (type 0) and redraws the total. The response code is not
	 * checked before "data" is read.
	 */
	private void analysisJson(JSONObject result) {
		try {
			cardUseModels.clear();
			org.json.JSONArray array = result.getJSONArray("data");
			Gson gson = new Gson();
			for(int i= 0; i<array.length(); i++){
				CardUseModel model = gson.fromJson(array.getJSONObject(i).toString(), CardUseModel.class);
				if(model.getCardFlag() == 1){
					cardUseModel = model;
					cardUseModels.add(model);
					break;
				}
			}
			if(cardUseModel != null){
				DecimalFormat   decimalFormat=new DecimalFormat("0.00");
				cardPrice =(float)( money - (cardUseModel.getDiscountRate() * money)); 
				cardPrice = Float.valueOf(decimalFormat.format(cardPrice));
				tv_card.setText(cardUseModel.getCardName()+"(-"+cardPrice+"元)");
				couponsType = 0;
				changePriceByCouponsType();
			}else{
				tv_card.setText("暂无会员卡");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
	
}
