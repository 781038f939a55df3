/*
 * Drives the flash-sale screen under Robolectric. Each test first resets the device and the chosen
 * store. It then opens PanicBuyingActivity, either from the home shop tab or by an intent whose
 * flag extra is 0 for the sale or 1 for free goods, and waits until at least two list rows are
 * laid out. It then presses row buttons and checks the local ActiveAndroid cart table, toasts and
 * started intents. open() returns the controller so a test can pause and stop the sale screen; the
 * cart table is read only after that.
 */
package com.eldero.greenfamily.flashsale;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.activeandroid.query.Select;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.FreeFruitActivity;
import com.eldero.greenfamily.activity.shop.PanicBuyingActivity;
import com.eldero.greenfamily.model.GoodsModelDB;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The flash sale from the shop header, its countdowns, +/- into the local cart, then the cart. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {
	/**
	 * Runs before every test. storeChosen comes after device because device clears the settings
	 * singleton that storeChosen writes through.
	 */
	@Before
	public void setUp() {
		device();
		storeChosen();
	}

	@Test
	public void saleCountsDownAndAddsToTheCart() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app(), HomeActivity.class)).setup();
		// Lets the home tab's first answers arrive and lay out before the shop header button is
		// pressed.
		run(300);
		// The header button belongs to the activity embedded in tab1, reached through
		// HomeActivity's LocalActivityManager, so it is not in HomeActivity's own view tree.
		click(home.get().getLocalActivityManager().getActivity("tab1"), R.id.b_h1);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(PanicBuyingActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<PanicBuyingActivity> c = open(started);
		PanicBuyingActivity sale = c.get();
		// Rows are taken by position: row 0 is a running sale and row 1 one not yet started, as
		// the beleft prefixes below show.
		View cherry = row(sale, 0), durian = row(sale, 1);
		assertEquals("智利车厘子", text(cherry, R.id.desc));
		assertTrue(text(cherry, R.id.beleft).startsWith("抢购剩余:"));
		assertTrue(text(durian, R.id.beleft).startsWith("距离开始:"));
		// A sale that has not started has no add button.
		assertEquals(View.GONE, durian.findViewById(R.id.panic_add).getVisibility());

		for (int i = 0; i < 4; i++) { // quick taps, one past its MaximumOrder of 3
			cherry.findViewById(R.id.panic_add).performClick();
		}
		// One looper run after all the taps, so every click is handled before the total is read.
		run(100);
		// Four taps give 3, so the count stops at the goods' limit rather than following the taps.
		assertEquals("3", text(sale, R.id.panic_totalcount));
		click(sale, R.id.panic_goshopcar);
		// The screen is paused and stopped, as when the cart opens on top, before the cart table
		// is read.
		c.pause().stop();
		List<GoodsModelDB> cart = new Select().from(GoodsModelDB.class).execute();
		assertEquals(1, cart.size());
		assertEquals(111, (int) cart.get(0).getGoodid());
		assertEquals("3", cart.get(0).getNum());
		// The system hands the intent to the running HomeActivity (singleTask) and resumes it.
		home.pause().newIntent(shadowOf(app()).getNextStartedActivity()).resume();
		// The cart intent delivered through newIntent leaves the TabHost on index 2.
		assertEquals(2, ((TabHost) home.get().findViewById(R.id.tabhost_approval)).getCurrentTab());
	}

	@Test
	public void saleGoodsDoNotMixWithSingleSaleGoods() {
		// A cart row marked IsSingleSale "1" is already present, so the sale screen must refuse
		// sale goods.
		GoodsModelDB juice = new GoodsModelDB();
		juice.setGoodid(133);
		juice.setNum("1");
		juice.setIsSingleSale("1");
		juice.save();
		ActivityController<PanicBuyingActivity> c = open(new Intent(app(), PanicBuyingActivity.class).putExtra("flag", 0));
		View cherry = row(c.get(), 0);
		cherry.findViewById(R.id.panic_add).performClick();
		assertEquals("现货不能和抢购同时下单哦~", ShadowToast.getTextOfLatestToast());
		// The total still reads 1, the juice row alone, because the refused tap adds nothing.
		assertEquals("1", text(c.get(), R.id.panic_totalcount));
	}

	@Test
	public void freeModeRowsOpenTheApplication() {
		// Flag 1 lists free goods, whose rows have no add button and open an application screen
		// when tapped.
		ActivityController<PanicBuyingActivity> c = open(new Intent(app(), PanicBuyingActivity.class).putExtra("flag", 1));
		ListView list = (ListView) c.get().findViewById(R.id.mylistview);
		View orange = list.getChildAt(0);
		assertEquals("免费领 砂糖橘", text(orange, R.id.desc));
		assertEquals(View.GONE, orange.findViewById(R.id.panic_add).getVisibility());
		// Passing the row view with position 0 and id 0 acts as a tap on the first row.
		list.performItemClick(orange, 0, 0);
		Intent apply = shadowOf(app()).getNextStartedActivity();
		assertEquals(FreeFruitActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("511", apply.getStringExtra("productId"));
	}

	/** Launches the sale screen, keeping its controller to pause it as the system does when the cart opens. */
	private static ActivityController<PanicBuyingActivity> open(Intent intent) {
		// setup() runs the activity to resumed. The rows arrive from a request, so this waits
		// until two children are laid out, which both tests using row() need.
		ActivityController<PanicBuyingActivity> c = Robolectric.buildActivity(PanicBuyingActivity.class, intent).setup();
		ListView list = (ListView) c.get().findViewById(R.id.mylistview);
		until("sale rows", () -> list.getChildCount() >= 2);
		return c;
	}

	/**
	 * Reads a laid-out child, so the index counts visible rows and is null past the last one.
	 */
	private static View row(PanicBuyingActivity sale, int i) {
		return ((ListView) sale.findViewById(R.id.mylistview)).getChildAt(i);
	}
}
