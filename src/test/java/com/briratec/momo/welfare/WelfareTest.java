/*
 * Runs the welfare tab against the server data used in these tests: gift claims, events and the
 * points mall. Every test starts as a guest on the cn version. Screens opened by a tap are built
 * from the intent the tap recorded, and results that load asynchronously are waited for with
 * idleUntil. Later screens are checked to see that claims, exchanges and saved addresses
 * persisted.
 */
package com.briratec.momo.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.ServerTest;
import com.briratec.momo.activity.*;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.model.MallOrder;
import com.briratec.momo.model.ProgramModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.CustomMallExchangeStatuDialog;
import com.briratec.momo.view.DownloadGameDialog;
import com.briratec.momo.view.hunk.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Welfare tab: gifts, events and the points mall. */
public class WelfareTest extends ServerTest {

	/**
	 * Clears the logged-in user and sets the cn version before every test, so neither carries over
	 * from an earlier test.
	 */
	@Before
	public void guest() {
		ITMOAppliaction.userModel = null;
		CommandHelper.isJp = CommandHelper.version_cn;
	}

	/**
	 * Builds the main screen directly, opens the welfare tab, then taps the given sub-tab inside
	 * it.
	 */
	private static MainActivity207 fuliTab(int sub) {
		MainActivity207 main = Robolectric.buildActivity(MainActivity207.class).setup().get();
		main.findViewById(R.id.ly_main_bottom_fuli).performClick();
		in(main, sub).performClick();
		return main;
	}

