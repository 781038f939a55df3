/*
 * Seeds the local cart table with GoodsModelDB rows, starts the app from its launcher and switches
 * HomeActivity to the cart tab. The embedded ShopCarActivity is then inspected through its list
 * adapter. The first test checks that only today's rows show, that + stops at stock, that - to
 * zero removes a row, that an ended flash sale is marked and not counted, and what checkout passes
 * to CountActivity. The second checks the minimum order amount from shared preferences against a
 * cart with and without a one-yuan item. Rows are saved before the app starts.
 */
package com.eldero.greenfamily.cart;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.CountActivity;
import com.eldero.greenfamily.activity.shop.ShopCarActivity;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsModelDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The cart tab: today's rows, +/- within stock, an ended flash sale marked once and left out, checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * Set by each test through start; cart and tab read it.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		device();
		storeChosen();
		loggedIn();
	}

	@Test
	public void cartShowsTodaysRowsAndChecksOutWithoutEndedSale() {
		// Same yyyy-MM-dd form as the rows' add time, so rows dated with it count as today's.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		row(101, "红富士苹果", "12.80", 2, 80, 10, today);
		row(102, "赣南脐橙", "9.90", 1, 60, 10, "2020-01-01"); // an old row before today's others
		row(104, "阳光玫瑰葡萄", "29.90", 1, 1, 5, today);
		row(116, "秘鲁牛油果", "9.90", 1, 40, 5, today); // its flash sale has ended
		row(114, "菲律宾香蕉", "8.80", 1, 70, 10, today);
		home = start();
		tab(2);
		ShopCarActivity cart = cart();
		until("the ended sale is marked", () -> name(cart, 2).endsWith("【已过期】"));
		// Four rows, 101, 104, 116 and 114; the row dated 2020-01-01 is not listed.
		assertEquals(4, rows(cart).getCount());
		assertEquals("菲律宾香蕉", name(cart, 3));
		// 2 × 12.80 = 25.60, plus 29.90 and 8.80, makes 64.30; the marked row's 9.90 is left out.
		assertEquals("64.30元", text(cart, R.id.shop_car_totalprice)); // as checkout counts: the marked row left out

		tap(cart, 1, R.id.shop_add_button); // 葡萄: stock 1
		assertEquals("亲，库存不足，我们会加紧备货哦~", ShadowToast.getTextOfLatestToast());
		// The count stays at 1 after the refused add.
		assertEquals("1", ((GoodsModelDB) rows(cart).getItem(1)).getNum());
		tap(cart, 1, R.id.shop_des_button); // 葡萄 removed by going to 0
		// Switching away and back twice lets the cart tab reload from the table, after which the
		// removed row is gone.
		tab(0);
		tab(2);
		tab(0);
		tab(2);
		assertEquals(3, rows(cart).getCount());
		assertEquals("秘鲁牛油果【已过期】", name(cart, 1));
		// 25.60 + 8.80 = 34.40, with the grapes gone and the marked row still excluded.
		assertEquals("34.40元", text(cart, R.id.shop_car_totalprice));

		click(cart, R.id.shop_car_goPay);
		Intent count = nextOf(CountActivity.class).getIntent();
		@SuppressWarnings("unchecked")
		List<Goods> goods = (List<Goods>) count.getSerializableExtra("goodsList");
		// Only the two unmarked rows, in list order, are passed to checkout.
		assertEquals(2, goods.size());
		assertEquals(101, goods.get(0).getId());
		assertEquals(114, goods.get(1).getId());
		assertEquals(34.4f, count.getFloatExtra("totalMoney", 0), 0.001);
	}

	@Test
	public void theOneYuanMinimumHoldsOnlyWhileAOneYuanItemIsOrdered() {
		// PayminPrice 30 is the minimum order amount, read from the locationInfo preferences.
		app().getSharedPreferences("locationInfo", 0).edit().putFloat("PayminPrice", 30).commit();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		row(101, "红富士苹果", "12.80", 2, 80, 10, today);
		row(121, "精品小番茄", "1.00", 1, 30, 1, today); // 一元特惠
		home = start();
		tab(2);
		ShopCarActivity cart = cart();
		until("the cart", () -> rows(cart).getCount() == 2);
		click(cart, R.id.shop_car_goPay);
		// 25.60 + 1.00 = 26.60 is below 30 while a one-yuan item is in the cart, so checkout is
		// refused.
		assertEquals("必须满30.0才能下单哦~", ShadowToast.getTextOfLatestToast());
		tap(cart, 1, R.id.shop_des_button); // 番茄 removed by going to 0
		click(cart, R.id.shop_car_goPay);
		// With only the apples left, 25.60 passes even though it is under 30.
		assertEquals(25.6f, nextOf(CountActivity.class).getIntent().getFloatExtra("totalMoney", 0), 0.001);
	}

	/**
	 * Writes one cart row to the local table: category 31 for goods 114 and 116, 32 for 121 and 30
	 * otherwise, with all per-product minimums at zero.
	 */
	private static void row(int id, String name, String price, int num, int stock, int max, String day) {
		GoodsModelDB r = new GoodsModelDB();
		r.setGoodid(id);
		r.setName(name);
		r.setPrice(price);
		r.setNum(String.valueOf(num));
		r.setStockquantity(stock);
		r.setOrderMax(max);
		r.setAddTime(day);
		r.setImg("");
		r.setIntegral("");
		r.setDiscount("");
		r.setIsSingleSale("0");
		r.setCategoryID(id == 116 || id == 114 ? "31" : id == 121 ? "32" : "30");
		r.setMinProductNum(0);
		r.setMinProductAmount(0.0);
		r.setMinProductTypeNum(0);
		r.save();
	}

	/** README's start for a returning user: the launcher's splash, then HomeActivity. */
	private static HomeActivity start() {
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		run(1500);
		return nextOf(HomeActivity.class);
	}

	private ShopCarActivity cart() {
		// The cart runs as the tab3 activity inside the home screen's local activity manager.
		return (ShopCarActivity) home.getLocalActivityManager().getActivity("tab3");
	}

	private void tab(int i) {
		((TabHost) home.findViewById(R.id.tabhost_approval)).getTabWidget().getChildTabViewAt(i).performClick();
		run(100);
	}

	private static ListAdapter rows(ShopCarActivity cart) {
		// The list has header views, so items are read from the wrapped adapter to keep indexes
		// aligned with the cart rows.
		return ((HeaderViewListAdapter) ((ListView) cart.findViewById(R.id.shop_car_listview)).getAdapter())
				.getWrappedAdapter();
	}

	private static String name(ShopCarActivity cart, int i) {
		return ((GoodsModelDB) rows(cart).getItem(i)).getName();
	}

	/** Clicks a button of the i-th cart row as the row's view binds it. */
	private static void tap(ShopCarActivity cart, int i, int id) {
		ListView list = (ListView) cart.findViewById(R.id.shop_car_listview);
		// Builds a fresh row view for position i, so its button can be clicked even when that row
		// is off screen, then allows 50 ms for the click's work.
		rows(cart).getView(i, null, list).findViewById(id).performClick();
		run(50);
	}
}
