/*
 * Exercises the older account, points, lucky-draw, feedback, app-management and invite screens
 * under Robolectric against the server that ServerTest sets up. register creates a fresh account
 * through the registration screen, and the new user stays logged in through the static
 * ITMOAppliaction.userModel. Tests that need a user call register first. The static seq counter
 * gives each username and feedback text its own suffix. Device state that the app reads, such as
 * installed packages, icons, contacts and the SMS service, is set on Robolectric shadows before
 * the screen under test is built.
 */
package com.briratec.momo.olduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.*;
import com.briratec.momo.download.PackageReceiver;
import com.briratec.momo.model.*;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.stubserver.MomoServer;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PreferencesUtil;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The earlier user screens and tools. */
public class OldUserTest extends ServerTest {
	/**
	 * Seeded from the clock in microseconds modulo 10,000,000, so each suffix has at most seven
	 * digits. Every use post-increments it, giving each call a different value.
	 */
	private static long seq = System.nanoTime() / 1000 % 10000000;

	/**
	 * setup takes the activity through create, start and resume with no Intent extras.
	 */
	private static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** A new account through UpdatePasswordActivity (the old username/password registration). */
	private static String register() throws Exception {
		// Clears userModel so the wait below can succeed only through the new registration's
		// login.
		ITMOAppliaction.userModel = null;
		UpdatePasswordActivity a = start(UpdatePasswordActivity.class);
		// With seq at 1234567 the name is "old1234567", and the next caller gets "old1234568".
		String name = "old" + seq++;
		((EditText) a.findViewById(R.id.et_username)).setText(name);
		((EditText) a.findViewById(R.id.et_password)).setText("pw1234");
		((EditText) a.findViewById(R.id.et_passwords)).setText("pw1234");
		a.findViewById(R.id.btn_register).performClick();
		// Registering logs the new user in, and the screen then starts UserInfoActivity.
		idleUntil(() -> ITMOAppliaction.userModel != null);
		assertEquals(UserInfoActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		return name;
	}

	@Test
	public void newAccountLogsInAndItsProfileShowsPointsAndTheVpnAccount() throws Exception {
		String name = register();
		// Clears the registration's login so that the wait after login proves the password login
		// itself succeeded.
		ITMOAppliaction.userModel = null;
		CommandHelper.login(new AQuery(RuntimeEnvironment.getApplication()), name, "pw1234");
		idleUntil(() -> ITMOAppliaction.userModel != null);
		assertEquals(name, ITMOAppliaction.userModel.getUsername());

		UserInfoActivity a = start(UserInfoActivity.class);
		// A new account starts with 0 points.
		idleUntil(() -> text(a.findViewById(R.id.tv_user_integral)).equals("0"));
		a.findViewById(R.id.rl_user_signin).performClick();
		PopupWindow calendar = shadowOf(a.getApplication()).getLatestPopupWindow();
		// The sign-in calendar is a PopupWindow; confirming it signs in and raises the points from
		// 0 to 5.
		calendar.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		idleUntil(() -> text(a.findViewById(R.id.tv_user_integral)).equals("5"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_integral_detail).getVisibility());

		a.findViewById(R.id.rl_user_iTunes).performClick();
		// The iTunes row shows a DialogFragment tagged "dialog" on the platform fragment manager;
		// its view holds the VPN account.
		idleUntil(() -> a.getFragmentManager().findFragmentByTag("dialog") != null);
		View vpn = ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getView();
		// The VPN account name is "momo" followed by the logged-in user's uid.
		assertEquals("momo" + ITMOAppliaction.userModel.getUid(), text(vpn.findViewById(R.id.tv_user_account)));
	}

	@Test
	public void luckyDrawShowsThePrizeOnlyBelowLevelFive() throws Exception {
		register();
		LuckyActivity a = start(LuckyActivity.class);
		// The draw screen is ready once lay_loading turns GONE.
		idleUntil(() -> a.findViewById(R.id.lay_loading).getVisibility() == View.GONE);
		// Four taps on the welcome image step through the intro before the start button is used.
		for (int i = 0; i < 4; i++) {
			a.findViewById(R.id.id_imge).performClick(); // the welcome steps
		}
		a.findViewById(R.id.id_start_btn).performClick();
		// Advances the main looper's clock by ten seconds, so the spin's timed steps run out
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // spins, stops by itself
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_wel_luckypan).getVisibility());

