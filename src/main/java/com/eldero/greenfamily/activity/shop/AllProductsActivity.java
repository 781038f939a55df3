/*
 * Shows a two-pane product catalogue for the current shop: categories on the left, and the
 * selected category's goods on the right. A cart is kept in memory and in GreenFamilyApplication.
 * AllproductImpl fetches categories and goods and posts them to notifyhandler. Message 1 picks the
 * selected category and requests its goods; message 2 merges cart quantities into the goods rows
 * through RefRightData. Add and remove clicks go through OnAddDes, which updates row counts,
 * per-category sums, totals and the cart list, and broadcasts an "x_num" intent. The cart is
 * written to the GoodsModelDB table in onPause, then read back and deleted in onResume.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.html5.Html5Activity;
import com.eldero.greenfamily.adapter.AllProAdapterLeft;
import com.eldero.greenfamily.adapter.AllProAdapterRight;
import com.eldero.greenfamily.model.CategoryListModel;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsListByCategoryModel;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.util.AllproductImpl;
import com.eldero.greenfamily.util.TimeUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on the category list; onItemClick hands the tapped index to LeftClick.
 */
public class AllProductsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private DecimalFormat df = new DecimalFormat("0.00");//格式化为两位小数

	/**
	 * Index of the selected category in leftList; it also indexes leftMaxNum and the application's
	 * now_sum array, so all three must have the same length.
	 */
	private int leftPostion = 0;
	/**
	 * Saved to the "PayminPrice" preference in onPause.
	 */
	private float PayMinPrice = 0;
	private int adddes_type = 0;
 	private int IsGetLeft = 0;

	/**
	 * Row to scroll the goods list to, found by matching the application's right_Postion against
	 * row ids in RefRightData.
	 */
	private int rightPostion = 0;
	private int flag;

	/**
	 * Running cart total; onResume rebuilds it from the saved rows as price times quantity.
	 */
	private float totalPrice = 0;
	private int totalcount = 0;
	private int[] colorRefresh;
	private String IsSingleSale = "";
	private boolean isOneMoney = false;
	/**
	 * Receives AllproductImpl results on the main thread: what 1 carries the category list, what 2
	 * the goods list, each in msg.obj.
	 */
	Handler notifyhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				leftList = (List<CategoryListModel>) msg.obj;
				
				for (int i = 0; i < leftList.size(); i++) {
					// PayMinPrice keeps the largest threshold seen. An empty or "null" value is
					// skipped. Categories after the matched one are not included because of the
					// break below.
					String account = leftList.get(i).getOtherProductAccount();
					if (!TextUtils.isEmpty(account) && !"null".equals(account))
						PayMinPrice = Math.max(PayMinPrice, Float.valueOf(account));
					// The category whose id equals the application's pending left position becomes
					// the selection, and the pending value is cleared so it is applied once; with
					// no match leftPostion keeps its previous value.
					if (leftList.get(i).getId()
							.equals(GreenFamilyApplication.getInstance().getLeftPostion())) {
						leftPostion = i;
						GreenFamilyApplication.getInstance().setLeftPostion("");
						break;
					}
				}
				
				
				// With no categories there is nothing to select.
				if (leftList.isEmpty()) {
					adapterLeft.notifyDataSetChanged();
					leftListView.setEnabled(true);
					break;
				}
				leftList.get(leftPostion).setSelectedPosition(leftPostion);
				adapterLeft.setSelectedP(leftPostion);
				adapterLeft.notifyDataSetChanged();
				leftListView.setEnabled(true);
				// Requests the goods of the selected category with start "0" and limit "999"; the
				// result comes back as message 2.
				getRightListData("0", "999", leftList.get(leftPostion).getId());

				// leftMaxNum gets one maximum-order value per category, parsed with
				// Integer.parseInt, so a non-numeric value throws here. now_sum restarts at zero
				// for every category and is stored in the application, where OnAddDes reads it
				// back.
				leftMaxNum.clear();
				now_sum = new int[leftList.size()];

				for (int i = 0; i < leftList.size(); i++) {
					leftMaxNum.add(Integer.parseInt(leftList.get(i)
							.getMaxinumOrder()));
					now_sum[i] = 0;
				}
				application.setNow_sum(now_sum);
				break;
			case 2:
				// Stops the pull-to-refresh spinner, then merges the new goods with the cart; k 0
				// makes RefRightData rebuild rightMaxNum from this list.
				right_SwipeRefresh.setRefreshing(false);
				rightlist = (List<GoodsListByCategoryModel>) msg.obj;
				RefRightData(m_ListGoods, 0);
				
				break;

			default:
				break;
			}
		}
	};
	private int[] now_sum;

	/**
	 * Inflates the layout, builds the banner header for the goods list and wires pull-to-refresh
	 * on that list.
	 */
	@Override
	protected void initView() {
		addContent(R.layout.activity_allpro);
		initTitleView();
		m_ListGoods = new ArrayList<Goods>();
		colorRefresh = new int[] { Color.rgb(0x8b, 0xc3, 0x4a),
				Color.rgb(0xb3, 0xe5, 0xfc), Color.YELLOW,
				Color.rgb(0x80, 0xde, 0xea) };
		// Dates are kept at day precision; the add time saved with each cart row is what onResume
		// passes to TimeUtil.JudgeDateEqual.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		preferences = getSharedPreferences("locationInfo", MODE_PRIVATE);
		allproductInterface = new AllproductImpl();
		leftListView = (ListView) findViewById(R.id.left_lv);
		rightListView = (ListView) findViewById(R.id.right_lv);
		// A single header view is inflated here and reused; the later remove-then-add steps keep
		// it attached exactly once.
		right_head = LayoutInflater.from(this).inflate(
				R.layout.right_head_img, null, false);
		righthead_ll = (LinearLayout) right_head
				.findViewById(R.id.righthead_ll);
		head_img = (ImageView) right_head.findViewById(R.id.righthead_img);
		right_SwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.allproduct_swipe_right);
		right_SwipeRefresh.setColorSchemeColors(colorRefresh[0],
				colorRefresh[1], colorRefresh[2], colorRefresh[3]);
		right_SwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			// Reloads the goods of the selected category, dropping its cached JSON first.
			@Override
			public void onRefresh() {
				// With no categories loaded, leftPostion would be out of range, so the refresh
				// stops here.
				if(leftList.size()<=leftPostion){
					return;
				}
				for (int i = 0; i < rightListView.getHeaderViewsCount(); i++) {
					rightListView.removeHeaderView(right_head);
				}
				if (rightListView.getHeaderViewsCount() == 0) {
					rightListView.addHeaderView(right_head);
				}
				rightlist.clear();
				String str_left_id = leftList.get(leftPostion).getId();
				// A missing shop id gives -1, which becomes the text "-1".
				String str_goods_id = getSharedPreferences("locationInfo",
						Context.MODE_PRIVATE).getInt("shopId", -1) + "";
				// Any cache entry under category id plus shop id is removed before the reload; for
				// example, "12" + "3" gives the key "123".
				if (application.getJsoncache() != null) {
					if (!TextUtils.isEmpty(application.getJsoncache().get(
							str_left_id + str_goods_id))) {
						application.getJsoncache().remove(
								str_left_id + str_goods_id);
					}
				}
				getRightListData("0", "999", leftList
						.get(leftPostion).getId());
			}
		});
	}

	private ListView leftListView;
	private ListView rightListView;
	private List<CategoryListModel> leftList;
	private List<Integer> leftMaxNum;
	private List<GoodsListByCategoryModel> rightlist;
	private List<Integer> rightMaxNum;
	private AllProAdapterLeft adapterLeft;
	private AllProAdapterRight adapterRight;
	private AllproductImpl allproductInterface;
	private List<Goods> m_ListGoods;
	private ImageView head_img;
	private View right_head;
	private SwipeRefreshLayout right_SwipeRefresh;
	private LinearLayout righthead_ll;
	private SharedPreferences preferences;
	private SimpleDateFormat dateFormat;
	private GreenFamilyApplication application;

	/**
	 * Creates the lists and adapters. Categories are requested here only when no pending left
	 * position is set; otherwise onResume makes that request. The list stays disabled until
	 * message 1 re-enables it.
	 */
	@Override
	protected void initData() {
		application = (GreenFamilyApplication) getApplication();
		rightMaxNum = new ArrayList<Integer>();
		leftMaxNum = new ArrayList<Integer>();
		leftList = new ArrayList<CategoryListModel>();

		if (TextUtils.isEmpty(GreenFamilyApplication.getInstance().getLeftPostion())) {
			leftListView.setEnabled(false);
			allproductInterface.getLeftData(this, GreenFamilyApplication.getRequestQueue(),
					notifyhandler, leftList, GreenFamilyApplication.getInstance().userInfo.userId,
					getSharedPreferences("locationInfo", Context.MODE_PRIVATE)
                            .getInt("shopId", -1) + "");
        }
			// The adapters hold the leftList and rightlist objects created here, and onResume
			// calls initData again after a cart reset.
			adapterLeft = new AllProAdapterLeft(leftList, this);
			leftListView.setAdapter(adapterLeft);
			leftListView.setOnItemClickListener(this);
			for (int i = 0; i < rightListView.getHeaderViewsCount(); i++) {
				rightListView.removeHeaderView(right_head);
			}
			if (rightListView.getHeaderViewsCount() == 0)
				rightListView.addHeaderView(right_head);
            rightListView.setHeaderDividersEnabled(false);
			rightlist = new ArrayList<GoodsListByCategoryModel>();
			adapterRight = new AllProAdapterRight(rightlist, this, rightListView);
			rightListView.setAdapter(adapterRight);
			adapterRight
					.setOnRightClick(new AllProAdapterRight.OnRightClick() {

						// A minus tap broadcasts "x_num" with count 1 and type 1, then removes one
						// unit through OnAddDes.
						@Override
						public void OnDesClick(
								GoodsListByCategoryModel rightModel,
								final int position) {
                            Intent miIntent=new Intent();
                            miIntent.setAction("x_num");
                            miIntent.putExtra("x_num", 1);
                            miIntent.putExtra("x_num_type", 1);
                            sendBroadcast(miIntent);
							adddes_type = 1;
							OnAddDes(1, rightModel, position, true);
						}

						// A plus tap passes the stock check and the category minimum before
						// OnAddDes adds one unit.
						@Override
						public void OnAddClick(
								GoodsListByCategoryModel rightModel, int position) {
							adddes_type = 1;
							boolean is_add = true;
							// Adding needs stock above 0 and above the count already chosen: stock
							// "1" allows 1, stock "5" allows up to 5.
							if (Integer.parseInt(rightModel.getStockQuantity()) > 0
									&& Integer.parseInt(rightModel
											.getStockQuantity()) > rightModel
										.getNownum()) {
								// A category minimum comes from LeftClick. While the cart total is
								// below it, adding is refused: with minimum 30 and total 20, the
								// toast shows and nothing changes.
								if (application.getMinPrice() > 0) {
									if (application.getMinPrice() > application
											.getTotolPrice()) {
										ToastUtil
												.showShotToast("您需要满"
														+ application
																.getMinPrice()
														+ "元才能购买此特惠果品哦~");
										return;
									}
								}
							} else {
								is_add = false;
								ToastUtil.showShotToast("亲，库存不足，我们会加紧备货哦~");
							}
							if (is_add) {
								OnAddDes(2, rightModel, position, true);
							}

						}

						// Opens the product detail page with the product id, its single-sale flag
						// and the selected category's minimum type count, amount and number.
						@Override
						public void OnItemClick(
								GoodsListByCategoryModel rightModel,
								final int position) {
							Intent intent = new Intent();
							intent.putExtra("page", "PRODUCTDETAIL");
							intent.putExtra("productId", Integer
									.valueOf(rightlist.get(position).getId()));
							intent.putExtra("IsSingleSale", rightlist.get(
									position).getIsSingleSale());
							intent.putExtra(
									"MinProductTypeNum",
									leftList.get(leftPostion)
											.getMinProductTypeNum());
							intent.putExtra("MinProductAmount", leftList.get(
									leftPostion).getMinProductAmount());
							intent.putExtra("MinProductNum", leftList.get(
									leftPostion).getMinProductNum());
							intent.setClass(AllProductsActivity.this,
									GoodsDetailActivity.class);
							startActivity(intent);
						}

					});

	}

	/**
	 * Type 1 removes one unit of the row at position, type 2 adds one. It updates the row count,
	 * the category's entry in now_sum, the totals and the maximum-order value each row shows. Then
	 * it syncs the cart list, stores now_sum back in the application and refreshes the goods
	 * adapter through leftHandler.
	 */
	private void OnAddDes(int type, GoodsListByCategoryModel rightModel,
			int position, boolean issend) {
		int[] temp_now_sum = application.getNow_sum();
		switch (type) {
		case 1:
			// 每种商品有订单限制
			if (leftMaxNum.get(leftPostion) > 0) {
				for (int i = 0; i < rightlist.size(); i++) {
					rightlist.get(i).setMaximumOrder(rightMaxNum.get(i) + "");
				}
			}
			if (rightModel.getCategoryId().equals("32")) {
				for (int i = 0; i < rightlist.size(); i++) {
					rightlist.get(i).setMaximumOrder(rightMaxNum.get(i) + "");
				}
			}
			// Both totals are lowered by one unit price: "2.50" takes 2.5 off.
			rightlist.get(position).setNownum(
					rightlist.get(position).getNownum() - 1);
			temp_now_sum[leftPostion] = temp_now_sum[leftPostion] - 1;

			totalPrice -= Float.parseFloat(rightModel.getPrice());
			application.setTotolPrice(totalPrice);
			break;
		case 2:
			// The limit check uses the count before this add. With limit 3 and 2 chosen, maxima
			// are restored and the count becomes 3; on the next add, 3 ≥ 3 sets every row's
			// maximum to "0".
			if (leftMaxNum.get(leftPostion) > 0) {
				if (temp_now_sum[leftPostion] >= leftMaxNum.get(leftPostion)) {
					for (int i = 0; i < rightlist.size(); i++) {
						rightlist.get(i).setMaximumOrder(0 + "");
					}
				} else {
					for (int i = 0; i < rightlist.size(); i++) {
						rightlist.get(i).setMaximumOrder(rightMaxNum.get(i)
								+ "");
					}
				}
			}
			// In category "32" only the row being added keeps its maximum; every other row gets
			// "0".
			if (rightModel.getCategoryId().equals("32")) {
				for (int i = 0; i < rightlist.size(); i++) {
					if (rightModel.getId().equals(rightlist.get(i).getId()))
						rightlist.get(i).setMaximumOrder(rightMaxNum.get(i) + "");
					else
						rightlist.get(i).setMaximumOrder(0 + "");
				}
			}

			// Every cart item must share the new item's IsSingleSale value. On a mismatch the
			// method returns before counts, totals, now_sum or the cart change, but after the
			// maxima above were already set.
			for (int i = 0; i < m_ListGoods.size(); i++) {

				if (!m_ListGoods
						.get(i)
						.getIsSingleSale()
						.equals(rightModel
								.getIsSingleSale())) {
					ToastUtil
							.showShotToast(rightModel
									.getGoodstype()
									+ "不能和其他产品一起下单，请分开下单");
					return;
				}
			}
            // The add broadcast, count 1 with type 2, is sent only after the mixing check passes.
            Intent miIntent=new Intent();
            miIntent.setAction("x_num");
            miIntent.putExtra("x_num", 1);
            miIntent.putExtra("x_num_type", 2);
            sendBroadcast(miIntent);
			 {
				totalPrice += Float.parseFloat(rightModel.getPrice());
				application.setTotolPrice(application.getTotolPrice()
						+ Float.parseFloat(rightModel.getPrice()));
				rightlist.get(position).setNownum(
						rightlist.get(position).getNownum() + 1);
				temp_now_sum[leftPostion] = temp_now_sum[leftPostion] + 1;
			}
			break;
		}
		// Both shown callers pass true.
		if (issend)
			IsAddApple(rightModel);
		application.setNow_sum(temp_now_sum);
		// Message 2 on leftHandler refreshes the goods adapter on the main thread.
		leftHandler.sendEmptyMessage(2);
	}

	/**
	 * Keeps the cart list in step with a row's current count, matching by id compared as text. A
	 * new id adds a Goods built from the row; a known id either updates its count or, at 0, is
	 * removed. Returns the index of the existing entry, or -1 when it was new.
	 */
	private int IsAddApple(GoodsListByCategoryModel rightModel) {
		int temp_appleid = -1;
		for (int i = 0; i < m_ListGoods.size(); i++) {
			if (rightModel.getId().equals(
					String.valueOf(m_ListGoods.get(i).getId()))) {
				temp_appleid = i;
				break;
			}
		}

		Goods goods = new Goods();
		if (temp_appleid == -1) {
			goods.setId(Integer.valueOf(rightModel.getId()));
			goods.setNum(String.valueOf(rightModel.getNownum()));
			goods.setPrice(rightModel.getPrice());
			goods.setName(rightModel.getName());
			goods.integral = rightModel.getIntegral();
			goods.img = rightModel.getImg();
			goods.setImg2(rightModel.getImg2());
			// Only a numeric maximum is copied; empty text and the text "null", which RefRightData
			// produces from a null rightMaxNum entry, are skipped.
			if (!TextUtils.isEmpty(rightModel.getMaximumOrder())
					&& !"null".equals(rightModel.getMaximumOrder()))
				goods.setOrder_max(Integer.parseInt(rightModel.getMaximumOrder()));
			goods.setStockquantity(rightModel.getStockQuantity());
			goods.setDiscount(rightModel
					.getPromotionType());
			goods.setOperationTime(dateFormat.format(new Date()));
			goods.setIsSingleSale(rightModel.getIsSingleSale());
			goods.setCategoryID(rightModel.getCategoryId());
			m_ListGoods.add(goods);
		} else {
			if (String.valueOf(rightModel.getNownum()).equals("0")) {
				m_ListGoods.remove(temp_appleid);
			} else {
				m_ListGoods.get(temp_appleid).setNum(
						String.valueOf(rightModel.getNownum()));
			}
		}
		return temp_appleid;
	}

	/**
	 * Saves the cart as GoodsModelDB rows in one ActiveAndroid transaction. An exception skips
	 * setTransactionSuccessful, so endTransaction discards every row of this batch.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		preferences.edit().putFloat("PayminPrice", PayMinPrice).commit();
		ActiveAndroid.beginTransaction();
		try {
			for (int i = 0; i < m_ListGoods.size(); i++) {
				GoodsModelDB modelDB = new GoodsModelDB();
				modelDB.setGoodid(m_ListGoods.get(i).getId());
				// The second image is stored, and onResume restores it into both image fields.
				modelDB.setImg(m_ListGoods.get(i).getImg2());
				modelDB.setIntegral(m_ListGoods.get(i).getIntegral());
				modelDB.setName(m_ListGoods.get(i).getName());
				modelDB.setNum(m_ListGoods.get(i).getNum());
				modelDB.setOrderMax(m_ListGoods.get(i).getOrder_max());
				modelDB.setPrice(m_ListGoods.get(i).getPrice());
				modelDB.setStockquantity(Integer.parseInt(m_ListGoods.get(i)
						.getStockquantity()));
				modelDB.setDiscount(m_ListGoods.get(i).getDiscount());
				modelDB.setAddTime(dateFormat.format(new Date()));
				modelDB.setIsSingleSale(m_ListGoods.get(i).getIsSingleSale());
				modelDB.setCategoryID(m_ListGoods.get(i).getCategoryID());
				// Each row copies its category's minimum number, amount and type count. A category
				// absent from leftList leaves them unset.
				for (int j = 0; j < leftList.size(); j++) {
					if (modelDB.getCategoryID().equals(
							leftList.get(j).getId())) {
						modelDB.setMinProductNum(leftList.get(j)
								.getMinProductNum());
						modelDB.setMinProductAmount(leftList.get(j)
								.getMinProductAmount());
						modelDB.setMinProductTypeNum(leftList.get(j)
								.getMinProductTypeNum());
						break;
					}
				}
				modelDB.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}
		MobclickAgent.onPageEnd("AllProductsActivity"); 
		MobclickAgent.onPause(this);
	}

	/**
	 * Restores the cart from the saved rows, rebuilds totals, broadcasts the item count, then
	 * deletes every saved row so the table holds the cart only between onPause and onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AllProductsActivity"); 
		MobclickAgent.onResume(this);

		// Records tab 1 in the "TabHost" preferences.
		getSharedPreferences("TabHost", Context.MODE_PRIVATE).edit()
				.putInt("tab", 1).commit();

		List<GoodsModelDB> temp_list = new Select().from(GoodsModelDB.class)
				.execute();
		m_ListGoods.clear();
		totalPrice = 0;
		totalcount = 0;
		for (int i = 0; i < temp_list.size(); i++) {

			try {
				// When TimeUtil.JudgeDateEqual returns false for a row's add time, the loop stops,
				// and that row and all later ones are not restored. They are still deleted
				// afterwards.
				if (!TimeUtil.JudgeDateEqual(temp_list.get(i).getAddTime()))
					break;

				if (temp_list.get(i).getCategoryID().equals("32")) {
					isOneMoney = true;
				}
				Goods goods = new Goods();
				goods.setId(temp_list.get(i).getGoodid());
				goods.setNum(temp_list.get(i).getNum());
				goods.setPrice(temp_list.get(i).getPrice());
				goods.setName(temp_list.get(i).getName());
				goods.integral = temp_list.get(i).getIntegral();
				goods.img = temp_list.get(i).getImg();
				goods.setOrder_max(temp_list.get(i).getOrderMax());
				goods.setImg2(temp_list.get(i).getImg());
				// A row with price "2.50" and quantity 3 adds 7.5 to the total and 3 to the count.
				totalPrice += Float.parseFloat(temp_list.get(i).getPrice())
						* Integer.parseInt(temp_list.get(i).getNum());
				totalcount += Integer.parseInt(temp_list.get(i).getNum());
				goods.setStockquantity(String.valueOf(temp_list.get(i)
						.getStockquantity()));
				goods.setDiscount(temp_list.get(i).getDiscount());
				goods.setOperationTime(dateFormat.format(new Date()));
				goods.setIsSingleSale(temp_list.get(i).getIsSingleSale());
				goods.setCategoryID(temp_list.get(i).getCategoryID());
				m_ListGoods.add(goods);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        // Type 4 carries the whole restored count rather than a single unit.
        Intent miIntent=new Intent();
        miIntent.setAction("x_num");
        miIntent.putExtra("x_num", totalcount);
        miIntent.putExtra("x_num_type", 4);
        sendBroadcast(miIntent);
		application.setTotolPrice(totalPrice);
		new Delete().from(GoodsModelDB.class).execute();
		// k 1 keeps the existing rightMaxNum, since the goods list was not reloaded.
		RefRightData(m_ListGoods, 1);

		// 重置果品列表
		SharedPreferences m_sharedPreferences = getSharedPreferences(
				"m_Product", MODE_PRIVATE);
		String p_info = m_sharedPreferences.getString("m_pro_info", "");
		// When the marker value is found, the cart and categories are dropped and initData runs
		// again, then the marker is cleared so the reset happens once.
		if (p_info.equals("清空")) {
			m_ListGoods.clear();// 清空购物车
			leftList.clear();
			leftPostion = 0;
			initData();
			m_sharedPreferences.edit().clear().commit();
		}
		// A pending left position triggers a fresh category load; message 1 then selects the
		// matching category.
		if (!TextUtils.isEmpty(GreenFamilyApplication.getInstance().getLeftPostion())) {
			leftListView.setEnabled(false);
			allproductInterface.getLeftData(this, GreenFamilyApplication.getRequestQueue(),
					notifyhandler, leftList, GreenFamilyApplication.getInstance().userInfo.userId,
					getSharedPreferences("locationInfo", Context.MODE_PRIVATE)
                            .getInt("shopId", -1) + "");

		}

	}

	/**
	 * Applies the cart to the goods rows. k 0 follows a network load and rebuilds rightMaxNum; k 1
	 * reuses it. Each row's count is reset to 0 and then set from the matching cart item, and its
	 * single-sale flag comes from the selected category, or "0" when that is empty.
	 */
	private void RefRightData(List<Goods> mlist, int k) {
		if (rightlist.size() >= 1) {
			if (leftList.size() > 0) {

				if (!TextUtils.isEmpty(leftList.get(leftPostion)
						.getCloudPicUrls())
						&& !leftList.get(leftPostion).getCloudPicUrls()
								.equals("null")) {
					// Shows the category banner, loaded by Picasso at 540 by 270 with a
					// placeholder, when the category has a picture URL other than the text "null".
					head_img.setVisibility(View.VISIBLE);
					Picasso
							.with(this)
							.load(leftList.get(leftPostion).getCloudPicUrls())
							.resize(540, 270)
							.placeholder(R.drawable.m_bg).into(head_img);
				} else {
					head_img.setVisibility(View.GONE);
				}
			}
			if (k == 0)
				rightMaxNum.clear();
			for (int i = 0; i < rightlist.size(); i++) {
				// rightMaxNum is read by index alongside rightlist; an item without a maximum order
				// gets a null entry so both stay aligned. k == 0 rebuilds it after a network load; k == 1
				// keeps the existing values.
				if (k == 0) {
					rightMaxNum.add(TextUtils.isEmpty(rightlist.get(i).getMaximumOrder()) ? null
							: Integer.valueOf(rightlist.get(i).getMaximumOrder()));
				}
				rightlist.get(i).setNownum(0);
				if (leftList.size() != 0
						&& !TextUtils.isEmpty(leftList.get(leftPostion).getIsSingleSale()))
					rightlist.get(i).setIsSingleSale(leftList.get(leftPostion).getIsSingleSale());
				else
					rightlist.get(i).setIsSingleSale("0");
				if (GreenFamilyApplication.getInstance().right_Postion.equals(rightlist.get(i)
						.getId())) {
					rightPostion = i;
				}
				// The maximum is rewritten once per cart item, so the last cart item decides it.
				// With cart [A in "32", B in "5"], a "32" row gets "0" from A, then its stored
				// value from B. With an empty cart the received maximum stays.
				for (int j = 0; j < mlist.size(); j++) {
					if (rightlist.get(i).getId()
							.equals(String.valueOf(mlist.get(j).getId()))) {
						rightlist.get(i).setNownum(
								Integer.parseInt(mlist.get(j).getNum()));
					}
					if (mlist.get(j).getCategoryID().equals("32")
							&& rightlist.get(i).getCategoryId().equals("32")) {
						rightlist.get(i).setMaximumOrder(0 + "");
					} else {
						rightlist.get(i).setMaximumOrder(
								rightMaxNum.get(i) + "");
					}
				}
			}
			// rightPostion is reset to 0 after scrolling, so a later load without a match starts
			// at the top.
			leftHandler.sendEmptyMessage(2);
			rightListView.setSelection(rightPostion);
			rightPostion = 0;
		} else {
			// With no goods, the banner is hidden and the adapter is refreshed to show the empty
			// list.
			head_img.setVisibility(View.GONE);
			adapterRight.notifyDataSetChanged();
		}
	}

	/**
	 * No instance state is kept here; the cart survives through the rows written in onPause.
	 */
	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	/* 右侧商品 */
	private void getRightListData(String Start, String limit, String type) {
		// Builds the request body: the shop id (or "-1"), paging start and limit, the category id
		// as "type", and the user id. A JSONException is printed and the request is still sent.
		// rightlist is cleared first, and the goods arrive in notifyhandler as message 2.
		JSONObject rightmap = new JSONObject();
		try {
			rightmap.put(
					"ExtractingShopId",
					getSharedPreferences("locationInfo",
                            Context.MODE_PRIVATE).getInt("shopId",
                            -1) + "");
			rightmap.put("start", Start);
			rightmap.put("limit", limit);
			rightmap.put("type", type);
			rightmap.put("user_id", GreenFamilyApplication.getInstance().userInfo.userId+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rightlist.clear();
		allproductInterface.getRightData(this, GreenFamilyApplication.getRequestQueue(),
				notifyhandler, rightlist, rightmap);
	}

	/* 左侧点击事件获取数据 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		LeftClick(position);
	}

	/**
	 * Switches the selected category: records its index, resets the application minimum price,
	 * requests its goods and marks it selected in the left adapter.
	 */
	private void LeftClick(int position) {
		leftPostion = position;
		IsSingleSale = leftList.get(position).getIsSingleSale();
		// The minimum price is reset to 0 and set only when the value parses.
		application.setMinPrice(0f);
		if (!leftList.get(position).getOtherProductAccount().equals("null")
				&& !TextUtils.isEmpty(leftList.get(position)
						.getOtherProductAccount())) {
			try {
				application.setMinPrice(
						Float.parseFloat(leftList.get(position)
								.getOtherProductAccount()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		getRightListData("0", "999", leftList.get(position).getId());
		leftList.get(position).setSelectedPosition(position);
		// The message is queued on the main thread, so setSelectedP below runs before the left
		// adapter is notified.
		leftHandler.sendEmptyMessage(1);
		adapterLeft.setSelectedP(position);
	}

	/**
	 * what 1 refreshes the category list and re-enables it; what 2 refreshes the goods list.
	 */
	private Handler leftHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapterLeft.notifyDataSetChanged();
				leftListView.setEnabled(true);
				break;
			case 2:
				adapterRight.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	// 标题按扭提示
	public void initTitleView() {
		// Sets the title and a right title button with the search icon.
		setTitleText("果品分类");
		setTitleSize(16);
		setTitleRightButton2("", R.drawable.sousuobar);
	}

	/**
	 * Opens the search page of Html5Activity with "mall" as the source.
	 */
	@Override
	public void setSaoyisao() {
		Intent intent = new Intent();
		intent.setClass(AllProductsActivity.this, Html5Activity.class);
		intent.putExtra("page", "SEARCH");
		intent.putExtra("searchFrom", "mall");
		startActivity(intent);
	}

	/**
	 * A back press shows a toast and records the time. A second back press within 2000 ms finishes
	 * the activity and opens the home screen: at 0 ms a toast, at 1500 ms exit, and at 2500 ms
	 * another toast. Auto-repeated key events are ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (flag != 1) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					String applicationName = getResources().getString(
							R.string.app_name);
					String msg = "再按一次返回键退出" + applicationName;
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					startActivity(home);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starting at 0 means the first back press always shows the toast.
	 */
	private long exitTime = 0;

}
