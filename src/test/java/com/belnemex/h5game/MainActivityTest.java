/*
 * Robolectric tests that build MainActivity and drive it the way the game page and the user would:
 * through the WebView's "AndroidCallBack" bridge, key events and activity results. Each test then
 * checks what the activity loads, shows, starts and logs. Most tests begin with startGame or
 * loggedInGame, which run setup and advance the main looper past the one-second login delay. Login
 * tests first register an account over HTTP and save it in the SDK's preferences, so the SDK logs
 * in by itself. SDK pages never open on their own: openSdkActivity takes the started intent off
 * the activity's queue and builds it. Any check of what was started must therefore peek before
 * that call consumes the intent.
 */
package com.belnemex.h5game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserAdapter;
import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.gamesdk.widget.view.ZtInnerFragementPayCenterView;
import com.belnemex.gamesdk.widget.view.ZtInnerPayPassView;
import com.belnemex.gamesdk.widget.view.ZtRegisterInnerView;
import com.belnemex.mobile.ZtAPI;
import com.belnemex.statistics.entity.Constants;
import com.zt.sdk.SDKUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and the SDK's API as the game page and the user drive them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The page MainActivity loads before any login and goes back to after a logout; tests compare
	 * the WebView's last loaded URL with it.
	 */
	private static final String BACKGROUND = "file:///android_asset/background.html";

	/** A float view left by an earlier game (of any test) would stop this game's from being made. */
	@Before
	@After
	public void removeFloatView() {
		// Runs both before and after each test, so a test that fails before destroying its
		// activity still leaves no float view behind.
		ZtAPI.getInstance().ztOnDestroy();
	}

	@Test
	public void startShowsSplashThenStartsLogin() {
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		// Expects the splash to be added after the content layout, so it sits at index 1 of the
		// content frame.
		ImageView splash = (ImageView) content.getChildAt(1);
		assertEquals(R.drawable.demo_splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
		WebView web = webView(game);
		assertEquals(BACKGROUND, shadowOf(web).getLastLoadedUrl());
		// The shadow WebView runs no page, so the test calls onPageFinished itself to stand for
		// the page having loaded.
		shadowOf(web).getWebViewClient().onPageFinished(web, BACKGROUND);
		View background = game.findViewById(R.id.background);
		assertEquals(View.GONE, background.getVisibility());
		// Nothing is started before the one-second delay has passed.
		assertNull(shadowOf(game).getNextStartedActivity());
		// Once the second has passed, the splash is removed, the background is shown, SDK init is
		// logged and the register page is started.
		idleFor(1000);
		assertNull(splash.getParent());
		assertEquals(View.VISIBLE, background.getVisibility());
		assertTrue(logged("belnemex", "init success"));
		assertRegisterPage(game);
		// assertRegisterPage consumed the first intent, so the second check proves that the click
		// started the register page again.
		background.performClick();
		assertRegisterPage(game);
	}

	@Test
	public void savedLoginReachesGameWithFloatView() throws Exception {
		String name = newName();
		MainActivity game = loggedInGame(name).get();
		String url = shadowOf(webView(game)).getLastLoadedUrl();
		// The pattern needs a numeric uid, the registered name, app id 1001, a 32-hex-digit
		// session id and logotype=1. newName gives "u" plus digits, so the name needs no quoting.
		assertTrue(url, url.matches("https://" + Pattern.quote(Constants.BASE_WWW_HOST) + "/h5/login_skip\\.php\\?uid=\\d+&uname="
				+ name + "&appid=1001&sessionid=[0-9a-f]{32}&logotype=1"));
		assertEquals(View.GONE, game.findViewById(R.id.background).getVisibility());
		assertEquals(View.VISIBLE, floatButton(game).getVisibility());
		// A logged-in start opens no SDK page.
		assertNull(shadowOf(game).getNextStartedActivity());
		// the bridge answers the game's own pages only: another site's link opens outside the game
		WebViewClient client = shadowOf(webView(game)).getWebViewClient();
		// false means the WebView loads the game's own page itself; true means the app handled the
		// link by starting an ACTION_VIEW intent.
		assertFalse(client.shouldOverrideUrlLoading(webView(game), "https://" + Constants.BASE_WWW_HOST + "/h5/game.html"));
		assertTrue(client.shouldOverrideUrlLoading(webView(game), "https://elsewhere.example/"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void wrongSavedPasswordShowsToastAndRegisterPage() throws Exception {
		String name = newName();
		register(name, "abc123");
		// The account's password is abc123 but wrong99 is saved, so the automatic login at start
		// fails.
		saveLogin(name, "wrong99");
		final MainActivity game = startGame().get();
		// The login request runs off the main thread; waitUntil keeps idling the main looper until
		// the toast appears.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertRegisterPage(game);
		// After the failed login the WebView stays on the background page and no float button is
		// added.
		assertEquals(BACKGROUND, shadowOf(webView(game)).getLastLoadedUrl());
		assertNull(floatButton(game));
	}

	@Test
	public void logoutFromGameReturnsToBackgroundAndRegisterPage() throws Exception {
		final MainActivity game = loggedInGame(newName()).get();
		// Calls the bridge method directly, as the page's JavaScript would.
		bridge(game).logout();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BACKGROUND.equals(shadowOf(webView(game)).getLastLoadedUrl());
			}
		});
		assertEquals(View.VISIBLE, game.findViewById(R.id.background).getVisibility());
		assertNull(floatButton(game));
		// Uses peek so the register intent stays queued for openSdkActivity on the next line.
		assertEquals(ZtSDKUIActivity.REGISTER, shadowOf(game).peekNextStartedActivity().getIntExtra("init_fragment", -1));
		ZtFrameInnerView page = shownPage(openSdkActivity(game));
		// Registering a new account from this page logs in again: the page gets a login_skip URL
		// and the float button comes back.
		type(page, "belnemex_account_register_account", newName());
		type(page, "belnemex_account_register_password", "abc123");
		tap(page, "belnemex_register_button");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(webView(game)).getLastLoadedUrl().contains("login_skip.php") && floatButton(game) != null;
			}
		});
	}

	@Test
	public void payFromGameOpensPayCentreUnlessANumberIsWrong() {
		MainActivity game = startGame().get();
		// Clears the queue so that only intents started by the pay call below are counted.
		shadowOf(game).clearNextStartedActivities();
		// This call differs from openPayCentre's only in the price, "6元" against "6", and it
		// starts no activity.
		bridge(game).pay("1", "undefined", "ext", "6元", "p1", "月卡", "30天", "r1", "10", "role", "s1", "一区", "0");
		idleFor(0);
		assertNull(shadowOf(game).getNextStartedActivity());
		final ZtSDKUIActivity sdk = openPayCentre(game);
		assertTrue(shownPage(sdk) instanceof ZtInnerFragementPayCenterView);
		// The product fields fill in after the page opens, so the test waits for them.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sdk.findViewById(id(sdk, "belnemex_pay_product_name")) != null;
			}
		});
		assertEquals("月卡", ((TextView) find(shownPage(sdk), "belnemex_pay_product_name")).getText().toString());
		// openPayCentre passed the price "6"; the page shows it as "6元".
		assertEquals("6元", ((TextView) find(shownPage(sdk), "belnemex_pay_product_price")).getText().toString());
	}

	@Test
	public void roleDataReportsCreationAndLevelOnly() {
		MainActivity game = startGame().get();
		MainActivity.WebViewJsInterface js = bridge(game);
		role(js, "2", "r42", "7", "100");
		role(js, "4", "r42", "37", "100");
		role(js, "3", "r42", "38", "100");
		role(js, "2", "r43", "1", "strong");
		// Runs any posted reports before the AppLog entries are read.
		idleFor(0);
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
			events.add(item.msg);
		}
		// The exact list also proves that two calls log nothing: type "3" at level 38, and a
		// second type "2" for r43 whose power "strong" is not a number.
		assertEquals(Arrays.asList("onEventV3 create_gamerole {\"gamerole_id\":\"r42\"}", "setUpdateLevel 37"), events);
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainActivity game = startGame().get();
		pressBack(game);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
		Button stay = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("再玩一会", stay.getText().toString());
		// The negative button only dismisses the dialog; the activity keeps running.
		stay.performClick();
		idleFor(0);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		pressBack(game);
		Button leave = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("一会再玩", leave.getText().toString());
		// System.exit would end the test JVM. This manager allows every permission but turns
		// checkExit into a SecurityException that carries the status.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			leave.performClick();
			idleFor(0);
		} catch (RuntimeException e) {
			// The exception can arrive wrapped by the click or looper dispatch, so the whole cause
			// chain is searched.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException) {
					exit = t.getMessage();
				}
			}
		} finally {
			// Restored in finally so the manager never outlives this test, even when the
			// assertions fail.
			System.setSecurityManager(old);
		}
		// "exit 0" shows that System.exit(0) was reached; isFinishing shows the activity was also
		// finished.
		assertEquals("exit 0", exit);
		assertTrue(game.isFinishing());
	}

	@Test
	public void pluginServesExactlyLoginLogoutAndRoleData() throws Exception {
		startGame();
		// ZTSDK's user adapter is held in the private field mUser and is read by reflection;
		// startGame has already installed it.
		Field field = ZTSDK.class.getDeclaredField("mUser");
		field.setAccessible(true);
		ZTUserAdapter user = (ZTUserAdapter) field.get(ZTSDK.getInstance());
		assertTrue(user instanceof SDKUser);
		for (String method : new String[] {"login", "logout", "submitExtraData"}) {
			assertTrue(method, user.isSupportMethod(method));
		}
		// "Login" shows the method check is case-sensitive, and the empty name is refused.
		for (String method : new String[] {"pay", "exit", "Login", ""}) {
			assertFalse(method, user.isSupportMethod(method));
		}
	}

	@Test
	public void floatViewFollowsGameLifecycle() throws Exception {
		ActivityController<MainActivity> controller = loggedInGame(newName());
		// The reference is taken once, because after destroy floatButton could no longer find the
		// view.
		Button floatView = floatButton(controller.get());
		// Pause and stop hide the float view and resume shows it again; destroy detaches it from
		// its parent.
		controller.pause();
		assertEquals(View.GONE, floatView.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, floatView.getVisibility());
		controller.pause().stop();
		assertEquals(View.GONE, floatView.getVisibility());
		controller.restart().resume();
		assertEquals(View.VISIBLE, floatView.getVisibility());
		controller.pause().stop().destroy();
		assertNull(floatView.getParent());
	}

	@Test
	public void payResultReachesPayFlowThroughGameActivity() {
		final MainActivity game = startGame().get();
		shadowOf(game).clearNextStartedActivities();
		final ZtSDKUIActivity sdk = openPayCentre(game);
		// The pay button is tapped only after WeChat, the preselected method, shows as selected.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View weChat = sdk.findViewById(id(sdk, "belnemex_weChatButton"));
				return weChat != null && weChat.isSelected();
			}
		});
		tap(shownPage(sdk), "belnemex_pay_button");
		// The pay tap starts the WeChat pay activity from the SDK activity, not from the game.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent started = shadowOf(sdk).peekNextStartedActivity();
				return started != null && started.getComponent().getClassName().equals("com.tencent.WeChatPayApp");
			}
		});
		// Results are delivered to the game activity. With request code 11 and no pay_result
		// extra, the pay centre stays on screen.
		game.onActivityResult(11, Activity.RESULT_OK, new Intent());
		idleFor(0);
		assertTrue(shownPage(sdk) instanceof ZtInnerFragementPayCenterView);
		// With pay_result "success" the same result switches the SDK page to ZtInnerPayPassView.
		game.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		idleFor(0);
		assertTrue(shownPage(sdk) instanceof ZtInnerPayPassView);
	}

	private static ZtSDKUIActivity openPayCentre(MainActivity game) {
		// Uses the plain numeric price "6", with which the pay centre is started.
		bridge(game).pay("1", "undefined", "ext", "6", "p1", "月卡", "30天", "r1", "10", "role", "s1", "一区", "0");
		idleFor(0);
		return openSdkActivity(game);
	}

	private static void role(MainActivity.WebViewJsInterface js, String type, String roleId, String level, String power) {
		// Only type, level, role id and power vary, in positions 1, 5, 6 and 13; the other 17
		// arguments are fixed.
		js.submitExtendData(type, "s1", "一区", "role", level, roleId, "0", "1700000000", "g1", "guild", "1", "leader", power,
				"1", "prof", "m", "1", "profrole", "0", "1", "guildrole");
	}

	private static MainActivity.WebViewJsInterface bridge(MainActivity game) {
		return (MainActivity.WebViewJsInterface) shadowOf(webView(game)).getJavascriptInterface("AndroidCallBack");
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Sends a full down and up pair like a real key press, then idles so the exit dialog is
		// shown.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleFor(0);
	}

	/** The last started activity is the SDK's register page, and it shows that page. */
	private static void assertRegisterPage(MainActivity game) {
		// Uses peek, leaving the intent queued; openSdkActivity then removes it, so a later call
		// needs a fresh start.
		Intent intent = shadowOf(game).peekNextStartedActivity();
		assertEquals(ZtSDKUIActivity.REGISTER, intent.getIntExtra("init_fragment", -1));
		assertTrue(shownPage(openSdkActivity(game)) instanceof ZtRegisterInnerView);
	}

	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Needs an exact match with one message among Robolectric's captured logs for that
			// tag.
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/** The float view's button over the game, or null. */
	private static Button floatButton(Activity game) {
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Returns the first Button that is a direct child of the content frame, taking it to
			// be the float view.
			if (content.getChildAt(i) instanceof Button) {
				return (Button) content.getChildAt(i);
			}
		}
		return null;
	}

	/** A game started with a saved login of a new account, once the game page got the login. */
	private static ActivityController<MainActivity> loggedInGame(String name) throws Exception {
		register(name, "abc123");
		saveLogin(name, "abc123");
		final ActivityController<MainActivity> controller = startGame();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A login_skip.php URL means the saved login succeeded and was handed to the game
				// page.
				return shadowOf(webView(controller.get())).getLastLoadedUrl().contains("login_skip.php");
			}
		});
		return controller;
	}

}
