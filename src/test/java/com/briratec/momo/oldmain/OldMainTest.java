/*
 * Drives the app's main screens under Robolectric against the server that ServerTest sets up,
 * checking that each tab's list fills with server rows and that taps open the expected next
 * screen. Most tests build an activity, or host a fragment in a bare FragmentActivity, act on a
 * view, take the Intent that the shadow recorded as started, and build the next activity from that
 * Intent. Waits hand conditions to the inherited idleUntil, with filled, show, openTimes and
 * firstOpen supplying the conditions and lookups. preRegistrationIsKeptByTheServer sets the static
 * ITMOAppliaction.userModel through a login and clears it in finally.
 */
package com.briratec.momo.oldmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.AppUpdateActivity;
import com.briratec.momo.activity.InformationActivity;
import com.briratec.momo.activity.InformationDetailsActivity;
import com.briratec.momo.activity.MainActivity;
import com.briratec.momo.activity.MenuAppointmentDetailActivity;
import com.briratec.momo.dimensioncode.CaptureActivity;
import com.briratec.momo.fragment.MenuAppointmentFragment;
import com.briratec.momo.fragment.MenuGameOpenTimeFragment;
import com.briratec.momo.fragment.MenuGiftFragment;
import com.briratec.momo.fragment.MenuInfomationFragment;
import com.briratec.momo.fragment.MenuNewGameFragment;
import com.briratec.momo.model.AppoitmentList;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GameOpenTime;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.xlistview.AppointmentDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The tabs of the second main screen (activity/MainActivity and MainActivity2) and what they open. */
public class OldMainTest extends ServerTest {

	/**
	 * Builds a lazy check for idleUntil. The list is looked up from root each time the check runs,
	 * so a view inflated after the call is still found. The check holds once count reports at
	 * least one row.
	 */
	private static Callable<Boolean> filled(final View root, final int list) {
		return () -> count(root.findViewById(list)) > 0;
	}

	/**
	 * Puts f in place of whatever fills android.R.id.content. commitNow runs synchronously, so
	 * f.getView() is non-null on the next lines. It then waits for the list to have rows and
	 * returns that list, so callers can pick rows without waiting again; each call replaces the
	 * previously shown fragment.
	 */
	private static AdapterView<?> show(FragmentActivity host, Fragment f, int list) throws Exception {
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
		idleUntil(filled(f.getView(), list));
		return (AdapterView<?>) f.getView().findViewById(list);
	}

