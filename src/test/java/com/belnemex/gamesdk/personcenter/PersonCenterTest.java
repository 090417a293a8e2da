/*
 * Tests the person centre that opens when the float view over a logged-in game is tapped. It
 * covers the account tab, the read state of messages, claiming and copying gift codes, the
 * customer-service pages and logout. Each test registers a new account, starts the game, builds
 * ZtSDKUIActivity from the intent the float-view tap started, and uses waitUntil for the server's
 * data. Every controller is recorded in opened, and teardown destroys them newest first. Before
 * each test, any float-view singleton left from an earlier test is destroyed.
 */
package com.belnemex.gamesdk.personcenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.floatView.ZtFloatView;
import com.belnemex.gamesdk.personcenter.fragment.ZtPersonCenterCustomerServicePage;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.gamesdk.widget.view.ZtInnerBBSMenuView;
import com.belnemex.gamesdk.widget.view.ZtInnerForgetPwdView;
import com.belnemex.gamesdk.widget.view.ZtInnerGameCallWebView;
import com.belnemex.gamesdk.widget.view.ZtInnerWebView;
import com.belnemex.h5game.MainActivity;
import com.belnemex.statistics.entity.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Logout from the person centre, the person centre, messages, gifts, customer service: from the float view over a logged-in game. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {
	/**
	 * The text colour of an unread message row; greyRow checks 0xFF616161 for a row that has been
	 * read.
	 */
	private static final int ORANGE = 0xFFFF9A17;
	/**
	 * Controllers in creation order: the game first, then each SDK page built over it.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void noFloatViewOfAnEarlierGame() {
		// the float view is a singleton: one left over a game of an earlier test would stop a new one
		ZtFloatView.getInstance().onDestroyFloatView();
	}

	@After
	public void closeWhatWasOpened() {
		// as the system ends them: singletons of the SDK (fragments, float view) outlive a test otherwise
		Collections.reverse(opened);
		for (ActivityController<?> c : opened) {
			// personCentreShowsAccountTabsAndReopensTheLastTab destroys its first page itself, so
			// that page is skipped here.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	@Test
	public void personCentreShowsAccountTabsAndReopensTheLastTab() {
		String name = newName();
		MainActivity game = loggedInGame(name);
		ActivityController<ZtSDKUIActivity> first = centre(game).setup();
		final ZtFrameInnerView page = shownPage(first.get());
		assertEquals(name, text(page, "belnemex_current_account"));
		assertEquals("账号消息礼包客服", text(page, "belnemex_personcenter_homepage") + text(page, "belnemex_personcenter_msg")
				+ text(page, "belnemex_personcenter_gift") + text(page, "belnemex_personcenter_bbs"));
		waitUntil(() -> find(page, "belnemex_ll_login_progress").getVisibility() == View.GONE);
		tap(page, "belnemex_personcenter_msg");
		waitUntil(() -> view(page, "belnemex_listview_fragment_msg") != null);
		tap(page, "belnemex_title_bar_button_left");
		assertTrue(first.get().isFinishing());
		// Ends the first page as the system would before the float view is tapped a second time.
		first.pause().stop().destroy();

		// next time: the message tab again, the loading row until its data come
		ActivityController<ZtSDKUIActivity> again = centre(game).create();
		final ZtFrameInnerView page2 = shownPage(again.get());
		assertTrue(((RadioButton) find(page2, "belnemex_personcenter_msg")).isChecked());
		assertEquals(View.VISIBLE, find(page2, "belnemex_ll_login_progress").getVisibility());
		assertNull(view(page2, "belnemex_listview_fragment_msg"));
		again.start().resume().visible();
		waitUntil(() -> view(page2, "belnemex_listview_fragment_msg") != null
				&& find(page2, "belnemex_ll_login_progress").getVisibility() == View.GONE);
	}

	@Test
	public void readingAMessageMarksItReadAndRefreshesTheList() {
		MainActivity game = loggedInGame(newName());
		final ZtFrameInnerView page = shownPage(openCentre(game));
		tap(page, "belnemex_personcenter_msg");
		waitUntil(() -> rows(page, "belnemex_listview_fragment_msg") == 2);
		ListView list = find(page, "belnemex_listview_fragment_msg");
		assertEquals(ORANGE, colour(list.getChildAt(0), "belnemex_tv_msg_content"));
		assertEquals(ORANGE, colour(list.getChildAt(1), "belnemex_tv_msg_content"));
		final String second = text(list.getChildAt(1), "belnemex_tv_msg_content");
		shadowOf(list).performItemClick(1);
		FragmentManager fragments = ((Activity) page.getContext()).getFragmentManager();
		// Runs the detail fragment's transaction now, so its views exist before the text is read.
		fragments.executePendingTransactions();
		// The detail view puts three tab characters before the message text.
		assertEquals("\t\t\t" + second, text(page, "belnemex_tv_msg_content_detail"));

		// back at once, before the server's answer: the refreshed list (read flags) reaches the list page
		tap(page, "belnemex_tv_msg_back_detail");
		fragments.executePendingTransactions();
		waitUntil(() -> rows(page, "belnemex_listview_fragment_msg") >= 2 && greyRow(page, second));
		ListView back = find(page, "belnemex_listview_fragment_msg");
		// The row count in the waitUntil above is at least 2, and the adapter must hold exactly 2,
		// so a refresh that added rows fails here.
		assertEquals(2, back.getAdapter().getCount());
		assertEquals(ORANGE, colour(back.getChildAt(0), "belnemex_tv_msg_content"));
		shadowOf(back).performItemClick(1);
		waitUntil(() -> view(page, "belnemex_tv_msg_content_detail") != null);
		assertEquals("\t\t\t" + second, text(page, "belnemex_tv_msg_content_detail"));
	}

	@Test
	public void giftsListClaimCopyAndLookUpTheCode() {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
		final ZtSDKUIActivity sdk = openCentre(loggedInGame(newName()));
		final ZtFrameInnerView page = shownPage(sdk);
		tap(page, "belnemex_personcenter_gift");
		waitUntil(() -> rows(page, "belnemex_listview_fragment_gift") == 3);
		final File icon = new File(Environment.getExternalStorageDirectory(), "BelnemexDownload/1gift");
		// Both must hold: the downloaded file decodes, and the first row's icon has a drawable.
		waitUntil(() -> BitmapFactory.decodeFile(icon.getPath()) != null
				&& ((ImageView) find(giftRow(page), "belnemex_gift_gameicon")).getDrawable() != null);

		// a gift's detail from the all-gifts tab: no code to look up yet; back returns to the list
		shadowOf((ListView) find(page, "belnemex_listview_fragment_gift")).performItemClick(0);
		waitUntil(() -> view(page, "belnemex_tv_gift_name_detail") != null);
		assertEquals("新手礼包", text(page, "belnemex_tv_gift_name_detail"));
		// Neither the landscape nor the portrait look-up button is shown for a gift that has not
		// been claimed.
		assertFalse(find(page, "belnemex_btn_lookforgamecode").isShown() || find(page, "belnemex_btn_lookforgamecode_port").isShown());
		tap(page, "belnemex_tv_back_detail");
		waitUntil(() -> rows(page, "belnemex_listview_fragment_gift") == 3);

		Button claim = find(giftRow(page), "belnemex_btn_getgift");
		assertEquals("领取", claim.getText().toString());
		claim.performClick();
		// popup() returns the latest popup window, so the test waits until it exists and shows.
		waitUntil(() -> popup() != null && popup().isShowing());
		String code = text(popup().getContentView(), "belnemex_tv_giftcode");
		assertEquals(12, code.length());
		tap(popup().getContentView(), "belnemex_getgiftcode_copy");
		ClipboardManager clipboard = (ClipboardManager) sdk.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已领取", claim.getText().toString());

		tap(page, "belnemex_rbtn_gift_alreadygift");
		waitUntil(() -> rows(page, "belnemex_listview_fragment_gift") == 1);
		assertEquals("新手礼包", text(giftRow(page), "belnemex_tv_gift_name"));
		shadowOf((ListView) find(page, "belnemex_listview_fragment_gift")).performItemClick(0);
		waitUntil(() -> view(page, "belnemex_tv_gift_name_detail") != null);
		View lookUp = find(page, "belnemex_btn_lookforgamecode");
		// Only one of the two orientation variants is shown; whichever is visible is tapped.
		tapView(lookUp.isShown() ? lookUp : find(page, "belnemex_btn_lookforgamecode_port"));
		assertTrue(popup().isShowing());
		assertEquals(code, text(popup().getContentView(), "belnemex_tv_giftcode"));
	}

	@Test
	public void customerServiceOpensForumOnlineServiceAndFindPassword() throws Exception {
		String name = newName();
		final ZtSDKUIActivity sdk = openCentre(loggedInGame(name));
		final ZtFrameInnerView centre = shownPage(sdk);
		tap(centre, "belnemex_personcenter_bbs");
		waitUntil(() -> view(centre, "belnemex_service_bbs") != null);
		assertTrue(sdk.getFragmentManager().findFragmentById(id(sdk, "belnemex_personcenter_fragment"))
				instanceof ZtPersonCenterCustomerServicePage);

		tap(centre, "belnemex_service_bbs");
		ZtFrameInnerView menu = shownPage(sdk);
		assertTrue(menu instanceof ZtInnerBBSMenuView);
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitUntil(() -> !loading.isShowing());
		assertEquals("http://" + Constants.BASE_WWW_HOST + "/bbs/notice.html", ZtInnerBBSMenuView.NOTICE_URL);
		tap(menu, "belnemex_home_game_guide");
		ZtFrameInnerView forum = shownPage(sdk);
		assertTrue(forum instanceof ZtInnerWebView);
		String url = loadedUrl(forum);
		assertTrue(url, url.startsWith("https://m.bbs-portal.example/api/sso.php?time="));
		assertTrue(url, url.contains("&url=" + URLEncoder.encode(ZtInnerBBSMenuView.DEFAULT_BBS_URL, "UTF-8")
				+ "&username=" + name + "&token="));
		tap(forum, "belnemex_title_bar_button_left");
		// assertSame: back returns the very page object that was shown before, not a new one.
		assertSame(menu, shownPage(sdk));
		tap(menu, "belnemex_title_bar_button_left");
		assertSame(centre, shownPage(sdk));

		tap(centre, "belnemex_service_online");
		assertTrue(shownPage(sdk) instanceof ZtInnerGameCallWebView);
		assertEquals("http://" + Constants.BASE_WWW_HOST + "/kf.html", loadedUrl(shownPage(sdk)));
		tap(shownPage(sdk), "belnemex_title_bar_button_left");
		tap(centre, "belnemex_service_find_password");
		assertTrue(shownPage(sdk) instanceof ZtInnerForgetPwdView);
	}

	@Test
	public void logoutButtonReturnsTheGameToItsBackgroundAndRegisterPage() {
		final MainActivity game = loggedInGame(newName());
		ZtSDKUIActivity sdk = openCentre(game);
		final ZtFrameInnerView centre = shownPage(sdk);
		tap(centre, "belnemex_personcenter_homepage");
		waitUntil(() -> view(centre, "belnemex_logout_account") != null);
		tap(centre, "belnemex_logout_account");
		waitUntil(() -> "file:///android_asset/background.html".equals(shadowOf(webView(game)).getLastLoadedUrl()));
		assertTrue(sdk.isFinishing());
		assertNull(floatView(game));
		assertEquals(View.VISIBLE, game.findViewById(com.belnemex.h5game.R.id.background).getVisibility());
		// getIntExtra returns 0 when init_fragment is missing, and that fails the comparison.
		assertEquals(ZtSDKUIActivity.REGISTER, shadowOf(game).getNextStartedActivity().getIntExtra("init_fragment", 0));
	}

	// ------------------------------------------------------------------ helpers

	/** A new account on the stand-in, saved as the SDK's login, and the game started: it logs in and shows the float view. */
	private MainActivity loggedInGame(String name) {
		register(name, "abc123");
		saveLogin(name, "abc123");
		ActivityController<MainActivity> controller = startGame();
		opened.add(controller);
		final MainActivity game = controller.get();
		// The float view appears only after the saved login succeeded, so it marks the game as
		// logged in.
		waitUntil(() -> floatView(game) != null);
		return game;
	}

	private ZtSDKUIActivity openCentre(MainActivity game) {
		// setup runs create, start, resume and visible in one call.
		return centre(game).setup().get();
	}

	/** Taps the float view; the SDK activity it starts, not yet created. */
	private ActivityController<ZtSDKUIActivity> centre(MainActivity game) {
		tapView(floatView(game));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ZtSDKUIActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ZtSDKUIActivity> controller = Robolectric.buildActivity(ZtSDKUIActivity.class, intent);
		// The controller is recorded before it is created, so teardown also covers a page whose
		// setup failed.
		opened.add(controller);
		return controller;
	}

	/**
	 * Returns the first Button directly under the content view, or null. The tests read null as
	 * "no float view".
	 */
	private static View floatView(Activity game) {
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof Button) {
				return content.getChildAt(i);
			}
		}
		return null;
	}

	private static void tapView(View view) {
		assertNotNull(view);
		view.performClick();
	}

	private static String loadedUrl(ZtFrameInnerView webPage) {
		// The page's web view is the first child of belnemex_game_main.
		return shadowOf((WebView) ((ViewGroup) find(webPage, "belnemex_game_main")).getChildAt(0)).getLastLoadedUrl();
	}

	private static View giftRow(View page) {
		// The first row that is laid out, not necessarily the first adapter item.
		return ((ListView) find(page, "belnemex_listview_fragment_gift")).getChildAt(0);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The view of that id name, or null while there is none. */
	private static View view(View root, String name) {
		return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
	}

	private static String text(View root, String name) {
		return ((TextView) find(root, name)).getText().toString();
	}

	private static int colour(View row, String name) {
		return ((TextView) find(row, name)).getCurrentTextColor();
	}

	/** Rows the list shows (laid out), 0 while it isn't there. */
	private static int rows(View page, String list) {
		View v = view(page, list);
		if (v == null || !v.isShown()) {
			return 0;
		}
		// getChildCount counts the rows laid out, not the adapter's items; the waits use it to
		// know that rows are on screen.
		return ((ListView) v).getChildCount();
	}

	/** Whether the message list shows the message of that content in grey. */
	private static boolean greyRow(View page, String content) {
		ListView list = (ListView) view(page, "belnemex_listview_fragment_msg");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text(row, "belnemex_tv_msg_content").equals(content) && colour(row, "belnemex_tv_msg_content") == 0xFF616161) {
				return true;
			}
		}
		return false;
	}
}
