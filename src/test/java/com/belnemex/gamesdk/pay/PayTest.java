/*
 * Drives in-game payment end to end under Robolectric. A logged-in game calls the JS bridge's pay
 * method, and the SDK activity opens on the pay centre. Each test then picks a payment kind, runs
 * that kind's payment activity as the system would, and checks the pages, toasts, dialogs and the
 * code posted to the pay listener. loggedInGame replaces ZtCallBackListener.mOnPayProcessListener
 * with a handler that records each message's what in payResults. restore() puts the saved handler
 * back and clears UnionPayApp's paid flag after every test. The helpers run in a fixed order:
 * openPayCentre, then choose or a pay tap, then runPayApp, then the waits for the result.
 */
package com.belnemex.gamesdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.gamesdk.widget.view.ZtInnerAlipayView;
import com.belnemex.gamesdk.widget.view.ZtInnerChooseKindFragment;
import com.belnemex.gamesdk.widget.view.ZtInnerFragementPayCenterView;
import com.belnemex.gamesdk.widget.view.ZtInnerPayPassView;
import com.belnemex.gamesdk.widget.view.ZtInnerUpmpView;
import com.belnemex.h5game.MainActivity;
import com.tencent.WeChatPayApp;
import com.unionpay.UnionPayApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pay from the JS bridge on: the pay centre, WeChat, Alipay (9002), UnionPay (9003), the result page (9070). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The failure text a test expects: as the toast after an unpaid WeChat payment, and as the
	 * message of the failure dialog after an unpaid Alipay or UnionPay payment.
	 */
	private static final String FAIL = "支付失败，请稍后重试";
	/**
	 * The what of every message the replacement listener got, in order of arrival.
	 * waitForPayResult asserts the list holds exactly one entry, so a second posting of the result
	 * fails the test.
	 */
	private final List<Integer> payResults = new ArrayList<Integer>();
	/**
	 * The listener that was in place before the swap. It stays null in a test that never calls
	 * loggedInGame, and restore only writes it back when it is set.
	 */
	private Handler sdkListener;

	/**
	 * Both values are static fields, so without this reset the recording handler and a paid
	 * UnionPay would carry over into later tests in the same run.
	 */
	@After
	public void restore() throws Exception {
		if (sdkListener != null) {
			ZtCallBackListener.mOnPayProcessListener = sdkListener;
		}
		setUnionPaid(false);
	}

	/**
	 * WeChat is chosen by default, so the pay tap starts WeChatPayApp directly. That app returns
	 * unpaid, the listener gets -150, and the user sees the failure toast.
	 */
	@Test
	public void payCentreShowsKindsAndProductAndWeChatUnpaidFails() throws Exception {
		ZtSDKUIActivity sdk = openPayCentre("6");
		ZtFrameInnerView page = shownPage(sdk);
		assertTrue(page instanceof ZtInnerFragementPayCenterView);
		for (String kind : new String[] {"belnemex_weChatButton", "belnemex_alipayButton", "belnemex_upmpButton"}) {
			assertEquals(View.VISIBLE, find(page, kind).getVisibility());
		}
		// openPayCentre waits for this selection as the sign that the server's kinds have arrived.
		assertTrue(find(page, "belnemex_weChatButton").isSelected());
		assertEquals("月卡", text(page, "belnemex_pay_product_name"));
		assertEquals("6元", text(page, "belnemex_pay_product_price"));

		tap(page, "belnemex_pay_button");
		Intent wechat = runPayApp(sdk, WeChatPayApp.class);
		// The order id the SDK puts in the WeChat intent must be digits only.
		assertTrue(wechat.getStringExtra("order_id").matches("\\d+"));
		waitForPayResult(-150);
		assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A price that is not a number starts no activity. On the pay centre, no chosen kind and
	 * missing coin info each refuse the pay tap with a toast, and the centre stays the shown page.
	 */
	@Test
	public void nonNumberOpensNothingAndNoOpenKindRefusesPay() throws Exception {
		MainActivity game = loggedInGame();
		jsPay(game, "abc");
		// Lets the bridge run any posted work before the test checks that nothing was started.
		idleFor(100);
		assertNull(shadowOf(game).getNextStartedActivity());

		ZtSDKUIActivity sdk = openPayCentre(game, "6");
		ZtFrameInnerView page = shownPage(sdk);
		((ZtInnerChooseKindFragment) sdk.getFragmentManager().findFragmentByTag("leftfragment")).onClick(null);
		tap(page, "belnemex_pay_button");
		assertEquals("暂无可用的支付方式", ShadowToast.getTextOfLatestToast());
		assertSame(page, shownPage(sdk));

		// without the coin info the Alipay page is refused
		ImageUtils.setSharePreferences(sdk, "belnemex_coin_info", "");
		find(page, "belnemex_alipayButton").performClick();
		tap(page, "belnemex_pay_button");
		assertEquals("获取支付信息失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertSame(page, shownPage(sdk));
	}

	@Test
	public void alipayAmountsAndUnpaidFailure() throws Exception {
		ZtSDKUIActivity sdk = openPayCentre("6");
		ZtFrameInnerView page = choose(sdk, "belnemex_alipayButton");
		assertTrue(page instanceof ZtInnerAlipayView);
		// The Alipay page has no game-guide view, unlike the forum menu that uses the same id.
		assertNull(page.findViewById(id(sdk, "belnemex_home_game_guide")));
		checkAmounts(page);
		// 3 is below the minimum of 5 that the toast names, so no order is made.
		type(page, "belnemex_money_count", "3");
		tap(page, "belnemex_sure_button");
		assertEquals("输入金额需不小于5元.", ShadowToast.getTextOfLatestToast());

		type(page, "belnemex_money_count", "8");
		tap(page, "belnemex_sure_button");
		AlertDialog dialog = waitForFailureDialog();
		waitForPayResult(-150);
		String orderLog = String.valueOf(ShadowLog.getLogsForTag("ZtControlAllPay"));
		// (?s) lets .* cross line breaks, because the log entries of the tag are joined into one
		// string.
		assertTrue(orderLog, orderLog.matches("(?s).*out_trade_no=\"" + ZtBaseInfo.gAppId + "_\\d+\".*total_fee.*"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The activity finishes through looper work, so the test polls instead of asserting at
		// once.
		waitUntil(() -> sdk.isFinishing());
	}

	@Test
	public void unionPayAmountsOrderIdAndUnpaidFailure() throws Exception {
		ZtSDKUIActivity sdk = openPayCentre("6");
		ZtFrameInnerView page = choose(sdk, "belnemex_upmpButton");
		assertTrue(page instanceof ZtInnerUpmpView);
		checkAmounts(page);

		tap(page, "belnemex_sure_button");
		Intent unionPay = runPayApp(sdk, UnionPayApp.class);
		// String.valueOf turns a missing tn into "null", which fails the digit match instead of
		// throwing.
		assertTrue("tn " + unionPay.getStringExtra("tn"), String.valueOf(unionPay.getStringExtra("tn")).matches("\\d+"));
		waitForFailureDialog();
		waitForPayResult(-150);
	}

	@Test
	public void paidUnionPayShowsResultPageWhoseExitClosesTheSdkPage() throws Exception {
		// This is set before the centre opens, so the app created later in runPayApp reports
		// payment; restore clears it.
		setUnionPaid(true);
		ZtSDKUIActivity sdk = openPayCentre("6");
		ZtFrameInnerView page = choose(sdk, "belnemex_upmpButton");
		tap(page, "belnemex_sure_button");
		runPayApp(sdk, UnionPayApp.class);
		waitForPayResult(1);
		ZtFrameInnerView result = shownPage(sdk);
		assertTrue(result instanceof ZtInnerPayPassView);
		assertEquals("支付结果：支付成功", text(result, "belnemex_pay_pass_show_result"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(result, "belnemex_pay_pass_exit");
		assertTrue(sdk.isFinishing());
	}

	/** The grid, a tapped amount and a typed amount update the result text; the rate is shown. */
	private void checkAmounts(ZtFrameInnerView page) {
		assertEquals("兑换比例：1元 = 10元宝", text(page, "belnemex_show_exchange_rate_text"));
		// The rate is 10 per yuan, so the default 6 gives 60. Tapping the third grid cell (30)
		// gives 300, and typing 7 gives 70.
		assertEquals("您将获得：60元宝", text(page, "belnemex_choice_result"));
		GridView grid = find(page, "belnemex_pay_grid");
		assertEquals("30元", ((TextView) grid.getChildAt(2).findViewById(grid.getResources().getIdentifier(
				"belnemex_text_item", "id", grid.getContext().getPackageName()))).getText().toString());
		// Position 2 is the third cell; the id passed is 2 as well.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("您将获得：300元宝", text(page, "belnemex_choice_result"));
		type(page, "belnemex_money_count", "7");
		assertEquals("您将获得：70元宝", text(page, "belnemex_choice_result"));
	}

	private MainActivity loggedInGame() throws Exception {
		// Waits until the login page has loaded and the coin info holds an exchange rate, then
		// installs the recording listener. The handler is tied to the main looper, so results are
		// recorded only when the test idles that looper.
		savedLogin();
		final MainActivity game = startGame().get();
		waitUntil(() -> shadowOf(webView(game)).getLastLoadedUrl().contains("login_skip.php")
				&& !ImageUtils.getCoinInfoFromSharePreferences(game).getExchange_rate().isEmpty());
		sdkListener = ZtCallBackListener.mOnPayProcessListener;
		ZtCallBackListener.mOnPayProcessListener = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				payResults.add(msg.what);
			}
		};
		return game;
	}

	/**
	 * Calls the pay method of the object registered as "AndroidCallBack" by reflection. The price
	 * is the fourth of thirteen String arguments, and the other arguments are fixed values for the
	 * product, role and server.
	 */
	private static void jsPay(MainActivity game, String price) throws Exception {
		Object js = shadowOf(webView(game)).getJavascriptInterface("AndroidCallBack");
		// getMethod matches the exact signature, so a change in the bridge's parameter count makes
		// this throw NoSuchMethodException.
		Class<?>[] types = new Class<?>[13];
		java.util.Arrays.fill(types, String.class);
		Method pay = js.getClass().getMethod("pay", types);
		pay.setAccessible(true);
		pay.invoke(js, "1", "undefined", "ext", price, "p1", "月卡", "月卡礼包", "r1", "10", "勇者", "s1", "一区", "0");
	}

	private ZtSDKUIActivity openPayCentre(String price) throws Exception {
		return openPayCentre(loggedInGame(), price);
	}

	/** Pays from the JS bridge, opens the SDK page and waits for the server's kinds. */
	private static ZtSDKUIActivity openPayCentre(final MainActivity game, String price) throws Exception {
		jsPay(game, price);
		// peek leaves the started intent queued, so openSdkActivity can still take it.
		waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		ZtSDKUIActivity sdk = openSdkActivity(game);
		final ZtFrameInnerView page = shownPage(sdk);
		waitUntil(() -> find(page, "belnemex_weChatButton").isSelected());
		return sdk;
	}

	/** Taps a kind, then the pay button; the page then shown. */
	private static ZtFrameInnerView choose(ZtSDKUIActivity sdk, String kind) {
		ZtFrameInnerView centre = shownPage(sdk);
		tap(centre, kind);
		tap(centre, "belnemex_pay_button");
		// Runs the work that the pay tap posted, so the next page is the one shown when this
		// returns.
		idleFor(0);
		return shownPage(sdk);
	}

	/** Runs, as the system would, the payment app the SDK page started and hands its answer back. */
	private static Intent runPayApp(final ZtSDKUIActivity sdk, Class<? extends Activity> app) {
		// Waits until the next activity started for a result is the given app. Other starts queued
		// ahead of it would keep this waiting.
		waitUntil(() -> shadowOf(sdk).peekNextStartedActivityForResult() != null && app.getName().equals(
				shadowOf(sdk).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		ShadowActivity.IntentForResult started = shadowOf(sdk).getNextStartedActivityForResult();
		// The app is created with the SDK's own intent, and the result it has set by the end of
		// create is passed back through receiveResult.
		Activity payApp = Robolectric.buildActivity(app, started.intent).create().get();
		shadowOf(sdk).receiveResult(started.intent, shadowOf(payApp).getResultCode(), shadowOf(payApp).getResultIntent());
		return started.intent;
	}

	private void waitForPayResult(final int code) {
		waitUntil(() -> payResults.contains(code));
		// Exactly one result: a duplicate or an extra posting fails here.
		assertEquals(1, payResults.size());
	}

	private static AlertDialog waitForFailureDialog() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Every failure dialog must carry the failure text.
		assertEquals(FAIL, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static String text(View root, String name) {
		return ((TextView) find(root, name)).getText().toString();
	}

	private static void setUnionPaid(boolean paid) throws Exception {
		// paid is a static field of UnionPayApp, so it is set by reflection with a null receiver.
		Field field = UnionPayApp.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.setBoolean(null, paid);
	}
}
