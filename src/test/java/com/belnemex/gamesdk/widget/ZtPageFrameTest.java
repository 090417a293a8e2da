/*
 * Checks that each init_fragment code makes ZtSDKUIActivity show its page class. It also checks
 * page navigation: ZtChangeCenterView.toShowNextView pushes a page, the title bar's left button or
 * the back key returns to the earlier one, and back on the first page finishes the activity. The
 * page table test first logs in and calls ztPay, so the pay pages have a product and coin info to
 * show.
 */
package com.belnemex.gamesdk.widget;

import android.content.Context;
import android.view.KeyEvent;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.gamesdk.ZtPlatform;
import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.widget.view.ZtInnerChangePwdView;
import com.belnemex.gamesdk.widget.view.ZtInnerForgetPwdView;
import com.belnemex.gamesdk.widget.view.ZtInnerResetPasswordView;
import com.belnemex.h5game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZtPageFrameTest {
	/**
	 * Pairs of page code and the simple class name expected; codes 7 and 608 open the same class.
	 */
	private static final Object[][] PAGES = {
			{ 1, "ZtRegisterInnerView" }, { 2, "ZtInnerFragementPayCenterView" }, { 3, "ZtInnerPersonalCenterView" },
			{ 7, "ZtInnerFcmView" }, { 601, "ZtInnerWebView" }, { 602, "ZtInnerChangePwdView" },
			{ 603, "ZtInnerBindingPhone" }, { 604, "ZtInnerForgetPwdView" }, { 605, "ZtInnerResetPasswordView" },
			{ 606, "ZtInnerBBSMenuView" }, { 607, "ZtInnerGameCallWebView" }, { 608, "ZtInnerFcmView" },
			{ 9002, "ZtInnerAlipayView" }, { 9003, "ZtInnerUpmpView" }, { 9070, "ZtInnerPayPassView" } };

	@Test
	public void everyPageCodeOpensItsPage() throws Exception {
		ZTPayParams pay = new ZTPayParams(); // the pay pages show the product the game pays for
		pay.setProductName("元宝");
		pay.setPrice(6);
		pay.setBuyNum(1);
		ZtPlatform.getInstance().ztPay(logIn(), pay);
		for (Object[] page : PAGES) {
			ZtFrameInnerView shown = shownPage(openSdkActivity((Integer) page[0]));
			// With no page shown the name is null, so an unmapped code fails with a message naming
			// that code.
			assertEquals("code " + page[0], page[1], shown == null ? null : shown.getClass().getSimpleName());
		}
	}

	/** A saved login of a new account, as a returning user has; the game logs in with it. */
	private static MainActivity logIn() throws Exception {
		savedLogin();
		Context context = RuntimeEnvironment.getApplication();
		MainActivity game = startGame().get();
		// Waits for both the user token and the coin rate, because the pay pages read both.
		waitUntil(() -> ZTSDK.getInstance().getUToken() != null
				&& !ImageUtils.getCoinInfoFromSharePreferences(context).getExchange_rate().isEmpty());
		return game;
	}

	@Test
	public void nextPageThenBackButtonAndBackKeyReturnAndFinish() {
		ZtSDKUIActivity sdk = openSdkActivity(604);
		ZtFrameInnerView first = shownPage(sdk);
		assertTrue(first instanceof ZtInnerForgetPwdView);

		// A static call; it changes the page shown in the activity that is open.
		ZtChangeCenterView.toShowNextView(602);
		assertTrue(shownPage(sdk) instanceof ZtInnerChangePwdView);
		tap(shownPage(sdk), "belnemex_title_bar_button_left");
		assertSame(first, shownPage(sdk));

		ZtChangeCenterView.toShowNextView(605);
		assertTrue(shownPage(sdk) instanceof ZtInnerResetPasswordView);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown returns true because it stepped back a page instead of finishing.
		assertTrue(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertSame(first, shownPage(sdk));
		assertFalse(sdk.isFinishing());

		// On the first page, back has nothing to pop, so the activity finishes.
		sdk.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(sdk.isFinishing());
	}
}
