package com.belnemex.h5game;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.widget.ZtFrameInnerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void registerLogsIn() {
		final MainActivity game = startGame().get();
		ZtSDKUIActivity sdk = openSdkActivity(game);
		ZtFrameInnerView page = shownPage(sdk);
		String name = newName();
		type(page, "belnemex_account_register_account", name);
		type(page, "belnemex_account_register_password", "abc123");
		tap(page, "belnemex_register_button");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String url = shadowOf(webView(game)).getLastLoadedUrl();
				return url.contains("login_skip.php");
			}
		});
		System.out.println(shadowOf(webView(game)).getLastLoadedUrl());
	}
}
