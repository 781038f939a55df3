/*
 * Covers adding an address through the edit form and re-pinning an existing one on the map. setUp
 * primes the platform geocoder so that reverse lookups of the device's place and forward lookups
 * of the street both answer with one fixed place. The first test walks the form's validation
 * toasts in the order it checks them, then checks the saved province, city, area, combined address
 * and longitude-first location. The second edits an existing address, drags the map pin and checks
 * that the dragged point and the picked street's district replace the stored ones. pickStreet and
 * startedFor play the system's part, launching what the form starts for a result and feeding
 * results back through receiveResult.
 */
package com.eldero.greenfamily.address;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.widget.ListView;

import com.baidu.mapapi.PlatformGeocoder;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.AddressEditActivity;
import com.eldero.greenfamily.activity.shop.AddressLbsActivity;
import com.eldero.greenfamily.activity.shop.AddressPoiActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Adding an address (AddressEditActivity with its street picker); the map pin (AddressLbsActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddressEditTest {
	/**
	 * The one street the geocoder knows; the POI picker, the map's toast and the saved address all
	 * come back to it.
	 */
	private static final String STREET = "上海市静安区南京西路1500号";

	@Before
	public void setUp() {
		device();
		storeChosen();
		loggedIn();
		// what the geocoder knows of the device's place and of the street (both directions)
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("上海市");
		a.setLocality("上海市");
		a.setSubLocality("静安区");
		a.setFeatureName("南京西路1500号");
		a.setAddressLine(0, STREET);
		// These coordinates reappear, longitude first, in the saved location string
		// 121.455012,31.229301.
		a.setLatitude(31.229301);
		a.setLongitude(121.455012);
		shadowOf(PlatformGeocoder.get(app())).setFromLocation(Collections.singletonList(a));
	}

	@Test
	public void newAddressWithPickedStreetIsCheckedAndSaved() throws Exception {
		LocationActivity book = launch(new Intent(app(), LocationActivity.class).putExtra("INITSTART", 0));
		// Gives the address list time to load before the add button is used.
		run(200);
		click(book, R.id.address_foot_newadd);
		AddressEditActivity edit = nextOf(AddressEditActivity.class);
		// The form fills province and district from a reverse lookup of the device's place, which
		// answers later, hence the wait.
		until("region of the device's location", () -> "静安区".equals(text(edit, R.id.address_edit_district)));
		assertEquals("上海市", text(edit, R.id.address_edit_province));
		click(edit, R.id.address_edit_re_district); // the areas of Mall/GetProvinceDetail
		ListView areas = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Mall/GetProvinceDetail gives nine areas for the province; position 1, the second item,
		// is then chosen.
		assertEquals(9, areas.getCount());
		// The view argument is null because only the list's item-click listener is exercised.
		areas.performItemClick(null, 1, 1);
		assertEquals("徐汇区", text(edit, R.id.address_edit_district));

		AddressLbsActivity map = pickStreet(edit);
		click(map, R.id.submit);
		// The form learns the map's point only through this call, which delivers the map's result
		// as the system would on return.
		shadowOf(edit).receiveResult(map.getIntent(), shadowOf(map).getResultCode(),
				shadowOf(map).getResultIntent());

		type(edit, R.id.address_edit_resident, "3号楼");
		type(edit, R.id.address_edit_floor, "1201室");
		// With name, phone and a valid street still missing, each submit stops at the first
		// failing check and shows it as a toast, so the three asserts follow the form's order of
		// checks.
		click(edit, R.id.address_edit_submit);
		assertEquals("收货人姓名不能为空！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.address_edit_name, "赵六");
		click(edit, R.id.address_edit_submit);
		assertEquals("收货人电话不能为空！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.address_edit_phone, "13900000003");
		// A street containing 路 but neither 号 nor 弄 is rejected.
		type(edit, R.id.address_edit_street, "南京西路");
		click(edit, R.id.address_edit_submit);
		assertEquals("街道信息不合法，应包含‘路’而且需要包含‘号’或者‘弄’！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.address_edit_street, STREET);
		click(edit, R.id.address_edit_submit);

		// A successful save returns to the address list.
		nextOf(LocationActivity.class);
		JSONObject saved = saved("赵六");
		// The resident and floor fields are appended to the street with single spaces, and
		// location is longitude,latitude.
		assertEquals("上海市/上海市/静安区/" + STREET + " 3号楼 1201室/121.455012,31.229301",
				saved.getString("province") + "/" + saved.getString("city") + "/" + saved.getString("area") + "/"
						+ saved.getString("address") + "/" + saved.getString("location"));
	}

	@Test
	public void mapPinGeocodesTheStreetAndTheDraggedPointIsSent() throws Exception {
		// An existing address in 普陀区; editing it below moves it to the picked street's district.
		int id = api("Mall/newAddress", "user_id", 1, "name", "钱七", "phone", "13900000004", "province", "上海市",
				"city", "上海市", "area", "普陀区", "address", "武宁路101号 2号楼 202室").getJSONObject("data").getInt("id");
		// FragmentOne's edit button
		AddressEditActivity edit = launch(new Intent(app(), AddressEditActivity.class).putExtra("name", "钱七")
				.putExtra("phone", "13900000004").putExtra("province", "上海市").putExtra("city", "上海市")
				.putExtra("area", "普陀区").putExtra("address", "武宁路101号 2号楼 202室")
				.putExtra("address_id", String.valueOf(id)));
		AddressLbsActivity map = pickStreet(edit);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapdemo)).getMap();
		// The map opens centred on the geocoded street's latitude.
		assertEquals(31.229301, baiduMap.getMapStatus().target.latitude, 1e-9);
		// Moving the map reverse-geocodes the new centre; the geocoder answers with the same
		// street, which appears as a toast.
		baiduMap.moveTo(new LatLng(31.23, 121.46));
		run(100);
		assertEquals(STREET, ShadowToast.getTextOfLatestToast());
		click(map, R.id.submit);
		// Result code 10, the same as the form's request code, carries the pin as lng,lat in the
		// ll extra.
		assertEquals(10, shadowOf(map).getResultCode());
		assertEquals("121.46,31.23", shadowOf(map).getResultIntent().getStringExtra("ll"));
		shadowOf(edit).receiveResult(map.getIntent(), 10, shadowOf(map).getResultIntent());

		click(edit, R.id.address_edit_submit);
		nextOf(LocationActivity.class);
		JSONObject a = Backend.current().state.address(id);
		assertEquals("121.46,31.23", a.getString("location"));
		// The area now comes from the picked street, while the building and room of the old
		// address follow it.
		assertEquals("静安区/" + STREET + " 2号楼 202室", a.getString("area") + "/" + a.getString("address"));
	}

	/** The street picker from the 街道 row: the nearby place picked, then the map the form opens for it. */
	private static AddressLbsActivity pickStreet(AddressEditActivity edit) {
		// Lets the form's location lookup settle before the street row is tapped.
		run(300);
		click(edit, R.id.poi_s);
		IntentForResult poi = startedFor(edit, AddressPoiActivity.class);
		AddressPoiActivity picker = launch(poi.intent);
		ListView places = (ListView) picker.findViewById(R.id.address_poi_list);
		// The picker lists nearby places asynchronously; picking the first makes it finish with
		// that place as its result.
		until("nearby places", () -> places.getChildCount() > 0);
		places.performItemClick(places.getChildAt(0), 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(edit).receiveResult(poi.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Taking the place fills the street field and makes the form start the map for it.
		assertEquals(STREET, text(edit, R.id.address_edit_street));
		IntentForResult lbs = startedFor(edit, AddressLbsActivity.class);
		assertEquals(10, lbs.requestCode);
		AddressLbsActivity map = launch(lbs.intent);
		run(100);
		return map;
	}

	private static IntentForResult startedFor(Activity from, Class<?> cls) {
		// Drains every activity started for a result and keeps the last one of the requested
		// class, so earlier or unrelated starts are skipped; fails the test when none matched.
		IntentForResult found = null, next;
		while ((next = shadowOf(from).getNextStartedActivityForResult()) != null)
			if (next.intent.getComponent().getClassName().equals(cls.getName()))
				found = next;
		assertNotNull(cls.getSimpleName() + " started", found);
		return found;
	}

	private static JSONObject saved(String name) {
		// Searches user 1's addresses on the backend by receiver name; the first match wins, and
		// no match throws an AssertionError.
		for (JSONObject a : Backend.current().state.addresses(1))
			if (name.equals(a.optString("name")))
				return a;
		throw new AssertionError("no address of " + name);
	}
}