	@Test
	public void mainScreenShowsItsTabsFromTheServerItsGuideAndItsScanner() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		// The list ids in tab order: entry i is the list that the tab at position i shows, so
		// reordering this array or the tabs breaks the pairing in the loop.
		int[] lists = { R.id.xlv_classify_game_service_open, R.id.xlv_classify_rank, R.id.xlv_classify_strategy,
				R.id.xlv_classify_appointment };
		// Each tab is selected and its own list must fill, so every tab's fragment must load its
		// rows separately.
		for (int i = 0; i < lists.length; i++) {
			tabs.setCurrentTab(i);
			idleUntil(filled(root, lists[i]));
		}
		// first run: the guide comes after 500 ms and its gift step opens tab 1
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The guide must already be showing after the 600 ms idle; clicking its gift step switches
		// the tab host to index 1.
		a.findViewById(R.id.iv_guidance2).performClick();
		assertEquals(1, tabs.getCurrentTab());
		a.findViewById(R.id.iv_title_search).performClick();
		// The title's search icon starts the scanner; the check compares the started component's
		// class name.
		assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachOpenTimeTabLoadsItsOwnListRightAfterAnother() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View list = a.findViewById(R.id.xlv_classify_game_service_open);
		// The default open-time tab loads first, and the name of its first row tells which list
		// the server sent.
		idleUntil(() -> "星之旅途".equals(firstOpen(list)));
		openTimes(a).onRefresh(); // a pull on the fresh list asks for nothing
		// Clicking the hot tab right after the refresh must still load that tab's own list; the
		// wait ends only once the first row becomes the hot list's game.
		a.findViewById(R.id.tv_open_game_hot).performClick();
		idleUntil(() -> "三国策".equals(firstOpen(list)));
	}

	/**
	 * Searches the fragments held by the activity's support fragment manager and returns the first
	 * open-time fragment, or null when none is attached.
	 */
	private static MenuGameOpenTimeFragment openTimes(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof MenuGameOpenTimeFragment) {
				return (MenuGameOpenTimeFragment) f;
			}
		}
		return null;
	}

	private static String firstOpen(View list) {
		// Returns null rather than failing while the list is still empty, so it can be polled
		// inside idleUntil; otherwise the first adapter item is read as a GameOpenTime.
		return count(list) == 0 ? null : ((GameOpenTime) rows(list).getItem(0)).getName();
	}

	@Test
	public void otherMenuTabsListFromTheServerAndANewsLabelOpensItsList() throws Exception {
		// A bare FragmentActivity hosts each menu fragment in turn through show, so no tab host or
		// main-screen logic runs.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		show(host, new MenuNewGameFragment(), R.id.xlv_classify_new_game);
		show(host, new MenuGiftFragment(), R.id.lv_gift_fragm_list);
		AdapterView<?> news = show(host, new MenuInfomationFragment(), R.id.xlv_classify_information);
		// the list's header (after XListView's own) holds the label buttons
		news.getAdapter().getView(1, null, news).findViewById(R.id.ly_information_one).performClick();
		// The label's click starts InformationActivity; that Intent carries the label choice into
		// the activity built next.
		Intent label = shadowOf(host).getNextStartedActivity();
		InformationActivity i = Robolectric.buildActivity(InformationActivity.class, label).setup().get();
		idleUntil(filled(i.getWindow().getDecorView(), R.id.lv_game_list));
		// the first label is 国内: its list shows the server's 国内 news
		InformationModel first = (InformationModel) rows(i.findViewById(R.id.lv_game_list)).getItem(0);
		assertEquals("星之旅途资料片今日上线", first.getTitle());
	}

	@Test
	public void theUpdateNoticeOpensTheUpdateListOfAnOlderInstalledGame() throws Exception {
		install("com.example.starjourney", 11); // the server has 12
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The condition reads the manager afresh each time and holds once notification id 0 has
		// been posted.
		idleUntil(() -> shadowOf(nm).getNotification(0) != null);
		// The notification's content PendingIntent is unwrapped to the Intent it was made from,
		// which then starts AppUpdateActivity as a tap would.
		Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		final AppUpdateActivity u = Robolectric.buildActivity(AppUpdateActivity.class, open).setup().get();
		idleUntil(filled(u.getWindow().getDecorView(), R.id.lv_app));
		assertEquals("星之旅途", ((GameModel) rows(u.findViewById(R.id.lv_app)).getItem(0)).getName());
	}

	@Test
	public void aPreRegistrationRowWithAnArticleOpensIt() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AdapterView<?> list = show(host, new MenuAppointmentFragment(), R.id.xlv_classify_appointment);
		// getView builds row 0 off screen; clicking it uses the row's own click handler, not the
		// list's item listener.
		rows(list).getView(0, null, list).performClick();
		final InformationDetailsActivity d = Robolectric.buildActivity(InformationDetailsActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		final TextView title = (TextView) d.findViewById(R.id.tv_information_title);
		idleUntil(() -> "幻想纪元事前登录开启".equals(title.getText().toString()));
		Thread.sleep(500); // the article has no game: the game request, sent last, leaves no bar
		// Runs the callbacks that were queued during the sleep, so the bar's visibility is final
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, d.findViewById(R.id.ll_information_pop).getVisibility());
	}

	@Test
	public void preRegistrationIsKeptByTheServer() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final AdapterView<?> list = show(host, new MenuAppointmentFragment(), R.id.xlv_classify_appointment);
		// The Intent that row 1's click started is kept and used only after the login below
		// completes.
		rows(list).getView(1, null, list).performClick();
		Intent game = shadowOf(host).getNextStartedActivity();
		// Logs in before the detail screen is built so that the screen sees a user.
		CommandHelper.login(new AQuery(host), "momo", "123456");
		try {
			idleUntil(() -> ITMOAppliaction.userModel != null);
			MenuAppointmentDetailActivity d = Robolectric.buildActivity(MenuAppointmentDetailActivity.class, game)
					.setup().get();
			final TextView make = (TextView) d.findViewById(R.id.tv_appointment_detail_button);
			idleUntil(() -> make.getVisibility() == View.VISIBLE);
			make.performClick();
			// Clicking the button shows an AppointmentDialog; pressing its OK button confirms the
			// pre-registration.
			idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppointmentDialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_lcb_bt_ok).performClick();
			assertEquals("已预约", make.getText().toString());
			// the list asks the server again and shows the game as pre-registered
			idleUntil(() -> ((AppoitmentList) rows(list).getItem(1)).getIs_make() == 1);

			// the recommended game below opens its own detail
			d.findViewById(R.id.ry_appointment_list).performClick();
			final MenuAppointmentDetailActivity next = Robolectric.buildActivity(MenuAppointmentDetailActivity.class,
					shadowOf(d).getNextStartedActivity()).setup().get();
			idleUntil(() -> ((TextView) next.findViewById(R.id.tv_detail_apponitment_gift)).getText().length() > 0);
			assertEquals("幻想纪元", ((TextView) next.findViewById(R.id.tv_detail_appoinment_name)).getText().toString());
		} finally {
			// userModel is static and shared across tests, so it is cleared even when an assertion
			// fails.
			ITMOAppliaction.userModel = null;
		}
	}

	@Test
	public void scannerDecodesAQrCodeFromACameraFrame() throws Exception {
		// The camera permission is granted on the shadow application before setup, so the activity
		// may open the camera.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		final CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The holder callback is called directly, as the activity would be called once its preview
		// surface exists.
		c.surfaceCreated(((SurfaceView) c.findViewById(R.id.preview_view)).getHolder());
		// a 640x480 NV21 frame (the camera's preview size) with a QR code in the middle
		BitMatrix qr = new QRCodeWriter().encode("http://momo.example/qr", BarcodeFormat.QR_CODE, 200, 200);
		// NV21 stores a full-size Y plane of 640*480 bytes followed by interleaved VU at quarter
		// size, 640*480/2 bytes, so the frame is 460800 bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// A luma of 255 makes the whole image white.
		Arrays.fill(frame, (byte) 255);
		// Chroma bytes of 128 are neutral, so the image stays grey-scale.
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (qr.get(x, y)) {
					// The offsets centre the 200x200 code: (640-200)/2 = 220 and (480-200)/2 =
					// 140. Dark modules get a luma of 0.
					frame[(y + 140) * 640 + x + 220] = 0;
				}
			}
		}
		// Reads the activity's private camera field by reflection to reach the shadow camera.
		Camera camera = ReflectionHelpers.getField(c, "camera");
		// Delivers the frame to the activity as if it were a preview frame.
		shadowOf(camera).invokePreviewCallback(frame);
		idleUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		// The decoded text reaches the started activity as its "url" extra.
		assertEquals("http://momo.example/qr", shadowOf(c).getNextStartedActivity().getStringExtra("url"));
	}
}
