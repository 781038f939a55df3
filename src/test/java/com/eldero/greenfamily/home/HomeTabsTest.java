/*
 * Checks two HomeActivity behaviours under Robolectric: a tab chosen by another screen's intent,
 * and the cart badge driven by x_num broadcasts. Both tests start from device and storeChosen. The
 * first delivers the intent through the kept controller's newIntent. The second saves a cart row
 * and sends broadcasts, each followed by a short looper run.
 */
package com.eldero.greenfamily.home;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.model.GoodsModelDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** HomeActivity's tabs chosen by other screens through TabHost/tab, and the cart badge (x_num). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
	}

	@Test
	public void tabWrittenByAnotherScreenIsSelectedOnResume() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric
				.buildActivity(HomeActivity.class, new Intent(app(), HomeActivity.class)).setup();
		HomeActivity home = controller.get();
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost_approval);
		// Index 2 makes tab3 current, so its embedded activity exists before its button is
		// clicked.
		tabs.setCurrentTab(2);
		run(300);
		click(home.getLocalActivityManager().getActivity("tab3"), R.id.shop_car_gosee);
		Intent again = shadowOf(app()).getNextStartedActivity();
		// The system hands the intent to the running HomeActivity (singleTask) and resumes it.
		ActivityInfo info = app().getPackageManager().getActivityInfo(again.getComponent(), 0);
		// The manifest's launch mode is what makes delivering the intent to the running activity
		// match the system.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		controller.pause().newIntent(again).resume();
		run(300);
		// The go-see button's intent selects tab2.
		assertEquals("tab2", tabs.getCurrentTabTag());
		// Back on the shop tab by the tab bar, a return to Home keeps it.
		tabs.setCurrentTab(0);
		// A plain pause and resume carries no new intent, so the tab picked on the bar stays.
		controller.pause().resume();
		assertEquals("tab1", tabs.getCurrentTabTag());
	}

	@Test
	public void cartBadgeFollowsXNum() {
		GoodsModelDB row = new GoodsModelDB();
		row.setGoodid(101);
		row.setNum("3");
		// One cart row with num 3 gives the badge 3 at launch.
		row.save();
		HomeActivity home = launch(HomeActivity.class);
		TextView badge = (TextView) home.findViewById(R.id.xiaoshuzi);
		run(100);
		assertBadge(badge, "3", View.VISIBLE);
		// Worked through: 3 plus 2 is 5, minus 5 is 0 and hidden, set to 7, then cleared to 0 and
		// hidden.
		xNum(2, 2);
		assertBadge(badge, "5", View.VISIBLE);
		xNum(1, 5);
		assertBadge(badge, "0", View.GONE);
		xNum(4, 7);
		assertBadge(badge, "7", View.VISIBLE);
		xNum(3, 0);
		assertBadge(badge, "0", View.GONE);
	}

	/** The broadcast the cart screens send (x_num_type 1 minus, 2 plus, 3 clear, 4 set). */
	private static void xNum(int type, int n) {
		app().sendBroadcast(new Intent("x_num").putExtra("x_num_type", type).putExtra("x_num", n));
		// 40 ms lets the receiver run before the badge is read.
		run(40);
	}

	private static void assertBadge(TextView badge, String text, int visibility) {
		assertEquals(text, badge.getText().toString());
		assertEquals(visibility, badge.getVisibility());
	}
}
