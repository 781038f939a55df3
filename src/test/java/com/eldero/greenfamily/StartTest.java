package com.eldero.greenfamily;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TabHost;

import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.account.AccountActivity;
import com.eldero.greenfamily.activity.shop.AdActivity;
import com.eldero.greenfamily.activity.shop.AllProductsActivity;
import com.eldero.greenfamily.activity.shop.OrderActivity;
import com.eldero.greenfamily.activity.shop.ShopActivity;
import com.eldero.greenfamily.activity.shop.ShopCarActivity;
import com.eldero.greenfamily.util.SharePre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher intent, GetAppConfig kept, then the guide on first start or HomeActivity with a store set. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		device();
	}

	@Test
	public void firstStartShowsGuideWithServerConfig() {
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		run(1500);
		SharedPreferences config = app().getSharedPreferences("AppConfigShare", Context.MODE_PRIVATE);
		assertTrue(config.getString("StepByStepImgs", "").contains("/img/"));
		assertEquals(4, config.getString("ActivityImgs", "").split(",").length);
		nextOf(AdActivity.class);
	}

	@Test
	public void storeSetOpensHomeWithItsFiveTabs() {
		SharePre.getInstance(app()).setBoolean("isFirstOpen", false);
		app().getSharedPreferences("locationInfo", Context.MODE_PRIVATE).edit().putInt("shopId", 1)
				.putString("shopTitle", "store").commit();
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		run(1500);
		HomeActivity home = nextOf(HomeActivity.class);
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost_approval);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		Class<?>[] expected = { ShopActivity.class, AllProductsActivity.class, ShopCarActivity.class, OrderActivity.class,
				AccountActivity.class };
		for (int i = 0; i < 5; i++) {
			tabs.setCurrentTab(i);
			run(100);
			Activity tab = home.getLocalActivityManager().getActivity(tabs.getCurrentTabTag());
			assertEquals(expected[i], tab.getClass());
		}
	}
}
