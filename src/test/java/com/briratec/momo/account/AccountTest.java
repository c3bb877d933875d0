/*
 * Drives the account, settings, feedback, game-folder and pay screens through Robolectric against
 * the running MomoServer: each test types into the screen's fields, clicks its buttons and then
 * pumps the main looper with idleUntil until the reply from the server shows, whether as a toast,
 * a finishing activity, a result code or a filled list. The logged-in user is read from
 * ITMOAppliaction.userModel, which every test starts without. Tests that need an account of their
 * own call register(), whose names, like the phone numbers below, come from seq so that no two
 * tests in a run share one.
 */
package com.briratec.momo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.*;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.*;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.*;
import com.briratec.momo.stubserver.MomoServer;
import com.briratec.momo.utils.*;
import com.briratec.momo.wxpay.SDkPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AccountTest extends ServerTest {
	/**
	 * Microseconds of nanoTime modulo ten million, so the start differs from run to run and stays
	 * under 10^7. For example, a nanoTime of 123456789012345 gives 123456789012, then 6789012.
	 * Each use takes it with seq++, so every name and phone number in the class differs from the
	 * ones taken before it.
	 */
	private static long seq = System.nanoTime() / 1000 % 10000000;

	@Before
	public void loggedOut() {
		ITMOAppliaction.userModel = null;
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() takes the screen through create, start, resume and visible; i may be null for
		// screens that need no extras.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A new account through RegisterActivity's username form; the session stays. */
	private static RegisterActivity register() throws Exception {
		RegisterActivity a = start(RegisterActivity.class, null);
		// The "u" prefix plus the next seq value gives a name no other test in the run has
		// registered.
		type(a, R.id.et_username, "u" + seq++);
		type(a, R.id.et_password, "pw1234");
		type(a, R.id.et_passwords, "pw1234");
		a.findViewById(R.id.btn_register).performClick();
		// The click only sends the request; userModel is set once the reply is handled on the main
		// looper, which idleUntil keeps running.
		idleUntil(() -> ITMOAppliaction.userModel != null);
		return a;
	}

	/**
	 * Returns the result code LoginActivity set; it stays Activity.RESULT_CANCELED unless the
	 * login succeeded and set another.
	 */
	private static int login(String user, String password) throws Exception {
		LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.et_user_username, user);
		type(a, R.id.et_user_password, password);
		// Clearing the toasts makes the wait below end on a toast from this click, not on one left
		// from an earlier step.
		ShadowToast.reset();
		a.findViewById(R.id.btn_user_login).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		return shadowOf(a).getResultCode();
	}

	@Test
	public void loginReturnsOkWithTheUserAndAWrongPasswordLeavesNone() throws Exception {
		// The wrong password comes first so the null check right after shows that a failed login
		// leaves no user behind.
		assertEquals(Activity.RESULT_CANCELED, login("momo", "wrong"));
		assertNull(ITMOAppliaction.userModel);
		assertEquals(Activity.RESULT_OK, login("momo", "123456"));
		assertEquals("momo", ITMOAppliaction.userModel.getUsername());
	}

	/** The screen that a click on a's button started, started as the app asked. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity a, int button) throws Exception {
		// Clicks the button, takes the intent the screen asked Android to start and builds that
		// class with that intent. The cast trusts the caller's T, so a screen of another class
		// fails at the caller's assignment.
		a.findViewById(button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	@Test
	public void registerBySmsThenResetThePasswordAndLogInWithIt() throws Exception {
		// "139" plus seq padded to eight digits makes an 11-digit number; seq 42 gives
		// "13900000042".
		String phone = "139" + String.format("%08d", seq++);
		LoginActivity l = start(LoginActivity.class, null);
		RegisterActivity r = next(l, R.id.btn_user_sms_register);
		type(r, R.id.et_phone_num, phone);
		r.findViewById(R.id.bt_sms_num).performClick();
		// The SMS button's text ends with 秒 once its countdown runs, which the test takes as the
		// code request having been answered.
		idleUntil(() -> text(r, R.id.bt_sms_num).endsWith("秒"));
		// A code other than MomoServer.SMS_CODE is sent first, so the error toast must come before
		// the right code is accepted.
		type(r, R.id.et_number, "000000");
		type(r, R.id.et_password, "first1");
		ShadowToast.reset();
		r.findViewById(R.id.btn_register).performClick();
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(r, R.id.et_number, MomoServer.SMS_CODE);
		r.findViewById(R.id.btn_register).performClick();
		idleUntil(r::isFinishing);
		assertEquals(phone, ITMOAppliaction.userModel.getUsername());
		assertEquals(RegisterSuccessActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());

		// The same login screen l opens the forgot-password screen, as a user who had just
		// registered would.
		ForgotPasswordActivity f = next(l, R.id.tv_forword);
		type(f, R.id.et_phone_num, phone);
		f.findViewById(R.id.tv_sms_num).performClick();
		idleUntil(() -> text(f, R.id.tv_sms_num).startsWith("重新发送"));
		type(f, R.id.et_number_code, MomoServer.SMS_CODE);
		type(f, R.id.et_password, "second2");
		f.findViewById(R.id.tv_ok).performClick();
		idleUntil(f::isFinishing);
		// Logging in with the new password shows that the reset reached the server.
		assertEquals(Activity.RESULT_OK, login(phone, "second2"));
	}

	@Test
	public void phoneLoginWithTheCode() throws Exception {
		LoginActivity l = start(LoginActivity.class, null);
		type(l, R.id.et_user_phone, "13800000001");
		ShadowToast.reset();
		// The code is requested before any login try, so the server has one to check.
		l.findViewById(R.id.btn_user_getcode).performClick();
		idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(l, R.id.et_user_username, "momo");
		type(l, R.id.et_user_password, "123456");
		// The username and password are right but no code has been typed, and the login must still
		// fail with the code error and leave no user.
		l.findViewById(R.id.btn_user_login).performClick();
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ITMOAppliaction.userModel);
		type(l, R.id.et_user_code, MomoServer.SMS_CODE);
		l.findViewById(R.id.btn_user_login).performClick();
		idleUntil(l::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		assertEquals("momo", ITMOAppliaction.userModel.getUsername());
	}

	@Test
	public void bindPhone() throws Exception {
		// register() leaves a logged-in session, which the bind screen needs.
		register();
		String phone = "137" + String.format("%08d", seq++);
		BindPhoneActivity a = start(BindPhoneActivity.class, null);
		type(a, R.id.id_edt_phone_num, phone);
		a.findViewById(R.id.id_btn_sms_num).performClick();
		idleUntil(() -> text(a, R.id.id_btn_sms_num).endsWith("秒"));
		type(a, R.id.id_edt_number, "123456");
		type(a, R.id.id_edt_phone_password, "pw1234");
		a.findViewById(R.id.id_btn_next).performClick();
		idleUntil(a::isFinishing);
		// The user model held in memory must carry the new mobile once the bind screen finishes.
		assertEquals(phone, ITMOAppliaction.userModel.getMobile());
	}

	@Test
	public void aTakenNameIsRefusedAndTheUserStaysLoggedIn() throws Exception {
		register();
		String name = ITMOAppliaction.userModel.getUsername();
		SafetyActivity a = start(SafetyActivity.class, null);
		// "momo" is the seed user's name, so the server refuses the change.
		type(a, R.id.tv_user_name, "momo");
		ShadowToast.reset();
		a.findViewById(R.id.tv_download).performClick();
		idleUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(name, ITMOAppliaction.userModel.getUsername());
		// A second click is checked at once, without pumping the looper: the screen must not close
		// itself.
		a.findViewById(R.id.tv_download).performClick();
		assertFalse(a.isFinishing());
	}

	@Test
	public void aChangedPasswordKeepsItsSymbolsAndLogsIn() throws Exception {
		register();
		String name = ITMOAppliaction.userModel.getUsername();
		SetPasswordActivity a = next(start(SafetyActivity.class, null), R.id.rl_change);
		type(a, R.id.et_password, "pw1234");
		// & and = separate fields in form-encoded data, so a later login with the same string
		// shows the password arrived whole.
		type(a, R.id.new_password, "new&pw=99");
		type(a, R.id.et_passwords, "new&pw=99");
		a.findViewById(R.id.btn_ok).performClick();
		idleUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, login(name, "new&pw=99"));
	}

	@Test
	public void signingInRaisesThePointsOnceADayAndItsTaskPays() throws Exception {
		register();
		UserCenterActivity u = start(UserCenterActivity.class, null);
		// A new account shows "$ 0"; a sign-in raises it to "$ 5".
		idleUntil(() -> text(u, R.id.tv_amb_num).equals("$ 0"));
		u.findViewById(R.id.ly_user_setting_01_signed).performClick();
		PopupWindow calendar = shadowOf(u.getApplication()).getLatestPopupWindow();
		calendar.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		idleUntil(() -> text(u, R.id.tv_amb_num).equals("$ 5"));
		// Signing in again the same day only shows the 已签到 toast; the latest popup is still the
		// first calendar, so no new one opened.
		u.findViewById(R.id.ly_user_setting_01_signed).performClick();
		assertEquals("已签到", ShadowToast.getTextOfLatestToast());
		assertEquals(calendar, shadowOf(u.getApplication()).getLatestPopupWindow());

		MyTaskActivity t = start(MyTaskActivity.class, null);
		HeaderViewListAdapter tasks = (HeaderViewListAdapter) ((ListView) t.findViewById(R.id.lv_task_list)).getAdapter();
		// The test reads adapter position 1 as wrapped row 0, that is, one header row; the task's
		// status goes from 1 after the sign-in to 2 after its button is clicked.
		idleUntil(() -> tasks.getCount() > 2 && ((TaskModel) tasks.getItem(1)).getStatus() == 1);
		tasks.getWrappedAdapter().getView(0, null, null).findViewById(R.id.tv_editor).performClick();
		idleUntil(() -> ((TaskModel) tasks.getItem(1)).getStatus() == 2);
	}

	@Test
	public void theCollectionListShowsACollectedGame() throws Exception {
		// A one-element array lets the anonymous callback set a flag the lambda below can read;
		// any broadcast counts as done.
		boolean[] done = { false };
		// The screen register() returns serves as the AQuery context; game "101" is added to the
		// collection.
		CommandHelper.SetCollection(new AQuery(register()), new IResponse() {
			public void doInitFindView() {}
			public void doInitData() {}
			public void onBoardCast(int what, Object... p) { done[0] = true; }
		}, "101", "game", 0);
		idleUntil(() -> done[0]);
		ListView list = start(CollectionActivity.class, null).findViewById(R.id.lv_collection_list);
		idleUntil(() -> list.getAdapter().getCount() > 2);
		// As in the task list, position 1 holds the first game past the header; 星之旅途 is the name
		// game 101 shows on its detail page.
		assertEquals("星之旅途", ((GameModel) list.getAdapter().getItem(1)).getName());
	}

	private static Adapter adapter(Activity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getAdapter();
	}

	@Test
	public void settingsTogglesAreStored() {
		// The two toggles act at once, with no server reply to wait for, so the stored settings
		// are checked right after the clicks.
		AdminActivity a = start(AdminActivity.class, null);
		a.findViewById(R.id.ll_lock).performClick();
		a.findViewById(R.id.ll_locks).performClick();
		assertFalse(PreferencesUtil.getWifiLock());
		assertTrue(UmengPushUtil.getUmengPushCloseState(a));
	}

	private static List<String> feedback(Activity a) {
		List<String> r = new ArrayList<String>();
		Adapter ad = adapter(a, R.id.id_suggestions_lv);
		// Rows that are not Suggestion objects are skipped, so only feedback texts are compared.
		for (int i = 0; i < ad.getCount(); i++)
			if (ad.getItem(i) instanceof Suggestion)
				r.add(((Suggestion) ad.getItem(i)).getContent());
		return r;
	}

	@Test
	public void sentFeedbackIsListedAndComesBackWithTheReply() throws Exception {
		// nanoTime makes the text unique, so contains finds this test's own feedback and not an
		// earlier one.
		String text = "意见" + System.nanoTime();
		SuggestionsActivity a = start(SuggestionsActivity.class, null);
		((EditText) a.findViewById(R.id.id_edt_sugg)).setText(text);
		a.findViewById(R.id.id_txt_send).performClick();
		idleUntil(() -> feedback(a).contains(text));
		// A second screen loads the list again from the server; its last two entries must be the
		// text sent and then a reply quoting it.
		SuggestionsActivity b = start(SuggestionsActivity.class, null);
		idleUntil(() -> feedback(b).size() >= 2);
		List<String> shown = feedback(b);
		assertEquals(text, shown.get(shown.size() - 2));
		assertTrue(shown.get(shown.size() - 1).contains(text));
	}

	@Test
	public void theGameFolderListsInstalledGamesAndAnInstallCell() throws Exception {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.starjourney";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		ActivityController<ShortcutsActivity> c = Robolectric.buildActivity(ShortcutsActivity.class);
		// The package goes in through the unstarted activity's package manager before setup, so
		// the folder sees it from its first create.
		shadowOf(c.get().getPackageManager()).installPackage(p);
		ShortcutsActivity a = c.setup().get();
		// Two cells: the installed game, shown under its name 星之旅途, and the install cell.
		idleUntil(() -> a.findViewById(R.id.gv_shortcuts_game) != null
				&& adapter(a, R.id.gv_shortcuts_game).getCount() == 2);
		assertEquals("星之旅途", ((GameModel) adapter(a, R.id.gv_shortcuts_game).getItem(0)).getName());
	}

	@Test
	public void payEndsAsCancelledWithResultOkAndCodeMinus2() {
		ActivityController<SDkPayActivity> c = Robolectric.buildActivity(SDkPayActivity.class,
				new Intent().putExtra("info", "{appid:a,mch_id:m,prepay_id:p,nonce_str:n,timestamp:1,sign:s}")).setup();
		// Right after setup the pay screen is still open; only the return through restart and
		// resume makes it finish.
		assertFalse(c.get().isFinishing());
		c.pause().stop().restart().start().resume(); // back from WeChat, which paid nothing
		assertTrue(c.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		assertEquals(-2, shadowOf(c.get()).getResultIntent().getIntExtra("code", 0));
	}
}
