/*
 * Sends the shop's server calls as form POSTs through one shared AsyncHttpClient, each to the API
 * base plus a path, and replies go to the caller's JsonHttpResponseHandler. Most calls add
 * ExtractingShopId, the store saved earlier in preferences. Most calls can also show a loading
 * dialog right after the request is queued. The manager never closes that dialog itself, so the
 * caller must call closeDialog. Only the newest dialog is kept.
 */
package com.eldero.greenfamily.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.components.ElderoLoadingDialog;
import com.eldero.greenfamily.util.http.model.AsyncHttpClient;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.util.http.model.RequestParams;

import java.util.Map;

/**
 * 商城：商品列表、广告、搜索、评价、免费领/试吃、拼团、门店
 */
public class ShopManager {
	private static final String TAG = "ShopManager";
	private static ShopManager instance;
	private static AsyncHttpClient client;
	/**
	 * Only the latest dialog is held, whichever Activity opened it.
	 */
	private ElderoLoadingDialog dialog;

	private ShopManager() {
	}

	public static ShopManager getInstance() {
		if (instance == null) {
			instance = new ShopManager();
			client = new AsyncHttpClient();
		}
		return instance;
	}

	/** 当前选择的超级店 id，未选择为 -1 */
	private String getShopId(Context context) {
		// The id is stored as an int under shopId in the locationInfo preferences; with none
		// saved, the parameter is sent as "-1".
		return String.valueOf(context.getSharedPreferences("locationInfo",
				Context.MODE_PRIVATE).getInt("shopId", -1));
	}

