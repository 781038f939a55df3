/*
 * Login tests cover the welcome screen, password login, SMS code login, registration and password
 * reset, each driving the real screens against the backend. The app's login state lives in two
 * places that the asserts read: the application's userInfo record and the "userInfo" preferences
 * holding AUTO_ISCHECK. The server side is checked through Backend.current().state, and
 * SmsGateway.lastCode supplies the code the app sent. Every test starts with a store chosen but no
 * user. Each test logs in itself where needed.
 */
package com.eldero.greenfamily.login;

import static com.eldero.greenfamily.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.HomeActivity;
import com.eldero.greenfamily.activity.account.SettingActivity;
import com.eldero.greenfamily.activity.login.LoginParentActivity;
import com.eldero.greenfamily.activity.login.OtherLoginActivity;
import com.eldero.greenfamily.activity.login.RegisterActivity1;
import com.eldero.greenfamily.activity.login.RegisterActivity2;
import com.eldero.greenfamily.activity.login.RetrieveActivity;
import com.eldero.greenfamily.activity.shop.AlterPassword;
import com.eldero.greenfamily.logic.model.LoginInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.SmsGateway;

/** Welcome screen, password and SMS-code login, register, forgot password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * This is the seed account's phone. It logs in as user 1 with password 123456, and the reset
	 * test overwrites user 1's password.
	 */
	private static final String PHONE = "13800138000";

	@Before
	public void setUp() {
		device();
		// No login happens here. Each test logs in, or stays a guest, on its own.
		storeChosen();
	}

	@Test
	public void welcomeBrowsesAsGuestOrGoesToLogin() {
		// The test starts logged in so the guest browse below can prove it clears the user:
		// afterwards the user id is 0 and AUTO_ISCHECK is false.
		loggedIn();
		OtherLoginActivity welcome = launch(OtherLoginActivity.class); // as Settings' exit opens it
		CheckBox agreed = (CheckBox) welcome.findViewById(R.id.checkbox);
		// With the agreement unchecked, browsing is refused with a toast.
		agreed.setChecked(false);
		click(welcome, R.id.see);
		assertEquals("请先同意《用户使用协议》", ShadowToast.getTextOfLatestToast());
		agreed.setChecked(true);
		// The login button only starts LoginParentActivity, read from the application's next
		// started intent.
		click(welcome, R.id.login);
		assertEquals(LoginParentActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		click(welcome, R.id.see);
		nextOf(HomeActivity.class);
		assertEquals(0, user().getUserId());
		// The default is true, so false here means the flag was actually written false.
		assertFalse(prefs().getBoolean("AUTO_ISCHECK", true));
	}

	@Test
	public void passwordLoginFromTheLoginPrompt() {
		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.message); // a guest's messages ask for a login
		press("确定");
		LoginParentActivity login = nextOf(LoginParentActivity.class);
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "654321");
		((CheckBox) login.findViewById(R.id.l_check)).setChecked(true);
		click(login, R.id.b_login);
		until("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The default is false, so this only shows the wrong password did not set the flag to
		// true.
		assertFalse(prefs().getBoolean("AUTO_ISCHECK", false));

		type(login, R.id.et_password, "123456");
		click(login, R.id.b_login);
		// With the right password the login screen finishes, and the flag is now true because the
		// box stayed checked.
		until("logged in", login::isFinishing);
		assertEquals(1, user().getUserId());
		assertTrue(prefs().getBoolean("AUTO_ISCHECK", false));
		// The account figures come from a later request, so they are awaited on their own. GF0001
		// is the seed user's invitation code.
		until("the account figures", () -> GreenFamilyApplication.getInstance().getSignmodel() != null);
		assertEquals("GF0001", GreenFamilyApplication.getInstance().getSignmodel().getInvitationCode());
	}

	@Test
	public void smsCodeLoginMakesAnAccount() {
		// This phone has no seed account, so the SMS login must create one.
		String phone = "13911112222";
		LoginParentActivity login = launch(LoginParentActivity.class);
		// This switches the login screen to its SMS code form.
		click(login, R.id.login_message_title);
		type(login, R.id.login_username, phone);
		click(login, R.id.login_message_getcode);
		// The SendCheckCode request must be answered before the gateway holds a code to read.
		until("the code", () -> answered("SendCheckCode"));
		type(login, R.id.login_message_pwd, SmsGateway.lastCode(phone));
		click(login, R.id.login_message_login);
		nextOf(HomeActivity.class);
		// The new account is looked up on the server by phone. The app's user id must equal its
		// id, and the user name is the phone itself.
		JSONObject account = Backend.current().state.userByPhone(phone);
		assertEquals(account.optInt("id"), user().getUserId());
		assertEquals(phone, user().getUserName());
	}

	@Test
	public void registerWithTheGatewayCode() {
		String phone = "13722223333";
		LoginParentActivity login = launch(LoginParentActivity.class);
		click(login, R.id.creat_user);
		RegisterActivity1 first = nextOf(RegisterActivity1.class);
		type(first, R.id.r_phone, phone);
		click(first, R.id.r_code_btu);
		until("the gateway's answer", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		String code = SmsGateway.lastCode(phone);
		CheckBox agreed = (CheckBox) first.findViewById(R.id.checkbox_s);
		// The next button checks in this order: agreement, then an empty code, then a wrong code.
		// Each failure shows its toast and stays on this screen.
		agreed.setChecked(false);
		click(first, R.id.r_next);
		assertEquals("请先同意用户隐私协议", ShadowToast.getTextOfLatestToast());
		agreed.setChecked(true);
		click(first, R.id.r_next);
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		// This code differs from the sent one whatever that is: 1111 if the code is 0000,
		// otherwise 0000.
		type(first, R.id.r_code_edi, code.equals("0000") ? "1111" : "0000");
		click(first, R.id.r_next);
		assertEquals("您输入的验证码有误,请重新输入!", ShadowToast.getTextOfLatestToast());
		type(first, R.id.r_code_edi, code);
		// The right code moves on to the second step.
		click(first, R.id.r_next);

		RegisterActivity2 second = nextOf(RegisterActivity2.class);
		type(second, R.id.r_name, "小绿");
		type(second, R.id.r_pwd1, "abc123");
		type(second, R.id.r_pwd2, "abc123");
		// Submitting a name and matching passwords ends on home, logged in as the new account.
		click(second, R.id.r_next);
		nextOf(HomeActivity.class);
		JSONObject account = Backend.current().state.userByPhone(phone);
		assertEquals("小绿", account.optString("nickname"));
		assertEquals(account.optInt("id"), user().getUserId());
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		LoginParentActivity login = launch(LoginParentActivity.class);
		click(login, R.id.retrieve_psw);
		// AlterPassword is started first and RegisterActivity1 after it. The title shows
		// RegisterActivity1 is in its forgot-password mode.
		nextOf(AlterPassword.class);
		RegisterActivity1 first = nextOf(RegisterActivity1.class);
		assertEquals("忘记密码", text(first, R.id.t_title));
		type(first, R.id.r_phone, PHONE);
		click(first, R.id.r_code_btu); // User/passwordRecover: the server sends the code
		// The sent code shows the hint view, so the test waits on that view rather than on a
		// toast.
		until("the code sent", () -> first.findViewById(R.id.showtext).getVisibility() == View.VISIBLE);
		type(first, R.id.r_code_edi, SmsGateway.lastCode(PHONE));
		click(first, R.id.r_next); // User/RegisterOne with validation_code

		RetrieveActivity retrieve = nextOf(RetrieveActivity.class);
		type(retrieve, R.id.re_pwd1, "888888");
		type(retrieve, R.id.re_pwd2, "888888");
		click(retrieve, R.id.re_send); // User/ValidateCode
		// Success returns to login, and the server's user 1 now holds the new password.
		nextOf(LoginParentActivity.class);
		assertEquals("888888", Backend.current().state.user(1).optString("password"));
	}

	/**
	 * This is the application's shared login record, read fresh on each call so it reflects each
	 * step.
	 */
	private static LoginInfo user() {
		return GreenFamilyApplication.getInstance().userInfo;
	}

	/**
	 * These are the preferences where the app keeps AUTO_ISCHECK.
	 */
	private static android.content.SharedPreferences prefs() {
		return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
}
