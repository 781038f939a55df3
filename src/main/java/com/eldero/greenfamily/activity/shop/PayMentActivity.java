/*
 * Shows one order's details, fetched by its order number, and lets the user pay it by Alipay or
 * WeChat Pay within a 15-minute window that counts down on the pay button. initView reads
 * "orderno" and "mark" from the intent and builds the list header, and initData requests the order
 * detail. orderDetailHandler then fills the header and goods list, stores the remaining seconds in
 * s and starts myThread. That thread posts ticks to mHandler2, which rewrites the button label
 * and, at zero, asks OrderManager to cancel the order if the button is still visible. Payment
 * results come back through mHandler for Alipay and through onActivityResult with request code 10
 * for WeChat.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.adapter.CountAdapter;
import com.eldero.greenfamily.alipay.Keys;
import com.eldero.greenfamily.alipay.Result;
import com.eldero.greenfamily.alipay.Rsa;
import com.eldero.greenfamily.listener.DialogInterface;
import com.eldero.greenfamily.logic.OrderManager;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.IsPayok;
import com.eldero.greenfamily.util.MyDialog;
import com.eldero.greenfamily.util.ShareUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.NotiDialog;
import com.eldero.greenfamily.wxapi.WXPayUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DialogInterface with empty confirm and cancle; the dialogs opened here each pass
 * their own anonymous DialogInterface instead.
 */
public class PayMentActivity extends BaseActivity implements DialogInterface{
	private static final String TAG = "PayMentActivity";

	/**
	 * RQF_PAY and RQF_LOGIN serve both as payFlag values and as Message.what codes: payFlag 1 pays
	 * by Alipay and 2 by WeChat, and mHandler handles both codes the same way.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private RelativeLayout pay_relative_address;
	private TextView tishineirong1;
	
	private RelativeLayout ziti_time;
	private TextView tv_ziti;
	private TextView wenxintishi1;
	private TextView tv_payway;
	private TextView tv_ztstore;
	private TextView tv_ztaddress;
	private RadioGroup t_pay;
	private RadioButton rb1;
	private RadioButton rb2;
	
	private TextView t_address;
	private TextView tv_peisong;
	private TextView t_money;

	private TopLifeManager manager;
	private ListView listView;
	private View header;
	private CountAdapter adapter;
	private Button b_count;
	private TextView t_order_code;
	private String orderno;
	private RelativeLayout ztstore_relative;
	/**
	 * Taken from the intent extra "mark": 0 locks the address rows and hides the pay bar, 2 shows
	 * the share view instead of the pay button, and any other value shows the pay button.
	 */
	private int mark;
	private LinearLayout linear_count;
	
	LinearLayout relative_pay ;
	
	String str_play ;
	StringBuffer attrs;
	private TextView hongbao;
	/**
	 * Server order id as a string; payorder sends it with a cash-on-delivery request.
	 */
	private String order_id;
	private String creatTime;


