/*
 * Hosts the main screen as an ActivityGroup whose TabHost embeds one child activity per tab
 * through the local activity manager, and keeps each tab's icon and label colour in step with the
 * selection. Tabs are added as tab1, tab2, tab3, tab5, tab4, so index 3 is tab5 and index 4 is
 * tab4, which matters for the index onResume reads. A receiver for the "x_num" action, registered
 * in onCreate and removed in onDestroy, updates the count badge on the tab3 indicator. The TabHost
 * is also stored in the application's MenuTab field, and Umeng page tracking is paired across
 * onResume and onPause.
 */
package com.eldero.greenfamily.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.account.AccountActivity;
import com.eldero.greenfamily.activity.shop.AllProductsActivity;
import com.eldero.greenfamily.activity.shop.OrderActivity;
import com.eldero.greenfamily.activity.shop.PanicBuyingActivity;
import com.eldero.greenfamily.activity.shop.ShopActivity;
import com.eldero.greenfamily.activity.shop.ShopCarActivity;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.push.BaiduPushUtils;
import com.eldero.greenfamily.util.DialogUtil;
import com.eldero.greenfamily.util.FustionFeild;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends ActivityGroup implements OnTabChangeListener {

	LinearLayout layout1,layout2,layout3,layout4,layout5;

	ImageView imageview1,imageview2,imageview3,imageview4,imageview5;
	TextView xiaoshuzi;
	TextView textview1,textview2,textview3,textview4,textview5;


	TabHost tabHost;
	private List<GoodsModelDB> list;
	private int init_count=0;
	private ReceiveBroadCast broadCast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		// With the sendBro extra, the startService flag in PanicBuyActivity preferences is set to
		// false and PanicBuyingActivity is started before this screen builds its tabs.
		if (getIntent().hasExtra("sendBro")) {
			SharedPreferences settings = getSharedPreferences("PanicBuyActivity", 0);
			settings.edit().putBoolean("startService", false).commit();
			Intent it=new Intent();
			it.setClass(this, PanicBuyingActivity.class);
			startActivity(it);
		}
		setContentView(R.layout.home);
		// Registered here and unregistered in onDestroy, so each badge broadcast sent while this
		// activity exists reaches the receiver.
		IntentFilter intentfilter=new IntentFilter("x_num");
		broadCast=new ReceiveBroadCast();
		registerReceiver(broadCast, intentfilter);
		FustionFeild.currentActivity = this;
		initView();
	}

	 private void initWithApiKey() {
		 
		 if( !BaiduPushUtils.hasBind(getApplicationContext())){
		 
		 PushManager.startWork(getApplicationContext(), 
					0,
					BaiduPushUtils.getMetaValue(this, "api_key"));
		 }
	
		    }
	 
	 @Override
		protected void onResume() {
	
		 // A tab index saved in "TabHost" preferences is applied once, then the file is cleared.
		 // The next resume falls back to index 0 (tab1) unless another index is saved first.
		 // Read before super.onResume, which resumes the current tab, whose onResume saves its own index.
		 int tab=0;
		SharedPreferences sp=getSharedPreferences("TabHost", 0);
		tab=sp.getInt("tab", 0);
		getSharedPreferences("TabHost", 0).edit().clear().commit();
		 super.onResume();
		// The index follows add order: 0 tab1, 1 tab2, 2 tab3, 3 tab5, 4 tab4. TabHost ignores an
		// out-of-range index and does nothing when the index is already current, so onTabChanged
		// fires only on a real change.
		tabHost.setCurrentTab(tab);
		
			MobclickAgent.onPageStart("HomeActivity");
			MobclickAgent.onResume(this);
	 }
	private void initView() {
		list = new ArrayList<GoodsModelDB>();
		initTabhost();

	
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		AnalyticsConfig.enableEncrypt(true);
		
	}
	
	public void initTabhost() {


		tabHost = (TabHost) findViewById(R.id.tabhost_approval);
		// setup with the local activity manager must run before adding tabs whose content is an
		// Intent; without it addTab throws.
		tabHost.setup(this.getLocalActivityManager());

		layout1 = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.topic_menu, null);
		textview1 = (TextView) layout1.findViewById(R.id.tab_label);
		imageview1 = (ImageView) layout1.findViewById(R.id.imageview_tab);
		textview1.setText(getString(R.string.menu_main));
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(layout1).setContent(new Intent(HomeActivity.this, ShopActivity.class)));
		layout2 = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.group_menu, null);
		textview2 = (TextView) layout2.findViewById(R.id.tab_label);
		textview2.setText(getString(R.string.menu_allshop));
		imageview2 = (ImageView) layout2.findViewById(R.id.imageview_tab);
		
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(layout2).setContent(new Intent(HomeActivity.this,
				AllProductsActivity.class).putExtra("flag", 0)));
		
		
		layout3 = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.shop_menu, null);
		textview3 = (TextView) layout3.findViewById(R.id.tab_label);
		// The badge is looked up only in the tab3 indicator, and the receiver reads and writes
		// only this view.
		xiaoshuzi=(TextView) layout3.findViewById(R.id.xiaoshuzi);
		textview3.setText(getString(R.string.menu_shop));
		imageview3 = (ImageView) layout3.findViewById(R.id.imageview_tab);
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(layout3).setContent(new Intent(HomeActivity.this, ShopCarActivity.class)));
		
		layout5 = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.order_menu, null);
		textview5 = (TextView) layout5.findViewById(R.id.tab_label);
		textview5.setText(getString(R.string.menu_order));
		imageview5 = (ImageView) layout5.findViewById(R.id.imageview_tab);
		tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator(layout5).setContent(new Intent(HomeActivity.this,
				OrderActivity.class)));

		layout4 = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.account_menu, null);
		textview4 = (TextView) layout4.findViewById(R.id.tab_label);
		textview4.setText(getString(R.string.menu_account));
		imageview4 = (ImageView) layout4.findViewById(R.id.imageview_tab);
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(layout4).setContent(new Intent(HomeActivity.this,
				AccountActivity.class)));
		// tab1 is already current as the first tab added, and the listener is attached only
		// afterwards, so onTabChanged does not run here; the highlight is set by hand on the next
		// two lines.
		tabHost.setCurrentTabByTag("tab1");
		imageview1.setImageResource(R.drawable.nav_index_cur);
		textview1.setTextColor(getResources().getColor(R.color.green_bga));
		GreenFamilyApplication.getInstance().MenuTab = tabHost;
		tabHost.setOnTabChangedListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCast);
		// Ends the whole process once the receiver is removed, so leaving this screen closes the
		// app and any other activities.
		System.exit(0);

	}
	public void showExitDialog() {

		// On confirm, the Baidu push tag equal to the user id is removed and the activity
		// finishes, which through onDestroy also ends the process; userInfo must be set by then.
		DialogUtil.showExitDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ArrayList<String> arrayList=new ArrayList<String>();
				arrayList.add(String.valueOf(GreenFamilyApplication.getInstance().userInfo.getUserId()));
				PushManager.delTags(HomeActivity.this, arrayList);
				finish();
			}
		});

	}
	@Override
	public void onTabChanged(String tag) {
		Log.i("tabId", "tabId" + tag);
		// Resets all five tabs to grey, then highlights only the tab whose tag matches; an unknown
		// tag leaves every tab grey.
		refreshMenu();

		if ("tab1".equals(tag)) {
			imageview1.setImageResource(R.drawable.nav_index_cur);
			textview1.setTextColor(getResources().getColor(R.color.green_bga));
		}
		if ("tab2".equals(tag)) {
			imageview2.setImageResource(R.drawable.nav_orderlist_cur);
			textview2.setTextColor(getResources().getColor(R.color.green_bga));
		}

		if ("tab3".equals(tag)) {
			imageview3.setImageResource(R.drawable.nav_shoppingcart_cur);
			textview3.setTextColor(getResources().getColor(R.color.green_bga));
		}
		if ("tab4".equals(tag)) {
			imageview4.setImageResource(R.drawable.nav_personalcenter_cur);
			textview4.setTextColor(getResources().getColor(R.color.green_bga));

		}
		if ("tab5".equals(tag)) {
			imageview5.setImageResource(R.drawable.nav_orders_cur);
			textview5.setTextColor(getResources().getColor(R.color.green_bga));
		}
	}

	private void refreshMenu() {
		imageview1.setImageResource(R.drawable.nav_index);
		textview1.setTextColor(getResources().getColor(R.color.grey));

		imageview2.setImageResource(R.drawable.nav_orderlist);
		textview2.setTextColor(getResources().getColor(R.color.grey));

		imageview3.setImageResource(R.drawable.nav_shoppingcart);
		textview3.setTextColor(getResources().getColor(R.color.grey));

		imageview4.setImageResource(R.drawable.nav_personalcenter);
		textview4.setTextColor(getResources().getColor(R.color.grey));
		
		imageview5.setImageResource(R.drawable.nav_orders);
		textview5.setTextColor(getResources().getColor(R.color.grey));
	}
	 @Override
		public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("HomeActivity");
	        MobclickAgent.onPause(this);
	    }
	 
	 class ReceiveBroadCast extends BroadcastReceiver{

		/**
		 * 购物车角标数字：x_num_type为1减去x_num，2加上x_num，
		 * 3清零，4设为x_num；不大于0时隐藏
		 */
		@Override
		public void onReceive(Context context, final Intent miIntent) {
			// The running count is read back from the badge text, so that text must parse as an
			// integer or Integer.valueOf throws NumberFormatException. A missing or unknown type
			// leaves the count unchanged but still reapplies visibility.
			int x_num3=Integer.valueOf(xiaoshuzi.getText().toString());
			int x_num_type=miIntent.getIntExtra("x_num_type", 0);
			int x_num=miIntent.getIntExtra("x_num", 0);
			if(x_num_type==1){
				x_num3=x_num3-x_num;
			}else if(x_num_type==2){
				x_num3=x_num3+x_num;
			}else if(x_num_type==3){
				x_num3=0;
			}else if(x_num_type==4){
				x_num3=x_num;
			}
			
			// Negative counts stay in the text while the badge is hidden: badge 2, then type 1
			// with x_num 5, gives -3 and hides it; a later type 2 with x_num 4 shows 1.
			if(x_num3<0||x_num3==0){
				xiaoshuzi.setVisibility(View.GONE);
			}else{
				xiaoshuzi.setVisibility(View.VISIBLE);
			}
			xiaoshuzi.setText(String.valueOf(x_num3));
					
			

		}
		 
	 }


}
