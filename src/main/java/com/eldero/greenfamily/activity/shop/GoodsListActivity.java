/*
 * Shows a pull-to-refresh grid of goods loaded page by page through ShopManager.getSearchGoodsList
 * and opens GoodsDetailActivity for a tapped item. The type extra picks the title, the adapter
 * mode and, for type 5, the search keyword, so initData reads it before anything depends on it.
 * Pulling down reloads from offset 0 and resets page to 1. Pulling up asks for the next offset.
 * shopHandler then replaces or extends goodList depending on page. goodList is shared with the
 * adapter, so it is only changed in place.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.GoodsListAdapter;
import com.eldero.greenfamily.logic.ShopManager;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.fresh.ILoadingLayout;
import com.eldero.greenfamily.view.fresh.PullToRefreshBase;
import com.eldero.greenfamily.view.fresh.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity {

	private PullToRefreshGridView mPullRefreshListView;
	private GoodsListAdapter mAdapter;

	/**
	 * Count of pages already loaded. The next pull-up starts at page * pageSize.
	 */
	private int page = 1;// 页面
	private int pageSize = 10;// 每页显示数量
	/**
	 * Half the screen width, passed to the adapter.
	 */
	private int boxLength = 0;
	private String keyword = "";
	private List<Goods> goodList = new ArrayList<Goods>();
	// 1：抢购，2：试吃，3：客服，4：免费领，5：搜索
	private int type;
	/**
	 * Set from type in initTitleView: 1 gives 0, 2 gives 2, 3 gives 3 and 4 gives 1. Other types
	 * leave it at 0.
	 */
	private int goodsType;

	@Override
	protected void initView() {
		addContent(R.layout.activity_ptr_grid);

		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);

		initIndicator();
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// FreshDataTask does no background work. Its onPostExecute runs the reload
						// on the main thread.
						new FreshDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						// Works the same way as the reload, but GetDataTask requests the next
						// block instead of offset 0.
						new GetDataTask().execute();
					}

				});

	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, type stays 0 and keyword stays empty, so the generic title and adapter
		// mode 2 are used.
		if (bundle != null) {
			type = getIntent().getExtras().getInt("type");
			if (type == 5) {
				keyword = bundle.getString("key");
			}
		}

		boxLength = GreenFamilyApplication.getInstance().screenWidth / 2;
		// 适配器
		if (type == 3) {
			// Type 3 uses adapter mode 1, and every other type uses mode 2.
			mAdapter = new GoodsListAdapter(goodList, this, boxLength, 1);
		} else
			mAdapter = new GoodsListAdapter(goodList, this, boxLength, 2);

		mPullRefreshListView.setAdapter(mAdapter);

		// Must run after type and keyword are read, because the title is chosen from them.
		initTitleView();

		initDatas();

		// 点击事件
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes goodList directly, which is the same list the adapter
						// draws.
						Goods goods = goodList.get(position);
						// type 为 3 时带上积分值
						if (type == 3) {
							Intent intent = new Intent();
							intent.setClass(GoodsListActivity.this,
									GoodsDetailActivity.class);
							// Only the type 3 path passes the goods' integral as score.
							intent.putExtra("score", goods.integral);// 积分值
							intent.putExtra("productId", goods.id);
							if (type == 4) {
								intent.putExtra("libao", 1);
							}
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("productId", goods.id);
							intent.setClass(GoodsListActivity.this,
									GoodsDetailActivity.class);
							if (type == 4) {
								intent.putExtra("libao", 1);
							}
							startActivity(intent);
						}
					}
				});

	}

	/**
	 * Loads the first page with offset 0, pageSize items, the keyword and the saved shop id. When
	 * no shop id is saved it is sent as "-1". Only this call passes true as the last argument; the
	 * refresh and load-more calls pass false.
	 */
	private void initDatas() {
		// 获取商品列表
		ShopManager.getInstance().getSearchGoodsList(
				GoodsListActivity.this,
				GreenFamilyApplication.getInstance().userInfo.getUserId(),
				0,
				pageSize,
                keyword,
				String.valueOf(getSharedPreferences("locationInfo",
						MODE_PRIVATE).getInt("shopId", -1)), shopHandler, true);

	}

	public void initTitleView() {

		// Type 5 shows the search keyword as the title. Unknown types keep this default.
		String title = "商品列表";
		if (type == 1) {
			title = "抢购";
			goodsType = 0;
		} else if (type == 2) {
			title = "试吃";
			goodsType = 2;
		} else if (type == 3) {
			title = "客服";
			goodsType = 3;
		} else if (type == 4) {
			title = "免费领";
			goodsType = 1;
		} else if (type == 5) {
			title = keyword;
		}

		setTitleText(title);

		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle state) {

	}
	
	@Override
	public void setonRight2() {
		super.setonRight2();
		// A user id of 0 counts as not logged in, so the cart opens only for a signed-in user.
		if (GreenFamilyApplication.getInstance().userInfo.getUserId() != 0) {
			Intent intent = new Intent();
			intent.setClass(GoodsListActivity.this, ShopCarActivity.class);
			startActivity(intent);
		} else {
			LoginUtil.notLogin(GoodsListActivity.this);
		}
	}

	/**
	 * Builds one map per goods item holding only its name, in goodList order.
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < goodList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", goodList.get(i).name);
			list.add(map);
		}
		return list;
	}

	private void initIndicator() {

		// (true, false) selects the header shown on pull-down, and (false, true) selects the
		// footer shown on pull-up.
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松开加载更多数据");// 上拉达到一定距离时，显示的提示
	}

	/**
	 * Pull-down reload: requests offset 0 again and sets page back to 1.
	 */
	private class FreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 刷新操作（列表在请求成功后再清空）

			// 获取商品列表
			ShopManager.getInstance()
					.getSearchGoodsList(
							GoodsListActivity.this,
							GreenFamilyApplication.getInstance().userInfo
									.getUserId(),
							0,
							pageSize,
                            keyword,
							String.valueOf(getSharedPreferences(
									"locationInfo", MODE_PRIVATE).getInt(
									"shopId", -1)), shopHandler, false);

			// shopHandler clears goodList only while page is 1. This reset makes the reloaded
			// first page replace the old rows instead of being appended after them.
			page = 1;
		}
	}

	/**
	 * Pull-up load: asks for the block that follows the pages already held.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// 上拉操作
			int begin = page * pageSize;
			// The offset is taken before the increment. With page 1 the request starts at 10 and
			// page becomes 2, so the next pull-up starts at 20.
			page++;

			// 获取商品列表
			ShopManager.getInstance()
					.getSearchGoodsList(
							GoodsListActivity.this,
							GreenFamilyApplication.getInstance().userInfo
									.getUserId(),
							begin,
							pageSize,
                            keyword,
							String.valueOf(getSharedPreferences(
									"locationInfo", MODE_PRIVATE).getInt(
									"shopId", -1)), shopHandler, false);

		}
	}

	/**
	 * Appends data.list to goodList without checking code or clearing the list, and shows a notice
	 * when the list is still empty. Every outcome ends the refresh animation and closes
	 * ShopManager's dialog.
	 */
	JsonHttpResponseHandler searchHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
			try {
				if (json.has("data")) {

					JSONObject dataJson = json.getJSONObject("data");

					if (dataJson.has("list")) {
						JSONArray jsonList = dataJson.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {

							JSONObject jo = (JSONObject) jsonList.get(i);
							Goods goods = Goods.convertJson(jo);

							goodList.add(goods);
						}
					}
					if (goodList.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有满足条件的商品",
								Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			mPullRefreshListView.onRefreshComplete();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			mPullRefreshListView.onRefreshComplete();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, org.json.JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			mPullRefreshListView.onRefreshComplete();
			ShopManager.getInstance().closeDialog();
		}
	};

	/**
	 * 商品列表
	 */
	JsonHttpResponseHandler shopHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
			Log.i("搜索商品列表", json.toString());

			System.out.println("shopHandler : json = " + json);
			try {
				// Only code 1000 is accepted. Any other code shows the server's msg instead.
				if (json.has("code") && json.getInt("code") == 1000) {
					if (json.has("data")) {

						JSONObject dataJson = json.getJSONObject("data");

						// On the first page the old items are dropped before the new ones are
						// added, so a reload replaces the list. Later pages only append.
						if (page == 1) {
							goodList.clear();
							mAdapter.notifyDataSetChanged();
						}

						// totalNum 0 shows a notice and leaves the list as cleared above. getInt
						// throws when totalNum is missing, and the catch below then drops the
						// whole reply.
						if (dataJson.getInt("totalNum") == 0) {
							Toast.makeText(getApplicationContext(), "没有搜索到相关产品",
									Toast.LENGTH_SHORT).show();
						} else {

							if (dataJson.has("list")) {

								JSONArray jsonList = dataJson
										.getJSONArray("list");

								for (int i = 0; i < jsonList.length(); i++) {

									JSONObject jo = (JSONObject) jsonList
											.get(i);
									Goods goods = Goods.convertJson(jo);

									goodList.add(goods);
								}
							}

							mAdapter.notifyDataSetChanged();
						}

					}
				} else {
					Toast.makeText(getApplicationContext(),
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Parse errors are only printed. Items added before the failure stay in goodList,
				// but the adapter is not notified of them.
				e.printStackTrace();
			}
		}

		// All three failure forms act the same: show a toast, close the dialog and end the refresh
		// so the grid can be pulled again.
		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "获取搜索的商品失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "获取搜索的商品失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Throwable e, org.json.JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "获取搜索的商品失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// This page name must match the one ended in onPause.
		MobclickAgent.onPageStart("GoodsListActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodsListActivity");
		MobclickAgent.onPause(this);
	}

}
