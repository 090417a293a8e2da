/*
 * Robolectric tests that log a new account into the game and then drive the SDK activity's account
 * pages by tapping buttons, typing into fields and checking the toast each step brings. Helpers
 * from RegisterTest and TestSupport start the game, open the SDK activity on a page code and
 * return the page now shown. Server replies and SMS codes come from the server at the configured
 * host. Each test uses a fresh name from newName and checks the page's reply and the state left
 * behind: the session's bind and real-name flags, or the stored password.
 */
package com.belnemex.gamesdk.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.widget.view.ZtInnerBindingPhone;
import com.belnemex.gamesdk.widget.view.ZtInnerChangePwdView;
import com.belnemex.gamesdk.widget.view.ZtInnerFcmView;
import com.belnemex.gamesdk.widget.view.ZtInnerPersonalCenterView;
import com.belnemex.gamesdk.widget.view.ZtInnerResetPasswordView;
import com.belnemex.h5game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.belnemex.gamesdk.account.RegisterTest.*;
import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;

/** The person centre's home tab and the account pages it and the find-password link open. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

	/**
	 * Row names map to view ids by pattern; for example, "fcm" reads
	 * belnemex_personal_center_fcm_status.
	 */
	private static String status(View centre, String row) {
		return ((TextView) find(centre, "belnemex_personal_center_" + row + "_status")).getText().toString();
	}

	/**
	 * Reads the password the SDK stored in shared preferences under belnemex_password.
	 */
	private static String savedPassword() {
		return ImageUtils.getStringKeyForValue(RuntimeEnvironment.getApplication(), "belnemex_password");
	}

	@Test
	public void homeTabRowsOpenTheirPagesAndUpdate() throws Exception {
		loggedIn(newName(), "abc123");
		// the home tab is one fragment for all person centres: this one is destroyed at the end, as the system does
		ActivityController<ZtSDKUIActivity> controller = Robolectric.buildActivity(ZtSDKUIActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ZtSDKUIActivity.class)
						.putExtra("init_fragment", ZtSDKUIActivity.PERSON_CENTER)).setup();
		try {
			homeTab(controller.get());
		} finally {
			controller.pause().stop().destroy();
		}
	}

	private void homeTab(ZtSDKUIActivity sdk) throws Exception {
		View centre = shownPage(sdk);
		tap(centre, "belnemex_personcenter_homepage");
		// idleFor(0) runs the queued work, so the home tab's status rows are filled in before they
		// are read.
		idleFor(0);
		// A new account starts with no bound phone and no real-name check.
		assertEquals("未绑定", status(centre, "changebindphone"));
		assertEquals("未认证", status(centre, "fcm"));

		tap(centre, "belnemex_personal_center_changebindphone_layout");
		// Tapping a row pushes that row's page, so the page now shown is the bind page.
		View bind = shownPage(sdk);
		assertTrue(bind instanceof ZtInnerBindingPhone);
		type(bind, "belnemex_bindingphone_phone_edit", "13800000000");
		// sms captures the code printed while the get-code tap runs, and that code is typed in
		// before binding.
		type(bind, "belnemex_bindingphone_code_edit",
				sms(() -> toast(bind, "belnemex_bindingphone_phone_Btn", "验证码已发送")));
		toast(bind, "belnemex_bindingphone_code_btn", "绑定成功");
		assertEquals("1", ZtBaseInfo.gSessionObj.getBindPhone());
		// After binding, the bind page is gone and the same centre view is shown again, with its
		// row now reading bound.
		assertSame(centre, shownPage(sdk));
		assertEquals("已绑定", status(centre, "changebindphone"));

		tap(centre, "belnemex_personal_center_fcm_layout");
		View fcm = shownPage(sdk);
		assertTrue(fcm instanceof ZtInnerFcmView);
		type(fcm, "belnemex_realname_edit", "张三");
		type(fcm, "belnemex_idCard", "11010519491231002X");
		tap(fcm, "belnemex_fcm_confirm_btn");
		// The real-name check goes through the server, so the test waits for the centre to come
		// back rather than for a toast.
		waitUntil(() -> shownPage(sdk) instanceof ZtInnerPersonalCenterView);
		assertEquals("1", ZtBaseInfo.gSessionObj.getFcm());
		assertEquals("已认证", status(centre, "fcm"));

		// The password row is only checked for the page it opens; the change itself is tested in
		// changePassword.
		tap(centre, "belnemex_personal_center_changepwd_layout");
		assertTrue(shownPage(sdk) instanceof ZtInnerChangePwdView);
	}

	@Test
	public void changePassword() throws Exception {
		String name = newName();
		loggedIn(name, "abc123");
		// 602 is the change-password page code.
		View page = shownPage(openSdkActivity(602));
		String ok = "belnemex_changepwd_confirm_btn";
		// Each tap, with one more field filled in, shows the next check in order: empty old, new
		// and confirm fields, then a mismatch, then a wrong old password.
		toast(page, ok, "旧密码不能为空");
		type(page, "belnemex_changepwd_old_pwd", "abc124");
		toast(page, ok, "新密码不能为空");
		type(page, "belnemex_changepwd_new_pwd", "abc456");
		toast(page, ok, "确认密码不能为空");
		type(page, "belnemex_changepwd_confirm_pwd", "abc457");
		toast(page, ok, "密码不一致");
		type(page, "belnemex_changepwd_confirm_pwd", "abc456");
		toast(page, ok, "旧密码输入错误");
		type(page, "belnemex_changepwd_old_pwd", "abc123");
		type(page, "belnemex_changepwd_new_pwd", "ab");
		type(page, "belnemex_changepwd_confirm_pwd", "ab");
		// With the right old password, two characters still fail the rule of 6 to 18 letters and
		// digits.
		toast(page, ok, "密码格式不符合要求，应由6-18位字母和数字组合！");
		type(page, "belnemex_changepwd_new_pwd", "abc456");
		type(page, "belnemex_changepwd_confirm_pwd", "abc456");
		toast(page, ok, "修改密码成功");
		// The new password is stored locally, and a fresh game start logs in, as shown by the
		// account name in its URL.
		assertEquals("abc456", savedPassword());
		MainActivity again = startGame().get();
		waitUntil(() -> url(again).contains("&uname=" + name + "&"));
	}

	@Test
	public void bindPhoneErrors() throws Exception {
		loggedIn(newName(), "abc123");
		// 603 is the bind-phone page code.
		View page = shownPage(openSdkActivity(603));
		toast(page, "belnemex_bindingphone_phone_Btn", "请输入手机号码");
		type(page, "belnemex_bindingphone_phone_edit", "12345");
		// Five digits fail the format check before any code is requested.
		toast(page, "belnemex_bindingphone_phone_Btn", "手机号码格式不正确");
		toast(page, "belnemex_bindingphone_code_btn", "请输入验证码");
		type(page, "belnemex_bindingphone_code_edit", "0");
		// A wrong code reaches the server and fails, and the bind flag stays "0".
		toast(page, "belnemex_bindingphone_code_btn", "请求失败");
		assertEquals("0", ZtBaseInfo.gSessionObj.getBindPhone());
	}

	@Test
	public void realNameErrors() throws Exception {
		loggedIn(newName(), "abc123");
		// 608 is the real-name page code.
		View page = shownPage(openSdkActivity(608));
		toast(page, "belnemex_fcm_confirm_btn", "名字不能为空");
		type(page, "belnemex_realname_edit", "张三");
		toast(page, "belnemex_fcm_confirm_btn", "身份证号码不能为空");
		// Fourteen characters fail the length check; the next value has the right length but ends
		// in A, which is refused.
		type(page, "belnemex_idCard", "11010519491231");
		toast(page, "belnemex_fcm_confirm_btn", "请输入18位身份证号码");
		type(page, "belnemex_idCard", "11010519491231002A");
		toast(page, "belnemex_fcm_confirm_btn", "身份证号码不正确");
		assertEquals("0", ZtBaseInfo.gSessionObj.getFcm());
	}

	@Test
	public void findAndResetPassword() throws Exception {
		String name = newName();
		register(name, "abc123");
		// Only the name is saved, which is enough for the find-password form.
		saveLogin(name, "");
		ZtSDKUIActivity sdk = openSdkActivity(604);
		View page = shownPage(sdk);
		String getCode = "belnemex_forgetpwd_phone_btn";
		String check = "belnemex_forgetpwd_code_btn";
		toast(page, getCode, "用户名不能为空");
		type(page, "belnemex_forgetpwd_account_edit", name);
		toast(page, getCode, "手机号码不能为空");
		type(page, "belnemex_forgetpwd_phone_edit", "13900000000");
		// The account has no phone yet, so the server refuses to send a code.
		toast(page, getCode, "账号没有绑定手机号码");

		// The phone is bound through direct server calls, logging in with appid 1001 for a session
		// id, without going through the SDK pages.
		String sid = post("/user/login.php", "uname", name, "pwd", "abc123", "appid", "1001").getString("sessionid");
		String bindCode = sms(() -> {
			try {
				post("/user/bind_phone_code.php", "sessionid", sid, "phone", "13900000001");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		post("/user/bind_phone.php", "sessionid", sid, "code", bindCode);
		// The typed number now differs from the bound one, so the server reports a mismatch.
		toast(page, getCode, "输入的手机号码与绑定的手机号码不一致");
		type(page, "belnemex_forgetpwd_phone_edit", "13900000001");
		String code = sms(() -> toast(page, getCode, "获取验证码成功"));
		type(page, "belnemex_forgetpwd_code_edit", "0");
		toast(page, check, "手机验证码输入错误");
		type(page, "belnemex_forgetpwd_code_edit", code);
		toast(page, check, "验证成功");

		// A correct code pushes the reset page on top.
		View reset = shownPage(sdk);
		assertTrue(reset instanceof ZtInnerResetPasswordView);
		type(reset, "belnemex_set_password_old", "new789");
		type(reset, "belnemex_set_password_new", "new789");
		toast(reset, "belnemex_set_password_confirm", "重置成功");
		// Resetting closes the SDK activity and stores the new password, and a new game start then
		// logs in with it.
		assertTrue(sdk.isFinishing());
		assertEquals("new789", savedPassword());
		MainActivity game = startGame().get();
		waitUntil(() -> url(game).contains("&uname=" + name + "&"));
	}
}