	@Override
	protected void initView() {
		addContent(R.layout.activity_payment);
		listView=(ListView)findViewById(R.id.listview);
		hongbao = (TextView) findViewById(R.id.hongbao);
		header = LayoutInflater.from(this).inflate(R.layout.payheader_count,null);
		ziti_time = (RelativeLayout) header.findViewById(R.id.ziti_time);
		
		pay_relative_address = (RelativeLayout) header.findViewById(R.id.pay_relative_address);
		tv_ziti = (TextView) header.findViewById(R.id.tv_ziti);
		tv_ztstore = (TextView) header.findViewById(R.id.tv_ztstore);
		tv_ztaddress = (TextView) header.findViewById(R.id.tv_ztaddress);
		wenxintishi1 = (TextView) header.findViewById(R.id.wenxintishi1);
		tishineirong1 = (TextView) header.findViewById(R.id.tishineirong1);
		ztstore_relative = (RelativeLayout) header.findViewById(R.id.ztstore_relative);
		
		relative_pay = (LinearLayout)header.findViewById(R.id.relative_payment);
		
		
		t_address =(TextView) header.findViewById(R.id.tv_address);
		tv_peisong =(TextView) findViewById(R.id.tv_peisong);
		t_pay = (RadioGroup) header.findViewById(R.id.tv_pay);
		rb1 = (RadioButton) header.findViewById(R.id.tv_pay01);
		rb2 = (RadioButton) header.findViewById(R.id.tv_pay02);
		// rb2 is checked by default, and the click handler maps rb2 to payFlag 1, so Alipay is
		// preselected.
		rb2.setChecked(true);
		tv_payway = (TextView) header.findViewById(R.id.tv_payway);
		t_money =(TextView) findViewById(R.id.tv_money);
		t_order_code =(TextView) header.findViewById(R.id.t_order_code);
		b_count=(Button) findViewById(R.id.pay_count);
		
		linear_count = (LinearLayout) findViewById(R.id.linear_count);
		// The activity must be started with extras, or getExtras() returns null and this line
		// throws; a missing "mark" reads as 0.
		Bundle bundle = getIntent().getExtras();
		orderno = bundle.getString("orderno");
		mark = bundle.getInt("mark");

		hongbao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// eid stays empty until orderDetailHandler copies order_id into it, so a tap
				// before the detail loads shares with an empty id.
				ShareUtil.StartShare(PayMentActivity.this,eid,"O");
			}
		});
		
		// 根据mark控制地址编辑与支付按钮、红包的显示隐藏
		if(mark == 0){
			// These visibility choices are provisional, because orderDetailHandler resets b_count
			// and hongbao from pay_status once the detail arrives.
			ztstore_relative.setEnabled(false);
			pay_relative_address.setEnabled(false);
			linear_count.setVisibility(View.GONE);
		}else if (mark == 2) {
			b_count.setVisibility(View.GONE);
			hongbao.setVisibility(View.VISIBLE);
		}else{
			b_count.setVisibility(View.VISIBLE);
			hongbao.setVisibility(View.GONE);
		}
	
		initTitleView();
		
	}

	public void initTitleView() {
		setTitleText("订单详情");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Every exit path in this activity, including the back key and the success
				// dialogs, sets the application-wide isPay flag to true.
				GreenFamilyApplication.getInstance().isPay = true;
			}
		});
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		// The header is added to listView only when this request succeeds, so on failure the list
		// shows neither header nor goods.
		manager.requestOrderDetail(this,orderno, "Mall/GetOrderDetail", "获取订单详情",orderDetailHandler);

		b_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If neither radio button is checked, payFlag keeps its previous value, so before
				// any payment attempt it is still 0 and the user is told to choose a payment
				// method.
				if (rb1.isChecked())
					payFlag = 2;
				else if (rb2.isChecked())
					payFlag = 1;
				String tips;
				boolean isAccordingStore = false;
				// mHandler2 sets this label when the countdown reaches zero, so a tap after
				// timeout returns to HomeActivity instead of paying.
				if(b_count.getText().toString().equals("支付超时")){
					Intent intent=new Intent();
					intent.setClass(PayMentActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}else if(payFlag == 0){
					ToastUtil.showShotToast("请选择支付方式");
				}else{
					// Door delivery always asks for confirmation of the address. Store pickup asks
					// only while the "IsAccoring" preference is true (default true), and clears it
					// right away, even if the user then cancels, so later pickups skip the dialog.
					if(tv_payway.getText().toString().contains("送货上门")){
						tips = "请确认收货地址:"+t_address.getText()+",如果选择错误将影响收货！！！";
						isAccordingStore = true;
					}else{
						tips = "请确认超级店:"+tv_ztaddress.getText().toString()+",如果选择错误将影响收货！！！";
						// Mode 0 is the same value as MODE_PRIVATE, so this reads the same
						// preferences file that the next line writes.
						isAccordingStore = getSharedPreferences("locationInfo", 0).getBoolean("IsAccoring", true);
						// 修改按照超级店默认存储店的信息，所以下次默认不再提示
						getSharedPreferences("locationInfo",MODE_PRIVATE).edit().putBoolean("IsAccoring", false).commit();
					}
					if(isAccordingStore){
						NotiDialog dialog = new NotiDialog(PayMentActivity.this,tips);
						dialog.show();
						dialog.setTitleStr("温馨提示");
						dialog.setOkButtonText("确定");
						dialog.setCancelButtonText("取消");
						dialog.setPositiveListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// payFlag is read when OK is pressed, not when the dialog opens;
								// with no other code changing it in between, it still holds the
								// value chosen above.
								switch (payFlag) {
								case RQF_PAY:
									payorder("支付宝");
									break;
								case RQF_LOGIN:
									payorder("微信");
									break;
								}
							}
						}).setNegativeListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ToastUtil.showShotToast("已取消");
							}
						});
					}else {
						switch (payFlag) {
						case RQF_PAY:
							payorder("支付宝");
							break;
						case RQF_LOGIN:
							payorder("微信");
							break;
						}
					}
				}
			}

			
		});

	}

	/**
	 * displayAddress and defalutAddress are filled from a LocationActivity result with code 20 and
	 * passed back to it when the address row is opened again.
	 */
	private ReceiveAddress displayAddress;
	private ReceiveAddress defalutAddress;
	/**
	 * Opens LocationActivity with request code 1 for either row; the pickup-store request passes
	 * backType 30, the result code that onActivityResult handles as a store choice.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.pay_relative_address:
				Intent intent3=new Intent();
				intent3.setClass(PayMentActivity.this, LocationActivity.class);	
				intent3.putExtra("defaultAddress",defalutAddress);
				intent3.putExtra("chooseAddress",displayAddress);
				intent3.putExtra("StandType", "0");
				intent3.putExtra("CountActivity","ok");
				startActivityForResult(intent3,1);
				break;
			case R.id.ztstore_relative:// 自提地址选择
				Intent intent2=new Intent();
				intent2.setClass(PayMentActivity.this, LocationActivity.class);
				intent2.putExtra("address", t_address.getText().toString());
				intent2.putExtra("StandType", "2");
				intent2.putExtra("backType", 30);
				
				startActivityForResult(intent2,1);
				break;
  
			}

		}

	};
	
	/** 获取订单详情的Handler */
	JsonHttpResponseHandler orderDetailHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			TopLifeManager.getInstance().closeDialog();
			try {
				// Only code 1000 counts as success; any other code shows the server's "msg" text.
				if (json.has("code")&&json.getInt("code")==1000) {
					// The list is cleared first so that a repeated response does not append the
					// same goods twice.
					goodsList.clear();
					if (json.has("data")) {
						JSONObject datajson = json.getJSONObject("data");
						System.out.println("--->>"+datajson.getString("order_id"));
						creatTime = datajson.getString("createDate");
						
						// The current time is formatted and parsed again to drop its milliseconds,
						// so both dates are whole seconds in the same pattern.
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date startDate = df.parse(creatTime);
						Date endDate = df.parse(df.format(new Date()));
						
						// 下单后15分钟内可支付，剩余秒数
						s = (int)((startDate.getTime()+15*60*1000-endDate.getTime())/1000);
						
						// order_id must parse as an int; otherwise the NumberFormatException lands
						// in the catch below and the rest of the header is left unfilled.
						new Thread(new myThread(Integer.parseInt(datajson.getString("order_id")))).start();
						
						DecimalFormat formater = new DecimalFormat("0.00"); 
						
						t_money.setText(datajson.getString("price"));
						tv_peisong.setText(datajson.getString("postDeliverFee"));
						if(datajson.getString("pay_status").equals("已付款")){
							relative_pay.setVisibility(View.GONE);
						}
						// Door delivery shows the delivery time with a label, while pickup shows
						// DeliveryTime as it comes; each case also sets its own pair of notice
						// strings.
						if (datajson.getString("post_type").contains("送货上门")) {
							wenxintishi1.setText(R.string.ztgz4);
							tishineirong1.setText(R.string.ztgz5);
							tv_payway.setText("配送方式: "+datajson.getString("post_type"));
							tv_ziti.setText("送货时间: "+datajson.getString("DeliveryTime"));
						}else {
							wenxintishi1.setText(R.string.ztgz1);
							tishineirong1.setText(R.string.ztgz3);
							tv_payway.setText("配送方式: "+datajson.getString("post_type"));
							tv_ziti.setText(datajson.getString("DeliveryTime"));
						}
						// The server's pay_status overrides the choice made from mark in initView:
						// paid orders show the share view, unpaid ones the pay button.
						if(datajson.getString("pay_status").equals("已付款")){
							b_count.setVisibility(View.GONE);
							hongbao.setVisibility(View.VISIBLE);
						}else{
							b_count.setVisibility(View.VISIBLE);
							hongbao.setVisibility(View.GONE);
						}
						if(mark == 1||("".equals(datajson.getString("pay_type"))||"0".equals(datajson.getString("pay_type")))){
						}
						
						order_id = datajson.getString("order_id");
						// eid holds the same order id; it is used for sharing, for the WeChat
						// request and for IsPayok.sendPayOk.
						eid = datajson.getString("order_id");
						t_order_code.setText(datajson.getString("order_code"));
						// created_time, order_code and price are kept so onActivityResult can
						// report a WeChat payment through sendOrderIsPay.
						created_time = creatTime;
						order_code = datajson.getString("order_code");
						price = datajson.getString("price");

						new_address = datajson.getString("Address");
						t_address.setText(new_address);

						tv_ztstore.setText(datajson.getString("ExtractingShopName"));
						tv_ztaddress.setText("地址: "+datajson.getString("ExtractingShopAddress"));
						
						goodsList.addAll(manager.parseGoodsItemLists(datajson));
					}
					// The header is added before setAdapter, which older ListView versions
					// require. If the response has no "data", the header still appears with an
					// empty goods list.
					listView.addHeaderView(header, null, false);
					adapter = new CountAdapter(goodsList, PayMentActivity.this,false);//传过去false
					listView.setAdapter(adapter);
				}else {
					ToastUtil.showLongToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("获取订单详情", content);
			Toast.makeText(getApplicationContext(), "获取订单详情失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("获取订单详情", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "获取订单详情失败",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("获取订单详情", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "获取订单详情失败", Toast.LENGTH_SHORT)
					.show();
		}

	};
	String created_time = "", order_code = "",  price = "";
	private String eid="";

	
	/** 通知服务器订单已支付的Handler */
	JsonHttpResponseHandler isPayHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			OrderManager.getInstance().closeDialog();
			
			Toast.makeText(getApplicationContext(), "支付宝支付成功", Toast.LENGTH_SHORT).show();
			// The WeChat success path in onActivityResult calls finish() before sending, so this
			// check normally returns here right after the toast.
			if (isFinishing()) return;// 页面已关闭，不再弹框
			MyDialog dialog = new MyDialog(PayMentActivity.this,"是否跳转到订单页面?","",new DialogInterface(){

				@Override
				public void confirm() {
					// The tab index is committed before HomeActivity starts, so it is already
					// stored when the new activity reads its preferences.
					getSharedPreferences("TabHost", 0).edit()
					.putInt("tab", 3).commit();
					Intent intent = new Intent(PayMentActivity.this,HomeActivity.class);
					startActivity(intent);
					finish();
					GreenFamilyApplication.getInstance().isPay = true;
				}

				@Override
				public void cancle() {
					
				}
				
			});
			dialog.show();
			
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

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "支付宝支付失败", Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Any pay_type other than the two named ones sends a cash-on-delivery request; the click
	 * handler only passes "支付宝" or "微信".
	 */
	public void payorder(String pay_type) {
        
		if ("支付宝".equals(pay_type)) {
			// The first argument is today's date as yyyy-MM-dd, not the order's createDate, and it
			// becomes the body field of the Alipay order string; code and amount are read back
			// from the header views.
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			doAliPay(df.format(new Date()), t_order_code.getText().toString(), 
					t_money.getText().toString());
		} else if ("微信".equals(pay_type)) {
			manager.requestWX(this,
					t_order_code.getText().toString(), "微信支付",
					wxHandler, eid);
		}else{
			manager.requestCash(this,order_id,"货到付款",cashHandler);
		}

	}

	/** 微信支付的Handler */
	JsonHttpResponseHandler wxHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			TopLifeManager.getInstance().closeDialog();
			if(GreenFamilyApplication.getInstance().isShowLog()){
				Log.i("微信支付",json.toString());
			}
			try {
				// Any code other than 1000 shows a fixed purchase-limit message instead of the
				// server's msg.
				if (json.has("code")&&json.getInt("code")==1000) {
					if (json.has("data")) {
						JSONObject datajson = json.getJSONObject("data");
						// WXPayUtil receives the four fields the server returns for the order
						// (prepay_id, appsign, noncestr, timeStamp); the result of the payment
						// arrives later in onActivityResult with request code 10.
						WXPayUtil wxpayUtil = new WXPayUtil(PayMentActivity.this, 
								datajson.getString("prepay_id"), datajson.getString("appsign"), 
								datajson.getString("noncestr"), datajson.getString("timeStamp"));
						wxpayUtil.startPay();
					}
				}else {
					ToastUtil.showLongToast("亲，该果品已超出限购次数！再看看其他果品吧，全场买一送一等着您喔！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("微信支付", content);
			Toast.makeText(getApplicationContext(), "微信支付失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("微信支付", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "微信支付失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("微信支付", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "微信支付失败", Toast.LENGTH_SHORT).show();
		}

	};
	
	/** 货到付款的Handler */
	JsonHttpResponseHandler cashHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject json) {
			 
			TopLifeManager.getInstance().closeDialog();
			if(GreenFamilyApplication.getInstance().isShowLog()){
				Log.i("货到付款",json.toString());
			}
			try {
				// Success opens a dialog offering to go to the orders tab; cancel leaves the user
				// on this page.
				if (json.has("code")&&json.getInt("code")==1000) {
					MyDialog dialog = new MyDialog(PayMentActivity.this,"下单成功","是否进入我的订单?",new DialogInterface() {
						@Override
						public void confirm() {
							getSharedPreferences("TabHost", 0).edit()
							.putInt("tab", 3).commit();
							Intent intent = new Intent(PayMentActivity.this,HomeActivity.class);
							startActivity(intent);
							finish();
							GreenFamilyApplication.getInstance().isPay = true;
						}
						@Override
						public void cancle() {
							
						}
					});
					dialog.show();
					
					
				}else {
					ToastUtil.showLongToast(json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("货到付款", content);
			Toast.makeText(getApplicationContext(), "货到付款失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("货到付款", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "货到付款失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			TopLifeManager.getInstance().closeDialog();
			Log.e("货到付款", errorResponse.toString());
			Toast.makeText(getApplicationContext(), "货到付款失败", Toast.LENGTH_SHORT).show();
		}

	};
	/**
	 * Set from the mch_id extra when LocationActivity returns result code 30.
	 */
	private int ztmch_id = 0;// 自提时店铺的商家id
	private String new_address ="";

	/**
	 * Remaining payment seconds: orderDetailHandler writes it, and myThread counts it down once
	 * per tick.
	 */
	int s = 0;
	private List<Goods> goodsList = new ArrayList<Goods>();

	// 支付宝回调
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			
			Bundle bundle = new Bundle();
			bundle=(Bundle)msg.obj;
				Result result = new Result(bundle.getString("result"));
				String re = bundle.getString("result");
				final String orderno = bundle.getString("orderno");
				switch (msg.what) {
				case RQF_PAY: 
				case RQF_LOGIN:
				{
					System.out.println("result.getResult() = " + result.getResult());
					// A null or empty result shows a failure toast. Only a result string
					// containing 9000 is taken as success; any other string shows
					// result.getResult().
					if(re!=null && !"".equals(re)){
						if(re.contains("9000")){
							Toast.makeText(getApplicationContext(), "支付宝支付成功", Toast.LENGTH_SHORT).show();
							// orderno comes from the message bundle, filled by the pay thread from
							// this activity's field.
							IsPayok.sendPayOk(orderno, PayMentActivity.this,eid);
							b_count.setVisibility(View.GONE);// 已支付，倒计时结束不再取消订单
							
							final String  tips = "是否跳转到订单页面?";
							final NotiDialog dialog = new NotiDialog(PayMentActivity.this,tips);
							dialog.show();
							dialog.setTitleStr("支付宝支付成功");
							dialog.setOkButtonText("确定");
							dialog.setCancelButtonText("取消");
							dialog.setPositiveListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									getSharedPreferences("TabHost", 0).edit()
									.putInt("tab", 3).commit();
									Intent intent = new Intent(PayMentActivity.this,HomeActivity.class);
									startActivity(intent);
									finish();
									GreenFamilyApplication.getInstance().isPay = true;
								}
							}).setNegativeListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}else{
							Toast.makeText(PayMentActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(PayMentActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				default:
					break;
				}
		};
	};
	private TextView tv_paychoose;
	private RelativeLayout payway_choice;

	/**
	 * Builds key="value" pairs joined by &. The RSA signature in doAliPay covers this exact
	 * string, so changing any field, its quoting or its order changes what is signed. The 15m
	 * it_b_pay value matches the 15-minute countdown.
	 */
	private String getNewOrderInfo(String created_time, String order_code,
			String price) {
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
		sb.append(URLEncoder
				.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");

		sb.append("\"&show_url=\"http://m.alipay.com");
		sb.append("\"&it_b_pay=\"15m");
		sb.append("\"");
		return new String(sb);
	}

	/**
	 * Appended after the signature, so it is not part of the signed text.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	private void doAliPay(String created_time, String order_code,
			String price) {
        
		try {
			Log.i("传入支付宝的参数", "created_time "+created_time+" order_code "+order_code+" price "+price);
			String info = getNewOrderInfo(created_time, order_code, price);
			// The Base64 signature can contain +, / and =, so it is URL-encoded before being
			// appended as sign="...".
			String sign = Rsa.sign(info, Keys.PRIVATE);
			sign = URLEncoder.encode(sign);
			info += "&sign=\"" + sign + "\"&" + getSignType();

			// start the pay.
			Log.i("ExternalPartner", "start pay");
			final String orderInfo = info;
			Log.i(TAG, "info = " + info);
			// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread; the
			// result goes back to mHandler with what RQF_LOGIN and the order number in a Bundle.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(PayMentActivity.this);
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
			// Failures building or signing the string only show R.string.remote_call_failed; no
			// payment starts.
			ex.printStackTrace();
			Toast.makeText(this, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 微信支付结果及地址选择的回调方法 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Request code 10 carries the WeChat result in the "pay_result" extra, so data must not be
		// null there. The resultCode switch below runs for every request code, including 10.
		switch (requestCode) {
		case 10:
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			
			// On success the app reports the payment, opens the orders tab and finishes, and only
			// then starts sendOrderIsPay with isPayHandler.
			IsPayok.sendPayOk(orderno, this,eid);
			getSharedPreferences("TabHost", 0).edit()
			.putInt("tab", 3).commit();
			Intent intent = new Intent(PayMentActivity.this,HomeActivity.class);
			startActivity(intent);
			finish();
			GreenFamilyApplication.getInstance().isPay = true;

			Log.d("UPTest", "onActivityResult,微信支付成功");

			// sendto server
			manager.initLoadingDialog(PayMentActivity.this);
			OrderManager.getInstance().sendOrderIsPay(PayMentActivity.this,
					GreenFamilyApplication.getInstance().userInfo.getUserId(),
					created_time, order_code, price, isPayHandler);
		} else if (str.equalsIgnoreCase("fail")) {
			Log.d("UPTest", "onActivityResult,微信支付失败");
		} else if (str.equalsIgnoreCase("cancel")) {
			Log.d("UPTest", "onActivityResult,微信支付取消");
		}
			break;
		}
		switch (resultCode) {
		// Result code 0 is also Activity.RESULT_CANCELED, so a picker closed with back lands here.
		// The saved "addre" is shown, and the whole file is cleared so that onResume falls back to
		// new_address.
		case 0:
			
			SharedPreferences defultPreferences = this.getSharedPreferences("defultPreferences", MODE_PRIVATE);
			
			t_address.setText(defultPreferences.getString("addre", null));
			defultPreferences.edit().clear().commit();
			
			break;
		case 20:
			if(resultCode == 20){
				// Both extras are Serializable ReceiveAddress objects; a null displayAddress makes
				// setDisplayAddress show the prompt text.
				displayAddress = (ReceiveAddress) data.getExtras().getSerializable("address");
				defalutAddress = (ReceiveAddress) data.getExtras().getSerializable("default");
				
				setDisplayAddress();
			}
			break;
		case 30: // 自提地址选择或者配送方式
			if(resultCode == 30){
				ztmch_id = data.getExtras().getInt("mch_id");
				tv_ztstore.setText("超级店: "+data.getExtras().getString("storeTitle"));
				tv_ztaddress.setText("地址: "+data.getExtras().getString("storeAddress"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the chosen address text, or a prompt to pick a delivery address when none has been
	 * chosen.
	 */
	public void setDisplayAddress() {
		System.out.println("大本营-----------------");
		if (displayAddress != null) {
			t_address.setText(displayAddress.getAddressText());
			System.out.println("displayAddress.getAddressText() == "+displayAddress.getAddressText());
		}else
			t_address.setText("请选择配送地址");

	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}
	
	/**
	 * Starts at 1 so that myThread's first pass skips the sleep and the label updates at once;
	 * after that it stays 0.
	 */
	private int temp_boolean = 1;
	@Override
	public void confirm() {
	}

	@Override
	public void cancle() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences defultPreferences = this.getSharedPreferences("defultPreferences", MODE_PRIVATE);
		
		// "abcd" marks a missing key: without a saved address the view shows new_address, which
		// stays empty until the order detail has loaded.
		if(defultPreferences.getString("addre", "abcd").equals("abcd")){
			t_address.setText(new_address);
		}else{
			t_address.setText(defultPreferences.getString("addre", "abcd"));
		}
		MobclickAgent.onPageStart("PayMentActivity"); 
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press sets isPay; auto-repeat events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			GreenFamilyApplication.getInstance().isPay = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayMentActivity");
		MobclickAgent.onPause(this);
	}
	/**
	 * 0 means no method chosen yet; otherwise it holds RQF_PAY for Alipay or RQF_LOGIN for WeChat.
	 */
	int payFlag = 0;
	
	
    /*---------------------------------------------------------------倒计时开始------------------------------------------------------------------*/
	
	private class myThread implements Runnable{
		
		private int morder_id;

		public myThread(int morder_id){
			this.morder_id = morder_id;
		}
		
		@Override
		public void run() {
			try {
				while(s>0 && !isFinishing()){// 页面关闭后不再倒计时，也不取消订单
					Message msg = Message.obtain();
					if(temp_boolean != 1)
						Thread.sleep(1000);
					temp_boolean = 0;
					msg.obj = s;
					msg.what = 1;
					mHandler2.sendMessage(msg);
					s--;
				}
				// A cancel is posted only if the pay button is still visible; a paid order has it
				// hidden, either by the Alipay success path or by pay_status.
				if(s<=0){
					Message msg = Message.obtain();
					if(b_count.getVisibility() == View.VISIBLE){
						Bundle bundle = new Bundle();
						bundle.putInt("order_id",morder_id);
						msg.setData(bundle);
						msg.obj = s;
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
	 * Case 1 shows minutes and seconds, so 570 becomes "去支付（9分30秒）". Case 2 sends the cancel
	 * without a response handler, closes the dialog and marks the button as timed out, which makes
	 * the next tap go home.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 运行
				if(Integer.parseInt(msg.obj.toString())>0){
					int temptime = Integer.parseInt(msg.obj.toString()); 
					b_count.setText("去支付（"+temptime/60+"分"+temptime%60+"秒）");
				}else{
					b_count.setText("支付超时");
				}
				break;
			case 2:// 超时主动取消订单 
				Bundle bundle = msg.getData();
				OrderManager.getInstance().cancelOrder(PayMentActivity.this, bundle.getInt("order_id"), null);
				OrderManager.getInstance().closeDialog();
				b_count.setText("支付超时");
				break;
			}
		};
	};
	
}
