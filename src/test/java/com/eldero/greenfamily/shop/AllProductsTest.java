/*
 * Drives the All products tab of HomeActivity under Robolectric. setUp opens the home with a store
 * chosen, switches to tab 1 and keeps the category list (left) and the goods list (right) of the
 * tab2 activity. The helpers category, add, count and row find entries by name in those adapters,
 * so the tests read as goods names rather than positions. Every click is followed by a short
 * run(...) before the next lookup. Cart effects are checked three ways: the row's product_count
 * view, the home's xiaoshuzi badge and the latest toast.
 */
package com.eldero.greenfamily.shop;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.AllProductsActivity;
import com.eldero.greenfamily.model.CategoryListModel;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.model.GoodsListByCategoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** All products (HomeActivity tab 1): categories and goods of the chosen store, +/- into the local cart. */
@RunWith(RobolectricTestRunner.class)
public class AllProductsTest {
	private HomeActivity home;
	/**
	 * Set once in setUp from the tab2 activity and read by every helper.
	 */
	private ListView left, right;

	@Before
	public void setUp() {
		device();
		storeChosen();
		home = ShopHomeTest.home().get();
		((TabHost) home.findViewById(R.id.tabhost_approval)).setCurrentTab(1);
		// Index 1 of the tab host is fetched by the tag "tab2", so the tab switch must come first.
		AllProductsActivity all = (AllProductsActivity) home.getLocalActivityManager().getActivity("tab2");
		left = (ListView) all.findViewById(R.id.left_lv);
		right = (ListView) all.findViewById(R.id.right_lv);
		// right's count includes its header views, so a count above one means goods of the first
		// category have arrived; left is not awaited on its own.
		until("goods of the first category", () -> right.getAdapter().getCount() > 1);
	}

	@Test
	public void browseAndPutGoodsInTheLocalCart() {
		assertEquals(4, left.getAdapter().getCount());
		// Header views are subtracted so that only goods rows are counted.
		assertEquals(5, right.getAdapter().getCount() - right.getHeaderViewsCount());
		add("阳光玫瑰葡萄"); // its stock is 1
		assertEquals("1", count("阳光玫瑰葡萄"));
		assertEquals("1", text(home, R.id.xiaoshuzi));
		add("阳光玫瑰葡萄");
		assertEquals("亲，库存不足，我们会加紧备货哦~", ShadowToast.getTextOfLatestToast());
		assertEquals("1", count("阳光玫瑰葡萄"));

		((TabHost) home.findViewById(R.id.tabhost_approval)).setCurrentTab(2);
		// run(300) gives the cart tab (tab3) time to build its list before it is read.
		run(300);
		ListView cart = (ListView) home.getLocalActivityManager().getActivity("tab3").findViewById(R.id.shop_car_listview);
		// The first entry after the headers is the only cart row, the one added above.
		GoodsModelDB row = (GoodsModelDB) cart.getAdapter().getItem(cart.getHeaderViewsCount());
		assertEquals("阳光玫瑰葡萄", row.getName());
	}

	@Test
	public void pullingTheGoodsDownLoadsThemAgain() {
		GreenFamilyApplication.getInstance().setJsoncache(null); // as a change of store leaves it
		// refresh is given the right list's SwipeRefreshLayout; the wait afterwards expects the
		// same five goods rows to be back.
		refresh((SwipeRefreshLayout) home.getLocalActivityManager().getActivity("tab2").findViewById(R.id.allproduct_swipe_right));
		until("the goods again", () -> right.getAdapter().getCount() - right.getHeaderViewsCount() == 5);
	}

	@Test
	public void cartRulesOfCategories() {
		// The first add in this category is refused with the 30.0 minimum toast; after three 红富士苹果
		// the same add goes through.
		category("一元特惠");
		add("精品小番茄");
		assertEquals("您需要满30.0元才能购买此特惠果品哦~", ShadowToast.getTextOfLatestToast());
		category("时令水果");
		add("红富士苹果");
		add("红富士苹果");
		add("红富士苹果");
		category("一元特惠");
		add("精品小番茄");
		assertEquals("1", count("精品小番茄"));
		assertFalse(row("本地黄瓜").findViewById(R.id.add_button).isEnabled()); // one item of category 32
		category("门店现货");
		add("鲜切菠萝");
		assertEquals("门店现货不能和其他产品一起下单，请分开下单", ShadowToast.getTextOfLatestToast());
		// The refused item leaves its row at 0 and the badge at 4, which is three apples plus one
		// tomato.
		assertEquals("0", count("鲜切菠萝"));
		assertEquals("4", text(home, R.id.xiaoshuzi));
	}

	/**
	 * Clicks the left row whose CategoryListModel name matches, waits on the right list, then runs
	 * 100 ms; throws AssertionError when no category has that name.
	 */
	private void category(String name) {
		for (int i = 0; i < left.getAdapter().getCount(); i++)
			if (name.equals(((CategoryListModel) left.getAdapter().getItem(i)).getName())) {
				left.performItemClick(null, i, i);
				// The previous category's goods also satisfy this check, so the wait alone does
				// not tell the two loads apart; the run(100) follows it.
				until(name + " goods", () -> right.getAdapter().getCount() > 1);
				run(100);
				return;
			}
		throw new AssertionError("no category " + name);
	}

	/**
	 * Presses the row's add_button, then runs 50 ms so that the toast, the count and the badge
	 * reflect the click.
	 */
	private void add(String name) {
		row(name).findViewById(R.id.add_button).performClick();
		run(50);
	}

	private String count(String name) {
		View v = row(name).findViewById(R.id.product_count);
		// A hidden product_count reads as "0", so an untouched row and an emptied one look the
		// same.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "0";
	}

	/** The row of the named goods, scrolled into view. */
	private View row(String name) {
		for (int i = 0; i < right.getAdapter().getCount(); i++) {
			Object item = right.getAdapter().getItem(i);
			// Only GoodsListByCategoryModel items are matched, so header entries and other item
			// types are skipped.
			if (item instanceof GoodsListByCategoryModel && name.equals(((GoodsListByCategoryModel) item).getName())) {
				right.setSelection(i);
				run(50);
				// getChildAt takes the index among visible children; for example, item 7 with
				// first visible position 3 is child 4.
				return right.getChildAt(i - right.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no goods " + name);
	}
}
