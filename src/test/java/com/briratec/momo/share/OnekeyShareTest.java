/*
 * Checks the share panel on a plain Activity with no server: showShare may show a progress dialog
 * first, then the platform list, and tapping a platform ends in a result toast. It runs under
 * RobolectricTestRunner directly and keeps its own polling idleUntil.
 */
package com.briratec.momo.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.androidquery.AQuery;
import com.briratec.momo.utils.ShareUtil;

@RunWith(RobolectricTestRunner.class)
public class OnekeyShareTest {

	/** Idles the main looper until the background work has posted what it waits for. */
	private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// At most 500 rounds of idling plus a 10 ms sleep, about 5 seconds; when time runs out it
		// returns without failing, so the assertion after it reports the failure.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void tappingAPlatformSharesAndToastsTheResult() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		ShareUtil.showShare(new AQuery(activity), activity, "Game", null, null, "game", "12");
		idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog is itself an AlertDialog, so it is skipped to wait for the panel
				// of 5 platforms.
				return d != null && !(d instanceof ProgressDialog);
			}
		});
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, panel.getListView().getAdapter().getCount());

		shadowOf(panel).clickOnItem(1); // 微信好友
		idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
