/*
 * Tests LocationActivity, the store chooser, reached in two ways. fromStart launches the app as a
 * returning user without a store. fromShopTitle chooses a store, opens HomeActivity, clicks the
 * shop tab's tv_left and launches the intent that click started for a result. The area list
 * (address_item2_lv1) and the store list (address_item2_lv2) are read with shown and clicked with
 * tap. Choices land in locationInfo, read through store, and fromShopTitle keeps home, shop and
 * request so a result can be fed back. The last test reaches the backend's cart map by reflection
 * to see it cleared.
 */
package com.eldero.greenfamily.store;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.activity.shop.ZtdLbsActivity;
import com.eldero.greenfamily.fragment.FragmentAddressInfo;
import com.eldero.greenfamily.model.AreaModel;
import com.eldero.greenfamily.model.GoodsModelDB;
import com.eldero.greenfamily.util.SharePre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Choosing a pick-up store by location or by city, and a store's details. */
@RunWith(RobolectricTestRunner.class)
public class ChooseStoreTest {
	/**
	 * Read with defaults throughout, so a key the chooser never wrote fails its assertion.
	 */
	private final SharedPreferences store = app().getSharedPreferences("locationInfo", Context.MODE_PRIVATE);
	private HomeActivity home;
	private Activity shop;
	/**
	 * Set by fromShopTitle; its intent is passed back into receiveResult.
	 */
	private ShadowActivity.IntentForResult request;

	@Before
	public void setUp() {
		device();
	}

	/** A returning user without a store: the start opens the store choice (INITSTART=1). */
	private static LocationActivity fromStart() {
		SharePre.getInstance(app()).setBoolean("isFirstOpen", false);
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		run(1500);
		return nextOf(LocationActivity.class);
	}

	/** A user with a store taps the store title on HomeActivity's shop tab. */
	private LocationActivity fromShopTitle() {
		storeChosen();
		home = launch(HomeActivity.class);
		shop = home.getLocalActivityManager().getActivity("tab1");
		click(shop, R.id.tv_left);
		// The click starts LocationActivity for a result, and it is launched here from that
		// recorded intent.
		request = shadowOf(shop).getNextStartedActivityForResult();
		LocationActivity location = launch(request.intent);
		waitStores(location);
		return location;
	}

