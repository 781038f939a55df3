/*
 * Runs the group-buy screens against the test backend. setUp gives each test a fresh device, a
 * chosen store and a new customer with one address, made the app's current user. Tests launch
 * screens, poll with until until answers show, press views and read started intents. They then
 * confirm the results by calling the backend's API directly or reading its state. Other customers
 * exist only through newUser and api calls, and group() reaches the backend's Shop module by
 * reflection so a test can move a group's end time. checkout opens SpellGroupCountActivity for
 * goods 303 and waits for the default address before anything is submitted.
 */
package com.eldero.greenfamily.group;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.group.GroupOrderInfoActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupCountActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupListActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupOrderActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupSuccessActivity;
import com.eldero.greenfamily.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.State;

/**
 * Group buying (list, product, checkout, group detail, my group orders) and sharing a paid order for a
 * reward. Each test acts as a new customer
 * with one address; other customers' groups are made through the backend's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
	/**
	 * This test's customer id, set in setUp and used for api calls and backend state lookups.
	 */
	private int me;

	@Before
	public void setUp() throws Exception {
		device();
		storeChosen();
		// Must follow device(), which starts the new backend whose state the user is written into.
		me = newUser();
		GreenFamilyApplication.getInstance().userInfo.setUserId(me, app());
	}

	@Test
	public void groupListOpensTheProduct() {
		SpellGroupOrderActivity groups = launch(SpellGroupOrderActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.spell_listview);
		// Waits for both the adapter's three goods and a laid-out first child, since rows are read
		// with getChildAt.
		until("group goods", () -> list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
		assertEquals("砂糖橘礼盒", text(list.getChildAt(0), R.id.spell_list_name));
		assertEquals("￥29.90", text(list.getChildAt(0), R.id.spell_list_price));
		assertEquals("3人团", text(list.getChildAt(0), R.id.spell_list_num));
		// Row 2 is built by the adapter rather than taken from the laid-out children, which may
		// not include it. Its goods id reaches the product screen as the string extra goodId.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent product = shadowOf(app()).getNextStartedActivity();
		assertEquals(SpellGroupActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("303", product.getStringExtra("goodId"));
	}

	@Test
	public void productShowsItsRunningGroupsAndRefetchesWhenOneEnds() throws Exception {
		// Another customer's group on the same product ends in a few seconds (on a whole second), before the seeded one.
		String soon = api("Mall/CreateGroupSale", "user_id", newUser(), "ProductID", 302, "extShop_id", 16)
				.getJSONObject("data").getString("GroupNo");
		// Whole seconds plus four, in milliseconds. For example, now 1000500 ms gives (1000 + 4) *
		// 1000 = 1004000, so this group ends within three to four seconds.
		group(soon).put("EndTime", (System.currentTimeMillis() / 1000 + 4) * 1000);
		SpellGroupActivity p = launch(new Intent(app(), SpellGroupActivity.class).putExtra("goodId", "302"));
		until("product", () -> "猕猴桃家庭装".equals(text(p, R.id.group_good_name)));
		// Slot 1 shows the group that ends first, the one just made, and slot 2 the seeded one.
		// This is why the refetch later moves the seeded group into slot 1.
		until("running groups", () -> "还差4人".equals(text(p, R.id.activity_group_detail_group1_peplo)));
		assertEquals(View.VISIBLE, p.findViewById(R.id.activity_group_detail_group2).getVisibility());
		assertEquals("还差2人", text(p, R.id.activity_group_detail_group2_peplo));
		// Under a minute is left, so the hour and minute fields read 0:0.
		assertTrue(text(p, R.id.activity_group_detail_group1_time).startsWith("剩余0:0:"));

		// Each click below starts one activity, and started() takes intents oldest first, so each
		// click is followed by exactly one read.
		click(p, R.id.activity_group_detail_group1_play);
		assertEquals(soon, started(SpellGroupSuccessActivity.class).getStringExtra("GroupNo"));
		click(p, R.id.group_good_group_lin);
		Intent start = started(SpellGroupCountActivity.class);
		assertEquals("PT", start.getStringExtra("TYPE"));
		// PT carries the group price and ZJ the lone price, both as two-decimal strings.
		assertEquals("49.00", start.getStringExtra("Price"));
		click(p, R.id.group_good_original_price_lin);
		Intent alone = started(SpellGroupCountActivity.class);
		assertEquals("ZJ", alone.getStringExtra("TYPE"));
		assertEquals("69.00", alone.getStringExtra("Price"));
		click(p, R.id.group_join);
		// The join list is launched so its requests run while the product screen keeps counting
		// down.
		SpellGroupListActivity others = launch(started(SpellGroupListActivity.class));
		until("group goods to join", () -> ((ListView) others.findViewById(R.id.spell_listview)).getAdapter().getCount() == 3);

		// When the first countdown ends the running groups are asked for again and replace the old ones.
		until("refetch", () -> p.findViewById(R.id.activity_group_detail_group2).getVisibility() == View.GONE);
		// Only the seeded group is left after the refetch, now in slot 1, and its remaining time
		// no longer starts at zero hours.
		assertEquals("还差2人", text(p, R.id.activity_group_detail_group1_peplo));
		assertFalse(text(p, R.id.activity_group_detail_group1_time).startsWith("剩余0:"));
	}

	@Test
	public void runningGroupsCountDownAgainWhenTheProductComesBack() {
		// The controller is kept so the test can stop and restart the product screen itself.
		ActivityController<SpellGroupActivity> c = Robolectric.buildActivity(SpellGroupActivity.class,
				new Intent(app(), SpellGroupActivity.class).putExtra("goodId", "302")).setup();
		SpellGroupActivity p = c.get();
		until("running groups", () -> "还差2人".equals(text(p, R.id.activity_group_detail_group1_peplo)));
		c.pause().stop(); // another screen on top
		// 1.5 s pass while stopped. The text read next is the baseline that the restarted
		// countdown must move away from.
		run(1500);
		String left = text(p, R.id.activity_group_detail_group1_time);
		c.restart().start().resume();
		// Passes once the shown time differs from the baseline after the restart, within until's
		// ten seconds.
		until("the countdown", () -> !left.equals(text(p, R.id.activity_group_detail_group1_time)));
	}

	@Test
	public void checkoutStartsAGroupOrBuysAlone() throws Exception {
		// A group that cannot be joined: the server's answer is not paid for.
		SpellGroupCountActivity join = checkout("CT", "29.90", "T000000").get();
		click(join, R.id.gc_submit);
		run(500);
		assertNull(app().getSharedPreferences("ORDERPAY", 0).getString("eid", null));
		assertNull(shadowOf(app()).getNextStartedActivity());

		// Start a group at the second address, chosen on the address list; WeChat pays.
		int second = api("Mall/newAddress", "user_id", me, "name", "王五", "phone", "13700000000", "province", "上海市",
				"city", "上海市", "area", "徐汇区", "address", "漕溪北路1号").getJSONObject("data").getInt("id");
		ActivityController<SpellGroupCountActivity> c = checkout("PT", "35.00", null);
		SpellGroupCountActivity pt = c.get();
		// The coupon line settles on a 5.0 coupon at 35.00, so the paid total below is 35.00 - 5.0
		// = 30.00.
		until("the biggest usable coupon", () -> text(pt, R.id.tv_coupons).equals("-5.0元优惠券"));
		click(pt, R.id.gc_address);
		// The address button starts LocationActivity for a result. That intent is launched here
		// and its result is fed back, as the system would.
		ShadowActivity.IntentForResult pick = shadowOf(pt).getNextStartedActivityForResult();
		LocationActivity addresses = launch(pick.intent);
		ListView rows = (ListView) addresses.findViewById(R.id.address_item1_list);
		until("addresses", () -> rows.getChildCount() >= 2);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		until("address chosen", () -> addresses.isFinishing());
		// Pausing before receiveResult and resuming after matches the system's order, where the
		// result arrives before onResume.
		c.pause();
		shadowOf(pt).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		c.resume();
		assertTrue(text(pt, R.id.gc_address_coment).contains("漕溪北路1号"));
		// Code 0 for the next pay answer is the paid case. The buy-alone case below has no such
		// call and ends unpaid.
		WXAPIFactory.setNextPayResult(0);
		click(pt, R.id.gc_submit);
		// The pay entry screen is launched so it delivers the result, after which the app starts
		// the group success screen.
		nextOf(WXPayEntryActivity.class);
		SpellGroupSuccessActivity paid = nextOf(SpellGroupSuccessActivity.class);
		// Waits until the first of this customer's group orders reaches status 20, the value
		// asserted below.
		until("paid", () -> "20".equals(myGroupOrders().optJSONObject(0).optString("OrderStatusID")));
		JSONObject order = myGroupOrders().getJSONObject(0);
		assertEquals(paid.getIntent().getStringExtra("GroupNo"), order.getString("GroupNo"));
		assertEquals(String.valueOf(second), order.getString("AddressID"));
		assertEquals("30.00", order.getString("OrderTotal"));
		assertEquals("20", order.getString("OrderStatusID"));

		// Buy alone: the order is made and read back, then WeChat is asked (and answers unpaid).
		SpellGroupCountActivity zj = checkout("ZJ", "45.00", null).get();
		click(zj, R.id.gc_submit);
		// The wait ends when eid holds anything other than PT, which is read as the default when
		// the key is missing.
		until("pay asked", () -> !zj.getSharedPreferences("ORDERPAY", 0).getString("eid", "PT").equals("PT"));
		String orderId = zj.getSharedPreferences("ORDERPAY", 0).getString("eid", "");
		nextOf(WXPayEntryActivity.class);
		// Reads the order the checkout made, to compare its price with the screen's and check it
		// holds goods 303 and is unpaid.
		JSONObject direct = api("Mall/GetOrderDetail", "order_id", orderId).getJSONObject("data");
		assertEquals(direct.getString("price"), text(zj, R.id.gc_price));
		assertEquals("303", direct.getJSONArray("goods_list").getJSONObject(0).getString("goods_id"));
		assertEquals("未付款", direct.getString("pay_status"));
	}

	@Test
	public void groupDetailShowsMembersJoinsAndShares() throws Exception {
		// Another customer's group on 301. Opened with SaleStatus 3, its share button leads to the
		// join checkout rather than the share sheet.
		String no = api("Mall/CreateGroupSale", "user_id", newUser(), "ProductID", 301, "extShop_id", 16)
				.getJSONObject("data").getString("GroupNo");
		SpellGroupSuccessActivity detail = launch(new Intent(app(), SpellGroupSuccessActivity.class)
				.putExtra("GroupNo", no).putExtra("SaleStatus", "3"));
		View head = head(detail);
		until("group", () -> text(head, R.id.group_success_label).startsWith("还差"));
		assertEquals("还差2位参团人员，快去分享吧！", text(head, R.id.group_success_label));
		// One member and two missing make three cells in the member grid.
		assertEquals(3, ((android.widget.GridView) head.findViewById(R.id.group_success_gridview)).getAdapter().getCount());
		// The hours field reads 23 once the countdown ticks for a group made moments ago.
		until("countdown", () -> text(head, R.id.group_success_h).equals("23"));

		click(detail, R.id.success_mgroup_share);
		Intent join = started(SpellGroupCountActivity.class);
		assertEquals("CT", join.getStringExtra("TYPE"));
		SpellGroupCountActivity ct = launch(join);
		// The join checkout shows this customer's default address from newUser, on 延安中路.
		until("address", () -> text(ct, R.id.gc_address_coment).contains("延安中路"));
		click(ct, R.id.gc_submit);
		nextOf(WXPayEntryActivity.class);
		click(ct, R.id.gc_submit); // again after the unpaid answer: the order made is paid
		nextOf(WXPayEntryActivity.class);
		// ActNum 2 counts the creator and this customer.
		assertEquals("2", api("Mall/GetGroupSaleByNo", "GroupNo", no).getJSONObject("data").getString("ActNum"));

		// As a member of the running group, the button shares it.
		SpellGroupSuccessActivity mine = launch(new Intent(app(), SpellGroupSuccessActivity.class)
				.putExtra("GroupNo", no).putExtra("SaleStatus", "0"));
		until("group", () -> text(head(mine), R.id.group_success_label).equals("还差1位参团人员，快去分享吧！"));
		click(mine, R.id.success_mgroup_share);
		OnekeyShare sheet = OnekeyShare.last();
		// The shared link ends with the group number, and the text starts with the missing count
		// the label showed.
		assertTrue(sheet.get("url").endsWith("?id=" + no));
		assertTrue(sheet.get("text").startsWith("[还差1人]"));
		sheet.complete();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// A group number the backend does not know ends in an error toast instead of a detail.
		launch(new Intent(app(), SpellGroupSuccessActivity.class).putExtra("GroupNo", "T000000").putExtra("SaleStatus", "3"));
		until("error", () -> "该团不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myGroupOrdersShowDetailsAndConfirmReceipt() throws Exception {
		// Earlier: a paid group of two on 303 with a coupon, filled by another customer; and a running one on 301.
		String coupon = null;
		JSONArray coupons = api("User/GetUserCoupon", "user_id", me, "tradetype", "g").getJSONArray("data");
		for (int i = 0; i < coupons.length(); i++)
			if (coupons.getJSONObject(i).getDouble("Amount") == 3)
				coupon = coupons.getJSONObject(i).getString("CouponID");
		JSONObject made = api("Mall/CreateGroupSale", "user_id", me, "ProductID", 303, "extShop_id", 16, "CouponID",
				coupon).getJSONObject("data");
		// Paying the 303 group and filling it with a second customer makes it successful. The 301
		// group stays running, so the list shows two orders, one of them successful.
		api("Mall/OrderPayIng", "orderNo", made.getString("GroupOrderNo"));
		api("Mall/JoinGroupSale", "user_id", newUser(), "GroupNo", made.getString("GroupNo"));
		api("Mall/CreateGroupSale", "user_id", me, "ProductID", 301, "extShop_id", 16);

		ActivityController<SpellGroupOrderActivity> c = Robolectric
				.buildActivity(SpellGroupOrderActivity.class, new Intent(app(), SpellGroupOrderActivity.class)).setup();
		SpellGroupOrderActivity groups = c.get();
		click(groups, R.id.id_msg_comment);
		ListView list = (ListView) groups.findViewById(R.id.order_listview);
		// rows() leaves out the list footer, so the count is orders only.
		until("my group orders", () -> rows(list) == 2);
		click(groups, R.id.order_head_success);
		until("successful ones", () -> rows(list) == 1);
		until("row", () -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.group_order_info).performClick();
		GroupOrderInfoActivity info = nextOf(GroupOrderInfoActivity.class);
		// The total shown is after the coupon of 3 picked above.
		assertEquals("32.00", text(info, R.id.group_orderinfo_money));
		assertEquals("配送中", text(info, R.id.group_orderinfo_status));
		// The submit button on a delivering order confirms receipt.
		click(info, R.id.group_orderinfo_money_submit);
		until("confirmed", () -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		// Finishing the detail returns to the list, which the pause and resume below make read
		// again.
		info.finish();

		// Back on the list, it is read again (all orders), and the order's detail shows it received.
		c.pause().resume();
		until("list read again", () -> rows(list) == 2);
		until("rows", () -> list.getChildCount() >= 2);
		// Row order is not relied on: the row showing the paid group's order number is found by
		// its text.
		for (int i = 0; i < 2; i++)
			if (text(list.getChildAt(i), R.id.group_order_orderno).equals(made.getString("GroupOrderNo")))
				list.getChildAt(i).findViewById(R.id.group_order_info).performClick();
		GroupOrderInfoActivity again = nextOf(GroupOrderInfoActivity.class);
		assertEquals("签收成功", text(again, R.id.group_orderinfo_status));
		// Once the order is received, the confirm button's row is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.group_orderinfo_money_submit_ll).getVisibility());
	}

	@Test
	public void paidOrderIsSharedForARewardOnce() {
		// Buys alone with a paid answer, which brings up the red-packet dialog after payment.
		SpellGroupCountActivity zj = checkout("ZJ", "45.00", null).get();
		WXAPIFactory.setNextPayResult(0);
		click(zj, R.id.gc_submit);
		nextOf(WXPayEntryActivity.class);
		until("red packet", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.red_share) != null);
		// The earlier sheet is kept so the wait below ends only when the red-packet click has
		// shown a new one.
		OnekeyShare before = OnekeyShare.last();
		ShadowDialog.getLatestDialog().findViewById(R.id.red_share).performClick();
		until("share sheet", () -> OnekeyShare.last() != before);
		OnekeyShare.last().complete();
		until("reward", () -> "分享成功，获得10积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, Backend.current().state.user(me).optInt("RewardPoints"));
		// Completing the same share again gets a refusal toast and leaves the points at 10.
		OnekeyShare.last().complete();
		until("no second reward", () -> "您已领取过本次分享奖励".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, Backend.current().state.user(me).optInt("RewardPoints"));
	}

	/** The checkout screen as the product and group screens start it for goods 303, once its address is shown. */
	private static ActivityController<SpellGroupCountActivity> checkout(String type, String price, String groupNo) {
		Intent intent = new Intent(app(), SpellGroupCountActivity.class).putExtra("TYPE", type).putExtra("GoodId", "303")
				.putExtra("Name", "泰国山竹").putExtra("Price", price).putExtra("Img", "");
		if (groupNo != null)
			intent.putExtra("GroupNo", groupNo);
		ActivityController<SpellGroupCountActivity> c = Robolectric.buildActivity(SpellGroupCountActivity.class, intent)
				.setup();
		// Every address in these tests is in 上海市, so this text means the default address has
		// loaded.
		until("address", () -> text(c.get(), R.id.gc_address_coment).startsWith("上海市"));
		return c;
	}

	private static int rows(ListView list) {
		// Adapter count minus footers. For example, three entries with one footer give 2 orders.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private JSONArray myGroupOrders() {
		// optJSONObject and optJSONArray return null instead of throwing when data or list is
		// absent.
		return api("Mall/GetUserGroupOrderList", "user_id", me).optJSONObject("data").optJSONArray("list");
	}

	private static Intent started(Class<? extends Activity> cls) {
		// Takes the oldest unread started intent, so reads must follow click order. It throws when
		// nothing was started.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View head(SpellGroupSuccessActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.group_success_list);
		// Asks the adapter for position 0, the header holding the label, member grid and
		// countdown.
		return list.getAdapter().getView(0, null, list);
	}

	/** A new customer with one (default) address. */
	private static int newUser() throws Exception {
		State st = Backend.current().state;
		int id;
		// nextId and the users map are changed under the state's own lock.
		synchronized (st) {
			id = st.nextId("user");
			// The phone is 1390000 followed by the id, so id 42 gives 139000042.
			st.users.put(id, Backend.obj("id", id, "phone", "1390000" + id, "password", "123456", "nickname", "团友" + id,
					"RewardPoints", 0));
		}
		// Added through the API as this user's only address, on 延安中路 followed by the id.
		api("Mall/newAddress", "user_id", id, "name", "团友" + id, "phone", "1390000" + id, "province", "上海市", "city",
				"上海市", "area", "静安区", "address", "延安中路" + id + "号");
		return id;
	}

	/** A group in the backend (its Shop module is package-private). */
	@SuppressWarnings("unchecked")
	private static JSONObject group(String no) throws Exception {
		// Shop's static of(Backend) gives the module for the running backend, whose groups map is
		// keyed by GroupNo. The entry returned is the map's own object, so putting into it changes
		// the backend's group.
		Class<?> shop = Class.forName("backend.Shop");
		Method of = shop.getDeclaredMethod("of", Backend.class);
		of.setAccessible(true);
		Field groups = shop.getDeclaredField("groups");
		groups.setAccessible(true);
		return ((Map<String, JSONObject>) groups.get(of.invoke(null, Backend.current()))).get(no);
	}
}
