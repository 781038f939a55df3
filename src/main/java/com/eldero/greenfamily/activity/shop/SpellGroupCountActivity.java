/*
 * Drives the order-confirmation screen for the "PT", "CT" and "ZJ" purchase types, from order
 * creation through Alipay or WeChat payment. initView and initData read the product, shop and
 * coupon details from intent extras and SharedPreferences, and onResume loads the delivery
 * address. The submit click sends one of three create-order requests. Each request's response sets
 * the shared order fields (model, OrderType, GroupNo, the One_ fields), and those fields decide
 * whether a later click creates a new order or pays the existing one. Payment results come back on
 * mHandler (Alipay, posted from a worker thread) or through wxHandler, and they route the user
 * onward based on TYPE.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.alipay.Keys;
import com.eldero.greenfamily.alipay.Result;
import com.eldero.greenfamily.alipay.Rsa;
import com.eldero.greenfamily.logic.AddressManager;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.CouponsModel;
import com.eldero.greenfamily.model.GroupCreateOrderModel;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.CountImpl;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.IsPayok;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.json.JSONArray;
import com.eldero.greenfamily.view.NotiDialog;
import com.eldero.greenfamily.wxapi.WXPayUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellGroupCountActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private TextView gc_paychoose, gc_payaddress, gc_good_name,
			gc_address_name, gc_address_phone, gc_address_coment,
			gc_address_icon, gc_good_rule, gc_submit;
	private TextView gc_price, gc_good_price, gc_good_num;
	private RadioButton gc_mendianziti, gc_songhuoshangmen, gc_zhifubao,
			gc_weixin;
	private RadioGroup gc_paymethod, gc_shipmethod;
	private RelativeLayout gc_choice, gc_address;
	/**
	 * Both values are compared against these exact literal strings in isbeYond, payorder and
	 * Onepayorder, so any text assigned here must match those literals or no branch fires.
	 */
	private String ShippingMethod = "送货上门", PayMethod = "微信";
	/**
	 * Shop id read from the "locationInfo" preferences in initView. It is sent as extShop_id, used
	 * in the order tokens and passed to the delivery-range check.
	 */
	private int PickId = 0;
	/**
	 * Set only by updateHandler after a range check. It starts true, so without a check the order
	 * is treated as in range.
	 */
	private boolean isGoPlay = true;
	/**
	 * Both codes are handled by the same branch of mHandler. doAliPay always posts RQF_LOGIN.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private ImageView gc_good_img;
	private TopLifeManager manager;
	/**
	 * GroupNo is empty when starting a new group and filled from the intent when joining one. TYPE
	 * selects the flow ("PT", "CT" or "ZJ") and must be non-null by the time submit is clicked,
	 * because onClick calls equals on it.
	 */
	private String GoodId = "", GroupOrderNo = "", GroupNo = "", location = "",
			TYPE = "";
	/**
	 * Becomes true once ParsingJson has stored a created group order in model. After that, submit
	 * goes straight to payorder instead of creating another order.
	 */
	private boolean OrderType = false;
	/**
	 * State of the "ZJ" order. One_order_id being non-empty makes submit re-fetch the order detail
	 * rather than create a new order. One_eid and One_orderno are filled from that detail.
	 */
	private String One_order_id = "", One_eid = "", One_orderno = "";
	GroupCreateOrderModel model;
	private ReceiveAddress displayAddress, defalutAddress;// 地址
	private CountImpl impl;
	private List<CouponsModel> couponsList = new ArrayList<CouponsModel>();// 用户优惠券列表
	/**
	 * totalPrice is the item price from the intent. couponsPrice is the discount currently
	 * applied, and 0 means no coupon.
	 */
	private float totalPrice = 0f, couponsPrice = 0f;
	/**
	 * "0" is the value sent when no coupon is applied. onActivityResult restores it when the
	 * coupon screen returns "NULL".
	 */
	private String couponsID = "0";
	private int couponsSize = 0;
	private TextView tv_coupons, tv_coupons_title;
	private RelativeLayout rl_coupons;

	/**
	 * 检查是否在配送范围内
	 */
	Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 2 is handled. msg.obj is compared as a string, and "1" means the
			// address is in range. Any other value clears isGoPlay and shows a toast.
			switch (msg.what) {
			case 2:
				if (msg.obj.toString().equals("1")) {
					isGoPlay = true;
				} else {
					isGoPlay = false;
					ToastUtil.showShotToast("你选择的超级店不在配送范围内，请切换超级店或检查送货地址");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setTitle();
		addContent(R.layout.activity_group_count);
		impl = new CountImpl();
		manager = TopLifeManager.getInstance();
		gc_paychoose = (TextView) findViewById(R.id.gc_paychoose);
		gc_payaddress = (TextView) findViewById(R.id.gc_payaddress);
		gc_address_name = (TextView) findViewById(R.id.gc_address_name);
		gc_address_phone = (TextView) findViewById(R.id.gc_address_phone);
		gc_address_coment = (TextView) findViewById(R.id.gc_address_coment);
		gc_address_icon = (TextView) findViewById(R.id.gc_address_icon);
		gc_good_name = (TextView) findViewById(R.id.gc_good_name);
		gc_good_price = (TextView) findViewById(R.id.gc_good_price);
		gc_good_num = (TextView) findViewById(R.id.gc_good_num);
		gc_good_rule = (TextView) findViewById(R.id.gc_good_rule);
		gc_good_rule.setOnClickListener(this);
		gc_mendianziti = (RadioButton) findViewById(R.id.gc_mendianziti);
		gc_songhuoshangmen = (RadioButton) findViewById(R.id.gc_songhuoshangmen);
		gc_zhifubao = (RadioButton) findViewById(R.id.gc_zhifubao);
		gc_weixin = (RadioButton) findViewById(R.id.gc_weixin);
		gc_paymethod = (RadioGroup) findViewById(R.id.gc_paymethod);
		gc_shipmethod = (RadioGroup) findViewById(R.id.gc_shipmethod);
		gc_choice = (RelativeLayout) findViewById(R.id.gc_choice);
		gc_address = (RelativeLayout) findViewById(R.id.gc_address);
		gc_submit = (TextView) findViewById(R.id.gc_submit);
		gc_price = (TextView) findViewById(R.id.gc_price);
		gc_good_img = (ImageView) findViewById(R.id.gc_good_img);
		// 优惠券
		rl_coupons = (RelativeLayout) findViewById(R.id.rl_coupons);
		rl_coupons.setOnClickListener(this);
		tv_coupons_title = (TextView) findViewById(R.id.tv_coupons_title);
		tv_coupons = (TextView) findViewById(R.id.tv_coupons);
		gc_submit.setOnClickListener(this);
		gc_choice.setOnClickListener(this);
		gc_address.setOnClickListener(this);
		// The delivery radio group has no listener, so this only sets the UI. The WeChat button is
		// checked after the payment-group listener is registered, so onCheckedChanged fires and
		// sets PayMethod to match.
		gc_songhuoshangmen.setChecked(true);
		gc_paymethod.setOnCheckedChangeListener(this);
		gc_weixin.setChecked(true);
		// The shop title, id and address all come from the "locationInfo" preferences. Missing
		// title or address keys set null text, and a missing id leaves PickId at 0.
		gc_paychoose.setText(getSharedPreferences("locationInfo", 0).getString(
				"shopTitle", null));
		PickId = getSharedPreferences("locationInfo", 0).getInt("shopId", 0);
		gc_payaddress.setText(getSharedPreferences("locationInfo", 0)
				.getString("shopAddress", null));
	}

	@Override
	protected void initData() {
		// Reads the launch extras. The Price extra is required and must parse as a float, because
		// totalPrice feeds the coupon comparison and the discounted total.
		TYPE = this.getIntent().getStringExtra("TYPE");
		GoodId = getIntent().getStringExtra("GoodId");
		gc_good_name.setText(getIntent().getStringExtra("Name"));
		totalPrice = Float.valueOf(getIntent().getStringExtra("Price"));
		gc_good_price.setText("￥" + totalPrice);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("Img")))
			Picasso.with(this).load(getIntent().getStringExtra("Img"))
					.into(gc_good_img);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("Price")))
			gc_price.setText(getIntent().getStringExtra("Price"));

		// GroupNo is present only when joining an existing group. Otherwise it stays empty until
		// ParsingJson fills it from the server's response.
		if (getIntent().hasExtra("GroupNo")) {
			GroupNo = getIntent().getStringExtra("GroupNo");
		}
		// Runs after totalPrice is set, because AnalyticalJson picks coupons whose minimum order
		// amount is no more than totalPrice.
		getCouponsDate();

	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * Applies only to the home-delivery method. It sends the displayed address text, plus location
	 * when one is stored, to CountImpl.IsBeyond, which replies through updateHandler.
	 */
	private void isbeYond() {
		if (ShippingMethod.equals("送货上门")) {
			JSONObject params = new JSONObject();
			try {
				params.put("address", gc_address_coment.getText().toString());
				if (!location.equals("")) {
					params.put("location", location);
				}
				impl.IsBeyond(this, GreenFamilyApplication.getRequestQueue(),
						params, PickId, updateHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the default address asynchronously. The preference-based text set below shows
		// first and is replaced by getDefaultAddressHandler if the server returns an address
		// flagged as default.
		AddressManager.getInstance().getDefaultAddress(this,
				GreenFamilyApplication.getInstance().userInfo.getUserId(),getDefaultAddressHandler);
		SharedPreferences defultPreferences = this.getSharedPreferences(
				"defultPreferences", Context.MODE_PRIVATE);
		// The "abcd" fallback marks a missing "addre" key. In that case the prompt text is shown
		// in red and the phone line is cleared.
		if (defultPreferences.getString("addre", "abcd").equals("abcd")) {
			gc_address_coment.setText("点击选择收货地址");
			gc_address_coment.setTextColor(Color.RED);
			gc_address_phone.setText("");
		} else {
			gc_address_phone.setText(defultPreferences.getString("Name", "")
					+ defultPreferences.getString("phone", ""));
			gc_address_coment.setText(defultPreferences.getString("addre", ""));
			location = defultPreferences.getString("location", "");
		}
		MobclickAgent.onPageStart("SpellGroupCountActivity");// 友盟统计
		MobclickAgent.onResume(this);// 友盟统计
	}

	@Override
	public void onClick(View arg0) {
		Toast toast = null;
		switch (arg0.getId()) {
		case R.id.gc_submit:
			// An order can be placed only when the address line holds a real address rather than
			// empty text or the red prompt set in onResume.
			if (!TextUtils.isEmpty(gc_address_coment.getText().toString())
					&& !gc_address_coment.getText().toString()
							.equals("点击选择收货地址")) {
				// "PT" starts a new group. The first click creates it on the server, and later
				// clicks reuse the stored model, so a retried payment does not create a second
				// group.
				if (TYPE.equals("PT")) {
						if (!OrderType)
							CreateOrder();
						else
							payorder(PayMethod, model);	
				} else if (TYPE.equals("ZJ")) {
					// "ZJ" is a direct order. It is created once, and afterwards each click
					// fetches the order detail again, which in turn triggers payment.
					if (One_order_id.equals("")) {
						OneCreateOrder();
					} else {
						manager.requestOrderDetail(SpellGroupCountActivity.this,
								One_order_id, "Mall/GetOrderDetail", "获取订单详情",
								orderDetailHandler);
					}
				} else if (TYPE.equals("CT")) {
						// "CT" joins the group identified by GroupNo. It follows the same
						// create-once-then-pay pattern as "PT", using getCTOrder.
						if (!OrderType)
							getCTOrder();
						else
							payorder(PayMethod, model);
				}

			} else {
				toast = Toast
						.makeText(getApplicationContext(), "请选择收货地址", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.gc_choice:
			toast = Toast.makeText(getApplicationContext(), "请到首页左上角进行超级店切换", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case R.id.gc_address:// 选择收货地址
			Intent intent = new Intent();
			intent.setClass(this, LocationActivity.class);
			intent.putExtra("defaultAddress", defalutAddress);
			intent.putExtra("chooseAddress", displayAddress);
			intent.putExtra("StandType", "0");
			intent.putExtra("CountActivity", "ok");
			intent.putExtra("IsBack_s", 0);
			// The chosen address is read back in onActivityResult under result code 20.
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_coupons:
			Intent intent3 = new Intent();
			// Prices are passed as strings. The "g" type matches the tradetype used when the
			// coupon list was fetched.
			intent3.putExtra("totalPrice", totalPrice + "");
			intent3.putExtra("coupons_price", couponsPrice + "");
			intent3.putExtra("coupons_type", "g");
			intent3.setClass(this, CouponsActivity.class);
			startActivityForResult(intent3, 50);
			
			break;
		case R.id.gc_good_rule:
			Intent ic = new Intent(this, IntegralMall_RulesActivity.class);
			ic.putExtra("Type", 2);
			startActivity(ic);
			break;
		}
	}

	/**
	 * Creates a new group sale for GoodId at shop PickId. The response is handed to ParsingJson,
	 * which stores the order in model and starts payment.
	 */
	private void CreateOrder() {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", GreenFamilyApplication.getInstance().userInfo
					.getUserId());
			params.put("extShop_id", PickId);
			params.put("ProductID", GoodId);
			params.put("ChannelName", "Android");
			params.put("ShippingMethod", ShippingMethod);
			// An address id of 0 or less, or no chosen address, is sent as the string "0".
			if (displayAddress != null && displayAddress.getId() > 0) {
				params.put("AddressID", displayAddress.getId());
			} else {
				params.put("AddressID", "0");
			}
			params.put("CouponID", couponsID);
			// The token is an MD5 of a fixed prefix followed by user id, shop id and product id,
			// joined by dots. For example, user 7, shop 3 and product "12" end the string with
			// "7.3.12".
			params.put("token", MD5Util
					.encryption("creategroupsale.groupsale.mall.lsjygf."+ GreenFamilyApplication.getInstance().userInfo.getUserId() + "."
					+ PickId + "." + GoodId));
			params.put("ChannelUserName",
					GreenFamilyApplication.getInstance().userInfo.getNickname());
			params.put("HeadImgUrl",
					GreenFamilyApplication.getInstance().userInfo.getHeadImg());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8082/api/").append("Mall/CreateGroupSale");

		new HttpRequstUtil(buffer.toString(), params, "CreateOrder_group") {

			@Override
			public void onMySuccess(JSONObject result) {
				ParsingJson(result);
			}

			@Override
			public void onMyFailure(VolleyError arg0) {

			}
		};

	}

	/**
	 * Joins the existing group GroupNo. It differs from CreateOrder in endpoint, token prefix, and
	 * sending GroupNo where CreateOrder sends ProductID. Both share ParsingJson.
	 */
	private void getCTOrder() {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", GreenFamilyApplication.getInstance().userInfo
					.getUserId());
			params.put("extShop_id", PickId);
			params.put("GroupNo", GroupNo);
			params.put("ShippingMethod", ShippingMethod);
			if (displayAddress != null && displayAddress.getId() > 0) {
				params.put("AddressID", displayAddress.getId());
			} else {
				params.put("AddressID", "0");
			}
			params.put("ChannelName", "Android");
			params.put("CouponID", couponsID);
			params.put("token", MD5Util
					.encryption("joingroupsale.groupsale.mall.lsjygf."+ GreenFamilyApplication.getInstance().userInfo.getUserId() + "."
					+ PickId + "." + GroupNo));
			params.put("ChannelUserName",
					GreenFamilyApplication.getInstance().userInfo.getNickname());
			params.put("HeadImgUrl",
					GreenFamilyApplication.getInstance().userInfo.getHeadImg());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8082/api/").append("Mall/JoinGroupSale");
		new HttpRequstUtil(buffer.toString(), params, "CreateOrder_group") {

			@Override
			public void onMySuccess(JSONObject result) {
				ParsingJson(result);
			}

			@Override
			public void onMyFailure(VolleyError arg0) {

			}
		};

	}

	/**
	 * Only responses with code 1000 create the order. A fresh model is built on every call, and
	 * JSONObject.getString throws on a missing key, which ends the parse in the catch before
	 * OrderType is set.
	 */
	private void ParsingJson(JSONObject result) {
		JSONObject object = null;
		try {
			model = new GroupCreateOrderModel();
			if (result.getInt("code") == 1000) {
				object = result.getJSONObject("data");
				if (!TextUtils.isEmpty(object.getString("TotalNum"))) {
					model.setTotalNum(object.getString("TotalNum"));
				}
				if (!TextUtils.isEmpty(object.getString("GroupNo"))) {
					// The server's group number is kept only when none is known yet, so a "CT"
					// join keeps the GroupNo from its intent.
					if (TextUtils.isEmpty(GroupNo)) {
						model.setGroupNo(object.getString("GroupNo"));
						GroupNo = object.getString("GroupNo");
					}
				}
				if (!TextUtils.isEmpty(object.getString("GroupOrderNo"))) {
					model.setGroupOrderNo(object.getString("GroupOrderNo"));
					GroupOrderNo = object.getString("GroupOrderNo");
				}
				if (!TextUtils.isEmpty(object.getString("ExtShopID"))) {
					model.setExtShopID(object.getString("ExtShopID"));
				}
				if (!TextUtils.isEmpty(object.getString("ProductID"))) {
					model.setProductID(object.getString("ProductID"));
				}
				if (!TextUtils.isEmpty(object.getString("Product"))) {
					model.setProduct(object.getString("Product"));
				}
				if (!TextUtils.isEmpty(object.getString("EndTime"))) {
					model.setEndTime(object.getString("EndTime"));
				}
				if (!TextUtils.isEmpty(object.getString("SalePrice"))) {
					model.setSalePrice(object.getString("SalePrice"));
				}
				if (!TextUtils.isEmpty(object.getString("ActNum"))) {
					model.setActNum(object.getString("ActNum"));
				}
				if (!TextUtils.isEmpty(object.getString("OrderTotal"))) {
					model.setOrderTotal(object.getString("OrderTotal"));
				}
				// Set before payorder, so that if payment is abandoned, the next submit goes
				// straight to payment with the same model.
				OrderType = true;
				payorder(PayMethod, model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Alipay uses the order's group order number and OrderTotal. WeChat requests payment
	 * parameters for that number, and wxHandler receives them.
	 */
	public void payorder(final String pay_type, GroupCreateOrderModel model) {
		if ("支付宝".equals(pay_type)) {
			// 支付宝支付
			doAliPay(
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
					model.getGroupOrderNo(), model.getOrderTotal());
		} else if ("微信".equals(pay_type)) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"ORDERPAY", Context.MODE_PRIVATE);
			// The group number is committed under "ORDERPAY" before the WeChat request. It prefers
			// the activity's GroupNo and falls back to the model's value.
			sharedPreferences.edit()
					.putString("GroupNo",TextUtils.isEmpty(GroupNo)?model.getGroupNo():GroupNo ).commit();
			// 微信支付
			manager.requestWX(SpellGroupCountActivity.this, model.getGroupOrderNo(),
					"微信支付", wxHandler, "PT");
		}
	}

	/**
	 * 支付宝
	 */
	private String getNewOrderInfo(String created_time, String order_code,
			String price) {
		// Builds the unsigned order string as key="value" pairs joined by "&". The order code
		// serves as both out_trade_no and subject, the date string becomes the body, and price is
		// the total fee.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(order_code);
		sb.append("\"&subject=\"");
		sb.append(order_code);
		sb.append("\"&body=\"");
		sb.append(created_time);
		sb.append("\"&total_fee=\"");
		sb.append(price);
		sb.append("\"&notify_url=\"");
		// 网址需要做URL编码
		sb.append(URLEncoder.encode("http://203.0.113.10:8082/notify_url.aspx"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&show_url=\"http://m.alipay.com");
		// Sets it_b_pay to 15m, which limits how long the payment stays open.
		sb.append("\"&it_b_pay=\"15m");
		sb.append("\"");
		return new String(sb);
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Signs the order string with Rsa.sign and Keys.PRIVATE, URL-encodes the signature, and
	 * appends it together with the RSA sign_type. Any exception during building or signing shows
	 * the remote-call-failed toast instead of starting payment.
	 */
	private void doAliPay(String created_time, String order_code, String price) {
		try {
			// 设置订单相关信息
			String info = getNewOrderInfo(created_time, order_code, price);
			// 业务主体，对订单信息做签名处理
			final String orderno = order_code;
			String sign = Rsa.sign(info, Keys.PRIVATE);
			sign = URLEncoder.encode(sign);
			final String orderInfo = info + "&sign=\"" + sign + "\"&"
					+ getSignType();
			// PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on a
			// separate thread. The raw result and order number are posted to mHandler, which was
			// created on the main thread.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(SpellGroupCountActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(orderInfo);

					Message msg = new Message();
					msg.what = RQF_LOGIN;
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					bundle.putString("orderno", orderno);
					msg.obj = bundle;
					mHandler.sendMessage(msg);

				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(SpellGroupCountActivity.this,
					R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Interprets an Alipay result. An empty string is a failure. A result containing "9000" takes
	 * the success branch for the current TYPE. Anything else is handled as not paid, which
	 * finishes "PT" and sends "ZJ" to the home screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = new Bundle();
			data = (Bundle) msg.obj;
			Result result = new Result(data.getString("result"));
			String  re= data.getString("result");
			final String orderno = data.getString("orderno");
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				System.out.println("result.getResult() = "+ result.getResult());

				if(TextUtils.isEmpty(re) || "".equals(re)){
					Toast.makeText(SpellGroupCountActivity.this, "支付宝支付失败",
							Toast.LENGTH_SHORT).show();
				} else if(re.contains("9000")){
					// Group purchases report the paid order through IsPayok.sendPayOkGroup and
					// then open the group-success screen with the current GroupNo and a SaleStatus
					// of "0". This activity is not finished here.
					if (TYPE.equals("PT") || TYPE.equals("CT")) {
						
						IsPayok.sendPayOkGroup(orderno, SpellGroupCountActivity.this);
						
						Intent miIntent = new Intent(SpellGroupCountActivity.this,
								SpellGroupSuccessActivity.class);
						miIntent.putExtra("GroupNo", GroupNo);
						miIntent.putExtra("SaleStatus", "0");
						startActivity(miIntent);
						}
						
						
					else if (TYPE.equals("ZJ")) {
						Toast.makeText(getApplicationContext(), "支付宝支付成功", 0)
								.show();
						IsPayok.sendPayOk(orderno, SpellGroupCountActivity.this,
								One_eid);
						String tips = "是否跳转到订单页面?";
						final NotiDialog dialog = new NotiDialog(SpellGroupCountActivity.this , tips);
						dialog.show();
						dialog.setTitleStr("支付宝支付成功");
						dialog.setOkButtonText("确定");
						dialog.setCancelButtonText("取消");
						dialog.setPositiveListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Tab 3 is stored in the "TabHost" preferences before HomeActivity
								// starts, and the new home screen opens on that tab.
								getSharedPreferences("TabHost", Context.MODE_PRIVATE)
								.edit().putInt("tab", 3).commit();
						Intent intent = new Intent(
								SpellGroupCountActivity.this, HomeActivity.class);
						startActivity(intent);
						finish();
						GreenFamilyApplication.getInstance().isPay = true;
							}
						}).setNegativeListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finish();
								GreenFamilyApplication.getInstance().isPay = true;
								dialog.dismiss();
								
							}
						});
						dialog.show();
						
					}
				} else{
					// The not-paid path. "PT" simply closes the screen. "ZJ" opens HomeActivity on
					// tab 3 because its order already exists. "CT" does nothing.
					if (TYPE.equals("PT")) {
						Log.e("TGA", "PT");
						finish();
						GreenFamilyApplication.getInstance().isPay = true;
						} else if (TYPE.equals("ZJ")) {
							Log.e("TGA", "ZJ");
							getSharedPreferences("TabHost", Context.MODE_PRIVATE)
									.edit().putInt("tab", 3).commit();
							Intent intent = new Intent(
									SpellGroupCountActivity.this, HomeActivity.class);
							startActivity(intent);
							finish();
							GreenFamilyApplication.getInstance().isPay = true;
						}
				}

				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Closes the AddressManager dialog on every outcome. Only an address whose is_default equals 1
	 * replaces both the default and displayed address, so a non-default reply leaves the
	 * preference-based text in place.
	 */
	JsonHttpResponseHandler getDefaultAddressHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			AddressManager.getInstance().closeDialog();

			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					if (json.has("data")) {
						JSONObject dataJson = json.getJSONObject("data");
						if(dataJson.getInt("is_default")==1){
							defalutAddress = ReceiveAddress.convertJson(dataJson);
							displayAddress = defalutAddress;
							setDisplayAddress();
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
	 * 微信处理
	 */
	JsonHttpResponseHandler wxHandler = new JsonHttpResponseHandler() {

		// On code 1000 with data, the four WeChat payment fields start WXPayUtil. Otherwise the
		// server's msg is shown, and parse errors are only logged.
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			TopLifeManager.getInstance().closeDialog();
			if (GreenFamilyApplication.getInstance().isShowLog()) {
			}
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					if (json.has("data")) {
						JSONObject datajson = json.getJSONObject("data");
						WXPayUtil wxpay = new WXPayUtil(
								SpellGroupCountActivity.this,
								datajson.getString("prepay_id"),
								datajson.getString("appsign"),
								datajson.getString("noncestr"),
								datajson.getString("timeStamp"));
						wxpay.startPay();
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
			Toast.makeText(getApplicationContext(), error.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpellGroupCountActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Only the payment group registers this listener. PayMethod holds the literal strings that
	 * payorder and Onepayorder compare against.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch (arg0.getId()) {
		case R.id.gc_paymethod:
			switch (arg0.getCheckedRadioButtonId()) {
			case R.id.gc_zhifubao:// 支付宝
				PayMethod = "支付宝";
				break;
			case R.id.gc_weixin:// 微信
				PayMethod = "微信";
				break;
			}
			break;
		}
	}

	// 设置显示的地址文本
	public void setDisplayAddress() {
		// With no address chosen it shows a prompt but leaves the phone line unchanged. The name
		// and phone are joined without a separator.
		if (displayAddress != null) {
			gc_address_coment.setText(displayAddress.getAddressText());
			gc_address_phone.setText(displayAddress.getName()
					+ displayAddress.getTel());
		} else {
			gc_address_coment.setText("请选择配送地址");
		}
	}

	// 单例订单
	private void OneCreateOrder() {

		// Builds a direct order for one unit of GoodId with no coupon. The store comes from the
		// application's shopAddressId, and creatOrderHandler receives the response.
		JSONObject orderData = new JSONObject();
		try {
			orderData.put("user_id", GreenFamilyApplication.getInstance().userInfo
					.getUserId());
			orderData.put("pay_type", "0");
			orderData.put("post_type", "送货上门");
			orderData.put("postprice", "0");
			if (displayAddress != null && displayAddress.getId() > 0) {
				orderData.put("addressId", displayAddress.getId());
			} else {
				orderData.put("addressId", "0");
			}
			orderData.put("type", "");
			orderData.put("goods_num_list", "1");
			orderData.put("goods_id_list", GoodId);
			orderData.put("ExtractingShopId", 0);
			orderData.put("ordernote", " ");
			orderData.put("DeliveryTime", "下单次日营业时间内");
			orderData.put("coupontype", "a");
			orderData.put("CouponID", "");
			orderData.put("DiscountType", "NO");
			orderData.put("storeid", GreenFamilyApplication.getInstance().shopAddressId);
			manager.requestCreateOrder(SpellGroupCountActivity.this, orderData,
					"Mall/CreateDirectOrder", "生成订单", creatOrderHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 单例生成订单
	JsonHttpResponseHandler creatOrderHandler = new JsonHttpResponseHandler() {

		// On success the response's data field holds the new order id. It is stored in
		// One_order_id before the detail request, so a later submit skips creation. A non-1000
		// code clears the application's isPay flag and shows the message.
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			TopLifeManager.getInstance().closeDialog();
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("TGA", json.toString() + "-------生成订单");
			}
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					if (json.has("data") && json.getString("data") != null) {
						One_order_id = json.getString("data");
						manager.requestOrderDetail(SpellGroupCountActivity.this,
								json.getString("data"), "Mall/GetOrderDetail",
								"获取订单详情", orderDetailHandler);
					}
				} else {
					GreenFamilyApplication.getInstance().isPay =false;
					ToastUtil.showLongToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Log.e("生成订单1", content);
			Toast.makeText(getApplicationContext(), "生成订单失败",
					Toast.LENGTH_SHORT).show();
			TopLifeManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.e("生成订单2", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "生成订单失败",
					Toast.LENGTH_SHORT).show();
			TopLifeManager.getInstance().closeDialog();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			Log.e("生成订单3", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "生成订单失败",
					Toast.LENGTH_SHORT).show();
			TopLifeManager.getInstance().closeDialog();
		}
	};

	// 订单明细
	JsonHttpResponseHandler orderDetailHandler = new JsonHttpResponseHandler() {

		// Takes the price, order_id and order_code from the order detail. It shows the server's
		// price and then pays through Onepayorder using the current PayMethod.
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			TopLifeManager.getInstance().closeDialog();
			if (GreenFamilyApplication.getInstance().isShowLog()) {
			}
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					if (json.has("data")) {
						JSONObject datajson = json.getJSONObject("data");
						new DecimalFormat("0.00");
						gc_price.setText(datajson.getString("price"));
						// order_id fills both One_eid and One_order_id. The first is used when
						// reporting payment, the second to re-fetch the detail on a later submit.
						One_eid = datajson.getString("order_id");
						One_order_id = datajson.getString("order_id");
						One_orderno = datajson.getString("order_code");
						Onepayorder(PayMethod, datajson.getString("price"),
								One_orderno, One_eid);
					}
				} else {
					ToastUtil.showShotToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			TopLifeManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "获取订单详情失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "获取订单详情失败",
					Toast.LENGTH_SHORT).show();
		}

		public void onFailure(Throwable e, JSONArray errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "获取订单详情失败",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The direct-order counterpart of payorder. Alipay gets the order code and price. WeChat gets
	 * the order code, with One_eid passed where payorder passes "PT".
	 */
	public void Onepayorder(String pay_type, String One_gc_price,
			String One_orderno, String One_eid) {
		if ("支付宝".equals(pay_type)) {
			// 支付宝支付
			doAliPay(
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
					One_orderno, One_gc_price);
		} else if ("微信".equals(pay_type)) {
			// 微信支付
			manager.requestWX(SpellGroupCountActivity.this, One_orderno, "微信支付",
					wxHandler, One_eid);
		}
	}
	
	/**
	 * Fetches the user's coupons valid for group trades ("g"). The token hashes a prefix, the user
	 * id and "a" with no separator before "a".
	 */
	private void getCouponsDate() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8082/api/").append("User/GetUserCoupon");
		try {
			JSONObject params = new JSONObject();
			params.put("user_id", GreenFamilyApplication.getInstance().userInfo
					.getUserId());
			params.put("coupontype", "a");
			params.put("tradetype", "g");
			params.put("token", MD5Util
					.encryption("getusercoupon.lsjygf."
							+ GreenFamilyApplication.getInstance().userInfo.getUserId()
							+ "a"));
			new HttpRequstUtil(buffer.toString(), params, "CouponsOne") {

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
	
	// 解析优惠券列表，选出可用且金额最大的优惠券
	private void AnalyticalJson(JSONObject result) {
		JSONObject subobject = null;
		org.json.JSONArray dateArray = null;
		try {
			couponsList.clear();
			if (result.getInt("code") == 1000) {
				CouponsModel couponsModel;
				Gson gson = new Gson();
				subobject = result;
				dateArray = subobject.getJSONArray("data");
				for (int i = 0; i < dateArray.length(); i++) {
					JSONObject jsonObject = dateArray.getJSONObject(i);
					couponsModel = gson.fromJson(jsonObject.toString(),
							CouponsModel.class);
					// Keeps the largest coupon whose minimum order fits. For example, with
					// totalPrice 50 and coupons (min 30, amount 5), (min 60, amount 10), (min 40,
					// amount 8): the first takes couponsPrice to 5, the second is skipped because
					// 60 > 50, and the third raises it to 8.
					if (couponsModel.getMinOrderAmount() <= totalPrice
							&& couponsModel.getAmount() > couponsPrice) {
						couponsPrice = couponsModel.getAmount();
						couponsID = couponsModel.getCouponID();
					}
					couponsList.add(couponsModel);
				}
				// Continuing that example, the row shows "-8.0元优惠券" and the price shows "42.0元".
				// With no usable coupon, the coupon row and its title are hidden.
				if (couponsPrice > 0) {
					tv_coupons.setText("-" + couponsPrice + "元优惠券");
					gc_price.setText((totalPrice - couponsPrice)+"元");
				} else {
					rl_coupons.setVisibility(View.GONE);
					tv_coupons_title.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Branches on resultCode, not requestCode. 50 comes from the coupon screen and 20 from the
	 * address screen, and data is read without a null check in both cases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 50://优惠券
			couponsSize = data.getIntExtra("coupons_size", 0);
			// "NULL" from the coupon screen clears the coupon. Otherwise the returned price and id
			// replace the automatic choice, and the total is recomputed from totalPrice.
			if(data.getStringExtra("coupons_id").equals("NULL")){
				couponsPrice = 0;
				couponsID = "0";
			}else{
				couponsPrice = data.getFloatExtra("coupons_price", 0);
				couponsID = data.getStringExtra("coupons_id");
			}
			tv_coupons.setText("-" + couponsPrice + "元优惠券");
			gc_price.setText((totalPrice - couponsPrice)+"元");
			break;
		case 20://收货地址：提交所选的地址
			displayAddress = (ReceiveAddress) data.getSerializableExtra("address");
			setDisplayAddress();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Called first in initView. It sets the title text and a back button with no click listener
	 * passed.
	 */
	private void setTitle() {
		setTitleText("订单确认");// 设置标题
		setTitleLeftButton("", R.drawable.f_back, null);
	}
}
