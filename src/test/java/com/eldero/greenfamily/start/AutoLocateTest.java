/*
 * Sets the backend config's AutoLocate to "1", then starts the app as a returning user
 * (isFirstOpen false). After 1500 ms it checks that locationInfo holds the nearest store's id,
 * title and IsAccoring flag, that userInfo's AUTO_ISCHECK is still false, and that HomeActivity
 * starts next.
 */
package com.eldero.greenfamily.start;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.util.SharePre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** With AutoLocate "1" the start picks the nearest store itself, without logging anyone in. */
@RunWith(RobolectricTestRunner.class)
public class AutoLocateTest {
	@Before
	public void setUp() throws Exception {
		device();
		// The seed changes before any launch, so the start reads this config.
		Backend.current().state.seed.getJSONObject("config").put("AutoLocate", "1");
	}

	@Test
	public void startPicksNearestStoreAndStaysLoggedOut() {
		SharePre.getInstance(app()).setBoolean("isFirstOpen", false);
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		run(1500);
		SharedPreferences store = app().getSharedPreferences("locationInfo", Context.MODE_PRIVATE);
		// The defaults 0, "" and false make an unwritten preference fail these checks.
		assertEquals(16, store.getInt("shopId", 0));
		assertEquals("静安寺超级店", store.getString("shopTitle", ""));
		assertTrue(store.getBoolean("IsAccoring", false));
		assertFalse(app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("AUTO_ISCHECK", false));
		nextOf(HomeActivity.class);
	}
}
