/*
 * Exercises GoodsDetailActivity built by the detail helper with the extras All products sends,
 * once the goods name is shown. The first test picks a store through LocationActivity. It then
 * walks the price, comment count, recommended children, WebView URL, photo pager, share, the phone
 * dialog, and the spec popup for add-to-cart and buy-now. The popup helper returns the latest
 * PopupWindow's content after asserting that it shows. The second test checks that the popup's
 * plus button stops at stock. Cart rows are read back through ActiveAndroid's Select on
 * GoodsModelDB.
 */
package com.eldero.greenfamily.shop;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.activeandroid.query.Select;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.CountActivity;
import com.eldero.greenfamily.activity.shop.GoodsDetailActivity;
import com.eldero.greenfamily.activity.shop.GoodsPhotoActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GoodsModelDB;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods detail (as All products opens it): content, spec popup into the cart or buy now, share, call, photos. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
	@Before
	public void setUp() {
		device();
		// Only the login is shared; each test gets its store in its own way.
		loggedIn();
	}

	@Test
	public void detailShowsTheGoodsAndItsActionsWork() {
		// The store is chosen on the store list, as at first start.
		Activity location = launch(new Intent(app(), LocationActivity.class).putExtra("INITSTART", 1));
		ListView stores = (ListView) location.findViewById(R.id.address_item2_lv2);
		until("stores", () -> stores.getAdapter().getCount() > 0);
		// Store item 0 becomes the chosen store that the detail opened next uses.
		stores.performItemClick(null, 0, 0);

		ActivityController<GoodsDetailActivity> controller = detail(101);
		GoodsDetailActivity detail = controller.get();
		assertEquals("￥12.80", text(detail, R.id.good_d_price));
		assertEquals("果品评论: (2)", text(detail, R.id.goodsscore));
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.tj_linerlayout)).getChildCount());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.otherWebView)).getLastLoadedUrl().endsWith("/img/apple.png"));
		ViewPager photos = (ViewPager) detail.findViewById(R.id.goodsPhotos);
		((View) photos.getAdapter().instantiateItem(photos, 1)).performClick();
		// Clicking pager item 1 starts GoodsPhotoActivity; its list extra carries the two photos.
		Intent photo = shadowOf(app()).getNextStartedActivity();
		assertEquals(GoodsPhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(2, ((List<?>) photo.getSerializableExtra("list")).size());

		click(detail, R.id.g_p_share);
		assertEquals("红富士苹果", OnekeyShare.last().get("title"));
		click(detail, R.id.g_p_phone);
		// The call goes through a confirmation dialog, and only its positive button leads to the
		// tel: intent checked after run(20).
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(20);
		assertEquals("tel:021-50000016", shadowOf(app()).getNextStartedActivity().getDataString());

		// Add to cart: two more in the popup, kept in the local cart when the screen leaves.
		click(detail, R.id.btn_addchar);
		View pop = popup();
		// The popup starts at 1 (see the stock test), so two presses give the 3 the saved row must
		// show.
		pop.findViewById(R.id.pop_jia).performClick();
		pop.findViewById(R.id.pop_jia).performClick();
		pop.findViewById(R.id.pop_buy).performClick();
		assertEquals("添加购物车成功~", ShadowToast.getTextOfLatestToast());
		controller.pause();
		// rows.get(0) is taken as the only cart row; resume() then brings the screen back for
		// buy-now.
		List<GoodsModelDB> rows = new Select().from(GoodsModelDB.class).execute();
		assertEquals("3", rows.get(0).getNum());
		controller.resume();

		// Buy now: the goods go to checkout.
		click(detail, R.id.btn_buy);
		// The same pop_buy button now starts CountActivity instead of showing the cart toast.
		popup().findViewById(R.id.pop_buy).performClick();
		Intent count = shadowOf(app()).getNextStartedActivity();
		assertEquals(CountActivity.class.getName(), count.getComponent().getClassName());
		// goodsList is a serialized list, and its first Goods must be product 101.
		Goods goods = (Goods) ((List<?>) count.getSerializableExtra("goodsList")).get(0);
		assertEquals(101, goods.id);
	}

	@Test
	public void popupKeepsTheCountWithinStock() {
		storeChosen();
		GoodsDetailActivity detail = detail(104).get(); // stock 1, at most 5 an order
		click(detail, R.id.btn_addchar);
		View pop = popup();
		pop.findViewById(R.id.pop_jia).performClick();
		assertEquals("库存不足，无法购买", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(pop, R.id.goods_num));
	}

	/** The detail as All products opens it, once its goods have come. */
	private static ActivityController<GoodsDetailActivity> detail(int id) {
		// setup() creates, starts and resumes the activity; IsSingleSale is "0" and every Min*
		// extra is zero.
		ActivityController<GoodsDetailActivity> detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent(app(), GoodsDetailActivity.class).putExtra("page", "PRODUCTDETAIL").putExtra("productId", id)
						.putExtra("IsSingleSale", "0").putExtra("MinProductTypeNum", 0).putExtra("MinProductAmount", 0.0)
						.putExtra("MinProductNum", 0)).setup();
		// An empty good_d_name means the goods have not come yet.
		until("goods detail", () -> text(detail.get(), R.id.good_d_name).length() > 0);
		return detail;
	}

	private static View popup() {
		// The popup is the one most recently shown, so callers click the button that opens it just
		// before.
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}
}
