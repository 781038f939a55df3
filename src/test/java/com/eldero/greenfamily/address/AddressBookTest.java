/*
 * Drives the address screen in two ways against the backend. Opened from checkout, tapping a row
 * must make that address the default on the server and return it with result code 20. Opened from
 * the account, the default badge follows that choice, and deleting a row removes it from the
 * server and from the list of the screen that replaces it. Two addresses are added through the API
 * before the screen opens. The helpers find rows by address id rather than by index, because
 * adapter order and scroll offset decide which child view shows a given address.
 */
package com.eldero.greenfamily.address;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.model.ReceiveAddress;
import com.eldero.greenfamily.model.UserAddressModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The address book (LocationActivity's first tab): list, choose (made default, returned), delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
		loggedIn();
	}

	@Test
	public void chooseMakesDefaultAndReturnsIt_deleteUpdatesTheList() throws Exception {
		// The API answer's data.id is the new address's id; b and c are later compared with list
		// items by that id as a string.
		int b = api("Mall/newAddress", "user_id", 1, "name", "李四", "phone", "13900000001", "province", "上海市",
				"city", "上海市", "area", "徐汇区", "address", "虹桥路1号 1号楼 101室").getJSONObject("data").getInt("id");
		int c = api("Mall/newAddress", "user_id", 1, "name", "王五", "phone", "13900000002", "province", "上海市",
				"city", "上海市", "area", "普陀区", "address", "武宁路101号 2号楼 202室").getJSONObject("data").getInt("id");
		// from checkout (CountActivity's intent, started for a result)
		LocationActivity book = launch(new Intent(app(), LocationActivity.class).putExtra("StandType", "0")
				.putExtra("CountActivity", "ok").putExtra("IsBack_s", 0));
		// Waiting for c, the later of the two additions, ensures the list was loaded after both
		// were saved.
		ListView list = loaded(book, c);
		list.performItemClick(row(list, b), position(list, b), 0);
		// Choosing a row sends Mall/editAddress, and the screen finishes only once that answers,
		// so the result is read after isFinishing turns true.
		until("answer of Mall/editAddress", book::isFinishing);
		assertEquals(20, shadowOf(book).getResultCode());
		assertEquals(b, ((ReceiveAddress) shadowOf(book).getResultIntent().getSerializableExtra("address")).getId());
		// Only one default at a time: b now holds it and address 1 no longer does.
		assertEquals("1", Backend.current().state.address(b).optString("is_default"));
		assertEquals("0", Backend.current().state.address(1).optString("is_default"));

		// from Account → 地址管理: the default mark is on the chosen one
		ActivityController<LocationActivity> account = Robolectric.buildActivity(LocationActivity.class,
				new Intent(app(), LocationActivity.class).putExtra("INITSTART", 0)).setup();
		// A second, independent screen, so the badge reflects what the server now stores rather
		// than the first screen's state.
		list = loaded(account.get(), c);
		assertEquals(View.VISIBLE, row(list, b).findViewById(R.id.item_address_default).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_address_default).getVisibility());

		// Deleting closes this screen and starts a fresh one, so the next LocationActivity is
		// taken from the started queue instead of reusing the old list.
		row(list, c).findViewById(R.id.item_address_delete).performClick();
		if (account.get().isFinishing()) // as the system does with a finished screen
			account.pause().stop().destroy();
		book = nextOf(LocationActivity.class);
		assertNull(Backend.current().state.address(c));
		list = loaded(book, b);
		// position answers -1 for an id the adapter no longer holds.
		assertEquals(-1, position(list, c));
	}

	/** The book's list once the row of address id is shown. */
	private static ListView loaded(LocationActivity book, int id) {
		run(20); // a frame: the pager lays out its pages
		ListView list = (ListView) book.findViewById(R.id.address_item1_list);
		// Both checks are needed: the adapter can hold the item before the ListView has laid out a
		// child for it, and row would then return null.
		until("address " + id + " listed", () -> position(list, id) >= 0 && row(list, id) != null);
		return list;
	}

	/**
	 * Scans the adapter for the UserAddressModel whose string id equals the number, skipping items
	 * of any other type; returns -1 when none matches.
	 */
	private static int position(ListView list, int id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof UserAddressModel && String.valueOf(id).equals(((UserAddressModel) item).getId()))
				return i;
		}
		return -1;
	}

	/**
	 * Adapter positions and child indexes differ by the first visible position; a row that is off
	 * screen gives null from getChildAt.
	 */
	private static View row(ListView list, int id) {
		return list.getChildAt(position(list, id) - list.getFirstVisiblePosition());
	}
}
