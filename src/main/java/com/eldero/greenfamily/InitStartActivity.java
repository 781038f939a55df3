/*
 * Shows the splash image while startup work runs, then decides which screen to open next. It
 * requests app config from the server and stores its fields in "AppConfigShare"; it also
 * pre-caches activity images and starts location when AutoLocate is "1". A worker thread runs the
 * application's init, which sends the handler a message after one second. That handler opens
 * AdActivity on the first open, LocationActivity when no shop id is stored, or HomeActivity
 * otherwise, and then finishes this activity. A launch carrying "sendBro" also opens HomeActivity
 * at once.
 */
package com.eldero.greenfamily;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.AdActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.AdModel;
import com.eldero.greenfamily.push.BaiduPushUtils;
import com.eldero.greenfamily.util.BaiduLbsUtil;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.ImageCache;
import com.eldero.greenfamily.util.MyHomeImpl;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so run() can perform the application's init off the main thread.
 */
public class InitStartActivity extends BaseActivity implements Runnable {
	TopLifeManager manager;
	List<AdModel> adModels = new ArrayList<AdModel>();
	ImageFetcher imageFetcher;
	private SharedPreferences sharedPreferences;
	private SharedPreferences msPreferences;
	private MyHomeImpl myHomeImpl;
	RelativeLayout linMain;
	ImageView logo;
	private LocationClient mLocationClient;
	BaiduLbsUtil bdUtil;
	private ImageCache cache; // 加载网络图片对象
	SharedPreferences AppConfigShare;
	/**
	 * Read in onCreate right after the config request is sent, so it holds the "IndexImg" value
	 * stored by an earlier response.
	 */
	private String imgUrl = "";

	private void getSignInfo() {

		JSONObject parm = new JSONObject();
		try {

			// user_id is sent as a string built from the numeric id in the current user info.
			parm.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId + "");

			myHomeImpl.getLoginInfo(this, GreenFamilyApplication.getRequestQueue(), parm);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** 加载布局样式 */
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below.
		setContentView(R.layout.init);
		AppConfigShare = getSharedPreferences("AppConfigShare", Context.MODE_PRIVATE);
		cache = new ImageCache();

		getAdPic();

		logo = (ImageView) findViewById(R.id.logo1222);
		linMain = (RelativeLayout) findViewById(R.id.lin_main);
		imgUrl = AppConfigShare.getString("IndexImg", "");
		// With no stored image URL, the default background is shown; otherwise the image is
		// downloaded on an AsyncTask.
		if (imgUrl != null && !imgUrl.equals("")) {
			new MyAsycTask().execute(imgUrl);
		} else {
			logo.setBackgroundResource(R.drawable.init_bg);
		}
		// 推送信息 跳转
		if (getIntent().hasExtra("sendBro")) {
			// For push launches, HomeActivity is opened with "sendBro" = "yes", while the splash
			// flow below still runs.
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("sendBro", "yes");
			startActivity(intent);
		}

		sharedPreferences = getSharedPreferences("userInfo", this.MODE_PRIVATE);
		msPreferences = getSharedPreferences("locationInfo", this.MODE_PRIVATE);

		// The static screen fields hold values from an earlier init in this process, or 0 on a
		// fresh start, because init has not run yet here.
		imageFetcher = new ImageFetcher(this, GreenFamilyApplication.getInstance().screenWidth,
				GreenFamilyApplication.getInstance().screenHeight);

		// After the manager singleton is fetched, run() starts on a new thread and calls the
		// application's init with this activity's handler.
		manager = TopLifeManager.getInstance();
		/** 程序初始化操作 */
		new Thread(this).start();

	}

