/*
 * Tests two things on the main screen. First, the jp version picked in the user centre must
 * survive a new start of the app. Second, the back key must ask before leaving and, once
 * confirmed, finish the screen and send DownloadService a pause-all request. Each screen a click
 * opens is built from the intent the previous screen recorded, because Robolectric starts nothing
 * by itself. Results that arrive asynchronously are waited for with idleUntil from ServerTest.
 */
package com.briratec.momo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.StartApp;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.activity.UserCenterActivity;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.utils.CommandHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends ServerTest {

	@Test
	public void theChosenJpVersionSurvivesARestart() throws Exception {
		MainActivity207 main = (MainActivity207) StartApp.launch(false);
		main.findViewById(R.id.ly_main_newgame_user_icon).performClick();
		UserCenterActivity user = Robolectric.buildActivity(UserCenterActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		user.findViewById(R.id.tv_version_jp).performClick();
		// Picking the version starts the main screen again.
		assertEquals(MainActivity207.class.getName(),
				shadowOf(user).getNextStartedActivity().getComponent().getClassName());

		// a new start of the application: its statics begin anew, its preferences are kept
		CommandHelper.isJp = 0;
		// The static was cleared first, so after onCreate runs again the jp choice can only come
		// back from stored preferences. A choice kept only in memory would fail here.
		RuntimeEnvironment.getApplication().onCreate();
		final MainActivity207 again = (MainActivity207) StartApp.launch(false);
		final List<String> jp = Arrays.asList("偶像之星", "樱花学园", "猫咪料理店", "机甲前线");
		// The recommended list loads asynchronously, so the test waits until its names match this
		// jp list.
		idleUntil(() -> jp.equals(names(again.findViewById(R.id.xlv_main_newgame_recommend))));
	}

	@Test
	public void backKeyAsksBeforeLeavingAndPausesTheDownloads() throws Exception {
		MainActivity207 main = Robolectric.buildActivity(MainActivity207.class).setup().get();
		back(main);
		// The first back press opens the exit dialog; iv_no must close it and leave the activity
		// running.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_no).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());

		back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.iv_yes).performClick();
		assertTrue(main.isFinishing());
		Intent pause = null, next;
		// Started services are drained one by one and only the last is kept, so the pause-all
		// request must be the final service started.
		while ((next = shadowOf(main).getNextStartedService()) != null) {
			pause = next;
		}
		// If no service was started at all, pause stays null and this line throws instead of
		// failing the assertion.
		assertEquals(DownloadService.OPERATION_PAUSE_ALL, pause.getIntExtra(DownloadService.DOWNLOAD_OPERATION, 0));
	}

	/**
	 * Sends a full press, down then up, so the screen sees it whichever of the two events it
	 * handles.
	 */
	private static void back(MainActivity207 a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
