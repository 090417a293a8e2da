/*
 * Exercises SDK widgets one at a time over plain activities. It covers the forget-password
 * dialog's links, ZtDialogFragment's message, the game-introduction and download-confirm popups,
 * the title bar and top bar, and the frame of ZtSDKUIActivity with its progress window. caller
 * gives a bare activity that is set up. link checks that a text view holds exactly one URLSpan
 * over the expected part and returns its URL. show places a popup at the centre and waits until it
 * is showing.
 */
package com.belnemex.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnemex.gamesdk.ZtListeners;
import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.dialog.ZtForgetPasswordDialog;
import com.belnemex.gamesdk.fragmentdialog.ZtDialogFragment;
import com.belnemex.gamesdk.popwindows.GameIntroducePop;
import com.belnemex.gamesdk.popwindows.ZtGameDownLoadSurePop;
import com.belnemex.statistics.entity.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZtSdkWidgetsTest {

	private static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The link over the given part of the text view's text. */
	private static String link(TextView view, String part) {
		Spanned text = (Spanned) view.getText();
		// Exactly one link is allowed, and it must cover exactly the given part.
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, spans.length);
		assertEquals(part, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		return spans[0].getURL();
	}

	private static PopupWindow show(PopupWindow pop, Activity activity) {
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		waitUntil(() -> pop.isShowing());
		return pop;
	}

	@Test
	public void forgetPasswordDialogLinksAndDismisses() {
		ZtForgetPasswordDialog dialog = new ZtForgetPasswordDialog(caller());
		dialog.show();
		View root = dialog.getWindow().getDecorView();
		// The first method's phone number is a tel: link over the number itself.
		assertEquals("tel:4000-000-000", link(find(root, "belnemex_password_method_one"), "4000-000-000"));
		// The second method links the site host with an http URL.
		assertEquals("http://" + Constants.BASE_WWW_HOST,
				link(find(root, "belnemex_password_method_two"), Constants.BASE_WWW_HOST));
		tap(root, "belnemex_password_i_know");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dialogFragmentShowsItsMessageAndOkDismisses() {
		Activity activity = caller();
		ZtDialogFragment fragment = new ZtDialogFragment("订单已提交");
		fragment.show(activity.getFragmentManager(), "msg");
		waitUntil(() -> fragment.getDialog() != null && fragment.getDialog().isShowing());
		Dialog dialog = fragment.getDialog();
		View root = dialog.getWindow().getDecorView();
		assertEquals("订单已提交", ((TextView) find(root, "belnemex_pay_intercept_msg")).getText().toString());
		tap(root, "belnemex_pay_intercept_okButtom");
		waitUntil(() -> !dialog.isShowing());
	}

	@Test
	public void gameIntroducePopShowsTextsAndBackDismisses() {
		Activity activity = caller();
		PopupWindow pop = show(new GameIntroducePop(activity, "三国", null, "一款策略游戏", 400, 300), activity);
		View root = pop.getContentView();
		assertEquals("三国", ((TextView) find(root, "belnemex_tv_detail_gamename")).getText().toString());
		// endsWith because the view puts other text before the introduction.
		assertTrue(((TextView) find(root, "belnemex_tv_detail_gameintroduce")).getText().toString().endsWith("一款策略游戏"));
		tap(root, "belnemex_img_detail_back");
		assertFalse(pop.isShowing());
	}

	@Test
	public void downloadSurePopSureDownloadsCancelOnlyCloses() {
		Activity activity = caller();
		AtomicInteger sure = new AtomicInteger();
		// Counts confirms, so the cancel path can be shown to call nothing.
		ZtListeners.OnSureDownLoadListener listener = sure::incrementAndGet;
		PopupWindow cancelled = show(new ZtGameDownLoadSurePop(listener, activity, 400, 300, null, "三国"), activity);
		assertEquals("三国", ((TextView) find(cancelled.getContentView(), "belnemex_tv_gamename_suregame")).getText().toString());
		tap(cancelled.getContentView(), "belnemex_download_cencal");
		assertFalse(cancelled.isShowing());
		assertEquals(0, sure.get());
		// Cancelling shows no toast at all.
		assertEquals(0, ShadowToast.shownToastCount());

		PopupWindow confirmed = show(new ZtGameDownLoadSurePop(listener, activity, 400, 300, null, "三国"), activity);
		tap(confirmed.getContentView(), "belnemex_download_sure");
		assertEquals(1, sure.get());
		// Confirming calls the listener once, shows a toast naming the game and closes the popup.
		assertEquals("三国已经开始下载", ShadowToast.getTextOfLatestToast());
		assertFalse(confirmed.isShowing());
	}

	@Test
	public void titleBarShowsTextAndRunsTheButton() {
		ZtTitleBar bar = new ZtTitleBar(caller());
		AtomicInteger clicks = new AtomicInteger();
		bar.setText("找回密码");
		bar.setLeftButton(true, "返回", v -> clicks.incrementAndGet());
		assertEquals("找回密码", ((TextView) find(bar, "belnemex_title_txt_id")).getText().toString());
		TextView left = find(bar, "belnemex_title_left_btn_id");
		assertEquals("返回", left.getText().toString());
		left.performClick();
		assertEquals(1, clicks.get());
		bar.setLeftButton(false, null, null);
		// Turning the button off leaves it INVISIBLE, not GONE, so the title keeps its place.
		assertEquals(View.INVISIBLE, left.getVisibility());
	}

	@Test
	public void topBarCloseClosesTheSdkPage() {
		ZtSDKUIActivity sdk = openSdkActivity(604);
		// The top bar is the first child of the frame that holds belnemex_content, and its second
		// child is the close button.
		ViewGroup frame = (ViewGroup) find(sdk.getWindow().getDecorView(), "belnemex_content").getParent();
		ZtTopBar topBar = (ZtTopBar) frame.getChildAt(0);
		View close = topBar.getChildAt(1);
		assertTrue(close.hasOnClickListeners());
		close.performClick();
		assertTrue(sdk.isFinishing());
	}

	@Test
	public void panelHelperFrameProgressWindowAndServiceLink() {
		// Built here rather than through openSdkActivity, so the controller can destroy the page
		// later.
		ActivityController<ZtSDKUIActivity> controller = Robolectric.buildActivity(ZtSDKUIActivity.class,
				new android.content.Intent().putExtra("init_fragment", 604)).setup();
		ZtSDKUIActivity sdk = controller.get();
		View root = sdk.getWindow().getDecorView();
		assertTrue(find(root, "belnemex_titlepanel") instanceof ZtTitleBar);
		assertNotNull(shownPage(sdk));
		assertEquals("tel:4000-000-000", link(find(root, "belnemex_frame_service_tel"), "4000-000-000"));
		ShadowWindowManagerImpl windows = Shadow.extract(sdk.getWindowManager());
		// The frame adds one invisible ProgressBar as its own window, and destroying the activity
		// removes it.
		assertEquals(1, progressWindows(windows.getViews()));
		controller.destroy();
		assertEquals(0, progressWindows(windows.getViews()));
	}

	/**
	 * Counts the window-manager views that are ProgressBars set to INVISIBLE.
	 */
	private static int progressWindows(List<View> views) {
		int n = 0;
		for (View view : views) {
			if (view instanceof ProgressBar && view.getVisibility() == View.INVISIBLE) {
				n++;
			}
		}
		return n;
	}
}