	/**
	 * Looks the id up inside the welfare fragment's view. A PullToRefreshGridView is unwrapped to
	 * the grid it holds, because the row helpers need the adapter view itself.
	 */
	private static View in(MainActivity207 main, int id) {
		View v = main.fuliFragment.getView().findViewById(id);
		return v instanceof PullToRefreshGridView ? ((PullToRefreshGridView) v).getRefreshableView() : v;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void giftIsClaimedOnceFromThePoolAndListedInMyGifts() throws Exception {
		login();
		// The game has to be installed for the claim to succeed; the next test shows what happens
		// without it.
		install("com.example.starjourney", 0);

		MainActivity207 main = fuliTab(R.id.tv_main_fuli_gift);
		idleUntil(() -> count(in(main, R.id.lv_gift_fragm_list)) > 0);
		View grid = in(main, R.id.lv_gift_fragm_list);
		assertEquals("星之旅途", ((GiftModel) rows(grid).getItem(0)).getGamename());
		// Clicking the row view the adapter returns fires that row's own click listener, which
		// opens the game's gift list.
		rows(grid).getView(0, null, (AdapterView<?>) grid).performClick();

		GiftListDetailActivity d = Robolectric.buildActivity(GiftListDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View lv = d.findViewById(R.id.lv_gift_list);
		idleUntil(() -> count(lv) > 0);
		// A copy taken before the claim, used later to reopen the same gift as if it were still
		// unclaimed.
		GiftModel before = (GiftModel) rows(lv).getItem(0);
		rows(lv).getView(0, null, (AdapterView<?>) lv).findViewById(R.id.tv_getGift).performClick();
		// Status 1 marks the gift as claimed once the server's answer has been applied.
		idleUntil(() -> ((GiftModel) rows(lv).getItem(0)).getStatus() == 1);
		String code = ((GiftModel) rows(lv).getItem(0)).getNumber();
		assertTrue(code.startsWith("STAR-7K2Q-"));
		// The claimed code is also put on the clipboard.
		assertEquals(code, ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		GiftDetailActivity again = Robolectric.buildActivity(GiftDetailActivity.class,
				new Intent().putExtra("gift", (Parcelable) before)).setup().get();
		again.findViewById(R.id.tv_getGift).performClick();
		// The server refuses a second claim of the same gift, whatever the screen was given.
		idleUntil(() -> "您已经领取过这个礼包了".equals(ShadowToast.getTextOfLatestToast()));

		View mine = Robolectric.buildActivity(MyGiftActivity.class).setup().get().findViewById(R.id.lv_gift_list);
		idleUntil(() -> count(mine) > 0);
		GiftModel game = (GiftModel) rows(mine).getItem(0);
		assertEquals("101", game.getAndroid_app_id());
		// Each game in My gifts is listed once, with the number of gifts claimed for it.
		assertEquals("1", game.getNum());
	}

	/**
	 * Opens the gift list of one game by id and waits until its rows have loaded.
	 */
	private static GiftListDetailActivity packsOf(String gameId) throws Exception {
		GiftListDetailActivity d = Robolectric.buildActivity(GiftListDetailActivity.class,
				new Intent().putExtra(GiftListDetailActivity.GIFT_ID, gameId)).setup().get();
		idleUntil(() -> count(d.findViewById(R.id.lv_gift_list)) > 0);
		return d;
	}

	@Test
	public void claimForAGameNotInstalledOffersItsDownload() throws Exception {
		login();
		View lv = packsOf("101").findViewById(R.id.lv_gift_list);
		// Nothing is installed in this test, so claiming gift 1 of game 101 offers the game's
		// download instead.
		rows(lv).getView(1, null, (AdapterView<?>) lv).findViewById(R.id.tv_getGift).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadGameDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void giftDetailShowsTheClaimedCodeAndCopiesIt() throws Exception {
		login();
		// Game 102's package is installed so the claim can go through.
		install("com.example.swordshadow", 0);
		GiftListDetailActivity list = packsOf("102");
		((AdapterView<?>) list.findViewById(R.id.lv_gift_list)).performItemClick(null, 0, 0);
		GiftDetailActivity d = Robolectric.buildActivity(GiftDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		d.findViewById(R.id.tv_getGift).performClick();
		idleUntil(() -> text(d, R.id.tv_gift_number).startsWith("JIAN-"));
		ClipboardManager c = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard is emptied, so only the second tap can put the code there.
		c.setText("");
		// Tapping a gift already claimed copies its code again rather than claiming.
		d.findViewById(R.id.tv_getGift).performClick();
		assertEquals(text(d, R.id.tv_gift_number), c.getText().toString());
	}

	@Test
	public void exchangeWithoutAnAddressAsksForItThenGoesThrough() throws Exception {
		// Logs in as a second user, so the exchange starts without a saved address.
		CommandHelper.login(new AQuery(RuntimeEnvironment.getApplication()), "星海旅人", "654321");
		idleUntil(() -> ITMOAppliaction.userModel != null);
		MallGoodsDetailsActivity d = Robolectric.buildActivity(MallGoodsDetailsActivity.class,
				new Intent().putExtra("id", "702")).setup().get();
		idleUntil(() -> text(d, R.id.tv_mall_goods_detail_left).length() > 0
				&& ReflectionHelpers.getField(d, "phoneNumber") != null);
		d.findViewById(R.id.tv_mall_goods_detail_exchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exchange_comfirm_ok).performClick();
		// With no address on file, confirming opens the address screen instead of exchanging.
		Intent ask = shadowOf(d).getNextStartedActivity();
		assertEquals(MallAcceptAddressActivity.class.getName(), ask.getComponent().getClassName());

		MallAcceptAddressActivity a = Robolectric.buildActivity(MallAcceptAddressActivity.class, ask).setup().get();
		((EditText) a.findViewById(R.id.et_mall_address_phone)).setText("13900000002");
		a.findViewById(R.id.tv_title_right).performClick();
		idleUntil(a::isFinishing);
		// Robolectric does not pass results between activities, so the result is handed to the
		// detail screen by hand.
		shadowOf(d).receiveResult(ask, Activity.RESULT_OK, null);
		// The detail screen reloads the address after the result, which is seen in its phoneNumber
		// field.
		idleUntil(() -> "13900000002".equals(ReflectionHelpers.getField(d, "phoneNumber")));
		d.findViewById(R.id.tv_mall_goods_detail_exchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exchange_comfirm_ok).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomMallExchangeStatuDialog);

		TextView now = ReflectionHelpers.getField(Robolectric.buildActivity(MallMainActivity.class).setup().get(),
				"tv_integral");
		// A fresh mall screen shows the points left after the exchange.
		idleUntil(() -> "50".equals(now.getText().toString()));
	}

	@Test
	public void exchangeTakesPointsAndStockAndShowsInTheRecords() throws Exception {
		login();
		MainActivity207 main = fuliTab(R.id.tv_main_fuli_mall);
		idleUntil(() -> count(in(main, R.id.gv_main_fuli_mall)) > 0);
		// Points before the exchange, read from the welfare mall header.
		int points = Integer.parseInt(((TextView) in(main, R.id.tv_main_fuli_mall_head_jifen)).getText().toString());
		View grid = in(main, R.id.gv_main_fuli_mall);
		rows(grid).getView(1, null, (AdapterView<?>) grid).performClick();

		Intent detail = shadowOf(main).getNextStartedActivity();
		MallGoodsDetailsActivity d = Robolectric.buildActivity(MallGoodsDetailsActivity.class, detail).setup().get();
		idleUntil(() -> text(d, R.id.tv_mall_goods_detail_left).length() > 0
				&& ReflectionHelpers.getField(d, "phoneNumber") != null);
		// Stock before the exchange.
		int left = Integer.parseInt(text(d, R.id.tv_mall_goods_detail_left));
		d.findViewById(R.id.tv_mall_goods_detail_exchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exchange_comfirm_ok).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomMallExchangeStatuDialog);
		// OK on the status dialog opens the exchange records.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exchange_comfirm_ok).performClick();

		View records = Robolectric.buildActivity(MallExchangeRecordActivity.class, shadowOf(d).getNextStartedActivity())
				.setup().get().findViewById(R.id.lv_mall_exchange_record);
		idleUntil(() -> count(records) > 0);
		assertEquals("话费充值卡10元", ((MallOrder) rows(records).getItem(0)).getTitle());

		// A new detail screen from the same intent must show one fewer item in stock.
		MallGoodsDetailsActivity d2 = Robolectric.buildActivity(MallGoodsDetailsActivity.class, detail).setup().get();
		idleUntil(() -> String.valueOf(left - 1).equals(text(d2, R.id.tv_mall_goods_detail_left)));
		MallMainActivity m = Robolectric.buildActivity(MallMainActivity.class).setup().get();
		TextView now = ReflectionHelpers.getField(m, "tv_integral");
		// The points must have dropped by 150 for this item.
		idleUntil(() -> String.valueOf(points - 150).equals(now.getText().toString()));
	}

	@Test
	public void theMallListsItsGoodsOnceAfterTheUserLogsInWhileAway() throws Exception {
		// The controller is kept so the mall's lifecycle can be driven after logging in.
		ActivityController<MallMainActivity> m = Robolectric.buildActivity(MallMainActivity.class).setup();
		View grid = m.get().findViewById(R.id.gv_integral_mall);
		idleUntil(() -> count(grid) > 0);
		int goods = count(grid);
		TextView points = ReflectionHelpers.getField(m.get(), "tv_integral");
		String guest = points.getText().toString();
		login();
		// Pause and resume stand for the user coming back. The points text changes once the reload
		// has run, and the same goods count shows the grid was not filled twice.
		m.pause().resume();
		idleUntil(() -> !guest.equals(points.getText().toString()));
		assertEquals(goods, count(grid));
	}

	@Test
	public void soldOutGoodsCannotBeExchanged() throws Exception {
		MallGoodsDetailsActivity d = Robolectric.buildActivity(MallGoodsDetailsActivity.class,
				new Intent().putExtra("id", "703")).setup().get();
		idleUntil(() -> "0".equals(text(d, R.id.tv_mall_goods_detail_left)));
		// With zero in stock the exchange button is disabled.
		assertFalse(d.findViewById(R.id.tv_mall_goods_detail_exchange).isEnabled());
	}

	@Test
	public void savedAddressIsShownByANewAddressScreen() throws Exception {
		login();
		MallAcceptAddressActivity a = Robolectric.buildActivity(MallAcceptAddressActivity.class).setup().get();
		// Waits for the stored address to load first, so it cannot overwrite the text typed next.
		idleUntil(() -> text(a, R.id.et_mall_address_address).length() > 0);
		// The nanoTime suffix makes the address differ from the one stored before, so the second
		// screen cannot pass on old data.
		String address = "北京市海淀区新路" + System.nanoTime() % 1000 + "号";
		((EditText) a.findViewById(R.id.et_mall_address_address)).setText(address);
		a.findViewById(R.id.tv_title_right).performClick();
		idleUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		MallAcceptAddressActivity b = Robolectric.buildActivity(MallAcceptAddressActivity.class).setup().get();
		idleUntil(() -> address.equals(text(b, R.id.et_mall_address_address)));
		// The phone number stored with the address is shown as well.
		assertEquals("13800000001", text(b, R.id.et_mall_address_phone));
	}

	@Test
	public void eventsAreListedAndOpenTheirPage() throws Exception {
		MainActivity207 main = fuliTab(R.id.tv_main_fuli_activity);
		idleUntil(() -> count(in(main, R.id.xlv_main_fuli_activity)) > 0);
		assertEquals("夏日签到活动", ((ProgramModel) rows(in(main, R.id.xlv_main_fuli_activity)).getItem(0)).getTitle());

		// The full events screen loads the events on its own, separately from the tab.
		ProgramActivity p = Robolectric.buildActivity(ProgramActivity.class).setup().get();
		AdapterView<?> l = p.findViewById(R.id.activity_game_list_tag_xListView);
		idleUntil(() -> count(l) == 3);
		l.performItemClick(null, 1, 0);
		Intent web = shadowOf(p).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// Tapping the event at position 1 opens its page in the web view. The momo_uid value is
		// empty here because no user is logged in during this test.
		assertTrue(web.getStringExtra("url").endsWith("/files/img/pg1.png?momo_uid="));
	}
}
