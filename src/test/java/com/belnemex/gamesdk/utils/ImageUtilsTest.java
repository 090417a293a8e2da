/*
 * Checks the preference helpers of ImageUtils. A string and an int written through one context are
 * read back through another. The coin info is empty, never null, before any game starts, and holds
 * the server's rate and name once the game has started.
 */
package com.belnemex.gamesdk.utils;

import android.app.Activity;
import android.content.Context;

import com.belnemex.gamesdk.net.model.CoinInfo;
import com.belnemex.h5game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belnemex.h5game.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
	/** What one page writes with setSharePreferences, another reads with the get…KeyForValue helpers. */
	@Test
	public void stringAndIntHelpersShareOneStore() {
		// Writing through an activity and reading through the application shows that both reach
		// the same store.
		Activity writer = Robolectric.buildActivity(Activity.class).setup().get();
		Context reader = RuntimeEnvironment.getApplication();
		ImageUtils.setSharePreferences(writer, "resetpassword_account", "alice");
		ImageUtils.setSharePreferences(writer, "belnemex_personcenter_radiobutton_number", 2);
		assertEquals("alice", ImageUtils.getStringKeyForValue(reader, "resetpassword_account"));
		assertEquals(2, ImageUtils.getIntKeyForValue(reader, "belnemex_personcenter_radiobutton_number"));
	}

	/** The coin info is never null: empty before the server answered, the server's after init. */
	@Test
	public void coinInfoNeverNullAndFilledAtInit() {
		// No game has started in this test, so the server's coin info has not been written yet.
		Context context = RuntimeEnvironment.getApplication();
		CoinInfo none = ImageUtils.getCoinInfoFromSharePreferences(context);
		assertNotNull(none);
		assertEquals("", none.getExchange_rate());

		MainActivity game = startGame().get();
		waitUntil(() -> !ImageUtils.getCoinInfoFromSharePreferences(game).getExchange_rate().isEmpty());
		CoinInfo coin = ImageUtils.getCoinInfoFromSharePreferences(game);
		// The rate is 10 and the coin name is the one the checkAmounts texts of PayTest show.
		assertEquals("10", coin.getExchange_rate());
		assertEquals("元宝", coin.getName());
	}
}
