/*
 * Launches the POI search screen directly, types a query into its field and taps that field. It
 * then checks that the result list holds two places: the street as the first title and the full
 * street address as the second row's context.
 */
package com.eldero.greenfamily.address;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.PoiSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** POI search (PoiSearchActivity; nothing in the app starts it, so it is launched as the system would). */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {
	@Before
	public void setUp() {
		device();
	}

	@Test
	public void searchesTheTypedWords() {
		PoiSearchActivity search = launch(PoiSearchActivity.class);
		((TextView) search.findViewById(R.id.poi_p)).setText("南京西路");
		// Clicking the query field itself starts the search.
		click(search, R.id.poi_p);
		ListView places = (ListView) search.findViewById(R.id.poi_listview);
		until("places found", () -> places.getChildCount() > 0);
		// The adapter holds both results; the children checked below are the laid-out rows.
		assertEquals(2, places.getAdapter().getCount());
		assertEquals("南京西路", ((TextView) places.getChildAt(0).findViewById(R.id.poi_item_title)).getText().toString());
		assertEquals("上海市静安区南京西路1500号",
				((TextView) places.getChildAt(1).findViewById(R.id.poi_item_context)).getText().toString());
	}
}
