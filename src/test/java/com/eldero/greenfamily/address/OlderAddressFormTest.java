/*
 * Opens the receive-address list as the free-apply page does, with address 1 as the default and a
 * newly added address as the chosen one. It then edits that address in the older form and saves
 * it. The test checks that the form kept the region it showed and that saving left is_default
 * unchanged on both addresses. It also checks that the result, code 20 with a serialized
 * ReceiveAddress, renders in the address info screen. The app is launched from its launcher intent
 * first, and given time to start, before the list opens.
 */
package com.eldero.greenfamily.address;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.AddressInfoActivity;
import com.eldero.greenfamily.activity.shop.NewAddressActivity;
import com.eldero.greenfamily.activity.shop.ReceiveAddressActivity;
import com.eldero.greenfamily.model.ReceiveAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import backend.Backend;

/** The older address form (NewAddressActivity, regions from data_china.db) from ReceiveAddressActivity's list. */
@RunWith(RobolectricTestRunner.class)
public class OlderAddressFormTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
		loggedIn();
	}

	@Test
	public void editSavesTheShownRegionAndKeepsTheDefaultFlag() throws Exception {
		int id = api("Mall/newAddress", "user_id", 1, "name", "周九", "phone", "13900000005", "province", "上海市",
				"city", "上海市", "area", "普陀区", "address", "武宁路101号").getJSONObject("data").getInt("id");
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())); // the app's start
		// Time for the splash to hand over before the list is opened.
		run(1500);
		// Html5Activity's free apply, with this address as the one shown there
		ReceiveAddressActivity list = launch(new Intent(app(), ReceiveAddressActivity.class)
				.putExtra("defaultAddress", asApp(1)).putExtra("chooseAddress", asApp(id)));
		ListView rows = (ListView) list.findViewById(R.id.receive_address_list);
		// Rows are found by their shown name, and only among laid-out children.
		until("address listed", () -> row(rows, "周九") != null);
		row(rows, "周九").findViewById(R.id.tv_edit).performClick();
		// The edit button starts the form for a result with request code 100.
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(100, started.requestCode);

		NewAddressActivity form = launch(started.intent);
		// The form opens showing the address's stored area.
		assertEquals("普陀区", text(form, R.id.b_oh2));
		click(form, R.id.b_oh2); // the areas of 上海市 in data_china.db
		PopupWindow areas = shadowOf(app()).getLatestPopupWindow();
		// The popup lists the nine areas of the province from the local database.
		assertEquals(9, ((ListView) areas.getContentView()).getCount());
		areas.dismiss(); // the area stays as it was
		((TextView) form.findViewById(R.id.e_name)).setText("吴十");
		click(form, R.id.btn_right2Lay); // 保存
		// Saving calls the backend and finishes the form once it answers.
		until("saved", form::isFinishing);

		JSONObject a = Backend.current().state.address(id);
		// The name changed; province, city and area are as shown; is_default is still 0 on the
		// edited address, while address 1 keeps 1.
		assertEquals("吴十/上海市/上海市/普陀区/0", a.getString("name") + "/" + a.getString("province") + "/"
				+ a.getString("city") + "/" + a.getString("area") + "/" + a.getString("is_default"));
		assertEquals("1", Backend.current().state.address(1).getString("is_default"));
		assertEquals(20, shadowOf(form).getResultCode());

		// The form's result intent carries the saved address; passing it on checks that it
		// survives as an extra and shows the new name.
		AddressInfoActivity info = launch(new Intent(app(), AddressInfoActivity.class)
				.putExtra("address", shadowOf(form).getResultIntent().getSerializableExtra("address")));
		assertEquals("普陀区", text(info, R.id.t_area));
		assertEquals("吴十", text(info, R.id.t_name));
	}

	private static ReceiveAddress asApp(int id) throws Exception {
		// The backend's JSON is reparsed from its text and converted with
		// ReceiveAddress.convertJson, so the extras carry app models built from the current
		// backend state.
		return ReceiveAddress.convertJson(new JSONObject(Backend.current().state.address(id).toString()));
	}

	private static View row(ListView list, String name) {
		// Returns the child row whose t_name text matches, or null when none does; rows without a
		// t_name view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.t_name);
			if (t != null && name.equals(t.getText().toString()))
				return list.getChildAt(i);
		}
		return null;
	}
}
