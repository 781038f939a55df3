/*
 * Opens GoodsDetailActivity for product 101 on the PRODUCTDETAIL page and waits for the goodsscore
 * label to show the comment count. It then clicks the label and follows to CommentListActivity.
 * The comment list is awaited until it has an adapter with two entries, and the first drawn row's
 * content and user text are checked.
 */
package com.eldero.greenfamily.shop;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.CommentListActivity;
import com.eldero.greenfamily.activity.shop.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail's comment section leads to the goods' comment list. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCommentsTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
	}

	@Test
	public void commentSectionOpensTheGoodsComments() {
		GoodsDetailActivity detail = launch(new Intent(app(), GoodsDetailActivity.class).putExtra("page", "PRODUCTDETAIL")
				.putExtra("productId", 101));
		TextView section = (TextView) detail.findViewById(R.id.goodsscore);
		until("comment count", () -> section.getText().toString().equals("果品评论: (2)"));
		click(detail, R.id.goodsscore);
		CommentListActivity comments = nextOf(CommentListActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.mycomlistview);
		// The adapter is null-checked first because the list may have none yet when the polling
		// starts.
		until("comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// getChildAt(0) reads a laid-out row rather than the adapter, so the list gets 50 ms to
		// draw.
		run(50);
		assertEquals("很新鲜，很甜，家里老人孩子都爱吃", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText());
		assertEquals("小王", ((TextView) list.getChildAt(0).findViewById(R.id.user)).getText());
	}
}
