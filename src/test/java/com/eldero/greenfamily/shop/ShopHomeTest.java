/*
 * Tests the shop tab (tab1) of HomeActivity and gives other tests home(). home() fires the
 * launcher intent and builds a HomeActivity controller from the HomeActivity intent that start
 * produced. shopTab waits until goods rows, banners and tiles are ready, and each click's target
 * is read with started(). Taps that lead to All products are followed with homeAgain, which hands
 * the intent to the kept controller when HomeActivity is singleTask; shownCategory then reads the
 * category shown on tab 1. Backend seed and shared preferences are changed before home() to shape
 * what the tab loads.
 */
package com.eldero.greenfamily.shop;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.AllProductsActivity;
import com.eldero.greenfamily.activity.shop.ShopActivity;
import com.eldero.greenfamily.model.GoodsListByCategoryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The shop home (HomeActivity tab 0): banners, tiles and goods rows, and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
	}

	@Test
	public void homeLoadsBannersTilesAndRowsAndOpensTheirScreens() throws Exception {
		ActivityController<HomeActivity> home = home();
		ShopActivity shop = shopTab(home.get());
		ViewPager pager = (ViewPager) shop.findViewById(R.id.top_autoViewPager);
		List<String> opened = new ArrayList<>();
		// The six banner pages are instantiated and clicked in turn, and each started activity
		// name is appended in order.
		for (int i = 0; i < 6; i++) {
			((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
			opened.add(started());
		}
		// The four tiles and the left title button come next, then a touch on the search field, so
		// the expected list holds 6 + 5 + 1 = 12 names in click order.
		for (int id : new int[] { R.id.b_h1, R.id.b_h2, R.id.b_h3, R.id.b_h4, R.id.btn_left }) {
			click(shop, id);
			opened.add(started());
		}
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is dispatched, and the assertion expects it to start the search
		// page.
		shop.findViewById(R.id.shop_top_edit).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		opened.add(started());
		assertEquals(Arrays.asList("PanicBuyingActivity", "SpellGroupOrderActivity", "GoodsDetailActivity",
				"IntegralMall_RulesActivity", "HomeActivity", "ForetasteActivity", "PanicBuyingActivity",
				"ForetasteActivity", "Html5Activity", "SpellGroupOrderActivity", "LocationActivity", "Html5Activity"),
				opened);

		// A goods row and a tile open All products at their category.
		ListView list = (ListView) shop.findViewById(R.id.list_shop);
		// Scrolling to the first non-header item makes child 0 a goods row.
		list.setSelection(list.getHeaderViewsCount());
		run(50);
		list.getChildAt(0).findViewById(R.id.t1).performClick();
		// homeAgain returns the HomeActivity that took the intent; shownCategory asserts tab 1 and
		// reads that activity's category.
		assertEquals("30", shownCategory(homeAgain(home)));
		click(shop, R.id.picture_2);
		assertEquals("31", shownCategory(homeAgain(home)));
	}

	@Test
	public void twoHeaderImagesAndTwoTilesLeaveTheScreenWorking() throws Exception {
		app().getSharedPreferences("AppConfigShare", Context.MODE_PRIVATE).edit()
				.putString("ActivityImgs", Backend.current().url() + "/img/a1.png," + Backend.current().url() + "/img/a2.png").commit();
		JSONArray middle = Backend.current().state.seed.getJSONArray("middle");
		Backend.current().state.seed.put("middle", new JSONArray().put(middle.get(0)).put(middle.get(1)));
		ShopActivity shop = shopTab(home().get());
		assertTrue(shop.findViewById(R.id.picture_2).hasOnClickListeners());
		assertFalse(shop.findViewById(R.id.picture_3).hasOnClickListeners());
	}

	@Test
	public void anotherStoreListsOnlyItsGoods() {
		// shopId 15 in locationInfo, written before home(), decides which store's goods the tab
		// loads.
		app().getSharedPreferences("locationInfo", Context.MODE_PRIVATE).edit().putInt("shopId", 15).commit();
		ShopActivity shop = (ShopActivity) home().get().getLocalActivityManager().getActivity("tab1");
		ListView list = (ListView) shop.findViewById(R.id.list_shop);
		// shopTab is not used because it waits for exactly 12 rows; the wrapped adapter leaves out
		// the header views.
		until("goods rows", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		assertEquals(9, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount()); // 12 less category 33's
	}

	/** HomeActivity as the launcher reaches it for a returning user (kept by its controller; never destroyed). */
	public static ActivityController<HomeActivity> home() {
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		// The 1500 ms run lets the launch reach its HomeActivity start; a separate controller is
		// then built from that intent and kept.
		run(1500);
		return Robolectric.buildActivity(HomeActivity.class, startedIntent(HomeActivity.class)).setup();
	}

	/** The HomeActivity the app starts next, as the system gives it: the running one when it is singleTask. */
	static HomeActivity homeAgain(ActivityController<HomeActivity> home) throws Exception {
		Intent it = startedIntent(HomeActivity.class);
		// For other launch modes a new activity is launched; for singleTask the kept controller is
		// paused, given the intent through newIntent and resumed, as the system does with the
		// running instance.
		if (app().getPackageManager().getActivityInfo(it.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK)
			return launch(it);
		home.pause().newIntent(it).resume();
		run(50);
		return home.get();
	}

	private static Intent startedIntent(Class<?> cls) {
		// A one-element array lets the lambda keep the match, since captured locals must be
		// effectively final.
		Intent[] found = new Intent[1];
		until(cls.getSimpleName() + " started", () -> {
			Intent it;
			// Started intents are consumed in order and those of other classes are dropped; once a
			// match is held nothing more is taken, so later intents stay queued.
			while (found[0] == null && (it = shadowOf(app()).getNextStartedActivity()) != null)
				if (it.getComponent().getClassName().equals(cls.getName()))
					found[0] = it;
			return found[0] != null;
		});
		return found[0];
	}

	/** The shop tab once its goods rows, banners and tiles have come. */
	private static ShopActivity shopTab(HomeActivity home) {
		ShopActivity shop = (ShopActivity) home.getLocalActivityManager().getActivity("tab1");
		ListView list = (ListView) shop.findViewById(R.id.list_shop);
		// Exactly 12 wrapped rows, an adapter on the banner pager and a listener on picture_1
		// together mark the tab as loaded.
		until("goods rows, banners and tiles", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 12
				&& ((ViewPager) shop.findViewById(R.id.top_autoViewPager)).getAdapter() != null
				&& shop.findViewById(R.id.picture_1).hasOnClickListeners());
		return shop;
	}

	/** The category of the goods All products (tab 1 of the home the app opened) shows. */
	private static String shownCategory(HomeActivity home) {
		assertEquals(1, ((TabHost) home.findViewById(R.id.tabhost_approval)).getCurrentTab());
		AllProductsActivity all = (AllProductsActivity) home.getLocalActivityManager().getActivity("tab2");
		ListView right = (ListView) all.findViewById(R.id.right_lv);
		until("goods of the category", () -> right.getAdapter().getCount() > 1);
		// Item 1 is read, so the wait needs a count above one; the category id comes back as a
		// String.
		return ((GoodsListByCategoryModel) right.getAdapter().getItem(1)).getCategoryId();
	}
}
