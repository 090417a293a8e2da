/*
 * Drives the app's start without a device. main starts StandInServer, has JUnit run only the start
 * test under Robolectric, prints each failure's trace and exits with a status. The test builds
 * MainActivity through its lifecycle and lets the main looper run. It then prints the web view's
 * last loaded URL and whether the background view is visible. If the activity started another
 * activity, the test builds ZtSDKUIActivity from that intent and prints its first content view and
 * title text.
 */
package com.belnemex.h5game;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host does it: the server stand-in on this machine, the SDK pointed at it
 * (belnemex.host), then MainActivity under Robolectric through its whole start; prints what the
 * app then shows. Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		StandInServer.start();
		// Request.method selects the single test named start, so the server is up before
		// MainActivity makes any request.
		Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The status is 0 when the test passed and 1 on any failure, so a build step can check it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances Robolectric's main looper by one second so handlers and tasks posted during
		// setup run before any view is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		FrameLayout root = game.findViewById(R.id.rootView);
		// The first child of rootView is taken as the WebView; another view type there would throw
		// ClassCastException.
		WebView webView = (WebView) root.getChildAt(0);
		System.out.println("game page: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("tap-to-login background shown: " + (game.findViewById(R.id.background).getVisibility() == View.VISIBLE));
		// Holds the intent of an activity the game started, such as ZtSDKUIActivity.open during
		// login, or null when none was started.
		Intent next = shadowOf(game).getNextStartedActivity();
		if (next != null) {
			ZtSDKUIActivity sdk = Robolectric.buildActivity(ZtSDKUIActivity.class, next).setup().get();
			// The SDK's view ids are looked up by name in the app package through getIdentifier
			// rather than through R.
			ViewGroup content = sdk.findViewById(sdk.getResources().getIdentifier("belnemex_content", "id", sdk.getPackageName()));
			TextView title = sdk.findViewById(sdk.getResources().getIdentifier("belnemex_title_bar_title", "id", sdk.getPackageName()));
			System.out.println("SDK page open: " + content.getChildAt(0).getClass().getSimpleName() + " \"" + title.getText() + "\"");
		}
	}
}
