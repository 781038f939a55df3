/*
 * Robolectric tests for the orders tab, driven as a returning user through the launcher intent.
 * ordersTab opens home and switches to the orders tab. list opens one state's pager page and
 * returns its ListView. row and order find a seed order by a goods id it holds. tap and button
 * build a row view with the adapter's getView, so clicks and labels follow the adapter's current
 * data. Server state is read back through api() and backend().state to check payments,
 * cancellations, receipts and comments.
 */
package com.eldero.greenfamily.orders;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.AssessActivity;
import com.eldero.greenfamily.activity.shop.CountActivity;
import com.eldero.greenfamily.activity.shop.OrderActivity;
import com.eldero.greenfamily.activity.shop.PayMentActivity;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.OrderListMolder;
import com.eldero.greenfamily.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders tab: lists by state, paying an existing order, receipt, comments, reorder; rating one item. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
		loggedIn();
	}

	@Test
	public void payAnOrderFromItsRowAndAnOverdueOneIsCancelled() throws Exception {
		// A fresh unpaid order of goods 102 is created on the server first, so the unpaid list
		// holds a payable row next to the seed's overdue one. Its id is kept to check the payment.
		String fresh = api("Mall/CreateCommonOrder", "user_id", "1", "goods_id_list", "102", "goods_num_list", "1",
				"post_type", "门店自提", "ExtractingShopId", "16", "DiscountType", "NO").getJSONObject("data")
				.getString("order_id");
		OrderActivity orders = ordersTab();
		ListView unpaid = list(orders, R.id.order_info_lin1, R.id.order_one_list);
		int overdue = row(unpaid, 103); // the seed's unpaid order of two days ago
		// Opening the overdue order makes PayMentActivity cancel it on the server and show the
		// timeout text in pay_count.
		unpaid.performItemClick(null, overdue, overdue);
		PayMentActivity pay = nextOf(PayMentActivity.class);
		// The id is read from the same row afterwards so the server's status can be polled.
		String id = order(unpaid, overdue).getOrder_id();
		until("cancelled", () -> "已取消".equals(detail(id).optString("orderstatus")));
		assertEquals("支付超时", text(pay, R.id.pay_count));

		// The first row holding goods 102 must be the fresh order, because payment is checked on
		// that order's id.
		unpaid.performItemClick(null, row(unpaid, 102), 0);
		PayMentActivity payNow = nextOf(PayMentActivity.class);
		// The test waits until the order detail fills in the amount before paying.
		until("the order's detail", () -> text(payNow, R.id.tv_money).equals("9.90"));
		click(payNow, R.id.tv_pay01); // 微信
		// The pay result (0) is set before the pay click so the flow that click starts receives
		// it.
		WXAPIFactory.setNextPayResult(0);
		click(payNow, R.id.pay_count);
		press("确定");
		nextOf(WXPayEntryActivity.class);
		// After the pay result screen, the server marks the fresh order paid.
		until("paid", () -> "已付款".equals(detail(fresh).optString("pay_status")));
	}

	@Test
	public void ordersTabConfirmsReceiptCommentsAndReorders() throws Exception {
		OrderActivity orders = ordersTab();
		ListView receiving = list(orders, R.id.order_info_lin3, R.id.order_three_list);
		int i = row(receiving, 114); // the seed's order on its way
		String id = order(receiving, i).getOrder_id();
		// tap builds the row through getView, so the click runs on a row bound the way the list
		// binds its own rows.
		tap(receiving, i, R.id.orderitem_button); // 确认收货
		press("确定");
		until("received", () -> "已完成".equals(detail(id).optString("orderstatus")));
		assertEquals("已成功收货", ShadowToast.getTextOfLatestToast());

		ListView done = list(orders, R.id.order_info_lin4, R.id.order_four_list);
		int j = row(done, 112); // the seed's completed order
		// The comment record stores the order code, not the order id, as OrderNo.
		String code = order(done, j).getOrder_code();
		assertEquals("点击评论", button(done, j).getText().toString());
		// The comment button opens a dialog, and its text and star count are posted on confirm.
		button(done, j).performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.comment_content)).setText("送货很快，水果新鲜");
		((RatingBar) comment.findViewById(R.id.comment_starnum)).setRating(4);
		comment.findViewById(R.id.comment_enter).performClick();
		// button() rebuilds the row each time, so its text turns to the commented label once the
		// adapter's data changes.
		until("commented", () -> "已评论".equals(button(done, j).getText().toString()));
		// The newest comment on the server is the last one in orderComments.
		JSONObject c = backend().state.orderComments.get(backend().state.orderComments.size() - 1);
		assertEquals(code, c.getString("OrderNo"));
		assertEquals(4, c.getInt("CommentLevel"));

		order(done, j).getGoods_list().get(0).setPrice("1.00"); // paid then; the shop's price now is 9.90
		tap(done, j, R.id.orderitem_come_again); // 再来一单
		Intent again = nextOf(CountActivity.class).getIntent();
		// Reorder carries both goods of the order and totals the shop's current prices, 9.90 +
		// 19.90, not the 1.00 set on the listed item.
		assertEquals(2, ((List<?>) again.getSerializableExtra("goodsList")).size());
		assertEquals(9.90 + 19.90, again.getFloatExtra("totalMoney", 0), 0.001);
	}

	@Test
	public void rateOneItemOfAnOrderWithTheSendButton() throws Exception {
		// The first order the server lists under type 40 becomes the order being rated.
		String id = api("Mall/GetUserOrderList", "user_id", "1", "type", "40").getJSONObject("data")
				.getJSONArray("list").getJSONObject(0).getString("order_id");
		// as the order row's goods button starts it (OrderAdapter)
		Intent intent = new Intent(app(), AssessActivity.class).putExtra("goods_id", "102").putExtra("orderno", id);
		AssessActivity assess = launch(intent);
		((EditText) assess.findViewById(R.id.e_text)).setText("脐橙很甜");
		((RatingBar) assess.findViewById(R.id.ratingBar)).setRating(5);
		click(assess, R.id.btn_right2Lay); // 发送
		until("rated", () -> assess.isFinishing());
		// Sending finishes the screen with result code 20.
		assertEquals(20, shadowOf(assess).getResultCode());
		// The newest comment for goods 102 (start 0, limit 1) must be the one just sent.
		JSONObject c = api("Mall/GetGoodsCommentList", "goods_id", "102", "start", "0", "limit", "1")
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("脐橙很甜", c.getString("content"));
	}

	/** Clicks a view of the i-th order row as the row's view binds it. */
	private static void tap(ListView l, int i, int id) {
		// The view is made with a null convertView, so it is a new row, not one of the list's
		// visible children. run(50) lets the work the click starts proceed.
		l.getAdapter().getView(i, null, l).findViewById(id).performClick();
		run(50);
	}

	private static TextView button(ListView l, int i) {
		// This builds a new row on every call, so its text reflects the adapter's data at that
		// moment.
		return (TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.orderitem_button);
	}

	/** README's start for a returning user, then the orders tab. */
	private static OrderActivity ordersTab() {
		// The launcher intent starts the app's first screen, and 1500 ms of run time pass before
		// HomeActivity is expected.
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		run(1500);
		HomeActivity home = nextOf(HomeActivity.class);
		((TabHost) home.findViewById(R.id.tabhost_approval)).getTabWidget().getChildTabViewAt(3).performClick();
		run(200);
		return (OrderActivity) home.getLocalActivityManager().getActivity("tab5");
	}

	/** The list of the pager page a tab opens, once its request has answered. */
	private static ListView list(OrderActivity a, int tab, int id) {
		// The tab click selects a pager page. After 300 ms of run time, that page's fragment must
		// already have a view holding the list.
		click(a, tab);
		run(300);
		ViewPager pager = (ViewPager) a.findViewById(R.id.order_viewpager);
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
				.findViewById(id);
	}

	private static OrderListMolder order(ListView l, int i) {
		return (OrderListMolder) l.getAdapter().getItem(i);
	}

	/** The row of the newest listed order holding the given goods. */
	private static int row(ListView l, int goods) {
		// Rows are scanned from the top, so the first order holding the goods wins. With no match
		// the test fails.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			for (Goods g : order(l, i).getGoods_list())
				if (g.getId() == goods)
					return i;
		throw new AssertionError("no order with goods " + goods);
	}

	private static JSONObject detail(String order) {
		// This is null when the answer has no data object, which is why callers use optString.
		return api("Mall/GetOrderDetail", "order_id", order).optJSONObject("data");
	}
}
