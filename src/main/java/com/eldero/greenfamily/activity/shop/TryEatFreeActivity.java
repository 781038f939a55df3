/*
 * Shows the signed-in user's applications for either free-claim goods or tasting goods, chosen by
 * the intent's "type" extra. initView reads that extra, sets the title and builds the image
 * fetcher and the pull list. initData then asks ShopManager for the first LIMIT records of the
 * current user, passing applyHandler as the callback. applyHandler rebuilds lists from the
 * response's "data.list" array and calls showData, which binds a fresh adapter. initData depends
 * on type, so initView has to run before it.
 */
package com.eldero.greenfamily.activity.shop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.X2ListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 免费领（试吃）我的申请
 * */
public class TryEatFreeActivity extends BaseActivity implements
		X2ListView.IX2ListViewListener {
	/**
	 * One fetcher, sized to a quarter of the screen, loads the image for every row.
	 */
	private ImageFetcher fetcher;
	private X2ListView<Goods[]> listView;
	private ShopManager manager;
	/**
	 * Rows shown by the adapter; each element is a one-element Goods array, cleared and refilled
	 * on every successful response.
	 */
	List<Goods[]> lists = new ArrayList<Goods[]>();
	final int LIMIT = 10;
	/**
	 * 1 selects free-claim; any other value, including the default 0 when the extra is missing,
	 * selects tasting.
	 */
	private int type = 0;

	@Override
	protected void initView() {
		addContent(R.layout.activity_tryeat);
		type = getIntent().getIntExtra("type", 0);
		initTitleView();
		fetcher = new ImageFetcher(this, GreenFamilyApplication.screenWidth / 4,
				GreenFamilyApplication.screenHeight / 4);
		// The "http" cache is found or created, so it can be shared with other fetchers using that
		// name.
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		listView = (X2ListView<Goods[]>) findViewById(R.id.list_apply);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setFooterEnabled(false);
		listView.removeFooterView();
	}

	public void initTitleView() {
		if (type == 1) {
			setTitleText("我的免费领");
		} else {
			setTitleText("我的试吃");
		}
		setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Before finishing, writes tab 4 into the "TabHost" preferences; commit
						// writes synchronously, so the value is stored before the activity closes.
						getSharedPreferences("TabHost", MODE_PRIVATE).edit()
								.putInt("tab", 4).commit();
						finish();
					}
				});
	}

	@Override
	protected void initData() {
		manager = ShopManager.getInstance();

		if (type == 1) { // 免费领
			// The two calls differ only in their second argument, which follows type (1 for
			// free-claim, 0 for tasting).
			manager.getApplyGoods(this, 1, 0, LIMIT, GreenFamilyApplication
					.getInstance().userInfo.getUserId(), applyHandler, true);

		} else {
			manager.getApplyGoods(this, 0, 0, LIMIT, GreenFamilyApplication
					.getInstance().userInfo.getUserId(), applyHandler, true);

		}

	}

	public void showData() {
		// Pull-to-refresh is switched off as soon as results are shown.
		listView.setPullRefreshEnable(false);
		// Each call installs a new adapter over the current lists.
		listView.setAdapter(lists, new X2ListView.GetViewInterface<Goods[]>() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, final Goods[] data) {
				// Every row carries exactly one Goods, so only index 0 is read.
				final Goods data1 = data[0];
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.apply_item, null);
					holder.apply_name = (TextView) convertView
							.findViewById(R.id.apply_name);
					holder.apply_status = (TextView) convertView
							.findViewById(R.id.apply_status);
					holder.apply_start = (TextView) convertView
							.findViewById(R.id.apply_start);
					holder.apply_end = (TextView) convertView
							.findViewById(R.id.apply_end);
					holder.apply_date = (TextView) convertView
							.findViewById(R.id.apply_date);
					holder.apply_img = (ImageView) convertView
							.findViewById(R.id.apply_img);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				convertView.setTag(holder);
				if (data1 != null) {
					holder.apply_name.setText(data1.name);
					// "0" shows as applying and "1" as approved; any other status, including null,
					// shows as not approved.
					if ("0".equals(data1.status)) {
						holder.apply_status.setText("申请中");
					} else if ("1".equals(data1.status)) {
						holder.apply_status.setText("申请通过");
					} else {
						holder.apply_status.setText("申请未通过");
					}
					holder.apply_start.setText(data1.startdate);
					holder.apply_end.setText(data1.enddate);
					holder.apply_date.setText(data1.createdate);
					// The image loads asynchronously through the shared fetcher into the row's
					// ImageView.
					fetcher.loadImage(data1.imgPath, holder.apply_img);
				}
				return convertView;
			}

			class ViewHolder {
				TextView apply_name;
				TextView apply_status;
				TextView apply_start;
				TextView apply_end; // 结束时间
				TextView apply_date; // 申请日期
				ImageView apply_img;
			}
		});
	}

	JsonHttpResponseHandler applyHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, JSONObject json) {
			// The progress dialog is closed first, whatever the response contains.
			manager.closeDialog();
			Log.i("申请商品", json.toString());
			try {
				// If "data" or "list" is missing, lists and the screen stay as they were.
				if (json.has("data")) {
					JSONObject jsonData = json.getJSONObject("data");
					if (jsonData.has("list")) {
						JSONArray jsonArray = jsonData.getJSONArray("list");
						Goods goods = null;
						// Clearing first makes each response replace the rows rather than add to
						// them. An empty array still reaches showData and shows an empty list.
						lists.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = (JSONObject) jsonArray.get(i);
							goods = Goods.convertJson(jo);
							Goods[] fs = { goods };
							lists.add(fs);
						}
						showData();
					}
				}
			} catch (Exception e) {
				// If an entry fails to parse, lists stays cleared or partly filled and showData is
				// not called.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Each of the three failure overloads does the same three things: stops the refresh
			// animation, shows the same toast and closes the dialog.
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "获取全部商品失败",
					Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "获取全部商品失败",
					Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "获取全部商品失败",
					Toast.LENGTH_SHORT).show();
			manager.closeDialog();
		}
	};

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedState) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause, so analytics counts time spent on this
		// screen.
		MobclickAgent.onPageStart("TryEatFreeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TryEatFreeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		System.out.println("all : onRefresh--------------");
	}

	@Override
	public void onLoadMore() {
		System.out.println("all : onLoadMore--------------");

	}
}
