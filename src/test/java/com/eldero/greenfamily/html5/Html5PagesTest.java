/*
 * Robolectric tests drive the app's HTML5 screen from two entry points: the home tab's
 * customer-service button, and the try-eat banner through FreeFruitActivity. Every test starts
 * from a chosen store and the seed user logged in. The first test checks the loaded page, the
 * title and which keys close the screen. The second test goes through the free application: it
 * starts the address picker for a result, feeds the picked address back to the page by hand and
 * checks the applied state. It then calls the page's JavaScript bridge by reflection and checks
 * the reply loaded back into the WebView.
 */
package com.eldero.greenfamily.html5;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.html5.Html5Activity;
import com.eldero.greenfamily.activity.shop.ForetasteActivity;
import com.eldero.greenfamily.activity.shop.FreeFruitActivity;
import com.eldero.greenfamily.activity.shop.ReceiveAddressActivity;
import com.eldero.greenfamily.shop.ShopHomeTest;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's HTML5 pages: customer service, the product page (SKIP) and the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class Html5PagesTest {
	@Before
	public void setUp() {
		// Each test runs on the same device, store and logged-in user.
		device();
		storeChosen();
		loggedIn();
	}

	@Test
	public void customerServiceShowsTheServersPageAndBackReturnsToTheShop() {
		ActivityController<HomeActivity> home = ShopHomeTest.home();
		TabHost tabs = (TabHost) home.get().findViewById(R.id.tabhost_approval);
		// Tab 1 is shown for 100 ms of run time before going back to tab 0, whose activity is
		// looked up under the tag "tab1".
		tabs.setCurrentTab(1);
		run(100);
		tabs.setCurrentTab(0);
		click(home.get().getLocalActivityManager().getActivity("tab1"), R.id.b_h3);
		// Home is paused by hand because the started Html5Activity would cover it. It is resumed
		// after back so the tab index can be checked.
		home.pause();
		Html5Activity kefu = nextOf(Html5Activity.class);
		WebView web = (WebView) kefu.findViewById(R.id.myWebView);
		// Only the URL's path suffix is compared, so this check does not fix the host part of the
		// loaded URL.
		until("kefu page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/page/kefu.html"));
		assertEquals("客服", text(kefu, R.id.t_title));

		// A volume key must leave the page open. Only back finishes it.
		kefu.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(kefu.isFinishing());
		kefu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(kefu.isFinishing());
		home.resume();
		// Back returns home to tab 0, the tab whose button was clicked.
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void productPageAppliesOnceAndItsBridgeSendsTheParams() throws Exception {
		// The try-eat banner's screen, its first goods, then its product page.
		ForetasteActivity foretaste = launch(ForetasteActivity.class);
		ListView goods = (ListView) foretaste.findViewById(R.id.foretaste_list);
		until("try-eat goods", () -> goods.getAdapter().getCount() > 0);
		// Clicking row 0 opens FreeFruitActivity for the first try-eat goods.
		goods.performItemClick(null, 0, 0);
		FreeFruitActivity fruit = nextOf(FreeFruitActivity.class);
		until("try-eat goods detail", () -> ((TextView) fruit.findViewById(R.id.goods_name)).getText().length() > 0);
		click(fruit, R.id.rll_1);
		Html5Activity page = nextOf(Html5Activity.class);
		TextView apply = (TextView) page.findViewById(R.id.tv_apply);
		assertEquals("免费申请", apply.getText().toString());
		run(300); // the default address

		// The apply click starts the address picker for a result. Robolectric does not pass
		// results between activities, so the picker is launched from that intent, and its result
		// code and intent are handed to the page by hand.
		click(page, R.id.freeapply);
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		ReceiveAddressActivity addresses = launch(pick);
		ListView list = (ListView) addresses.findViewById(R.id.receive_address_list);
		// More than one row must be shown before the first row's button is clicked.
		until("addresses", () -> list.getChildCount() > 1);
		list.getChildAt(0).findViewById(R.id.relative_down).performClick();
		shadowOf(page).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		// The first application succeeds. After it the button shows the applied label, and a
		// second click only shows that same label as a toast.
		until("application", () -> "免费成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已申请", apply.getText().toString());
		click(page, R.id.freeapply);
		assertEquals("已申请", ShadowToast.getTextOfLatestToast());

		// The page asks for goods data through the bridge; its reply goes back to the page's getData.
		WebView web = (WebView) page.findViewById(R.id.myWebView);
		// The bridge registered under the name androidJs is fetched from the shadow WebView.
		// getPostDataInfo is called by reflection with a JSON body, an API path and a third
		// argument, as the page's script would call it.
		Object js = shadowOf(web).getJavascriptInterface("androidJs");
		Method post = js.getClass().getMethod("getPostDataInfo", String.class, String.class, String.class);
		post.setAccessible(true);
		post.invoke(js, "{'goods_id':'101','user_id':'1'}", "Mall/GetGoodsInfo", "DETAIL");
		// The reply comes back as a javascript: URL loaded into the same WebView. The goods name
		// inside that URL shows the server's data reached the page.
		until("goods data for the page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("红富士苹果"));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript: getData("));
	}
}
