package com.eldero.greenfamily;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.AdActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on the host (README: mvn -B test -Dtest=StartApp). Backend stand-in up, the server setting
 * pointed at it, the launcher intent launched, and a first start walked as a user walks it: splash, guide pages,
 * store choice, HomeActivity and each of its five tabs. A PNG of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() {
		device();
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = launch(launcher);
		screenshot(splash, "01-splash");
		run(1500);

		Activity guide = nextOf(AdActivity.class);
		screenshot(guide, "02-guide");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.ad_autoViewPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		run(200);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}

		final Activity location = nextOf(LocationActivity.class);
		final ListView stores = (ListView) location.findViewById(R.id.address_item2_lv2);
		until("stores near the device", () -> stores.getAdapter().getCount() > 0);
		screenshot(location, "03-store-choice");
		stores.performItemClick(null, 0, stores.getItemIdAtPosition(0));

		HomeActivity home = nextOf(HomeActivity.class);
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost_approval);
		for (int i = 0; i < 5; i++) {
			tabs.setCurrentTab(i);
			run(1500);
			screenshot(home, "04-home-tab" + i);
			assertTrue(home.getLocalActivityManager().getActivity(tabs.getCurrentTabTag()) != null);
		}
	}
}
