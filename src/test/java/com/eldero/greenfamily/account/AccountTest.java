package com.eldero.greenfamily.account;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.account.AboutActivity;
import com.eldero.greenfamily.activity.account.AccountActivity;
import com.eldero.greenfamily.activity.account.ChangePwdActivity;
import com.eldero.greenfamily.activity.account.ChooseCityActivity;
import com.eldero.greenfamily.activity.account.ChooseProvinceActivity;
import com.eldero.greenfamily.activity.account.InfoDetailActivity;
import com.eldero.greenfamily.activity.account.InformationActivity;
import com.eldero.greenfamily.activity.account.MessageActivity;
import com.eldero.greenfamily.activity.account.PlayActivity;
import com.eldero.greenfamily.activity.account.PrivacyActivity;
import com.eldero.greenfamily.activity.account.SettingActivity;
import com.eldero.greenfamily.activity.login.LoginParentActivity;
import com.eldero.greenfamily.activity.login.OtherLoginActivity;
import com.eldero.greenfamily.activity.login.RegisterActivity1;
import com.eldero.greenfamily.activity.login.UserAgreementActivity;
import com.eldero.greenfamily.activity.login.UserSecretActivity;
import com.eldero.greenfamily.activity.shop.CardActivity;
import com.eldero.greenfamily.activity.shop.CouponsActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.activity.shop.PayMentActivity;
import com.eldero.greenfamily.model.Msg_CommentModel;
import com.eldero.greenfamily.model.SysMsgMoldel;
import com.eldero.greenfamily.push.CustomActivity;
import com.eldero.greenfamily.view.NotiDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.SmsGateway;