	private void getAdPic() {
		// The request body is {"data":" "}; put cannot throw for these arguments.
		JSONObject parm = new JSONObject();
		try {
			parm.put("data", " ");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8082/api/").append("Mall/GetAppConfig");
		// The result goes to ParsingJson; failures are ignored, so the stored config stays as it
		// was.
		new HttpRequstUtil(buffer.toString(), parm, "getAdPic") {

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
	 * Writes only when code is 1000. Each field is read with getString, so a missing key throws,
	 * and the catch then skips commit, leaving nothing stored.
	 */
	protected void ParsingJson(JSONObject result) {
		SharedPreferences.Editor editor = AppConfigShare.edit();// 获取编辑器
		try {
			if (result.getInt("code") == 1000) {
				editor.putString("StepByStepImgs", result.getJSONObject("data").getString("StepByStepImgs"));// 存入Json
				editor.putString("IndexImg", result.getJSONObject("data").getString("IndexImg"));
				editor.putString("ActivityImgs", result.getJSONObject("data").getString("ActivityImgs"));
				if (!TextUtils.isEmpty(result.getJSONObject("data").getString("ActivityImgs"))) {
					// The list is split on commas after trimming the whole string: "a.jpg,b.jpg"
					// queues two cache loads, but "a.jpg, b.jpg" passes " b.jpg" with its leading
					// space.
					String[] IndexImgs = result.getJSONObject("data").getString("ActivityImgs").toString().trim().split(",");
					for (int i = 0; i < IndexImgs.length; i++) {
						AddImageToCache(IndexImgs[i]);
					}
				}
				editor.putString("AutoLocate", result.getJSONObject("data").getString("AutoLocate"));
				if (!TextUtils.isEmpty(result.getJSONObject("data").getString("AutoLocate"))) {
					// Location starts only when AutoLocate trims to exactly "1".
					if (result.getJSONObject("data").getString("AutoLocate").trim().equals("1")) {
						StartLbs();// 启动定位
					}
				}
			}
			// Reached on any code once parsing succeeds, but for codes other than 1000 the editor
			// holds no changes.
			editor.commit();

		} catch (JsonSyntaxException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	private void StartLbs() {
		// The client is kept in bdUtil so that onDestroy can stop it.
		mLocationClient = new LocationClient(this);
		bdUtil = new BaiduLbsUtil(this, null, mLocationClient, 1);
		bdUtil.StartLbs();
	}

	private void AddImageToCache(String url) {
		cache.StartLoda(url);
	}

	private void initWithApiKey() {
		// The push api_key is read from the activity's metadata.
		PushManager.startWork(getApplicationContext(), 0, BaiduPushUtils
				.getMetaValue(InitStartActivity.this, "api_key"));
	}

	@Override
	public void run() {
		// Runs on the worker thread started in onCreate.
		GreenFamilyApplication.getInstance().init(this, handler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home finishes the splash; returning true consumes every key, including all
		// others.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		// bdUtil is set only when location was started, hence the null check.
		if (bdUtil != null) {
			bdUtil.onStop();
		}
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread even
	 * though init signals it from a worker.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// "isFirstOpen" defaults to true and is cleared on first use, so AdActivity appears
			// only once.
			if (share.getBoolean("isFirstOpen", true)) {
				share.setBoolean("isFirstOpen", false);
				startActivity(new Intent(InitStartActivity.this, AdActivity.class));
			} else {
				// A stored shopId of 0, or no value at all, means no shop has been chosen, so the
				// user is sent to pick a location.
				if (msPreferences.getInt("shopId", 0) == 0) {
					Intent intent = new Intent();
					intent.putExtra("INITSTART", 1);
					intent.setClass(InitStartActivity.this, LocationActivity.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(InitStartActivity.this, HomeActivity.class));
				}

			}

			// Every branch ends by finishing, so the splash is not left in the back stack.
			finish();
		};
	};

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and resume here pair with page end and pause in onPause under the same
		// "SplashScreen" name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private class MyAsycTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			URL myFileUrl = null;
			Bitmap bitmap = null;
			try {
				// Any IOException leaves bitmap null; decodeStream also returns null for data it
				// cannot decode.
				myFileUrl = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread; a null result clears the logo's image.
			logo.setImageBitmap(result);

		}
	}

}
