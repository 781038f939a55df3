/*
 * Drives the shop checkout screen (CountActivity) end to end under Robolectric, using the AppHost
 * helpers to tap views, pump the main looper, wait on conditions and query the backend API. Each
 * test first builds a one-row cart with checkout(), which saves a GoodsModelDB row, starts the
 * app, opens the cart tab and waits for card, address and delivery options to load. The tests then
 * check the shown total, the confirm dialog, payment results and the order the server records. The
 * coupon and card pickers are read page by page through their ViewPagers, and returnTo() hands
 * each picker's result back to checkout by hand.
 */
package com.eldero.greenfamily.checkout;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.CardActivity;
import com.eldero.greenfamily.activity.shop.CountActivity;
import com.eldero.greenfamily.activity.shop.CouponsActivity;
import com.eldero.greenfamily.model.CardUseModel;
import com.eldero.greenfamily.model.CouponsModel;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Checkout from the cart: delivery options, address, card, surcharge, the order; coupons and cards picked. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	/**
	 * Runs before every test so each starts on a prepared device with a chosen store and a
	 * logged-in user; checkout() later writes its own store id over the chosen one.
	 */
	@Before
	public void setUp() {
		device();
		storeChosen();
		loggedIn();
	}

	@Test
	public void checkoutCreatesTheOrderWithCardAndSurchargeOnce() throws Exception {
		// store 14 asks 5 more below 30 (UseMinOrder): 2 × 12.80, less the card's 5%, plus 5; delivery 8 more
		CountActivity count = checkout(14, 101, 2);
		assertTrue(text(count, R.id.t_address).contains("南京西路1500号"));
		// 2 × 12.80 = 25.60, less 5% (1.28) is 24.32, plus the 5 surcharge below 30 gives 29.32.
		assertEquals("29.32元", text(count, R.id.t_money));
		// Toggling twice shows that delivery adds its 8 and pickup removes it again, without
		// piling up.
		for (int i = 0; i < 2; i++) {
			click(count, R.id.tv_songhuoshangmen_p2);
			assertEquals(37.32, Double.parseDouble(text(count, R.id.t_money)), 0.001);
			click(count, R.id.tv_mendianziti_p1);
			assertEquals("29.32元", text(count, R.id.t_money));
		}
		click(count, R.id.tv_songhuoshangmen_p2);
		run(500); // the delivery range check answers
		click(count, R.id.bu_count);
		// Cancelling the confirm dialog must place nothing, so the saved cart info in m_Product
		// stays unset.
		press("取消");
		assertEquals(null, app().getSharedPreferences("m_Product", 0).getString("m_pro_info", null));
		click(count, R.id.bu_count);
		press("确定");
		// Polls until the total shows the delivery price of 37.32 and the cart preference holds
		// the cleared marker written once the order goes through.
		until("the order", () -> text(count, R.id.t_money).equals("37.32元") && "清空".equals(
				app().getSharedPreferences("m_Product", 0).getString("m_pro_info", null)));
		JSONObject order = newestOrder();
		assertEquals("送货上门", order.getString("post_type"));
		assertTrue(order.getString("Address").contains("南京西路1500号"));
		assertEquals("未付款", order.getString("pay_status"));
	}

	@Test
	public void aStoreThatOnlyDeliversShowsItsDeliveryFeeInTheTotal() throws Exception {
		backend().state.seed.getJSONArray("postinfo").remove(2); // store 14 keeps only 送货上门
		CountActivity count = checkout(14, 101, 2);
		// 2 × 12.80, less the card's discount as shown, plus 5 below 30 and delivery 8
		double card = Double.parseDouble(text(count, R.id.tv_card).replaceAll(".*\\(-|元\\)", ""));
		// With a card discount of 1.28 this is 25.60 − 1.28 + 5 + 8 = 37.32.
		assertEquals(2 * 12.80 - card + 5 + 8, Double.parseDouble(text(count, R.id.t_money).replace("元", "")), 0.001);
	}

	@Test
	public void payAtCheckoutAlipayFailsCleanlyWechatUnpaidUntilPaid() throws Exception {
		CountActivity count = checkout(16, 101, 1);
		click(count, R.id.tv_pay01); // 支付宝
		click(count, R.id.bu_count);
		press("确定");
		// One item: 12.80 less 5% (0.64) is 12.16, with no surcharge or delivery fee at store 16.
		until("the order", () -> text(count, R.id.t_money).equals("12.16元"));
		assertEquals(count.getString(R.string.remote_call_failed), ShadowToast.getTextOfLatestToast());
		// The Alipay attempt still leaves an order behind; its code is kept so WeChat can pay that
		// same order.
		String code = newestOrder().getString("order_code");
		click(count, R.id.tv_pay02); // 微信
		click(count, R.id.bu_count);
		// With no pay result set beforehand, the pay screen reports a cancelled payment and the
		// order stays unpaid.
		nextOf(WXPayEntryActivity.class);
		assertEquals("您已经取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals("未付款", payStatus(code));
		WXAPIFactory.setNextPayResult(-1); // WeChat fails: no success dialog
		click(count, R.id.bu_count);
		// On a failed result the pay screen finishes itself at once.
		assertTrue(nextOf(WXPayEntryActivity.class).isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Result 0 makes the payment succeed; the server status is then polled until it reads
		// paid.
		WXAPIFactory.setNextPayResult(0);
		click(count, R.id.bu_count);
		nextOf(WXPayEntryActivity.class);
		until("paid", () -> "已付款".equals(payStatus(code)));
	}

	@Test
	public void couponsUsableUsedExpiredAndAPickedCouponStaysPicked() throws Exception {
		CountActivity count = checkout(16, 101, 4); // 51.20: 满50减10 is the best coupon
		CouponsActivity coupons = coupons(count);
		// The second and third tabs list the used and expired coupons.
		assertTrue(names(coupons, R.id.coupons_info_lin2, R.id.coupons_list).contains("周末特惠券"));
		assertTrue(names(coupons, R.id.coupons_info_lin3, R.id.coupons_list).contains("春季尝鲜券"));
		page(coupons, R.id.coupons_info_lin1).findViewById(R.id.coupons_none1).performClick(); // 不使用
		// 50 is the result code the coupons picker finishes with.
		returnTo(count, coupons, 50);
		assertEquals("不使用优惠券", text(count, R.id.tv_coupons));
		// With no coupon the total is the full 4 × 12.80.
		assertEquals("51.20元", text(count, R.id.t_money));

		coupons = coupons(count);
		ListView usable = list(coupons, R.id.coupons_info_lin1, R.id.coupons_list);
		usable.performItemClick(null, 0, 0); // 新人满减券, 5 off
		returnTo(count, coupons, 50);
		assertEquals("新人满减券(-5.0元)", text(count, R.id.tv_coupons));
		click(count, R.id.bu_count);
		press("确定");
		// 51.20 less the 5 coupon is 46.20.
		until("the order", () -> text(count, R.id.t_money).equals("46.20元"));
		JSONObject order = newestOrder();
		// The server stores the price as a plain number string, without the 元 suffix.
		assertEquals("46.20", order.getString("price"));
	}

	@Test
	public void cardsWithTheirHistoryAndAPickedCardReturnsToCheckout() {
		CountActivity count = checkout(16, 101, 2);
		click(count, R.id.rl_card);
		CardActivity cards = nextOf(CardActivity.class);
		assertTrue(names(cards, R.id.card_two, R.id.card_list).contains("家庭金卡"));
		assertTrue(names(cards, R.id.card_three, R.id.card_list).contains("亲友银卡"));
		assertTrue(names(cards, R.id.card_four, R.id.card_list).contains("家庭金卡"));
		ListView usable = list(cards, R.id.card_one, R.id.card_list);
		until("usable cards", () -> usable.getAdapter().getCount() == 2); // "不使用身份卡" and the card
		// Row 0 is the "no card" entry, so row 1 is built through the adapter and its main view
		// clicked.
		usable.getAdapter().getView(1, null, usable).findViewById(R.id.card_item_main).performClick();
		// The picker puts the chosen CardUseModel into its result intent under "cardUse".
		assertEquals("贵宾卡普卡", ((CardUseModel) shadowOf(cards).getResultIntent().getSerializableExtra("cardUse"))
				.getCardName());
		returnTo(count, cards, 60);
		// 5% of 25.60 is 1.28, leaving 24.32 at store 16.
		assertEquals("贵宾卡普卡(-1.28元)", text(count, R.id.tv_card));
		assertEquals("24.32元", text(count, R.id.t_money));
	}

	private static CouponsActivity coupons(CountActivity count) {
		click(count, R.id.rl_coupons);
		return nextOf(CouponsActivity.class);
	}

	/** The picker's result as the system hands it back to checkout. */
	private static void returnTo(CountActivity count, android.app.Activity picker, int code) {
		// The picker must have finished itself with the expected code before its result is passed
		// on.
		assertTrue(picker.isFinishing());
		assertEquals(code, shadowOf(picker).getResultCode());
		// The result is delivered to checkout by hand, matched by the picker's start intent; the
		// short run lets checkout redraw its total.
		shadowOf(count).receiveResult(picker.getIntent(), code, shadowOf(picker).getResultIntent());
		run(50);
	}

	/** The pager page a tab opens, once its request has answered. */
	private static View page(FragmentActivity a, int tab) {
		click(a, tab);
		run(300);
		// Only CardActivity and CouponsActivity reach here, so any other activity is taken as the
		// coupons picker.
		ViewPager pager = (ViewPager) a.findViewById(a instanceof CardActivity ? R.id.card_viewpager
				: R.id.coupons_viewpager);
		// The fragment shown on the current page holds the tab's list.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private static ListView list(FragmentActivity a, int tab, int id) {
		return (ListView) page(a, tab).findViewById(id);
	}

	/** The names a pager page lists (coupons or cards). */
	private static String names(FragmentActivity a, int tab, int id) {
		ListView l = list(a, tab, id);
		StringBuilder sb = new StringBuilder();
		// Names are joined with commas, and items of any other type add an empty entry, so callers
		// test with contains().
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			sb.append(o instanceof CouponsModel ? ((CouponsModel) o).getCouponName()
					: o instanceof CardUseModel ? ((CardUseModel) o).getCardName() : "").append(',');
		}
		return sb.toString();
	}

	/** The cart holding one row (good, num) at the given store, checked out from the cart tab. */
	private static CountActivity checkout(int store, int good, int num) {
		// commit() writes synchronously, so the store id is in place before the app starts.
		app().getSharedPreferences("locationInfo", Context.MODE_PRIVATE).edit().putInt("shopId", store).commit();
		// the head image a login brings (the stand-in's default avatar)
		GreenFamilyApplication.getInstance().userInfo.setHeadImg(backend().url() + "/img/avatar_default.png", app());
		GoodsModelDB r = new GoodsModelDB();
		r.setGoodid(good);
		r.setName("红富士苹果");
		r.setPrice("12.80");
		r.setNum(String.valueOf(num));
		r.setStockquantity(80);
		r.setOrderMax(10);
		// The add time is today's date in the yyyy-MM-dd form.
		r.setAddTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		r.setIsSingleSale("0");
		r.setCategoryID("30");
		r.setMinProductNum(0);
		r.setMinProductAmount(0.0);
		r.setMinProductTypeNum(0);
		// The cart tab reads its rows from this saved record.
		r.save();
		HomeActivity home = start();
		((TabHost) home.findViewById(R.id.tabhost_approval)).getTabWidget().getChildTabViewAt(2).performClick();
		run(200);
		click(home.getLocalActivityManager().getActivity("tab3"), R.id.shop_car_goPay);
		CountActivity count = nextOf(CountActivity.class);
		// Ready when the card and address have loaded and either the delivery option is shown with
		// a total, or the delivery radio is already checked because the store only delivers.
		until("card, address and delivery options", () -> text(count, R.id.tv_card).contains("贵宾卡普卡")
				&& text(count, R.id.t_address).length() > 0 && (text(count, R.id.t_money).endsWith("元")
				&& count.findViewById(R.id.tv_songhuoshangmen_p2).getVisibility() == View.VISIBLE
				|| ((RadioButton) count.findViewById(R.id.tv_songhuoshangmen_p2)).isChecked())); // or delivery only
		return count;
	}

	private static String payStatus(String code) {
		// The opt calls return empty values instead of throwing, which keeps polling inside
		// until() going while the order is not yet readable.
		return api("Mall/GetOrderDetail", "order_id", code).optJSONObject("data").optString("pay_status");
	}

	/** The seed user's newest unpaid order as the server lists it. */
	private static JSONObject newestOrder() throws Exception {
		// The first entry in the list is taken as the newest order.
		return api("Mall/GetUserOrderList", "user_id", "1", "type", "10").getJSONObject("data").getJSONArray("list")
				.getJSONObject(0);
	}

	/** README's start for a returning user: the launcher's splash, then HomeActivity. */
	private static HomeActivity start() {
		// Starts from the app's launch intent, and the 1500 ms run lets the splash hand over to
		// HomeActivity.
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		run(1500);
		return nextOf(HomeActivity.class);
	}
}