	private static List<String> shown(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Area rows are AreaModel and give their title; any other item is cast to String.
			out.add(item instanceof AreaModel ? ((AreaModel) item).title : (String) item);
		}
		return out;
	}

	private static void waitStores(Activity a) {
		// Waits on the store list only; the area list is read afterwards.
		until("stores", () -> !shown(a, R.id.address_item2_lv2).isEmpty());
	}

	private static void tap(Activity a, int list, int position) {
		((ListView) a.findViewById(list)).performItemClick(null, position, position);
		run(100);
	}

	@Test
	public void byLocationFromStartSavesNearestStoreAndOpensHome() {
		LocationActivity location = fromStart();
		waitStores(location);
		assertEquals(Arrays.asList("静安区", "浦东新区", "徐汇区"), shown(location, R.id.address_item2_lv1));
		assertEquals(Arrays.asList("静安寺超级店"), shown(location, R.id.address_item2_lv2));
		// Tapping the only store listed saves id 16 with its title, address and IsAccoring.
		tap(location, R.id.address_item2_lv2, 0);
		assertEquals(16, store.getInt("shopId", 0));
		assertEquals("静安寺超级店", store.getString("shopTitle", ""));
		assertEquals("上海市静安区南京西路1699号", store.getString("shopAddress", ""));
		assertTrue(store.getBoolean("IsAccoring", false));
		nextOf(HomeActivity.class);
	}

	@Test
	public void fromShopTitleReturnsTheNewTitle() {
		LocationActivity location = fromShopTitle();
		tap(location, R.id.address_item2_lv1, 1);
		assertEquals("陆家嘴超级店", shown(location, R.id.address_item2_lv2).get(0));
		tap(location, R.id.address_item2_lv2, 0);
		assertEquals(11, store.getInt("shopId", 0));
		// Result code 1 and the result intent go to receiveResult, which makes tv_left show the
		// new title with its prefix.
		assertEquals(1, shadowOf(location).getResultCode());
		shadowOf(shop).receiveResult(request.intent, 1, shadowOf(location).getResultIntent());
		assertEquals("超级店:陆家嘴超级店", text(shop, R.id.tv_left));
	}

	@Test
	public void sameStoreAgainKeepsTheCart() {
		GoodsModelDB row = new GoodsModelDB();
		row.setGoodid(101);
		row.setNum("2");
		row.save();
		LocationActivity location = fromShopTitle();
		tap(location, R.id.address_item2_lv2, 0); // 静安寺超级店, the store already chosen
		// The row saved before the start is still the only one, and the badge shows its num of 2.
		assertEquals(1, new Select().from(GoodsModelDB.class).execute().size());
		assertEquals("the cart badge", "2", text(home, R.id.xiaoshuzi));
	}

	@Test
	public void noStoreNearShowsNoStoreView() {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location beijing = new Location(LocationManager.GPS_PROVIDER);
		beijing.setLatitude(39.9042);
		beijing.setLongitude(116.4074);
		// A last known GPS fix in Beijing, set before the start, leaves no store near, so
		// address_nodian shows and address_yesdian is gone.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);
		LocationActivity location = fromStart();
		View none = location.findViewById(R.id.address_nodian);
		until("no store view", () -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, location.findViewById(R.id.address_yesdian).getVisibility());
	}

	@Test
	public void byCityShowsThatCitysAreasOnly() {
		LocationActivity location = fromStart();
		waitStores(location);
		until("the city list", () -> {
			// The click repeats inside the wait until a dialog appears, because the first click
			// may come before the city list exists.
			click(location, R.id.address_item2_addname);
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		// Dialog item 1 picks the second city; its areas and stores replace the lists, and its
		// name shows on address_item2_addname.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		until("Suzhou's stores", () -> shown(location, R.id.address_item2_lv2).contains("观前街超级店"));
		assertEquals("苏州市", text(location, R.id.address_item2_addname));
		assertEquals(Arrays.asList("姑苏区", "工业园区"), shown(location, R.id.address_item2_lv1));
		tap(location, R.id.address_item2_lv1, 1);
		assertEquals(Arrays.asList("金鸡湖超级店"), shown(location, R.id.address_item2_lv2));
	}

	@Test
	public void storeDetailsCallMapAndGo() throws Exception {
		loggedIn();
		Map<Integer, Map<Integer, Integer>> carts = serverCarts();
		// carts is the backend's own map, so the entry put here is the cart the server holds for
		// user 1.
		carts.put(1, new HashMap<>(Map.of(101, 2)));
		LocationActivity location = fromShopTitle();
		tap(location, R.id.address_item2_lv1, 1);
		ListView stores = (ListView) location.findViewById(R.id.address_item2_lv2);
		// address_item2_tu of the first store row opens the details screen.
		stores.getChildAt(0).findViewById(R.id.address_item2_tu).performClick();
		FragmentAddressInfo info = nextOf(FragmentAddressInfo.class);
		assertEquals("陆家嘴超级店", text(info, R.id.address_info_name));
		assertEquals("上海市浦东新区陆家嘴环路1000号", text(info, R.id.address_info_dianpu));
		// The distance has two decimals in km and must lie between 3.00 and 3.99.
		assertTrue(text(info, R.id.address_info_juli).matches("3\\.\\d\\dkm"));
		assertEquals("08:00-22:00", text(info, R.id.address_info_time));

		click(info, R.id.address_info_jinru);
		// jinru leads straight to an ACTION_CALL, with no dialog before it.
		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-50000011", call.getDataString());

		click(info, R.id.address_info_ditu);
		BaiduMap map = ((MapView) nextOf(ZtdLbsActivity.class).findViewById(R.id.bmapdemo)).getMap();
		Marker marker = map.getMarkers().get(0);
		assertEquals(31.245105, marker.getPosition().latitude, 1e-6);
		assertEquals(121.506377, marker.getPosition().longitude, 1e-6);
		// Clicking the marker shows the store address as a toast.
		map.clickMarker(marker);
		assertEquals("上海市浦东新区陆家嘴环路1000号", ShadowToast.getTextOfLatestToast());

		click(info, R.id.address_info_firstPager);
		assertEquals(11, store.getInt("shopId", 0));
		assertEquals("陆家嘴超级店", store.getString("shopTitle", ""));
		// The server cart is cleared after the click rather than during it, so it is awaited with
		// until.
		until("server cart cleared", () -> !carts.containsKey(1));
		nextOf(HomeActivity.class);
	}

	/** The backend's carts by user id (its shop module is package-private). */
	@SuppressWarnings("unchecked")
	private static Map<Integer, Map<Integer, Integer>> serverCarts() throws Exception {
		Class<?> shop = Class.forName("backend.Shop");
		java.lang.reflect.Method of = shop.getDeclaredMethod("of", Backend.class);
		java.lang.reflect.Field carts = shop.getDeclaredField("carts");
		of.setAccessible(true);
		carts.setAccessible(true);
		// of is static, hence the null receiver; setAccessible reaches the package-private method
		// and field of backend.Shop.
		return (Map<Integer, Map<Integer, Integer>>) carts.get(of.invoke(null, Backend.current()));
	}
}
