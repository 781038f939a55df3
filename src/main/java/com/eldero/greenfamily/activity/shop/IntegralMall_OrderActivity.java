/*
 * Confirmation screen for redeeming a points-mall item: it shows the one item passed in through
 * Intent extras in a list, under a header that holds the pickup-shop and delivery-address choices.
 * It submits the redemption once the user confirms the pickup shop. initData fills the header
 * views and the list that initView creates, so it has to run after initView. Pickup is the only
 * mode the code accepts: tapping delivery switches back to pickup, and the request always sends
 * pickup with an empty address id. The request result comes back through notifyHandler; on success
 * it reloads the account info and offers the redemption list or the home screen.
 */
package com.eldero.greenfamily.activity.shop;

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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.util.IntegralMallImpl;
import com.eldero.greenfamily.util.MyHomeImpl;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.view.NotiDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认兑换界面
 *
 */

public class IntegralMall_OrderActivity extends BaseActivity implements
		OnClickListener {

	private ListView in_listview;
	/**
	 * Holds exactly one entry, with the item fields keyed in_name, in_guige, in_jifen and in_num;
	 * it is passed to Adapter in initData.
	 */
	private List<Map<String, String>> in_list;
	private TextView in_jifen_info;
	private TextView in_duihuan;
	private Adapter listAdapter;
	/**
	 * Header row of the list, holding the shop, address, time and pickup/delivery widgets, so they
	 * scroll together with the item row.
	 */
	private View HeadView;
	private TextView in_head_zt_title;
	private TextView in_head_zt_address;
	private TextView in_head_shouhuo_address;
	private TextView in_head_shijian;
	private ImageView in_head_zt_choose;
	private ImageView in_head_shouhuo_address_choose;
	private RadioButton in_head_zt;
	private RadioButton in_head_peisong;
	private IntegralMallImpl impl;
	private MyHomeImpl myHomeImpl;
	/**
	 * Rebuilt on every confirmed tap; it carries the form fields for the redemption request.
	 */
	private Map<String, String> paramsMap;

	@Override
	protected void initView() {

		addContent(R.layout.activity_integral_listview);
		impl = new IntegralMallImpl();
		myHomeImpl = new MyHomeImpl();
		setTitleText("确认兑换");
		setTitleLeftButton("", R.drawable.f_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		in_listview = (ListView) findViewById(R.id.in_listview);

		in_jifen_info = (TextView) findViewById(R.id.in_jifen_info);
		in_duihuan = (TextView) findViewById(R.id.in_duihuan);
		in_duihuan.setOnClickListener(this);

		// Inflated with no parent because addHeaderView below attaches it to the list.
		HeadView = LayoutInflater.from(this).inflate(
				R.layout.activity_integral_head, null);
		in_head_zt_title = (TextView) HeadView
				.findViewById(R.id.in_head_zt_title);
		in_head_zt_address = (TextView) HeadView
				.findViewById(R.id.in_head_zt_address);
		in_head_shouhuo_address = (TextView) HeadView
				.findViewById(R.id.in_head_shouhuo_address);
		in_head_shijian = (TextView) HeadView.findViewById(R.id.in_head_shijian);
		in_head_zt_choose = (ImageView) HeadView
				.findViewById(R.id.in_head_zt_choose);
		in_head_shouhuo_address_choose = (ImageView) HeadView
				.findViewById(R.id.in_head_shouhuo_address_choose);
		in_head_zt = (RadioButton) HeadView.findViewById(R.id.in_head_zt);
		in_head_peisong = (RadioButton) HeadView
				.findViewById(R.id.in_head_peisong);
		
		// Pickup starts checked. Only the delivery button gets a listener, and onClick switches it
		// straight back to pickup.
		in_head_zt.setChecked(true);
		in_head_peisong.setOnClickListener(this);
		// The header is added here, before setAdapter runs in initData; older Android versions
		// reject addHeaderView after an adapter is set.
		in_listview.addHeaderView(HeadView);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IntegralMall_OrderActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {

		// Shop title and address are read from the "locationInfo" preferences; with nothing saved
		// getString returns null and the TextView shows nothing.
		in_head_zt_title.setText(getSharedPreferences("locationInfo", 0)
				.getString("shopTitle", null));
		in_head_zt_address.setText(getSharedPreferences("locationInfo", 0)
				.getString("shopAddress", null));

		in_head_shijian.setText("下单次日11:00——21:00");
		
		// The pickup shop cannot be changed on this screen; tapping its title or its arrow only
		// shows a centred toast pointing to the home screen.
		in_head_zt_title.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast toast=Toast.makeText(getApplicationContext(),"请到首页左上角进行自提店切换",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		
		in_head_zt_choose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast toast=Toast.makeText(getApplicationContext(),"请到首页左上角进行自提店切换",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		
		// Total points are unit points times quantity, e.g. good_jifen "50" and good_num "3" show
		// 150. Only good_num is checked for emptiness, so good_jifen must then hold an integer or
		// Integer.valueOf throws NumberFormatException. When good_num is empty the label keeps its
		// layout text.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("good_num")))
			in_jifen_info.setText(String.valueOf(Integer.valueOf(getIntent().getStringExtra("good_jifen")) * Integer.valueOf(getIntent().getStringExtra("good_num"))));
		
		// Opens LocationActivity with empty ReceiveAddress objects, request code 1. The address
		// shown here is re-read from preferences in onResume, which runs when that screen returns.
		in_head_shouhuo_address.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(IntegralMall_OrderActivity.this,
						LocationActivity.class);
				intent.putExtra("defaultAddress", new ReceiveAddress());
				intent.putExtra("chooseAddress", new ReceiveAddress());
				intent.putExtra("StandType", "0");
				intent.putExtra("CountActivity", "ok");
				intent.putExtra("IsBack_s", 0);
				startActivityForResult(intent, 1);
			}
		});
		
		// Same launch as the address text above, so the arrow and the text behave alike.
		in_head_shouhuo_address_choose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(IntegralMall_OrderActivity.this,
						LocationActivity.class);
				intent.putExtra("defaultAddress", new ReceiveAddress());
				intent.putExtra("chooseAddress", new ReceiveAddress());
				intent.putExtra("StandType", "0");
				intent.putExtra("CountActivity", "ok");
				intent.putExtra("IsBack_s", 0);
				startActivityForResult(intent, 1);
			}
		});
		
		// One map built from the Intent extras; a missing extra is stored as null.
		in_list = new ArrayList<Map<String, String>>();
		Map<String, String> in_map = new HashMap<String, String>();
		in_map.put("in_name", getIntent().getStringExtra("good_name"));
		in_map.put("in_guige", getIntent().getStringExtra("good_guige"));
		in_map.put("in_jifen", getIntent().getStringExtra("good_jifen"));
		in_map.put("in_num", getIntent().getStringExtra("good_num"));
		in_list.add(in_map);

		listAdapter = new Adapter(in_list, this);
		in_listview.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();

	};

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	@Override
	public void onClick(View v) {
		// The click goes to BaseActivity first so its own handling still runs, then the ids of
		// this screen are matched.
		super.onClick(v);

		switch (v.getId()) {
		
		case R.id.in_head_peisong:
			// Delivery is refused: the pickup button is re-checked and a toast says points items
			// cannot be delivered.
			in_head_zt.setChecked(true);
			Toast toast=Toast.makeText(IntegralMall_OrderActivity.this, "亲,很抱歉、积分兑换商品目前不支持配送哦！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;

		case R.id.in_duihuan:
			
			// The warning quotes the pickup address currently shown, so the user checks the shop
			// before anything is sent.
			String tips="请确认自提店:"+in_head_zt_address.getText().toString()+",如果选择错误将影响收货！！！";

			NotiDialog dialog=new NotiDialog(this, tips);
			dialog.show();
			dialog.setTitleStr("温馨提示");
			dialog.setOkButtonText("确定");
			dialog.setCancelButtonText("取消");
			
			dialog.setPositiveListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 提交服务器 提交兑换信息
			        paramsMap=new HashMap<String, String>();
					// Values are read at tap time: item id and quantity from the extras, user id
					// from the application, and shop id from preferences, which is 0 when none is
					// saved.
					paramsMap.put("productId", getIntent().getStringExtra("good_id"));
					paramsMap.put("productCount", getIntent().getStringExtra("good_num"));
					paramsMap.put("user_Id", String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));
					paramsMap.put("extShop_id", String.valueOf(getSharedPreferences("locationInfo", 0).getInt("shopId", 0)));
					paramsMap.put("posttype", "门店自提");
					paramsMap.put("addressId", "");
					// Sent through the shared request queue; the outcome arrives on notifyHandler.
					impl.RewardPointExchange(IntegralMall_OrderActivity.this, GreenFamilyApplication
							.getRequestQueue(), notifyHandler, paramsMap);
				}
			}).setNegativeListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling only shows a toast; nothing is sent.
				ToastUtil.showShotToast("已取消");
			}
		});

		}

	};

	/**
	 * Created on the main thread, so messages run on the UI thread. what 1 is treated as success,
	 * what 2 shows msg.obj as a toast, and other codes are ignored.
	 */
	Handler notifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The account info is reloaded before the dialog asks where to go next.
					getSignInfo();
					String tips=("兑换成功,是否跳转兑换列表?");
			    	NotiDialog dialog=new NotiDialog(IntegralMall_OrderActivity.this, tips);
					dialog.show();
					dialog.setTitleStr("温馨提示");
					dialog.setOkButtonText("确定");
					dialog.setCancelButtonText("取消");
					
					dialog.setPositiveListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The list screen gets INITSTART 0. finish() removes this confirmation
							// screen from the back stack.
							Intent intent = new Intent();
							intent.putExtra("INITSTART", 0);
							intent.setClass(IntegralMall_OrderActivity.this,
									IntegralMall_OrderListActivity.class);
							startActivity(intent);
							finish();
						}
					}).setNegativeListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Tab 0 is saved under "TabHost" before HomeActivity is opened.
							getSharedPreferences("TabHost", 0).edit().putInt("tab", 0).commit();
							Intent miIntent = new Intent(IntegralMall_OrderActivity.this,
									HomeActivity.class);
							startActivity(miIntent);
							finish();
						}
					});
				break;
			case 2:
				Toast toast = Toast.makeText(IntegralMall_OrderActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取个人账户信息
	 */
	private void getSignInfo(){
		// Sends only user_id; getLoginInfo handles the response itself, and nothing is returned
		// here. A JSONException from put is only printed, and then no request is sent.
		JSONObject params=new JSONObject();
		try {
			params.put("user_id", String.valueOf(GreenFamilyApplication
					.getInstance().userInfo.userId));
			myHomeImpl.getLoginInfo(this, GreenFamilyApplication
					.getRequestQueue(), params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// "abcd" is the default that marks no saved address: if it comes back the field is
		// blanked, otherwise the saved address is shown. This runs on every resume, including the
		// return from LocationActivity.
		SharedPreferences defultPreferences=getSharedPreferences("defultPreferences", 0);
		Log.e("TGA", defultPreferences.getString("addre", "abcd"));
		if(defultPreferences.getString("addre", "abcd").equals("abcd")){
			in_head_shouhuo_address.setText("");
		}else{
			in_head_shouhuo_address.setText(defultPreferences.getString("addre", "abcd"));
		}
		// Umeng page tracking starts here and ends in onPause.
		MobclickAgent.onPageStart("IntegralMall_OrderActivity");
		MobclickAgent.onResume(this);
	}
}
