/*
 * Plays, sets and downloads ring and wallpaper media served by the test server. album() opens ring
 * album 501 and waits for its three rings. The ring tests drive the shared ITMOMediaPlayer through
 * list taps. Robolectric's media player shadow reports one-second clips, so advancing the looper
 * past that length moves playback on. The wallpaper test follows a special to its detail page,
 * sets a wallpaper, compares the downloaded file with the server's bytes and finds it on the
 * finished page of the download manager.
 */
package com.briratec.momo.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.DownloadAdminActivity;
import com.briratec.momo.activity.RingListActivity;
import com.briratec.momo.activity.RingListTagActivity;
import com.briratec.momo.activity.WallpaperDetailActivity;
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.model.WallpaperDetailModel;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.ITMOMediaPlayer;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

public class MediaTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Set to false before every test so each starts from the same preference.
		PreferencesUtil.setWifiLock(false);
		// the stand-in's rings play one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Opens album 501 and checks that its three rings and its name have loaded; the tests expect
	 * rings r501-1 to r501-3 in list order.
	 */
	private RingListActivity album() throws Exception {
		Intent i = new Intent(app, RingListActivity.class).putExtra(RingListActivity.RING_INFO, "501");
		RingListActivity a = Robolectric.buildActivity(RingListActivity.class, i).setup().get();
		ListView rings = (ListView) a.findViewById(R.id.activity_ring_list_ring_listview);
		idleUntil(() -> rings.getAdapter().getCount() == 3);
		assertEquals("星之旅途原声", ((TextView) a.findViewById(R.id.activity_ring_list_ring_name)).getText().toString());
		return a;
	}

	@Test
	public void albumPlaysTheTappedRingThenTheNextOne() throws Exception {
		ListView rings = (ListView) album().findViewById(R.id.activity_ring_list_ring_listview);
		// Tapping position 1 plays the album's second ring, r501-2.
		rings.performItemClick(rings.getAdapter().getView(1, null, rings), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// One player instance serves every screen, which is why a later test stops it first.
		ITMOMediaPlayer player = ITMOMediaPlayer.getInstance();
		assertTrue(player.isPlaying());
		assertTrue(player.getUri().endsWith("/files/audio/r501-2.wav"));
		// when a ring has played out the album goes on with the next one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// 1100 ms passes the 1000 ms clip length given in setUp, so the first ring has ended and
		// the next, r501-3, is playing.
		assertTrue(player.isPlaying());
		assertTrue(player.getUri().endsWith("/files/audio/r501-3.wav"));
	}

	@Test
	public void aRingOfATagsListPlaysOnItsFirstTap() throws Exception {
		RingListActivity album = album();
		ArrayList<View> tag = new ArrayList<>();
		// Finds the tag by its text within the album's tag strip, whatever its position.
		album.findViewById(R.id.activity_ring_list_ring_ll_tags).findViewsWithText(tag, "游戏", View.FIND_VIEWS_WITH_TEXT);
		tag.get(0).performClick();
		RingListTagActivity a = Robolectric.buildActivity(RingListTagActivity.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
		final ListView albums = (ListView) a.findViewById(R.id.activity_ring_list_tag_xListView);
		idleUntil(() -> albums.getAdapter().getCount() > 2); // header and footer
		// Position 1 is the first album, after the header.
		View row = albums.getAdapter().getView(1, null, albums);
		ListView rings = (ListView) row.findViewById(R.id.item_ring_listview_rings);
		ITMOMediaPlayer player = ITMOMediaPlayer.getInstance();
		player.stop(); // whatever an earlier test left playing
		rings.performItemClick(rings.getAdapter().getView(0, null, rings), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertTrue(player.getUri().endsWith("/files/audio/r501-1.wav")); // the tag's one album, its first ring
	}

	@Test
	public void ringSetThroughTheDialogBecomesTheRingtone() throws Exception {
		// No ringtone is set at the start, so a non-null one afterwards comes from the dialog.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		ListView rings = (ListView) album().findViewById(R.id.activity_ring_list_ring_listview);
		rings.getAdapter().getView(0, null, rings).findViewById(R.id.item_ring_detail_use1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picks the dialog's first option before confirming it.
		dialog.findViewById(R.id.ll_item1).performClick();
		dialog.findViewById(R.id.tv_confirm).performClick();
		deliver();
		// The test waits for the dialog to close before checking the toast and the ringtone.
		tickUntil(() -> !dialog.isShowing());
		assertEquals(app.getString(R.string.ring_intercalate), ShadowToast.getTextOfLatestToast());
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void wallpaperIsDownloadedSetAndListedAsFinished() throws Exception {
		Intent i = new Intent(app, WallpaperSpecialActivity.class).putExtra("wallpaper_model", "401");
		WallpaperSpecialActivity special = Robolectric.buildActivity(WallpaperSpecialActivity.class, i).setup().get();
		TextView title = (TextView) special.findViewById(R.id.tv_title);
		idleUntil(() -> "星海壁纸".equals(title.getText().toString()));
		// list positions count the refresh header: the first wallpaper is 1
		((XListView) special.findViewById(R.id.lv_wallpaper)).performItemClick(null, 1, 1);
		Intent detail = shadowOf(special).getNextStartedActivity();
		WallpaperDetailModel model = (WallpaperDetailModel) detail.getSerializableExtra(WallpaperDetailActivity.WALLPAPER_MODEL);
		// The detail page receives all three wallpapers of the special, not just the one tapped.
		assertEquals(3, model.getDataList().size());
		String url = model.getDataList().get(0).getUrl();

		WallpaperDetailActivity d = Robolectric.buildActivity(WallpaperDetailActivity.class, detail).setup().get();
		d.findViewById(R.id.tv_intercalate).performClick();
		WallpaperManager wm = WallpaperManager.getInstance(app);
		deliver();
		// Setting follows the download, so the test waits until the system wallpaper bitmap
		// appears.
		tickUntil(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		try (InputStream in = new URL(url).openStream()) {
			// The stored file must match the server's bytes exactly.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(DownloadHelper.getDownloadFinishFile(url).toPath()));
		}

		DownloadAdminActivity admin = Robolectric.buildActivity(DownloadAdminActivity.class).setup().get();
		// Switches the download manager to its third page.
		admin.findViewById(R.id.tv_item3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
		// position 2 finds the third page's fragment.
		Fragment page = admin.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_game + ":2");
		ListView list = (ListView) page.getView().findViewById(R.id.lv_download);
		assertEquals(1, list.getAdapter().getCount());
		TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_status);
		// The only row shows the finished status string.
		assertEquals(app.getString(R.string.download_admin_finish), status.getText().toString());
	}
}
