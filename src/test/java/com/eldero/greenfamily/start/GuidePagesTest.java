/*
 * Covers AdActivity, the guide pager. The first test starts the app fresh and expects three server
 * pages. It jumps to the last page without animation and checks that a tap writes isFirst as "1",
 * starts LocationActivity with INITSTART 1 and finishes the guide. The second test launches
 * AdActivity directly and expects four bundled pages, the first with an image.
 */
package com.eldero.greenfamily.start;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.AdActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-start guide, its pages from the server's StepByStepImgs, left by a tap on the last page. */
@RunWith(RobolectricTestRunner.class)
public class GuidePagesTest {
	@Before
	public void setUp() {
		device();
	}

	@Test
	public void lastPageTapStoresIsFirstAndOpensStoreChoice() {
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		run(1500);
		AdActivity guide = nextOf(AdActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.ad_autoViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// smoothScroll false skips the animation; run(500) leaves time for the page image.
		pager.setCurrentItem(2, false);
		run(500);
		// The pager's last child is taken as the page just selected.
		View last = pager.getChildAt(pager.getChildCount() - 1);
		assertNotNull(((ImageView) last).getDrawable());
		// isFirst reads empty before the tap, so the "1" afterwards comes from the tap.
		assertEquals("", Util.readXML(app(), "isFirst"));
		last.performClick();
		assertEquals("1", Util.readXML(app(), "isFirst"));
		LocationActivity location = nextOf(LocationActivity.class);
		assertEquals(1, location.getIntent().getIntExtra("INITSTART", 0));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void withoutServerImagesShowsBundledPages() {
		AdActivity guide = launch(AdActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.ad_autoViewPager);
		run(500);
		// Launched without the launcher start, the guide shows four pages, against the three from
		// the server in the first test.
		assertEquals(4, pager.getAdapter().getCount());
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
	}
}