/** The Account tab and the screens it opens: sign-in, profile, password, settings, messages, info pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() {
		device();
		storeChosen();
	}

	@Test
	public void accountPageShowsTheServersFiguresAndOpensItsEntries() {
		AccountActivity guest = account();
		click(guest, R.id.me_wodeyouhuiquan);
		assertTrue(ShadowDialog.getLatestDialog() instanceof NotiDialog && ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app()).getNextStartedActivity());

		loggedIn();
		AccountActivity account = account();
		until("the account figures", () -> answered("getSignInfo"));
		assertEquals(String.valueOf(server().optInt("RewardPoints")), text(account, R.id.me_keyongjifen));
		assertEquals("GF0001", text(account, R.id.me_yaoqingma));
		assertEquals(server().optString("LevelName"), text(account, R.id.me_lv));
		until("the VIP card badge", () -> account.findViewById(R.id.me_title_right).isShown());
		int[] entries = { R.id.me_dizhiguanli, R.id.me_wodeyouhuiquan, R.id.me_wodeshezhi, R.id.me_img_head, R.id.me_title_right };
		Class<?>[] opens = { LocationActivity.class, CouponsActivity.class, SettingActivity.class, InformationActivity.class,
				CardActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(account, entries[i]);
			assertEquals(opens[i].getSimpleName(), started());
		}
	}

	@Test
	public void dailySignInAddsPointsOnce() {
		int points = server().optInt("RewardPoints");
		loggedIn();
		AccountActivity account = account();
		until("the account figures", () -> answered("getSignInfo"));
		click(account, R.id.me_qiandao);
		until("signed", () -> answered("SignSend"));
		TextView button = (TextView) account.findViewById(R.id.me_qiandao);
		assertEquals("已签到", button.getText().toString());
		assertFalse(button.isEnabled());
		assertEquals(String.valueOf(points + 5), text(account, R.id.me_keyongjifen));
		assertEquals(points + 5, server().optInt("RewardPoints"));
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.me_toast_jifen);
		assertEquals("积分+5", toast.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as README's start runs
	public void editProfile() throws Exception {
		InformationActivity info = information();
		click(info, R.id.b_name);
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.notify_content)).setText("果果");
		nameDialog.findViewById(R.id.notify_confirm).performClick();
		until("nickname saved", () -> "果果".equals(server().optString("nickname")));

		click(info, R.id.b_sex);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_female).performClick();
		until("sex saved", () -> "2".equals(server().optString("sex")));
		run(100);
		assertEquals("女", text(info, R.id.t_sex));

		click(info, R.id.b_brith);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("birthday saved", () -> "1990-03-05".equals(text(info, R.id.t_birthday)));
		InformationActivity again = launch(InformationActivity.class);
		until("the profile read again", () -> "1990-03-05".equals(text(again, R.id.t_birthday)));

		click(info, R.id.b_city);
		Intent toProvinces = shadowOf(info).getNextStartedActivityForResult().intent;
		ChooseProvinceActivity provinces = launch(toProvinces);
		ListView list = (ListView) provinces.findViewById(R.id.list);
		int jiangsu = row(list, "江苏省");
		list.performItemClick(null, jiangsu, jiangsu);
		Intent toCities = shadowOf(provinces).getNextStartedActivityForResult().intent;
		ChooseCityActivity cities = launch(toCities);
		ListView cityList = (ListView) cities.findViewById(R.id.list);
		int suzhou = row(cityList, "苏州市");
		cityList.performItemClick(null, suzhou, suzhou);
		shadowOf(provinces).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		shadowOf(info).receiveResult(toProvinces, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
		until("city saved", () -> "江苏省-苏州市".equals(server().optString("city")));

		click(info, R.id.b_mail);
		AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(mail).getView()).setText("guo@example.com");
		mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("email saved", () -> "guo@example.com".equals(server().optString("email")));

		click(info, R.id.b_photo);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		until("photo uploaded", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server().optString("photo").startsWith("head_1_"));
		assertTrue(GreenFamilyApplication.getInstance().userInfo.getHeadImg().endsWith(server().optString("photo") + ".png"));
	}

	@Test
	public void changePasswordThenLogInAgain() {
		InformationActivity info = information();
		click(info, R.id.b_pwd);
		ChangePwdActivity change = nextOf(ChangePwdActivity.class);
		type(change, R.id.oldpwd, "000000");
		type(change, R.id.newpwd, "654321");
		type(change, R.id.newpwd2, "654321");
		click(change, R.id.confirm_pwd);
		until("the server's answer", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.oldpwd, "123456");
		click(change, R.id.confirm_pwd);
		LoginParentActivity login = nextOf(LoginParentActivity.class);
		assertEquals("654321", server().optString("password"));
		type(login, R.id.et_username, "13800138000");
		type(login, R.id.et_password, "654321");
		click(login, R.id.b_login);
		until("logged in", login::isFinishing);
		assertEquals(1, GreenFamilyApplication.getInstance().userInfo.getUserId());
	}

	@Test
	public void changePhoneThenLogInWithIt() {
		String phone = "13955556666";
		InformationActivity info = information();
		click(info, R.id.b_tel);
		RegisterActivity1 change = nextOf(RegisterActivity1.class);
		type(change, R.id.r_phone, phone);
		click(change, R.id.r_code_btu); // User/passwordRecover with old_phone
		until("the code sent", () -> change.findViewById(R.id.showtext).getVisibility() == View.VISIBLE);
		type(change, R.id.r_code_edi, SmsGateway.lastCode(phone));
		click(change, R.id.r_next); // User/RegisterOne with old_phone
		LoginParentActivity login = nextOf(LoginParentActivity.class);
		assertEquals(phone, server().optString("phone"));
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.b_login);
		until("logged in", login::isFinishing);
		assertEquals(1, GreenFamilyApplication.getInstance().userInfo.getUserId());
	}

	@Test
	public void settingsScreen() throws Exception {
		loggedIn();
		SettingActivity settings = launch(new Intent(app(), SettingActivity.class).putExtra("type", 0));
		click(settings, R.id.comment);
		Dialog feedback = ShadowDialog.getLatestDialog();
		((EditText) feedback.findViewById(R.id.comment_content)).setText("送货很快");
		feedback.findViewById(R.id.comment_enter).performClick();
		until("the server's thanks", () -> "感谢您的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));

		File cached = new File(GreenFamilyApplication.getInstance().getImagePath(), "old.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		click(settings, R.id.clearcache);
		run(2100);
		assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		click(settings, R.id.update);
		run(100);
		assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());
		click(settings, R.id.about);
		assertEquals("AboutActivity", started());
		click(settings, R.id.message);
		assertEquals("MessageActivity", started());

		click(settings, R.id.exitlogin);
		nextOf(OtherLoginActivity.class);
		assertEquals(0, GreenFamilyApplication.getInstance().userInfo.getUserId());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void messageCentreShowsNoticesAndCommentReplies() {
		List<JSONObject> comments = Backend.current().state.orderComments;
		for (int i = 1; i <= 12; i++) {
			comments.add(Backend.obj("user_id", 1, "OrderNo", "GF2024" + i, "OrderID", String.valueOf(900 + i), "Comment",
					"好吃" + i, "CommentLevel", "5", "CreateTime", String.format("2024-01-%02d 10:00:00", i),
					"AppendComment", "", "AppendTime", "", "Reply", ""));
		}
		int total = 0;
		for (JSONObject c : new ArrayList<>(comments)) {
			total += c.optInt("user_id") == 1 ? 1 : 0;
		}
		int shown = Math.min(total, 19); // a load-more asks again from the start for one more page
		loggedIn();
		MessageActivity messages = launch(MessageActivity.class);
		ListView notices = (ListView) messages.findViewById(R.id.message_notice_listview);
		until("the notices", () -> rows(notices) == 3);
		assertEquals(3, new Select().from(SysMsgMoldel.class).execute().size());
		notices.performItemClick(null, 1, 1);
		run(100);
		assertTrue(messages.findViewById(R.id.msg_linear).isShown());
		assertTrue(shadowOf((WebView) messages.findViewById(R.id.msg_info)).getLastLoadData().data.contains("<p>"));

		click(messages, R.id.id_msg_comment);
		ListView replies = (ListView) messages.findViewById(R.id.comment_ListView);
		until("a page of comments", () -> rows(replies) == 10);
		replies.setSelection(9);
		run(100);
		((android.widget.AbsListView.OnScrollListener) replies).onScrollStateChanged(replies, 0); // stopped at the end
		until("the next page", () -> rows(replies) == shown);
		replies.performItemClick(null, 0, 0);
		Intent order = shadowOf(app()).getNextStartedActivity();
		assertEquals(PayMentActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(((Msg_CommentModel) replies.getItemAtPosition(0)).getOrderId(), order.getStringExtra("orderno"));
	}

	@Test
	public void infoScreensOpen() throws Exception {
		OtherLoginActivity welcome = launch(OtherLoginActivity.class);
		click(welcome, R.id.useragreement);
		UserSecretActivity secret = launch(shadowOf(app()).getNextStartedActivity());
		assertPage(secret, "file:///android_asset/websrc/yinsi.html", "隐私");
		assertPage(launch(AboutActivity.class), "file:///android_asset/websrc/shiyong.html", "绿色家园");
		assertNotNull(shadowOf((WebView) launch(UserAgreementActivity.class).findViewById(R.id.wvabout)).getLastLoadedUrl());
		assertNotNull(shadowOf((WebView) launch(PrivacyActivity.class).findViewById(R.id.wvprivacy)).getLastLoadedUrl());
		assertEquals(11, ((ListView) launch(PlayActivity.class).findViewById(R.id.listView)).getCount());
		InfoDetailActivity detail = launch(new Intent(app(), InfoDetailActivity.class).putExtra("title", "周末水果节")
				.putExtra("content", "满50减10"));
		assertEquals("周末水果节", text(detail, R.id.info_title));
		CustomActivity push = launch(new Intent(app(), CustomActivity.class).putExtra("testMsgContent", "到货提醒"));
		assertEquals("到货提醒", text(push, R.id.text_head));
	}

	/** README's start for a returning user, then the Account tab. */
	private static AccountActivity account() {
		launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		HomeActivity home = nextOf(HomeActivity.class);
		((TabHost) home.findViewById(R.id.tabhost_approval)).setCurrentTab(4);
		run(100);
		return (AccountActivity) home.getLocalActivityManager().getActivity("tab4");
	}

	/** The profile screen, opened from the Account tab's head once the account figures are in. */
	private InformationActivity information() {
		loggedIn();
		AccountActivity account = account();
		until("the account figures", () -> answered("getSignInfo"));
		click(account, R.id.me_img_head);
		InformationActivity info = nextOf(InformationActivity.class);
		until("the profile", () -> "13800138000".equals(text(info, R.id.t_tel)));
		return info;
	}

	private static void assertPage(Activity activity, String url, String word) throws Exception {
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.wvabout)).getLastLoadedUrl());
		String asset = url.substring("file:///android_asset/".length());
		try (Scanner page = new Scanner(app().getAssets().open(asset), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains(word));
		}
	}

	/** The position of the row showing the text. */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static JSONObject server() {
		return Backend.current().state.user(1);
	}
}