		// levels 0-4 are prizes, shown with their name; 5 and above are none (the local limit)
		JSONObject drawn = drawOfToday();
		TextView luck = (TextView) a.findViewById(R.id.tv_luck);
		if (drawn.getIntValue("level") < 5) {
			assertEquals(View.VISIBLE, luck.getVisibility());
			assertEquals(drawn.getString("prize"), text(luck));
		} else {
			assertEquals(View.GONE, luck.getVisibility());
		}
	}

	/** Today's draw as the stand-in keeps it for the logged-in user, with the seed's name of its prize. */
	private static JSONObject drawOfToday() throws Exception {
		// Asks the server directly for today's draw with the app's saved cookies, to learn which
		// level was drawn.
		HttpURLConnection c = (HttpURLConnection) new URL(ServerUrl.of(CommandHelper.URL_LUCKY)).openConnection();
		for (String cookie : PreferencesUtil.getCookies()) {
			// Each stored cookie has its first comma turned into "=", so "sid,abc" becomes the
			// header value "sid=abc".
			c.addRequestProperty("Cookie", cookie.replaceFirst(",", "="));
		}
		JSONObject drawn;
		try (InputStream in = c.getInputStream()) {
			drawn = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertEquals(1, drawn.getIntValue("status")); // drawn once already today
		try (InputStream in = MomoServer.class.getResourceAsStream("seed.json")) {
			for (Object prize : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONArray("lucky_prizes")) {
				// Compares the drawn level with each seed prize; when several prizes share that
				// level, the last one's name is kept.
				if (((JSONObject) prize).getIntValue("level") == drawn.getIntValue("level")) {
					drawn.put("prize", ((JSONObject) prize).getString("name"));
				}
			}
		}
		return drawn;
	}

	@Test
	public void theUserScreenDropsItsLoginListenerWhenItCloses() throws Exception {
		ActivityController<UserActivity> c = Robolectric.buildActivity(UserActivity.class).setup();
		c.get().findViewById(R.id.iv_user_face).performClick(); // logged out: opens the login
		c.get().findViewById(R.id.iv_user_face).performClick();
		// Takes the activity through pause, stop and destroy, after which no login receiver may
		// remain registered.
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
				new Intent(UserActivity.DYNAMICACTION)));
	}

	@Test
	public void feedbackIsSentAndListed() throws Exception {
		AdminFeedbackActivity a = start(AdminFeedbackActivity.class);
		String say = "old feedback " + seq++;
		((EditText) a.findViewById(R.id.feedback_content)).setText(say);
		a.findViewById(R.id.feedback_send).performClick();
		// The first row of the refreshed list must be the feedback just sent.
		idleUntil(() -> count(a.findViewById(R.id.lv_feedback_list)) > 0);
		FeedbackModel first = (FeedbackModel) rows(a.findViewById(R.id.lv_feedback_list)).getItem(0);
		assertEquals(say, first.getDescription());
		// A successful send empties the input box.
		assertEquals("", text(a.findViewById(R.id.feedback_content)));
	}

	@Test
	public void appUpdateListsAnInstalledGameWithANewerVersion() throws Exception {
		// Installed as version 11, which is below the version the server lists.
		install("com.example.starjourney", 11);
		AppUpdateActivity a = start(AppUpdateActivity.class);
		idleUntil(() -> count(a.findViewById(R.id.lv_app)) > 0);
		assertEquals("星之旅途", ((GameModel) rows(a.findViewById(R.id.lv_app)).getItem(0)).getName());
	}

	@Test
	public void appDeleteListsInstalledAppsButThisOneAndDropsARemovedApp() throws Exception {
		install("com.example.removeme", 1);
		install("com.example.adaptive", 1);
		// an adaptive icon is no bitmap
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.adaptive",
				new ColorDrawable(Color.GREEN));
		// The adaptive app's sourceDir points at a 2048-byte temporary file, so its size column
		// reads 2048 / 1024 = 2.00KB.
		File apk = File.createTempFile("adaptive", ".apk");
		Files.write(apk.toPath(), new byte[2048]);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.example.adaptive").applicationInfo.sourceDir = apk.getPath();
		AppDeleteActivity a = start(AppDeleteActivity.class);
		ListView list = a.findViewById(R.id.lv_app_delete);
		assertEquals(2, list.getAdapter().getCount()); // momo itself is left out
		assertEquals(new HashSet<String>(Arrays.asList("com.example.removeme", "com.example.adaptive")),
				new HashSet<String>(Arrays.asList(name(list, 0), name(list, 1))));
		// Row order is not fixed, so the adaptive app's index is taken from the name in row 0.
		int adaptive = name(list, 0).equals("com.example.adaptive") ? 0 : 1;
		assertEquals("2.00KB", text(list.getAdapter().getView(adaptive, null, list).findViewById(R.id.tv_file_size)));

		// The package is removed from the package manager before the broadcast arrives, as on a
		// device.
		shadowOf(a.getPackageManager()).removePackage("com.example.removeme");
		// the system's broadcast as the manifest's receiver gets it
		new PackageReceiver().onReceive(a, new Intent(Intent.ACTION_PACKAGE_REMOVED,
				Uri.parse("package:com.example.removeme")));
		assertEquals(1, list.getAdapter().getCount()); // and stays out
		assertEquals("com.example.adaptive", name(list, 0));
	}

	private static String name(ListView list, int i) {
		return text(list.getAdapter().getView(i, null, list).findViewById(R.id.tv_app_name));
	}

	@Test
	public void contactInviteListsAPhoneContactAndTextsIt() throws Exception {
		// The cursor offers the display name, sort key and data1 columns, with data1 holding the
		// phone number.
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList("display_name", "sort_key", "data1"));
		c.setResults(new Object[][] { { "小明", "xiaoming", "13912345678" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, c);
		// the device's SMS service (Robolectric has none); the sending itself is Robolectric's
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			@Override
			public int getPreferredSmsSubscription() {
				return 1;
			}

			@Override
			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
		UserInviteContactActivity a = start(UserInviteContactActivity.class);
		ListView list = a.findViewById(R.id.lv_user_invite_contact);
		assertEquals("小明", ((Contact) list.getAdapter().getItem(0)).getName());

		// Clicking row 0 texts that contact's number; the shadow SmsManager records the
		// destination of the last text sent.
		list.performItemClick(null, 0, 0);
		assertEquals("13912345678",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}
}