	private String getUrl(String path) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://203.0.113.10:8082/api/").append(path);
		// When logging is switched on in the application, every built URL is written to the log.
		if (GreenFamilyApplication.getInstance().isShowLog()) {
			Log.e(TAG, urlBuffer.toString());
		}
		return urlBuffer.toString();
	}

	/** 商品列表，type：0 首页，1 抢购，2 免费领 */
	public void getGoodsList(Activity act, int type, int start, int limit,
			int userId, JsonHttpResponseHandler handler, boolean isShowDialog) {
		// Each String[] lists a key followed by its value, and numbers are sent as decimal text,
		// e.g. start 20 as "20".
		client.post(act, getUrl("Mall/GetGoodsList"), new RequestParams(
				new String[] { "type", String.valueOf(type), "start",
						String.valueOf(start), "limit", String.valueOf(limit),
						"user_id", String.valueOf(userId), "ExtractingShopId",
						getShopId(act) }), handler);
		showDialog(act, isShowDialog);
	}

	/** 首页广告 */
	public void guanggao(Activity act, JsonHttpResponseHandler handler) {
		client.post(act, getUrl("Mall/GetBannerList"), new RequestParams(
				"ExtractingShopId", getShopId(act)), handler);
	}

	/** 首页中部栏目 */
	public void getMiddle(Activity act, int userId,
			JsonHttpResponseHandler handler, boolean isShowDialog) {
		client.post(act, getUrl("Mall/GetMiddleList"), new RequestParams(
				new String[] { "user_id", String.valueOf(userId),
						"ExtractingShopId", getShopId(act) }), handler);
		showDialog(act, isShowDialog);
	}

	/** 搜索商品 */
	public void getSearchGoodsList(Activity act, int userId, int start,
			int limit, String keyword, String shopId,
			JsonHttpResponseHandler handler, boolean isShowDialog) {
		// Here the shop id comes from the caller rather than from preferences.
		client.post(act, getUrl("Mall/SearchGoods"), new RequestParams(
				new String[] { "user_id", String.valueOf(userId), "start",
						String.valueOf(start), "limit", String.valueOf(limit),
						"keyword", keyword, "ExtractingShopId", shopId }),
				handler);
		showDialog(act, isShowDialog);
	}

	/** 商品评价列表 */
	public void getCommentList(Activity act, int start, int limit,
			int goodsId, JsonHttpResponseHandler handler, boolean isShowDialog) {
		client.post(act, getUrl("Mall/GetGoodsCommentList"), new RequestParams(
				new String[] { "start", String.valueOf(start), "limit",
						String.valueOf(limit), "goods_id",
						String.valueOf(goodsId) }), handler);
		showDialog(act, isShowDialog);
	}

	/** 评价商品 */
	public void shopComment(Activity act, int userId, String goodsId,
			String orderNo, String content, int score,
			JsonHttpResponseHandler handler) {
		client.post(act, getUrl("Mall/GoodsComment"), new RequestParams(
				new String[] { "user_id", String.valueOf(userId), "goods_id",
						goodsId, "order_no", orderNo, "content", content,
						"score", String.valueOf(score) }), handler);
		// Posting a comment always shows the dialog; there is no flag for it.
		showDialog(act, true);
	}

	/** 申请免费领/试吃，type：1 免费领，0 试吃 */
	public void getFreeGoodsList(Activity act, int userId, String goodsId,
			int addressId, int type, JsonHttpResponseHandler handler,
			boolean isShowDialog) {
		client.post(act, getUrl("User/FreeGoodsApply"), new RequestParams(
				new String[] { "user_id", String.valueOf(userId), "goods_id",
						goodsId, "address_id", String.valueOf(addressId),
						"type", String.valueOf(type) }), handler);
		showDialog(act, isShowDialog);
	}

	/** 拼团商品列表，字段由调用方给出 */
	public void getGroupGoodsList(Activity act, Map<String, String> params,
			JsonHttpResponseHandler handler, boolean isShowDialog) {
		RequestParams requestParams = new RequestParams();
		// Each map entry becomes one form field, so the caller decides every field, including any
		// shop id.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			requestParams.put(entry.getKey(), entry.getValue());
		}
		client.post(act, getUrl("Mall/GetGroupSaleGoodsList"), requestParams,
				handler);
		showDialog(act, isShowDialog);
	}

	/** 离坐标最近的超级店 */
	public void getLocation(Activity act, double lat, double lng,
			JsonHttpResponseHandler handler, boolean isShowDialog) {
		// Coordinates are sent as Java's decimal text for a double, e.g. 31.23 as "31.23".
		client.post(act, getUrl("Mall/GetNearShop"), new RequestParams(
				new String[] { "lat", String.valueOf(lat), "lng",
						String.valueOf(lng) }), handler);
		showDialog(act, isShowDialog);
	}

	/** 全部超级店 */
	public void getStore(Activity act, JsonHttpResponseHandler handler,
			boolean isShowDialog) {
		client.post(act, getUrl("Mall/GetStoreList"), new RequestParams(),
				handler);
		showDialog(act, isShowDialog);
	}

	/** 我的免费领/试吃申请，type：1 免费领，0 试吃 */
	public void getApplyGoods(Activity act, int type, int start, int limit,
			int userId, JsonHttpResponseHandler handler, boolean isShowDialog) {
		client.post(act, getUrl("User/GetTryeatApplyList"), new RequestParams(
				new String[] { "type", String.valueOf(type), "start",
						String.valueOf(start), "limit", String.valueOf(limit),
						"user_id", String.valueOf(userId) }), handler);
		showDialog(act, isShowDialog);
	}

	/** 创建并显示dialog */
	private void showDialog(Activity act, boolean isShowDialog) {
		// A null Activity or a false flag does nothing. Otherwise a showing dialog is closed
		// first, so this manager has only one on screen.
		if (isShowDialog && act != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A new dialog is built each time because it is bound to the Activity passed in.
			dialog = new ElderoLoadingDialog(act, R.style.CustomProgressDialog);
			dialog.show();
		}
	}

	/** 关闭dialog */
	public void closeDialog() {
		// Does nothing when no dialog was created or it is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
