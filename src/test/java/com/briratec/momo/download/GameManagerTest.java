/*
 * Checks the installed-games shortcut folder and the game manager screen against the test server.
 * Fake installs and a launcher activity are added through Robolectric's package manager shadow.
 * Downloads are started through DownloadHelper and awaited until the finished file exists. The
 * delete test taps rows and dialogs, and confirm() presses the positive button and lets the main
 * looper and deliver() run the follow-up work.
 */
package com.briratec.momo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.DownloadGamesActivity;
import com.briratec.momo.activity.ShortcutsActivity;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.DownloadHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;

public class GameManagerTest extends ServerTest {

	/**
	 * The shadow of the application's package manager, where the tests register packages and
	 * activities.
	 */
	private static ShadowPackageManager packages() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	@Test
	public void tappingAnInstalledGamesCellInTheShortcutFolderStartsThatGame() throws Exception {
		install("com.example.starjourney", 12);
		ComponentName main = new ComponentName("com.example.starjourney", "com.example.starjourney.Main");
		// The activity is added first so the filter below has an entry to attach to.
		packages().addActivityIfNotPresent(main);
		// A MAIN/LAUNCHER filter on the activity lets the package's launch intent resolve to it.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages().addIntentFilterForActivity(main, launcher);

		final ShortcutsActivity s = Robolectric.buildActivity(ShortcutsActivity.class).setup().get();
		// the installed game's cell and the trailing cell that opens the app
		idleUntil(() -> count(s.findViewById(R.id.gv_shortcuts_game)) == 2);
		AdapterView<?> grid = (AdapterView<?>) s.findViewById(R.id.gv_shortcuts_game);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_item).performClick();
		assertEquals(main, shadowOf(s).getNextStartedActivity().getComponent());
		// Starting the game also closes the shortcut folder.
		assertTrue(s.isFinishing());
	}

	@Test
	public void theUpdatableTabListsAGameInstalledAtAnOlderVersion() throws Exception {
		install("com.example.starjourney", 11); // the server has 12
		install("com.example.swordshadow", 21); // the server's own version
		final DownloadGamesActivity m = Robolectric.buildActivity(DownloadGamesActivity.class).setup().get();
		m.findViewById(R.id.ly_game_manager_updata).performClick();
		final ListView list = (ListView) m.findViewById(R.id.lv_game_manager_updata);
		idleUntil(() -> count(list) == 1);
		assertEquals("星之旅途", ((GameModel) list.getAdapter().getItem(0)).getName());
	}

	/**
	 * The display name is the file name, which the delete test uses to rebuild the row's download
	 * URL.
	 */
	private void download(String file) throws Exception {
		final DownloadData d = new DownloadData();
		d.setDownloadPath(server.baseUrl() + "/files/apk/" + file);
		d.setDownloadName(file);
		d.setDownloadType(DownloadConstant.DOWNLOAD_GAME);
		DownloadHelper.startDownload(RuntimeEnvironment.getApplication(), d);
		deliver();
		// The download runs off the main thread, so the test waits until the finished file is
		// known.
		idleUntil(() -> DownloadHelper.getDownloadFinishFile(d.getDownloadPath()) != null);
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted before deliver() is called.
		shadowOf(Looper.getMainLooper()).idle();
		deliver();
	}

	@Test
	public void deleteOneRemovesItsRowAndFileAndClearAllEmptiesTheLists() throws Exception {
		download("g101.apk");
		download("g102.apk");
		DownloadGamesActivity m = Robolectric.buildActivity(DownloadGamesActivity.class).setup().get();
		m.findViewById(R.id.ly_game_manager_finished).performClick();
		ListView finished = (ListView) m.findViewById(R.id.lv_game_manager_finished);
		assertEquals(2, count(finished));

		View row = finished.getAdapter().getView(0, null, finished);
		// Rebuilt from the row's name, since download() named each file after the last part of its
		// URL.
		String first = server.baseUrl() + "/files/apk/" + ((TextView) row.findViewById(R.id.tv_downloading_name)).getText();
		final File file = DownloadHelper.getDownloadFinishFile(first);
		row.findViewById(R.id.img_game_delete).performClick();
		confirm();
		assertEquals(1, count(finished));
		// The file is removed asynchronously, so the test waits rather than checking at once.
		idleUntil(() -> !file.exists());
		assertFalse(DownloadService.getDownloadDao().isExist(first));

		m.findViewById(R.id.tv_download).performClick(); // 清空列表
		confirm();
		// Advances the main looper by 1.5 seconds so that work posted with a delay after clearing
		// has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(0, count(finished));
		assertEquals(0, count(m.findViewById(R.id.lv_game_manager_download)));
	}
}
