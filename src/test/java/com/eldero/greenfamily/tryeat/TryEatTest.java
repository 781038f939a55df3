package com.eldero.greenfamily.tryeat;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.shop.ForetasteActivity;
import com.eldero.greenfamily.activity.shop.FreeFruitActivity;
import com.eldero.greenfamily.activity.shop.GoodsPhotoActivity;
import com.eldero.greenfamily.activity.shop.RuleActivity;
import com.eldero.greenfamily.activity.shop.TryEatFreeActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Try-eat and free-get: the list from the shop header, the detail (like, apply, rules, pictures, share), my applications. */
@RunWith(RobolectricTestRunner.class)
public class TryEatTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
		loggedIn();
		GreenFamilyApplication.getInstance().userInfo.setHeadImg(backend().url() + "/img/avatar_default.png", app());
	}

	/** Shop header "试吃" → the try-eat goods → an item opens its try-eat detail. */
	@Test
	public void tryEatListFromShopOpensItsDetail() {
		HomeActivity home = launch(HomeActivity.class);
		Activity shop = home.getLocalActivityManager().getActivity("tab1");
		click(shop, R.id.b_h2);
		ForetasteActivity list = nextOf(ForetasteActivity.class);
		ListView goods = (ListView) list.findViewById(R.id.foretaste_list);
		until("try-eat goods", () -> goods.getAdapter().getCount() == 2);
		View row = goods.getAdapter().getView(1, null, goods);
		assertEquals("黄金百香果试吃", text(row, R.id.item_foretaste_name));
		goods.performItemClick(row, 1, 1);
		FreeFruitActivity detail = nextOf(FreeFruitActivity.class);
		until("detail", () -> "黄金百香果试吃".equals(text(detail, R.id.goods_name)));
		assertEquals("申请试吃", text(detail, R.id.apply));
	}

	/** Try-eat detail: shown fields and introduction, like/unlike, apply once, rules, pictures, share. */
	@Test
	public void tryEatDetailLikesAppliesOnceAndShowsRulesPicturesShare() {
		FreeFruitActivity detail = launch(new Intent(app(), FreeFruitActivity.class).putExtra("goods_Id", "501"));
		until("detail", () -> "新品蓝莓试吃".equals(text(detail, R.id.goods_name)));
		assertEquals("125g/盒", text(detail, R.id.goods_guige));
		WebView intro = (WebView) detail.findViewById(R.id.otherWebView1);
		assertEquals(backend().url() + "/img/blueberry.png", shadowOf(intro).getLastLoadedUrl());

		click(detail, R.id.good);
		until("liked", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		click(detail, R.id.good);
		until("unliked", () -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));

		click(detail, R.id.apply);
		press("确定");
		until("applied", () -> "申请已递交，请在我的家园-我的试吃查询进度".equals(ShadowToast.getTextOfLatestToast()));
		click(detail, R.id.apply);
		press("确定");
		until("refused", () -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));

		click(detail, R.id.rll_2);
		RuleActivity rules = nextOf(RuleActivity.class);
		assertEquals("http://www.shop.example/rule/",
				shadowOf((WebView) rules.findViewById(R.id.rule_webview)).getLastLoadedUrl());

		ViewGroup pager = (ViewGroup) detail.findViewById(R.id.top_autoViewPager);
		until("pictures", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		GoodsPhotoActivity photos = nextOf(GoodsPhotoActivity.class);
		assertEquals(backend().url() + "/img/blueberry.png",
				((java.util.List<?>) photos.getIntent().getSerializableExtra("list")).get(0));

		click(detail, R.id.share);
		run(100);
		assertEquals(backend().url() + "/img/blueberry.png", OnekeyShare.last().get("imageUrl"));
	}

	/** Free-get (as the flash-sale screen's free mode opens it): the application names its goods. */
	@Test
	public void freeGetApplies() {
		FreeFruitActivity detail = launch(new Intent(app(), FreeFruitActivity.class).putExtra("type", 1)
				.putExtra("productId", "512"));
		until("detail", () -> "免费领 小台农芒果".equals(text(detail, R.id.goods_name)));
		assertEquals("免费申请", text(detail, R.id.apply));
		click(detail, R.id.apply);
		press("确定");
		until("applied", () -> "申请已递交，请在我的家园-我的试吃查询进度".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Account → my try-eat: the user's applications with status and dates. */
	@Test
	public void myApplicationsFromAccount() {
		apply(502);
		HomeActivity home = launch(HomeActivity.class);
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost_approval);
		tabs.setCurrentTab(4);
		click(home.getLocalActivityManager().getActivity(tabs.getCurrentTabTag()), R.id.me_wodeshichi);
		TryEatFreeActivity mine = nextOf(TryEatFreeActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.list_apply);
		until("applications", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = null;
		for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v.findViewById(R.id.apply_name) != null
					&& "黄金百香果试吃".equals(text(v, R.id.apply_name)))
				row = v;
		}
		assertNotNull(row);
		assertEquals("申请中", text(row, R.id.apply_status));
		assertEquals(10, text(row, R.id.apply_end).length());
		assertTrue(text(row, R.id.apply_date).length() > 0);
	}

	// ---- helpers

	/** A try-eat application made on the server beforehand (the fields the app posts). */
	static void apply(int goodsId) {
		api("User/TryeatApply", "user_id", 1, "goods_id", goodsId, "type", 0, "postType", "门店自提");
	}
}
