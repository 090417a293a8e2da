/*
 * Robolectric tests of the game's first start: a saved login that logs in straight away, a refused
 * one that leads to the register page, registering through the form with its success dialog,
 * screenshot and real-name reminder, and the form's checks. Its static helpers post directly to
 * the server at Constants.BASE_WWW_HOST, create a logged-in game, read SMS codes the server
 * prints, read the game WebView's last URL, and tap a button then wait for its toast.
 * AccountPagesTest reuses these helpers.
 */
package com.belnemex.gamesdk.account;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.net.http.ZtHttpUtils;
import com.belnemex.gamesdk.widget.view.ZtInnerFcmView;
import com.belnemex.gamesdk.widget.view.ZtRegisterInnerView;
import com.belnemex.h5game.MainActivity;
import com.belnemex.statistics.entity.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login and registration, as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** A request to the stand-in, params as key, value pairs. */
	static JSONObject post(String path, String... kv) throws Exception {
		// Builds the URL from the configured host and the path, sends the pairs, and parses the
		// reply body as JSON, which throws if the body isn't JSON.
		return new JSONObject(ZtHttpUtils.getInstance().post("http://" + Constants.BASE_WWW_HOST + path, kv).build().execute());
	}

	/** The game started with a saved login of a new account. */
	static MainActivity loggedIn(String name, String pwd) throws Exception {
		// The account is registered on the server first, and then its credentials are stored so
		// that the game's start logs in with them.
		register(name, pwd);
		saveLogin(name, pwd);
		MainActivity game = startGame().get();
		waitUntil(() -> url(game).contains("&uname=" + name + "&"));
		return game;
	}

	/** Runs the action and returns the code of the SMS the stand-in "sent" meanwhile (printed to System.out). */
	static String sms(Runnable action) {
		// System.out is restored in finally, so a failing action doesn't leave output captured for
		// later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		// Matches an [SMS] line with an 11-digit number starting with 1 followed by a 6-digit
		// code, and returns only the code. The captured text becomes the failure message when no
		// line matches.
		Matcher m = Pattern.compile("\\[SMS\\] 1\\d{10}: (\\d{6})").matcher(buf.toString());
		assertTrue(buf.toString(), m.find());
		return m.group(1);
	}

	static String url(MainActivity game) {
		return shadowOf(webView(game)).getLastLoadedUrl();
	}

	/** Taps the button and waits for the toast it brings. */
	static void toast(View page, String button, String text) {
		// Counting toasts before the tap means only a new toast ends the wait, not an older one
		// with the same text.
		int shown = ShadowToast.shownToastCount();
		tap(page, button);
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedLoginLogsInAtOnce() throws Exception {
		String name = newName();
		MainActivity game = loggedIn(name, "abc123");
		// The login URL must carry a numeric uid, the name, appid 1001, a 32-hex session id and
		// logotype 1, and no SDK activity may have been started.
		assertTrue(url(game).matches("https://.*/h5/login_skip\\.php\\?uid=\\d+&uname=" + name
				+ "&appid=1001&sessionid=[0-9a-f]{32}&logotype=1"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void refusedSavedLoginOpensRegisterPage() {
		saveLogin(newName(), "abc123");
		MainActivity game = startGame().get();
		// The refused login shows its error toast, and the SDK activity then opens on the register
		// page.
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(shownPage(openSdkActivity(game)) instanceof ZtRegisterInnerView);
	}

	@Test
	public void registerLogsInThenSuccessDialogAndRealNameReminder() {
		MainActivity game = startGame().get();
		ZtSDKUIActivity sdk = openSdkActivity(game);
		View page = shownPage(sdk);
		assertTrue(page instanceof ZtRegisterInnerView);
		String name = newName();
		type(page, "belnemex_account_register_account", name);
		type(page, "belnemex_account_register_password", "abc123");
		tap(page, "belnemex_register_button");
		// Registering also logs in, which shows in the game's URL.
		waitUntil(() -> url(game).contains("&uname=" + name + "&"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		DialogFragment suc = (DialogFragment) sdk.getFragmentManager().findFragmentByTag("register_suc");
		TextView enter = find(suc.getDialog().getWindow().getDecorView(), "belnemex_tv_ingame");
		// The dialog counts down from 3 to 0 over 3000 ms of idle time. One more second later, the
		// SDK activity is finishing and exactly one PNG named like ZtUtils' saves is in the
		// pictures directory.
		assertEquals("进入游戏（3）", enter.getText().toString());
		idleFor(3000);
		assertEquals("进入游戏（0）", enter.getText().toString());
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertFalse(sdk.isFinishing());
		idleFor(1000);
		assertTrue(sdk.isFinishing());
		String[] saved = pictures.list();
		assertTrue(saved != null && saved.length == 1 && saved[0].matches("belnemex_\\d+\\.png"));

		// fcm "0" and is_force.login 1: the reminder shows on the game, and can't be cancelled
		waitUntil(() -> game.getFragmentManager().findFragmentByTag("") != null);
		DialogFragment reminder = (DialogFragment) game.getFragmentManager().findFragmentByTag("");
		assertFalse(reminder.isCancelable());
		assertEquals("实名认证提醒", shadowOf(reminder.getDialog()).getTitle());
		((AlertDialog) reminder.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		// Confirming the reminder starts the SDK activity with init_fragment 7, which opens the
		// real-name form.
		Intent next = shadowOf(game).peekNextStartedActivity();
		assertEquals(7, next.getIntExtra("init_fragment", 0));
		assertTrue(shownPage(openSdkActivity(game)) instanceof ZtInnerFcmView);
	}

	@Test
	public void registerFormRules() throws Exception {
		View page = shownPage(openSdkActivity(startGame().get()));
		// An empty form fails first, with the generic input error.
		toast(page, "belnemex_register_button", "输入有误，请重新输入");
		String taken = newName();
		register(taken, "abc123");
		type(page, "belnemex_account_register_account", taken);
		type(page, "belnemex_account_register_password", "abc123");
		toast(page, "belnemex_register_button", "该账号已存在");
		type(page, "belnemex_account_register_account", "abc");
		// A three-character account fails the format check.
		toast(page, "belnemex_register_button", "账号或密码格式不正确");

		EditText account = find(page, "belnemex_account_register_account");
		EditText password = find(page, "belnemex_account_register_password");
		// The quick-register button fills in a generated account, zt plus six digits, and an
		// 8-character password.
		tap(page, "belnemex_register_login_button");
		waitUntil(() -> account.getText().toString().matches("zt\\d{6}"));
		assertEquals(8, password.getText().length());

		// The password starts readable: the first tap masks it, and the second shows it again as
		// plain text input.
		tap(page, "belnemex_account_register_show_password");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		tap(page, "belnemex_account_register_show_password");
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
	}
}
