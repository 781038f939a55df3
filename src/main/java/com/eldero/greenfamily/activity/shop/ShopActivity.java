/*
 * Shows the shop home screen: a list whose header holds a search box, four entry tiles, a rotating
 * ad banner and three category pictures, with one goods banner per list row. A pull refresh runs a
 * chain of three requests: shopHandler stores goods rows in lists and then asks for ads, adHandler
 * fills adList, asks for the middle pictures and rebuilds the banner pager, and middleHandler
 * fills midList, binds the three pictures and ends the refresh. Tapping a row or a picture puts a
 * category into the application singleton, sets "tab" to 1 in the TabHost preferences and opens
 * HomeActivity; onResume puts that value back to 0. The title bar shows the pickup shop saved in
 * the locationInfo preferences.
 */
package com.eldero.greenfamily.activity.shop;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.html5.Html5Activity;
import com.eldero.greenfamily.adapter.AdAdapter;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.model.AppConfigModel;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.util.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.AutoScrollViewPager;
import com.eldero.greenfamily.view.FlowIndicator;
import com.eldero.greenfamily.view.X2ListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity implements X2ListView.IX2ListViewListener {
	
	/**
	 * List header inflated from the activity_home layout; every header view below is looked up
	 * inside it, not in the activity layout.
	 */
	private View header;
	private View footer;
	/**
	 * Banner ads, rebuilt by adHandler; its size drives the pager's loop mode and the indicator
	 * count.
	 */
	private List<AdModel> adList = new ArrayList<AdModel>();
	/**
	 * Middle pictures from middleHandler; entries 0..2 feed picture_1..picture_3 and their click
	 * targets.
	 */
	private List<AdModel> midList = new ArrayList<AdModel>();
	private TextView edit;

	private X2ListView<Goods[]> listView;
	TopLifeManager manager;
	/**
	 * One row per goods item, each wrapped in a one-element array because the row view reads only
	 * data[0].
	 */
	List<Goods[]> lists = new ArrayList<Goods[]>();
	List<Integer> imageIdList;
	private AppConfigModel model;
	private AppConfigModel apModel;
	private GreenFamilyApplication application;

	/**
	 * Set from the goods response's totalNum; it is not read anywhere else in this class.
	 */
	private int totalnum = 0;
	private String shopTitle = "";
	private String shopAddress = "";
	private long exitTime = 0;//双击退出
	private String changeTitle = "";
	private SharedPreferences sharedPreferences;
	private final static int SCANNIN_GREQUEST_CODE = 9;//扫描二维码
	ImageView i1;
	ImageView i2;
	ImageView i3;
	ImageView i4;
	private ImageView picture_1;
	private ImageView picture_2;
	private ImageView picture_3;
	private RelativeLayout b_h1;
	private RelativeLayout b_h2;
	private RelativeLayout b_h3;
	private RelativeLayout b_h4;
	TextView i11;
	TextView i22;
	TextView i33;
	TextView i44;
	private int flag = 0;
	private ImageCache iCache;
	private ImageFetcher fetcher;
	@Override
	protected void initView() {
		addContent(R.layout.activity_shop);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		// Sums the quantity of every stored GoodsModelDB row, e.g. rows with 2 and 3 broadcast 5;
		// Integer.valueOf throws if a quantity is not numeric, which would abort initView.
		List<GoodsModelDB> list_temp = new Select().from(GoodsModelDB.class).execute();

		int total = 0;
		for (int i = 0; i < list_temp.size(); i++) {
			total += Integer.valueOf(list_temp.get(i).getNum());
		}

		Intent miIntent = new Intent();
		miIntent.setAction("x_num");
		miIntent.putExtra("x_num", total);
		miIntent.putExtra("x_num_type", 4);
		sendBroadcast(miIntent);

		header = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
		footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);

     
		// Kept for onResume, which reads the saved shop title and address from it.
		sharedPreferences =  getSharedPreferences(
				"locationInfo", MODE_PRIVATE); 
		//清空中间tab所存的值
		getSharedPreferences("TabHost", MODE_PRIVATE).edit().clear().commit();

		configViewPager();
		i1 = (ImageView) header.findViewById(R.id.i_h1);
		i2 = (ImageView) header.findViewById(R.id.i_h2);
		i3 = (ImageView) header.findViewById(R.id.i_h3);
		i4 = (ImageView) header.findViewById(R.id.i_h4);
		iCache = new ImageCache();
		// ActivityImgs is a comma-separated list of image URLs. At least two entries are needed to
		// load anything; entry 0 goes to i1, 1 to i4, 2 to i2 and 3 to i3, so "a,b" fills i1 and
		// i4 and leaves i2 and i3 untouched.
		String[] indexImg = this.getSharedPreferences("AppConfigShare", MODE_PRIVATE).getString(("ActivityImgs"), "").toString().split(",");
		if(indexImg.length > 1){

			if(indexImg[0] != null && !TextUtils.isEmpty(indexImg[0])){
				// A hit in the local cache is set as the background, while a miss makes Picasso
				// load the URL into the image itself, so the two paths fill different layers of
				// the view.
				Bitmap bitmap0 = iCache.getBitmapFromCache(indexImg[0]);
				if(bitmap0!= null){
					i1.setBackgroundDrawable(new BitmapDrawable(bitmap0));
				}else{
					Picasso.with(this).load(indexImg[0]).into(i1);
				}
			}

			if(indexImg[1] != null && !TextUtils.isEmpty(indexImg[1])){
				Bitmap bitmap1 = iCache.getBitmapFromCache(indexImg[1]);
				if(bitmap1!= null){
					i4.setBackgroundDrawable(new BitmapDrawable(bitmap1));
				}else{
					Picasso.with(this).load(indexImg[1]).into(i4);	
				}
			}
			if(indexImg.length > 2 && !TextUtils.isEmpty(indexImg[2])){
				Bitmap bitmap2 = iCache.getBitmapFromCache(indexImg[2]);
				if(bitmap2!= null){
					i2.setBackgroundDrawable(new BitmapDrawable(bitmap2));
				}else{
					Picasso.with(this).load(indexImg[2]).into(i2);	
				}
			}
			if(indexImg.length > 3 && !TextUtils.isEmpty(indexImg[3])){
				Bitmap bitmap3 = iCache.getBitmapFromCache(indexImg[3]);
				if(bitmap3!= null){
					i3.setBackgroundDrawable(new BitmapDrawable(bitmap3));
				}else{
					Picasso.with(this).load(indexImg[3]).into(i3);
				}
			}
		}
		i11 = (TextView) header.findViewById(R.id.i_h11);
		i22 = (TextView) header.findViewById(R.id.i_h22);
		i33 = (TextView) header.findViewById(R.id.i_h33);
		i44 = (TextView) header.findViewById(R.id.i_h44);

		b_h1 = (RelativeLayout) header.findViewById(R.id.b_h1);
		b_h2 = (RelativeLayout) header.findViewById(R.id.b_h2);
		b_h3 = (RelativeLayout) header.findViewById(R.id.b_h3);
		b_h4 = (RelativeLayout) header.findViewById(R.id.b_h4);

		picture_1 = (ImageView) header.findViewById(R.id.picture_1);
		picture_2 = (ImageView) header.findViewById(R.id.picture_2);
		picture_3 = (ImageView) header.findViewById(R.id.picture_3);

		// Fetcher sized to the screen, used only for the three middle pictures; row banners go
		// through Picasso instead.
		fetcher = new ImageFetcher(ShopActivity.this,GreenFamilyApplication.getInstance().screenWidth,GreenFamilyApplication.getInstance().screenHeight);
		fetcher.setImageCache(com.eldero.greenfamily.util.bitmapfun.ImageCache.findOrCreateCache(ShopActivity.this, "http"));

		b_h1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShopActivity.this, PanicBuyingActivity.class);  // 秒杀
				intent.putExtra("flag", 0);
				startActivity(intent);
			}
		});
		b_h2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShopActivity.this, ForetasteActivity.class);
				startActivity(intent);
			}
		});
		b_h3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(ShopActivity.this, Html5Activity.class);
				intent.putExtra("page", "SEARCH");
				intent.putExtra("searchFrom", "kefu");
				startActivity(intent);
			}
		});
		b_h4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShopActivity.this, SpellGroupOrderActivity.class);
				startActivity(intent);
			}
		});

		edit = (TextView) header.findViewById(R.id.shop_top_edit);
		// The search launch fires on ACTION_DOWN, and returning false leaves the touch unconsumed
		// so the view still gets it.
		edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)  		
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					Intent intent = new Intent();
					intent.setClass(ShopActivity.this, Html5Activity.class);
					intent.putExtra("page", "SEARCH");
					intent.putExtra("searchFrom", "mall");
					startActivity(intent);
					break;
				}
				return false;
			}

		});

		// The footer is added and then disabled and removed, so the list starts without it even
		// though pull-to-load is switched on.
		listView = (X2ListView) findViewById(R.id.list_shop);    //  X2ListView
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setFooterEnabled(false);
		listView.removeFooterView();
		// Hands the adapter the same lists object that shopHandler later clears and refills.
		listView.setAdapter(lists, new X2ListView.GetViewInterface<Goods[]>() {
			// X2ListView 自动为我们加载 get 到的集合 进行适配  。
			public View getView(int position, View convertView,
					ViewGroup parent, final Goods[] data) {

				Goods data1 = data[0];
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					// A new row view is inflated only when none is recycled; otherwise the holder
					// kept in its tag is reused.
					convertView = inflater.inflate(R.layout.shop_item, null);
					holder.ti1 = (ImageView) convertView.findViewById(R.id.ti1);
					holder.t1 = (RelativeLayout) convertView.findViewById(R.id.t1);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				convertView.setTag(holder);
				// Each bind replays the fade and bounce animation, including binds of recycled
				// views while scrolling.
				setListAnima(convertView);
				if (data1 != null) {
					if(data1.imgPath!=null){
						// Only the first URL of the comma-separated imgPath is shown. Its height
						// is the screen width times 0.37333…, e.g. 1080 wide gives 403.2, cast to
						// 403.
						String[] path = data1.imgPath.split(",");
						if(path.length>0){

							Picasso
							.with(ShopActivity.this)
							.load(path[0])
							.resize(GreenFamilyApplication.getInstance().screenWidth,(int)(GreenFamilyApplication.getInstance().screenWidth*0.37333333333333335))
							.into(holder.ti1);
						}
					}
					holder.t1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stores the row's category and goods id in the application singleton
							// before HomeActivity starts, and "tab" is set to 1 in the TabHost
							// preferences just before the launch.
							GreenFamilyApplication.getInstance().setLeftPostion(data[0].getCategoryID());
							GreenFamilyApplication.getInstance().right_Postion = String.valueOf(data[0].id);
							SharedPreferences spf = getSharedPreferences(
									"TabHost", MODE_PRIVATE); 
							spf.edit().putInt("tab", 1).commit();
							Intent intent = new Intent(ShopActivity.this, HomeActivity.class);
							startActivity(intent);

						}
					});
				}
				return convertView;
			}
			class ViewHolder {
				ImageView ti1;
				RelativeLayout t1;
			}

		});
	}

	@Override
	protected void initData() {
		// Kept in a field; no method shown here calls it.
		manager = TopLifeManager.getInstance();
	}


	/**
	 * item 显示时会有一个晃动的效果，共用。
	 * 
	 * @param view
	 */
	private void setListAnima(View view) {
		// Animates the view over 800 ms from half to full alpha while both scales go 0.875,
		// overshoot to 1.025, dip to 0.975 and settle at 1.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha",
				0.5f, 1f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX",
				0.875f, 1.025f, 0.975f, 1f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY",
				0.875f, 1.025f, 0.975f, 1f);
		ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ)
		.setDuration(800).start();
	}


	AutoScrollViewPager autoViewPager;
	private Button all;
	FlowIndicator mIndicator;
	/**
	 * Looks up the banner pager and its indicator in the header; adapter, listener and interval
	 * come later in updateAutoViewPager.
	 */
	private void configViewPager() {
		mIndicator = (FlowIndicator) header.findViewById(R.id.mIndicator);
		autoViewPager = (AutoScrollViewPager) header.findViewById(R.id.top_autoViewPager);
	}

	/**
	 * Keeps the dot indicator in step with the banner pager.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			if(adList.size() != 0){
				// The looping pager can report positions past the ad count, so the modulo maps
				// them back, e.g. 3 ads and position 7 select dot 1; the size check avoids
				// dividing by zero.
				mIndicator.setSeletion(position % adList.size());
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Opens LocationActivity with the current shop title and address under request code 1;
	 * onActivityResult reads its reply.
	 */
	class mylocationClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(ShopActivity.this, LocationActivity.class);
			intent.putExtra("shopTitle", shopTitle);
			intent.putExtra("shopAddress", shopAddress);
			intent.putExtra("IsBack", 0);
			intent.putExtra("StandType", "2");

			startActivityForResult(intent, 1);

		}
	}

	class pictureClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The view id picks which midList entry supplies the category; ids other than the
			// three pictures change nothing but still open HomeActivity.
			switch(v.getId()){
			case R.id.picture_1:
				GreenFamilyApplication.getInstance().setLeftPostion( midList.get(0).CategoryId);
				break;
			case R.id.picture_2:
				GreenFamilyApplication.getInstance().setLeftPostion( midList.get(1).CategoryId);
				break;
			case R.id.picture_3:
				GreenFamilyApplication.getInstance().setLeftPostion( midList.get(2).CategoryId);
				break;
			}

			SharedPreferences spf = getSharedPreferences(
					"TabHost", MODE_PRIVATE); 
			spf.edit().putInt("tab", 1).commit();
			Intent intent = new Intent(ShopActivity.this, HomeActivity.class);
			startActivity(intent);
		}
	}


	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * Second step of the refresh chain, started from shopHandler.
	 */
	JsonHttpResponseHandler adHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject json) {
			Log.i("商城", json.toString());
			ShopManager.getInstance().closeDialog();
			try {
				// Only a code of 1000 replaces adList; any other code keeps the previous ads, yet
				// the middle request and pager rebuild still run.
				if (json.has("code")&&json.getInt("code") == 1000) {
					adList.clear();
					if(json.has("data")){
						JSONArray adArr = json.getJSONArray("data");
						for (int i = 0; i < adArr.length(); i++) {
							JSONObject obj = adArr.getJSONObject(i);
							AdModel ad = new AdModel();
							// getString throws if a field is missing, which skips the rest of the
							// loop, the middle request and the pager rebuild.
							ad.ImgUrl = obj.getString("ImgUrl");
							ad.DisplayOrder = obj.getString("DisplayOrder");
							ad.BannerName = obj.getString("BannerName");
							ad.BannerTip = obj.getString("BannerTip");
							ad.TargetType = obj.getString("TargetType");
							ad.Target = obj.getString("Target");
							adList.add(ad);
						}
					}
				}

				ShopManager.getInstance().getMiddle(ShopActivity.this, GreenFamilyApplication.getInstance().userInfo.getUserId(), middleHandler, true);
				updateAutoViewPager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			// Each failure path stops the refresh and closes the dialog itself, because the chain
			// ends here and middleHandler, which would stop it, never runs.
			listView.stopRefresh();
			ShopManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			listView.stopRefresh();
			ShopManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			listView.stopRefresh();
			ShopManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	};

	private void updateAutoViewPager(){
		// Exactly one ad turns infinite looping off; zero or several ads turn it on.
		if(adList.size() == 1){
			autoViewPager.setAdapter(new com.eldero.greenfamily.adapter.AdAdapter(ShopActivity.this, adList).setInfiniteLoop(false));	
		}else{
			autoViewPager.setAdapter(new com.eldero.greenfamily.adapter.AdAdapter(ShopActivity.this, adList).setInfiniteLoop(true));
		}

		mIndicator.setCount(adList.size());
		autoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Auto-scroll every 4000 ms; starting and stopping are left to onResume and onPause.
		autoViewPager.setInterval(4000);
	}

	@Override   
	protected void onPause() {   

		super.onPause();
		// Stops the banner timer while the screen is hidden; onResume restarts it.
		autoViewPager.stopAutoScroll();
		MobclickAgent.onPageEnd("ShopActivity");

		MobclickAgent.onPause(this);
	}

	@Override   
	protected void onResume() {   
		super.onResume();
		autoViewPager.startAutoScroll();
		// Clears the "tab" value that the row and picture clicks set to 1 before leaving for
		// HomeActivity.
		getSharedPreferences("TabHost", MODE_PRIVATE).edit().putInt("tab", 0).commit();
		// The saved shop name comes from locationInfo; until one is stored the default prompt is
		// shown. The title and address are handed to LocationActivity to tell the same shop.
		shopTitle = sharedPreferences.getString("shopTitle", "");
		shopAddress = sharedPreferences.getString("shopAddress", "");
		// Shows the prompt as the title until a shop title is saved, while the shopTitle field
		// itself defaults to empty.
		setTitle(sharedPreferences.getString("shopTitle", "请选择自提店"));
		MobclickAgent.onPageStart("ShopActivity");
		MobclickAgent.onResume(this);

	}   

	public void setTitle(String shopName) {
		// Puts the shop name behind a fixed label on the left title button, which opens the shop
		// picker.
		setTitleLeftButton("超级店:" + shopName, R.drawable.icon_3, new mylocationClickListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only result code 1 from the shop picker renames the title; the picker's own
			// RESULT_OK or a cancel leaves it as it was.
			if (resultCode == 1) {				
				changeTitle = data.getStringExtra("changeTitle");
				setTitle(changeTitle);
			}
			break;
		// Results under request code 9 go to QueryData only with RESULT_OK.
		case SCANNIN_GREQUEST_CODE:
			if(resultCode == RESULT_OK){
				QueryData(data);
			}
			break;
		}
	}

	private void QueryData(Intent data) {
		Bundle bundle = data.getExtras();
		Intent intent = new Intent();
		intent.putExtra("page", "PRODUCTDETAIL");
		
		try {
			// Any failure, whether no extras, no "result" or text that is not an integer, shows
			// the no-such-product toast; "123" opens GoodsDetailActivity with productId 123, while
			// "12a" shows the toast.
			int product_id=Integer.parseInt(bundle.getString("result"));
			intent.putExtra("productId", product_id);
			intent.setClass(ShopActivity.this, GoodsDetailActivity.class);
			startActivity(intent);
			
		} catch (Exception e) {
			
			Toast.makeText(ShopActivity.this, "亲，暂无此商品哦！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	public void onRefresh() {
		// Re-reads the saved shop title, keeping the field's value as the fallback, then starts
		// the request chain.
		setTitle(getSharedPreferences(
				"locationInfo", MODE_PRIVATE).getString("shopTitle", shopTitle));
		getgoods();
	}

	public void getgoods() {
		// Starts the refresh chain; shopHandler handles the reply and the next two requests follow
		// from there.
		ShopManager.getInstance().getGoodsList(this, 0, 0, 99, GreenFamilyApplication.getInstance().userInfo.getUserId(), shopHandler, true);

	}

	@Override
	public void onLoadMore() {

	}

	JsonHttpResponseHandler middleHandler = new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			// Last step of the chain, so the pull-refresh indicator is stopped here on success.
			listView.stopRefresh();
			ShopManager.getInstance().closeDialog();
			try {
				if (json.has("code")&&json.getInt("code") == 1000) {
					midList.clear();
					// getJSONArray throws when "data" is absent, so a success code without data
					// leaves midList cleared and the pictures unchanged.
					JSONArray adArr = json.getJSONArray("data");
					for (int i = 0; i < adArr.length(); i++) {
						JSONObject obj = adArr.getJSONObject(i);
						AdModel ad = new AdModel();
						ad.img = obj.getString("img");
						ad.url = obj.getString("url");
						ad.Category = obj.getString("Category");
						ad.CategoryId = obj.getString("CategoryID");
						midList.add(ad);
					}
					// Tiles picture_1..picture_3 show entries 0..2 in order, and a tile's click
					// listener is attached only when its entry came, so taps before that do nothing.
					ImageView[] tiles = { picture_1, picture_2, picture_3 };
					for (int i = 0; i < tiles.length && i < midList.size(); i++) {
						fetcher.loadImage(midList.get(i).img, tiles[i]);
						tiles[i].setOnClickListener(new pictureClickListener());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ShopManager.getInstance().closeDialog();
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			ShopManager.getInstance().closeDialog();
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			ShopManager.getInstance().closeDialog();
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}

	};

	JsonHttpResponseHandler shopHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			listView.stopRefresh();
			Log.i("商品列表", json.toString());
			System.out.println("商品列表 : " + json);
			try {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					// getInt throws when totalNum is missing, which skips the goods list and the
					// ad request.
					totalnum = dataJson.getInt("totalNum");
					if (dataJson.has("list")) {
						JSONArray goodsArr = dataJson.getJSONArray("list");
						// The list is cleared only when the response carries a new one, so a reply
						// without "list" keeps the old rows.
						lists.clear();
						for (int i = 0; i < goodsArr.length(); i++) {
							JSONObject jo = (JSONObject) goodsArr.get(i);
							Goods goods = Goods.convertJson(jo);
							final Goods[] goodsRow = { goods };
							lists.add(goodsRow);
						}
					}

				}
				// Asks for ads whether or not "data" was present, as long as parsing did not
				// throw.
				ShopManager.getInstance().guanggao(ShopActivity.this, adHandler);
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		};
		@Override
		public void onFailure(Throwable error, String content) {
			// A failed goods request ends the chain here, so neither ads nor middle pictures are
			// reloaded.
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		};

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {

			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		};

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
		};

	};
	@Override   
	protected void onStop() {   
		super.onStop();

	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The double-press exit applies only while flag is not 1; otherwise the key falls through
		// to the base class.
		if(flag != 1){
			if (keyCode == KeyEvent.KEYCODE_BACK //监控/拦截/屏蔽返回键
					&& event.getRepeatCount() == 0) 
			{
				// The first Back press shows a toast and notes the time; a second within 2000 ms,
				// e.g. at 11500 after 10000, finishes the activity and opens the home screen.
				// Held-key repeats are not counted as presses.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					String applicationName = getResources().getString(R.string.app_name);
					String msg = "再按一次返回键退出"+applicationName;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				}else {
					this.finish();
					//再点一下返回键回到后台
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					startActivity(home);	
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}




}
