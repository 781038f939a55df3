/*
 * Robolectric tests for the points mall, reached the way a user reaches it: home's Account tab
 * (index 4), then its "more" row. login() sets the seed user and the head image URL, and
 * mallFromAccount waits for the account's user info only when someone is logged in. detailFromMall
 * chooses a category, waits until the grid shows that category's goods and opens one item's
 * detail. The tests cover the shown points and category cache, the quantity limit set by the
 * user's points, the exchange against the server's points, the server's refusal once points run
 * out, and the exchange history. exchange() creates history rows directly on the server.
 */
package com.eldero.greenfamily.points;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.login.LoginParentActivity;
import com.eldero.greenfamily.activity.shop.IntegralMallActivity;
import com.eldero.greenfamily.activity.shop.IntegralMall_OrderActivity;
import com.eldero.greenfamily.activity.shop.IntegralMall_OrderListActivity;
import com.eldero.greenfamily.activity.shop.IntegralMall_RulesActivity;
import com.eldero.greenfamily.activity.shop.IntegralMall_detailActivity;
import com.eldero.greenfamily.model.GetPointGoodsListByCategoryModel;
import com.eldero.greenfamily.util.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The points mall: the mall from Account, a goods detail, the exchange, the exchange history. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {
	@Before
	public void setUp() {
		device();
		// Nobody is logged in by default. Each test calls login() or stays a guest to see the
		// logged-out mall.
		storeChosen();
	}

	/** Account (user info fetched on resume) → "more" → the mall: points, categories, goods, cache, rules. */
	@Test
	public void mallFromAccountShowsPointsCategoriesAndGoods() {
		login();
		IntegralMallActivity mall = mallFromAccount();
		// 200 is the seed user's points as the mall shows them.
		assertEquals("200", text(mall, R.id.it_jifen_info));
		GridView grid = (GridView) mall.findViewById(R.id.id_gridView);
		// Category 1 loads first and holds two goods.
		until("category 1 goods", () -> grid.getAdapter().getCount() == 2);
		HorizontalListView categories = (HorizontalListView) mall.findViewById(R.id.it_listView);
		assertEquals(2, categories.getAdapter().getCount());
		// This picks the second category. The grid is polled until its first item is that
		// category's bag.
		categories.performItemClick(null, 1, 1);
		until("category 2 goods", () -> grid.getAdapter().getCount() == 2
				&& "环保购物袋".equals(((GetPointGoodsListByCategoryModel) grid
						.getAdapter().getItem(0)).getName()));
		// Both categories are now cached in the application's map, keyed by category id strings.
		assertEquals(2, GreenFamilyApplication.getInstance().getGetPointGoodsListByCategoryJSON().size());
		// Pulling to refresh drops the cached categories down to at most one entry, and category
		// 2, the one showing, is fetched again.
		refresh((SwipeRefreshLayout) mall.findViewById(R.id.id_gridView_swipe));
		assertTrue(GreenFamilyApplication.getInstance().getGetPointGoodsListByCategoryJSON().size() <= 1);
		until("category 2 reloaded", () -> GreenFamilyApplication.getInstance().getGetPointGoodsListByCategoryJSON()
				.containsKey("2"));

		// The rules link opens a WebView on a fixed rules URL.
		click(mall, R.id.it_jifen_guize);
		IntegralMall_RulesActivity rules = nextOf(IntegralMall_RulesActivity.class);
		WebView page = (WebView) rules.findViewById(R.id.in_rules_webview);
		assertEquals("http://www.shop.example/rule/", shadowOf(page).getLastLoadedUrl());
	}

	/** Logged out, the points label asks to log in and leads to the login screen. */
	@Test
	public void mallLoggedOutAsksToLogIn() {
		// Without login(), the points label asks the user to log in, and confirming the dialog
		// opens the login screen.
		IntegralMallActivity mall = mallFromAccount();
		assertEquals("请登录", text(mall, R.id.it_jifen_info));
		click(mall, R.id.it_jifen_info);
		press("确定");
		nextOf(LoginParentActivity.class);
	}

	/** A grid item opens its detail: the introduction page, + limited by the user's points, exchange. */
	@Test
	public void goodsDetailLimitsQuantityByPoints() {
		login();
		// This opens category index 1, item 0: the bag whose introduction image is served from the
		// backend's /img path.
		IntegralMall_detailActivity detail = detailFromMall(mallFromAccount(), 1, 0);
		WebView page = (WebView) detail.findViewById(R.id.in_detail_webview);
		until("introduction", () -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals(backend().url() + "/img/bag.png", shadowOf(page).getLastLoadedUrl());
		// The first add reaches 2. The second add is refused with a toast because two is as many
		// as the user's 200 points cover.
		click(detail, R.id.in_detail_add);
		assertEquals("2", text(detail, R.id.in_detail_num));
		click(detail, R.id.in_detail_add);
		assertEquals("2", text(detail, R.id.in_detail_num));
		assertEquals("亲，您的积分不足哦！", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.in_detail_duihuan);
		IntegralMall_OrderActivity order = nextOf(IntegralMall_OrderActivity.class);
		// The exchange screen shows the same 200 points.
		assertEquals("200", text(order, R.id.in_jifen_info));
	}

	/** Exchange: store shown, the server takes the points, the app refreshes them and opens the history;
	 * with the points spent the same exchange shows the server's message. */
	@Test
	public void exchangeTakesPointsAndOpensHistory() throws Exception {
		login();
		IntegralMall_detailActivity detail = detailFromMall(mallFromAccount(), 1, 0);
		// Two bags are ordered, which uses up all 200 points, as the later check for 0 shows.
		click(detail, R.id.in_detail_add);
		click(detail, R.id.in_detail_duihuan);
		IntegralMall_OrderActivity order = nextOf(IntegralMall_OrderActivity.class);
		// The pickup store of the chosen store is shown by name and address.
		assertEquals("静安寺超级店", text(order, R.id.in_head_zt_title));
		assertEquals("上海市静安区南京西路1699号", text(order, R.id.in_head_zt_address));
		// Delivery is refused with a toast, and pickup stays checked.
		click(order, R.id.in_head_peisong); // no delivery for points goods
		assertEquals("亲,很抱歉、积分兑换商品目前不支持配送哦！", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) order.findViewById(R.id.in_head_zt)).isChecked());
		// The first confirm sends the exchange. The app refreshes its sign model until the points
		// read 0, matching the server.
		click(order, R.id.in_duihuan);
		press("确定");
		until("points refreshed", () -> "0".equals(GreenFamilyApplication.getInstance().getSignmodel().getRewardPoints()));
		assertEquals(0, backend().state.user(1).getInt("RewardPoints"));
		// The second confirm closes the success dialog, and the history opens.
		press("确定");
		nextOf(IntegralMall_OrderListActivity.class);

		// The same order intent is launched again. The server refuses it with its message and the
		// points stay at 0.
		IntegralMall_OrderActivity again = launch(order.getIntent());
		click(again, R.id.in_duihuan);
		press("确定");
		until("refused", () -> "积分不足，兑换失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend().state.user(1).getInt("RewardPoints"));
	}

	/** Account → free claims: the user's exchanges with their goods. */
	@Test
	public void historyFromAccountListsExchangesWithTheirGoods() {
		login();
		// One unit of product 402 is exchanged on the server before the screen opens, so the
		// history has a row.
		exchange(402, 1);
		HomeActivity home = launch(HomeActivity.class);
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost_approval);
		// Tab index 4 is Account, and its free-claims row opens the history.
		tabs.setCurrentTab(4);
		click(home.getLocalActivityManager().getActivity(tabs.getCurrentTabTag()), R.id.me_wodemianfeiling);
		IntegralMall_OrderListActivity history = nextOf(IntegralMall_OrderListActivity.class);
		ListView list = (ListView) history.findViewById(R.id.in_orderlist_listview);
		until("exchanges", () -> list.getAdapter().getCount() > 0);
		// Row 0 is built through the adapter. One unit of product 402 shows 150 points.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("赣南脐橙一份", text(row, R.id.ol_good_name));
		assertEquals("X1份", text(row, R.id.ol_good_num));
		assertEquals("150积分", text(row, R.id.ol_good_jifen));
	}

	// ---- helpers

	/** A category of the mall, then one of its goods. */
	static IntegralMall_detailActivity detailFromMall(IntegralMallActivity mall, int category, int item) {
		GridView grid = (GridView) mall.findViewById(R.id.id_gridView);
		// The first category's load must finish before another category is picked.
		until("goods", () -> grid.getAdapter().getCount() > 0);
		HorizontalListView categories = (HorizontalListView) mall.findViewById(R.id.it_listView);
		categories.performItemClick(null, category, category);
		// Category ids are 1-based strings: for example, index 1 gives "2". The grid is polled
		// until its first item carries that id.
		String id = String.valueOf(category + 1);
		until("category goods", () -> grid.getAdapter().getCount() > 0 && id.equals(
				((GetPointGoodsListByCategoryModel) grid.getAdapter().getItem(0)).getCategoryId()));
		grid.performItemClick(null, item, item);
		return nextOf(IntegralMall_detailActivity.class);
	}

	/** An exchange made on the server beforehand (the form the app posts). */
	static void exchange(int productId, int count) {
		// These are the fields the app posts for user 1 at shop 16.
		api("Mall/RewardPointExchange", "productId", productId, "productCount", count, "user_Id", 1, "extShop_id", 16);
	}

	/** The seed user logged in, with the photo URL the login answer gives. */
	static void login() {
		loggedIn();
		// The head image is set to the backend's default avatar URL, as the login answer gives it.
		GreenFamilyApplication.getInstance().userInfo.setHeadImg(backend().url() + "/img/avatar_default.png", app());
	}

	/** HomeActivity's Account tab, its user info answered when logged in, then its "more" row. */
	static IntegralMallActivity mallFromAccount() {
		HomeActivity home = launch(HomeActivity.class);
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost_approval);
		tabs.setCurrentTab(4);
		Activity account = home.getLocalActivityManager().getActivity(tabs.getCurrentTabTag());
		// Only a logged-in user (non-zero id) fetches user info, so a guest must not wait for it.
		if (GreenFamilyApplication.getInstance().userInfo.userId != 0) {
			until("user info", () -> GreenFamilyApplication.getInstance().getSignmodel() != null);
		}
		click(account, R.id.me_more);
		return nextOf(IntegralMallActivity.class);
	}
}
