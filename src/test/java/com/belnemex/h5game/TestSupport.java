package com.belnemex.h5game;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;
import com.belnemex.server.StandInServer;
import com.belnemex.statistics.entity.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user and the system do: the server stand-in, activities, the main looper. */
public final class TestSupport {
	private static final AtomicInteger COUNTER = new AtomicInteger();

	static {
		StandInServer.start();
	}

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds; background requests go on meanwhile. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets time pass on the main looper (delayed posts run). */
	public static void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** A fresh account name the stand-in doesn't know yet. */
	public static String newName() {
		return "u" + (System.nanoTime() % 1000000) + COUNTER.incrementAndGet();
	}

	/** A new account on the stand-in, made as the register page makes one. */
	public static void register(String name, String password) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL("http://" + Constants.BASE_WWW_HOST + "/user/register.php")
					.openConnection();
			http.setDoOutput(true);
			http.getOutputStream().write(("uname=" + name + "&pwd=" + password + "&appid=1001").getBytes("UTF-8"));
			String answer = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			if (!answer.contains("-92")) {
				throw new AssertionError("not registered: " + answer);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The login the SDK keeps after a login, as a returning user has it. */
	public static void saveLogin(String name, String password) {
		ImageUtils.setSharePreferences(RuntimeEnvironment.getApplication(), "belnemex_account", name);
		ImageUtils.setSharePreferences(RuntimeEnvironment.getApplication(), "belnemex_password", password);
	}

	/** A new account (password abc123) saved as the login; its name. */
	public static String savedLogin() {
		String name = newName();
		register(name, "abc123");
		saveLogin(name, "abc123");
		return name;
	}

	/** MainActivity through its start, past the one-second login delay. */
	public static ActivityController<MainActivity> startGame() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idleFor(1000);
		return controller;
	}

	/** The game page's WebView. */
	public static WebView webView(MainActivity game) {
		return (WebView) ((FrameLayout) game.findViewById(R.id.rootView)).getChildAt(0);
	}

	/** Opens, as the system would, the SDK activity that the given activity started last. */
	public static ZtSDKUIActivity openSdkActivity(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !ZtSDKUIActivity.class.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("no SDK page was opened: " + intent);
		}
		return Robolectric.buildActivity(ZtSDKUIActivity.class, intent).setup().get();
	}

	/** The SDK activity opened with the given init_fragment. */
	public static ZtSDKUIActivity openSdkActivity(int initFragment) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZtSDKUIActivity.class)
				.putExtra("init_fragment", initFragment);
		return Robolectric.buildActivity(ZtSDKUIActivity.class, intent).setup().get();
	}

	/** The page the SDK activity shows. */
	public static ZtFrameInnerView shownPage(Activity sdk) {
		ViewGroup content = sdk.findViewById(id(sdk, "belnemex_content"));
		return content.getChildCount() == 1 ? (ZtFrameInnerView) content.getChildAt(0) : null;
	}

	public static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** The view of that id name inside the given view. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, String name) {
		T view = (T) root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
		if (view == null) {
			throw new AssertionError("no view " + name);
		}
		return view;
	}

	public static void type(View root, String name, String text) {
		TextView field = find(root, name);
		field.setText(text);
	}

	public static void tap(View root, String name) {
		find(root, name).performClick();
	}
}
