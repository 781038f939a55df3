/*
 * Points-exchange store screen with a horizontal category strip above a goods grid, both filled by
 * IntegralMallImpl requests that report back through UpdateHandle. initData attaches the adapters
 * and asks for categories. When they arrive, the first category is selected and its goods
 * requested; tapping a category or pulling to refresh reloads goods for selectedCategoryId. A grid
 * tap opens the detail screen, while the exchange button opens a quantity dialog checked against
 * User_point, which onResume reads from the signed-in user's reward points; confirming opens the
 * order screen and finishes this one.
 */
package com.eldero.greenfamily.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.IntegralMallAdapter;
import com.eldero.greenfamily.adapter.IntegralMall_listView_Adapter;
import com.eldero.greenfamily.model.GetPointGoodsListByCategoryModel;
import com.eldero.greenfamily.model.GetRewardPointCategoryModel;
import com.eldero.greenfamily.util.ColorUtils;
import com.eldero.greenfamily.util.HorizontalListView;
import com.eldero.greenfamily.util.IntegralMallImpl;
import com.eldero.greenfamily.util.LoginUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralMallActivity extends BaseActivity {

	private HorizontalListView it_listView;
	private IntegralMallAdapter it_Adapter;
	private IntegralMall_listView_Adapter ListView_Adapter;
	private List<GetPointGoodsListByCategoryModel> bottomGridListModels;
	private List<GetRewardPointCategoryModel> topListModels;
	private GridView it_gridView;
	private TextView it_jifen_guize;
	private TextView it_jifen_info;
	private TextView in_dialog_jifen;
	private SwipeRefreshLayout id_gridView_swipe;
	private int[] refreshColors;
	private IntegralMallImpl impl;
	/**
	 * Category whose goods are shown; set when categories first arrive or a category is tapped,
	 * and used by pull-to-refresh.
	 */
	private String selectedCategoryId;
	// 产品数量
	private TextView product_count;
	private boolean IsFirstLogin = false;
	// 产品数量用来与积分计算是否可以兑换该产品
	private int num = 1;
	// 单个商品的积分
	private int point = 0;
	// 用户的所有积分
	private int User_point = 0;

	@Override
	protected void initView() {
		addContent(R.layout.activity_integral_mall);
		// 设置头部title组建内容
		initTitleView();
		impl = new IntegralMallImpl();
		// 下拉刷新颜色
		refreshColors = ColorUtils.getRefreshColors();

		topListModels = new ArrayList<GetRewardPointCategoryModel>();
		bottomGridListModels = new ArrayList<GetPointGoodsListByCategoryModel>();

		id_gridView_swipe = (SwipeRefreshLayout) findViewById(R.id.id_gridView_swipe);
		// 下拉刷新颜色
		id_gridView_swipe.setColorSchemeColors(refreshColors[0],
				refreshColors[1], refreshColors[2], refreshColors[3]);
		id_gridView_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Empties the application-wide goods JSON collection before reloading.
						// With no category chosen yet, nothing is requested.
						GreenFamilyApplication.getInstance()
								.getGetPointGoodsListByCategoryJSON().clear();
						if (!TextUtils.isEmpty(selectedCategoryId)) {
							getBottomGridListData(selectedCategoryId);
						}
					}
				});
		it_gridView = (GridView) findViewById(R.id.id_gridView);
		it_listView = (HorizontalListView) findViewById(R.id.it_listView);
		it_jifen_info = (TextView) findViewById(R.id.it_jifen_info);
		it_jifen_guize = (TextView) findViewById(R.id.it_jifen_guize);
		it_jifen_guize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent miIntent = new Intent(IntegralMallActivity.this,
						IntegralMall_RulesActivity.class);
				// Type 1 is passed so the rules screen knows which rules to show.
				miIntent.putExtra("Type", 1);
				startActivity(miIntent);
			}
		});
		// 积分规则下划线
		it_jifen_guize.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		// 我的积分
		it_jifen_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginUtil.notLogins(IntegralMallActivity.this);
			}
		});
		// A userId of 0 means nobody is logged in: the label prompts for login and stays
		// clickable. Otherwise it shows the points and is disabled, so the click handler above
		// runs only while logged out.
		if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
			it_jifen_info.setText("请登录");
			it_jifen_info.setEnabled(true);
		} else {
			if (!TextUtils.isEmpty(GreenFamilyApplication.getInstance()
					.getSignmodel().getRewardPoints())) {
				it_jifen_info.setText(GreenFamilyApplication.getInstance()
						.getSignmodel().getRewardPoints());
			} else {
				it_jifen_info.setText("");
			}

			it_jifen_info.setEnabled(false);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IntegralMallActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		it_Adapter = new IntegralMallAdapter(bottomGridListModels, this);
		it_gridView.setAdapter(it_Adapter);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		it_gridView.startAnimation(anim);

		ListView_Adapter = new IntegralMall_listView_Adapter(topListModels,
				this);
		it_listView.setAdapter(ListView_Adapter);
		it_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Empties the grid's list at once; the tapped category's goods replace it when
				// message 1 arrives.
				bottomGridListModels.clear();
				selectedCategoryId = topListModels.get(arg2).getId();
				getBottomGridListData(topListModels.get(arg2).getId());
				// Passes the tapped index to the strip adapter, then redraws the strip.
				ListView_Adapter.setSelectedP(arg2);
				ListView_Adapter.notifyDataSetChanged();

			}
		});
		it_Adapter
				.setSubmitClick(new IntegralMallAdapter.SubmitClick() {

					@Override
					public void submitClick(
							final GetPointGoodsListByCategoryModel Models, int pos) {
						// Logged-out users are sent to LoginUtil.notLogins instead of seeing the
						// exchange dialog.
						if (GreenFamilyApplication.getInstance().userInfo.userId == 0) {
							LoginUtil.notLogins(IntegralMallActivity.this);
						} else {
							// 去兑换dialog
							final Dialog dialog = new Dialog(
									IntegralMallActivity.this,
									R.style.AlertDialog);
							dialog.setContentView(R.layout.activity_integral_dialog);
							TextView in_dialog_name = (TextView) dialog
									.findViewById(R.id.in_dialog_name);
							in_dialog_name.setText(Models.getName());
							in_dialog_jifen = (TextView) dialog
									.findViewById(R.id.in_dialog_jifen);
							in_dialog_jifen.setText(GreenFamilyApplication
									.getInstance().getSignmodel()
									.getRewardPoints());
							// Integer.valueOf throws NumberFormatException if the exchange point
							// text is not numeric.
							point = Integer.valueOf(Models.getExchangePoint());
							TextView in_dialog_dec = (TextView) dialog
									.findViewById(R.id.in_dialog_dec);
							product_count = (TextView) dialog
									.findViewById(R.id.product_count);
							product_count.setText("1");
							// Reset on every dialog opening so the count matches the "1" shown.
							num = 1;
							TextView in_dialog_add = (TextView) dialog
									.findViewById(R.id.in_dialog_add);
							TextView notice_cancel = (TextView) dialog
									.findViewById(R.id.notice_cancel);
							TextView notice_confirm = (TextView) dialog
									.findViewById(R.id.notice_confirm);
							in_dialog_add
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											num = num + 1;
											// The full cost of the new quantity must fit in
											// User_point. For example, with 100 points and a
											// 30-point item, a count of 3 costs 90 and is allowed;
											// 4 would cost 120, so num rolls back to 3 and the
											// toast shows.
											if ((User_point - (num * point)) >= 0) {
												product_count.setText(String
														.valueOf(num));
											} else {
												num = num - 1;
												product_count.setText(String
														.valueOf(num));
												Toast toast = Toast
														.makeText(
																IntegralMallActivity.this,
																"亲，您的积分不足哦！",
																Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											}
										}
									});
							in_dialog_dec
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											num = num - 1;
											// The count never drops below 1; an attempt shows a
											// toast and keeps 1.
											if (num < 1) {
												num = 1;
												product_count.setText("1");
												Toast toast = Toast
														.makeText(
																IntegralMallActivity.this,
																"亲，数量不能小于1哦！",
																Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											} else {
												product_count.setText(String
														.valueOf(num));
											}
										}
									});
							// 兑换 去兑换商品
							notice_confirm
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Counts above 1 are reachable only through the +
											// button's full-cost check, so this one-unit check
											// covers a count of 1, e.g. 20 points against a
											// 30-point item is refused.
											if (User_point - point < 0) {
												Toast toast = Toast
														.makeText(
																IntegralMallActivity.this,
																"亲，您的积分不足哦！",
																Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											} else {
												Log
														.e("TGA", product_count
																.getText()
																.toString());
												// The order screen gets the item's fields plus the
												// displayed count as a string, and this screen
												// finishes.
												Intent miIntent = new Intent(
														IntegralMallActivity.this,
														IntegralMall_OrderActivity.class);
												miIntent.putExtra("good_name",
														Models.getName());
												miIntent.putExtra("good_guige",
														Models.getIntegral());
												miIntent.putExtra("good_jifen",
														Models
																.getExchangePoint());
												miIntent.putExtra("good_id",
														Models.getId());
												miIntent
														.putExtra(
																"good_num",
																product_count
																		.getText()
																		.toString());
												startActivity(miIntent);
												IntegralMallActivity.this
														.finish();
											}
										}
									});

							notice_cancel
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
						}
					}
				});
		// A grid tap opens the detail screen with the same item fields plus the image, using the
		// tapped position in bottomGridListModels.
		it_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int pos, long arg3) {
				Intent miIntent = new Intent(IntegralMallActivity.this,
						IntegralMall_detailActivity.class);
				miIntent.putExtra("good_name", bottomGridListModels.get(pos)
						.getName());
				miIntent.putExtra("good_guige", bottomGridListModels.get(pos)
						.getIntegral());
				miIntent.putExtra("good_jifen", bottomGridListModels.get(pos)
						.getExchangePoint());
				miIntent.putExtra("good_id", bottomGridListModels.get(pos)
						.getId());
				miIntent.putExtra("good_img", bottomGridListModels.get(pos)
						.getImg());
				startActivity(miIntent);
			}
		});
		// 获取头部ListView数据
		getTopListData();

	}

	/**
	 * Created with no Looper argument while the activity is built on the main thread, so results
	 * are handled on the UI thread. What 0 carries the category list and what 1 carries the goods
	 * list.
	 */
	Handler UpdateHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The field is replaced by the list in the message, then the first category, if
				// any, is selected and its goods are requested.
				topListModels = (List<GetRewardPointCategoryModel>) msg.obj;
				ListView_Adapter.notifyDataSetChanged();
				if (!topListModels.isEmpty()) {
					selectedCategoryId = topListModels.get(0).getId();
					getBottomGridListData(topListModels.get(0).getId());
				}
				break;
			case 1:
				// Stops the pull-to-refresh spinner. The items are then copied into the existing
				// list because the grid adapter was built on that same list instance in initData.
				id_gridView_swipe.setRefreshing(false);
				List<GetPointGoodsListByCategoryModel> temp_aa = (List<GetPointGoodsListByCategoryModel>) msg.obj;
				bottomGridListModels.clear();
				for (int i = 0; i < temp_aa.size(); i++) {
					bottomGridListModels.add(temp_aa.get(i));
				}
				it_Adapter.notifyDataSetChanged();
				Animation anim = AnimationUtils.loadAnimation(
						IntegralMallActivity.this, R.anim.push_left_in);
				it_gridView.startAnimation(anim);
				break;
			}
		}
	};

	/**
	 * 获取下GridView数据
	 */
	private void getBottomGridListData(String Itemid) {
		try {
			JSONObject params = new JSONObject();
			params.put("categoryId", Itemid);
			// Asks for up to 999 goods from offset 0, i.e. the whole category in one page.
			params.put("limit", "999");
			params.put("start", "0");
			impl.getIntegralInfo(this, GreenFamilyApplication.getRequestQueue(),
					params, UpdateHandle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取顶部ListView数据
	 */
	private void getTopListData() {
		try {
			JSONObject params = new JSONObject();
			params.put("data", "");
			impl.getTopListDataInfo(this, GreenFamilyApplication
					.getRequestQueue(), params, UpdateHandle, topListModels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	/**
	 * 设置头部title组件内容
	 */
	public void initTitleView() {
		setTitleText("免费兑换");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records tab 0 in the "TabHost" preferences before closing; commit writes
				// synchronously.
				getSharedPreferences("TabHost", Context.MODE_PRIVATE).edit()
						.putInt("tab", 0).commit();
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume so the quantity checks use the latest points from the sign model.
		// Empty text is skipped. Integer.valueOf throws if that text is not numeric.
		if (GreenFamilyApplication.getInstance().userInfo.userId != 0
				&& !TextUtils.isEmpty(GreenFamilyApplication.getInstance()
						.getSignmodel().getRewardPoints())) {
			User_point = Integer.valueOf(GreenFamilyApplication.getInstance()
					.getSignmodel().getRewardPoints());
		}
		// Analytics page start, paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("IntegralMallActivity");
		MobclickAgent.onResume(this);

	}

}
