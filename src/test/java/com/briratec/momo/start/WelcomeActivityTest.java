/*
 * Follows the welcome screen's two exits. When the guidance flag is still set, skipping the advert
 * leads to the guide, which enters the main screen and clears the flag. Once the flag is off,
 * tapping the advert opens its game's detail and then the main screen. showAd builds the welcome
 * activity and waits for the advert; each test then reads the started intents in order.
 */
package com.briratec.momo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.activity.NavigationActivity;
import com.briratec.momo.activity.WelcomeActivity;
import com.briratec.momo.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends ServerTest {

	/** Starts the welcome screen and waits for the server's welcome advert. */
	private WelcomeActivity showAd() throws Exception {
		final WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The skip button turns visible only once the advert has been loaded, so its visibility is
		// the signal that the screen is ready.
		idleUntil(() -> a.findViewById(R.id.tv_welcom_ad_skip).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void firstLaunchSkipsTheAdvertToTheGuideWhichEntersTheMainScreenOnce() throws Exception {
		WelcomeActivity a = showAd();
		a.findViewById(R.id.tv_welcom_ad_skip).performClick();
		// The guidance flag is not touched before this test, so skipping the advert starts the
		// guide.
		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());
		// The welcome screen finishes itself so it is not left behind the next screen.
		assertTrue(a.isFinishing());

		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
		nav.findViewById(R.id.id_img_go).performClick();
		assertEquals(MainActivity207.class.getName(),
				shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		// Entering the main screen from the guide clears the flag, so later launches skip the
		// guide.
		assertFalse(PreferencesUtil.isGuidance());
	}

	@Test
	public void laterLaunchGoesToTheMainScreenAndTheAdvertOpensItsGame() throws Exception {
		// With the flag off, the welcome screen goes to the main screen instead of the guide.
		PreferencesUtil.SetGuidance(false);
		WelcomeActivity a = showAd();
		a.findViewById(R.id.img_welcome_ad).performClick();
		// the game's detail opens on top of the main screen
		Intent detail = shadowOf(a).getNextStartedActivity();
		// Started intents come out oldest first, so the detail must have been started before the
		// main screen.
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		// "101" is the game id the server's welcome advert carries.
		assertEquals("101", detail.getStringExtra(GameDetailActivity.GAME_ID));
		assertEquals(MainActivity207.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
