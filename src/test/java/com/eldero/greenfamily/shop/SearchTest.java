/*
 * Starts Html5Activity on the SEARCH page and checks the asset URL it loads and that the asset
 * exists. It then calls the androidJs bridge method seachProduct by reflection, as the page's
 * script would. The resulting GoodsListActivity must show a first page of 10, grow to 12 after a
 * pull-up, and open GoodsDetailActivity with the tapped result's productId. pullUp fakes the
 * gesture with a down event, ten moves and an up event.
 */
package com.eldero.greenfamily.shop;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.html5.Html5Activity;
import com.eldero.greenfamily.activity.shop.GoodsDetailActivity;
import com.eldero.greenfamily.activity.shop.GoodsListActivity;
import com.eldero.greenfamily.view.fresh.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search page hands its keyword to the goods list, which pages on pull-up and opens a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
		loggedIn();
	}

	@Test
	public void searchPagesResultsAndOpensOne() throws Exception {
		Html5Activity page = launch(new Intent(app(), Html5Activity.class).putExtra("page", "SEARCH").putExtra("searchFrom", "mall"));
		WebView web = (WebView) page.findViewById(R.id.myWebView);
		assertEquals("file:///android_asset/websrc/search.html?userId=1", shadowOf(web).getLastLoadedUrl());
		assertNotNull(app().getAssets().open("websrc/search.html"));
		// The page's search button, as search.html calls it.
		Object js = shadowOf(web).getJavascriptInterface("androidJs");
		// The bridge is looked up by reflection because its class is only known at runtime;
		// setAccessible allows the call even when that class is not public.
		java.lang.reflect.Method search = js.getClass().getMethod("seachProduct", String.class);
		search.setAccessible(true);
		search.invoke(js, "果");

		GoodsListActivity list = nextOf(GoodsListActivity.class);
		PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.pull_refresh_grid);
		GridView grid = pull.getRefreshableView();
		until("first page", () -> grid.getAdapter().getCount() == 10);
		// Selecting the tenth row brings the grid's end into view before the pull-up.
		grid.setSelection(9);
		run(50);
		pullUp(pull);
		until("second page", () -> grid.getAdapter().getCount() == 12);

		grid.performItemClick(null, 11, 11); // 果切拼盘, the last result on the second page
		assertEquals(132, nextOf(GoodsDetailActivity.class).getIntent().getIntExtra("productId", -1));
	}

	private static void pullUp(View v) {
		long t = SystemClock.uptimeMillis();
		// The touch starts 10 px above the bottom edge; ten moves of 40 px drag it 400 px up,
		// where the up event lands.
		float x = v.getWidth() / 2f, y = v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		run(100);
	}
}
