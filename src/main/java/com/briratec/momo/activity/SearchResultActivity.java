/*
 * Shows search results for the query passed in the launching intent, split into a game page and a
 * gift page in a two-page pager. onCreate reads the "search" and "type" extras through
 * doInitFindView and then calls CommandHelper.getSearchAll, which reports back through
 * onBoardCast. A reply with code 1 is parsed for counts and lists and builds a new pager adapter,
 * and code 3 shows the network error panel. Header clicks, pager swipes and the post-load tab
 * choice all go through setVisibility, which keeps the page, header colours and count label in
 * step. A new search starts a fresh SearchResultActivity and closes this one and SearchNewActivity
 * through AppManager.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.briratec.momo.AppManager;
import com.briratec.momo.R;
import com.briratec.momo.fragment.SearchGameFragment;
import com.briratec.momo.fragment.SearchGiftFragment;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "deprecation"})
public class SearchResultActivity extends FragmentActivity implements IResponse, View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private View titleView;
	private ImageView ivBack, ivClear, ivSearchs;
	private EditText etSearch;
	private LinearLayout llGame, llRing, llWallpaper, llGift;
	// The current query. It comes from the intent, is replaced when the user searches again, and
	// is reused by the refresh button and handed to both fragments as their key.
	private String search;
	// Optional tab hint from the intent. It is compared against "game" only, so any other non-null
	// value counts as the gift tab.
	private String type;
	private TextView tvGame, tvGift, tvGameNum, tvGiftNum, tvResultNum;
	// The counts are kept as the raw JSON strings and compared against "0" as text. optString
	// gives an empty string for a missing key, which is not "0" and so is handled as having
	// results.
	private String gameNum, giftNum;
	private ViewPager vpResult;
	private AQuery aq;
	private ArrayList<GameModel> gameList = new ArrayList<GameModel>();
	private ArrayList<GiftModel> giftList = new ArrayList<GiftModel>();
	FragmentPagerAdapter adapter;
	private LinearLayout llLoading;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// Registers the activity with AppManager so the back handlers and the re-search code can
		// close it by instance.
		AppManager.getAppManager().addActivity(this);
		doInitFindView();
		aq = new AQuery(this);
		// Must run after doInitFindView, because that method fills search from the intent. Empty
		// strings and zeros fill the other request arguments.
		CommandHelper.getSearchAll(aq, this, search, "", 0, 0);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onBoardCast(int what, Object... params) {
		// The loading panel is hidden for every callback code, both success and error.
		llLoading.setVisibility(View.GONE);
		if (what == 1) {
			if (params.length > 0) {
				try {
					// The reply is expected to carry data.dataList, holding gameNum, libaoNum,
					// gameList and libaoList. A missing object or array throws JSONException,
					// which is logged, so no adapter is set.
					JSONObject jsonObject = ((JSONObject) params[1]).getJSONObject("data").getJSONObject("dataList");
					gameNum = jsonObject.optString("gameNum");
					giftNum = jsonObject.optString("libaoNum");
					if (!"0".equals(gameNum)) {
						tvGameNum.setText(gameNum);
						tvGameNum.setVisibility(View.VISIBLE);
						// The game count is formatted into the search_result_game string for the
						// shared label.
						String str = String.format(getString(R.string.search_result_game), gameNum);
						tvResultNum.setText(str);
					} else {
						tvResultNum.setText("");
					}
					// The gift block runs after the game block and overwrites the label. With
					// gameNum "3" and giftNum "2", the label first shows the game text and then
					// the gift text, until setVisibility below rewrites it for the chosen tab.
					if (!"0".equals(giftNum)) {
						String str = String.format(getString(R.string.search_result_gift), giftNum);
						tvGiftNum.setText(giftNum);
						tvGiftNum.setVisibility(View.VISIBLE);
						tvResultNum.setText(str);
					}
					JSONArray gameJson = jsonObject.getJSONArray("gameList");
					JSONArray giftJson = jsonObject.getJSONArray("libaoList");

					gameList = (ArrayList<GameModel>) JSON.parseArray(gameJson.toString(), GameModel.class);
					giftList = (ArrayList<GiftModel>) JSON.parseArray(giftJson.toString(), GiftModel.class);
					// A new adapter is built for each successful reply. It captures the lists and
					// counts that were just parsed.
					adapter = new SearchFragmentAdapter(getSupportFragmentManager(), search, gameList, giftList,
							gameNum, giftNum);
					vpResult.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (type != null) {
						if (type.equals("game")) {
							setVisibility(0);
						} else {
							setVisibility(1);
						}
					}
					// This choice runs last, so the counts decide the final tab. With gameNum "0"
					// and giftNum "4" the gift page is shown, and every other combination,
					// including both "0", shows the game page.
					if ("0".equals(gameNum) && !"0".equals(giftNum)) {
						setVisibility(1);
					} else if (!"0".equals(gameNum) && "0".equals(giftNum)) {
						setVisibility(0);
					} else {
						setVisibility(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Code 3 shows the error panel, whose refresh button repeats the request in onClick.
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	// Fixed two-page adapter. Page 0 is a SearchGameFragment and page 1 is a SearchGiftFragment,
	// each given the query key, its list and its count.
	public static class SearchFragmentAdapter extends FragmentPagerAdapter {
		private String key;
		private ArrayList<GameModel> gameList;
		private String gameNum;
		private String giftNum;
		private ArrayList<GiftModel> giftList;

		public SearchFragmentAdapter(FragmentManager fm, String key, ArrayList<GameModel> gameList,
				ArrayList<GiftModel> giftList, String gameNum, String giftNum) {
			super(fm);
			this.key = key;
			this.gameList = gameList;
			this.giftList = giftList;
			this.gameNum = gameNum;
			this.giftNum = giftNum;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 returns null. getCount limits positions to those two.
			return position == 0 ? SearchGameFragment.newInstance(key, gameList, gameNum)
					: position == 1 ? SearchGiftFragment.newInstance(key, giftList, giftNum) : null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	@Override
	public void doInitFindView() {
		// The extras are read here, before onCreate sends the request that uses search.
		search = getIntent().getStringExtra("search");
		type = getIntent().getStringExtra("type");
		llLoading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		// The error panel starts hidden and appears only when onBoardCast receives code 3.
		rl_netword_error.setVisibility(View.GONE);
		((TextView) llLoading.findViewById(R.id.tv_loading)).setText(R.string.search_ing);
		titleView = findViewById(R.id.title_search_result);
		ivBack = (ImageView) titleView.findViewById(R.id.iv_main_title_back);
		ivBack.setOnClickListener(this);
		etSearch = (EditText) titleView.findViewById(R.id.et_main_title_search);
		etSearch.setText("");
		// The query is put into the box before the TextWatcher is attached, so the watcher does
		// not fire for it. That is why the clear icon is made visible explicitly just below.
		etSearch.setText(getIntent().getStringExtra("search"));
		etSearch.setOnClickListener(this);
		ivClear = (ImageView) titleView.findViewById(R.id.iv_title_clear);
		ivClear.setVisibility(View.VISIBLE);
		ivClear.setOnClickListener(this);
		ivSearchs = (ImageView) titleView.findViewById(R.id.iv_title_search);
		ivSearchs.setOnClickListener(this);
		ivSearchs.setImageResource(R.drawable.test_icon_titles);
		llGame = (LinearLayout) findViewById(R.id.ll_search_result_game);
		llRing = (LinearLayout) findViewById(R.id.ll_search_result_ring);
		llWallpaper = (LinearLayout) findViewById(R.id.ll_search_result_wallpaper);
		llGift = (LinearLayout) findViewById(R.id.ll_search_result_gift);
		tvGame = (TextView) findViewById(R.id.tv_search_result_game);
		tvGift = (TextView) findViewById(R.id.tv_search_result_gift);
		tvGameNum = (TextView) findViewById(R.id.tv_search_result_game_num);
		tvGiftNum = (TextView) findViewById(R.id.tv_search_result_gift_num);
		vpResult = (ViewPager) findViewById(R.id.vp_search_result);
		tvResultNum = (TextView) findViewById(R.id.tv_search_result_num);
		llGame.setOnClickListener(this);
		llRing.setOnClickListener(this);
		llWallpaper.setOnClickListener(this);
		llGift.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		vpResult.setOnPageChangeListener(this);
		// Enter in the search box behaves like the search icon. It hides the keyboard and, for
		// non-empty text, restarts this screen with the new query and the same type.
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean f = false;
				// Only the ACTION_DOWN event is handled, so one key press runs one search and not
				// a second one on key-up. The handler returns true only when a search was started.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus is used for the window token. The key event arrives from the
					// focused EditText.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (!etSearch.getText().toString().equals("")) {
						search = etSearch.getText().toString();
						Intent intent = new Intent(SearchResultActivity.this, SearchResultActivity.class);
						intent.putExtra("search", search);
						intent.putExtra("type", type);
						// The new intent is built before this instance closes, and startActivity
						// still works from a finishing activity. SearchNewActivity is also closed,
						// so back does not return to it.
						finish();
						AppManager.getAppManager().finishActivity(SearchNewActivity.class);
						AppManager.getAppManager().finishActivity(SearchResultActivity.this);
						startActivity(intent);
						f = true;
					} else {
						Toast.makeText(SearchResultActivity.this, getString(R.string.search_title_hint),
								Toast.LENGTH_SHORT).show();
					}
				}
				return f;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text in the box shows the clear icon and the active search drawable. An empty
				// box hides the clear icon and swaps in the other drawable.
				if (s.length() > 0) {
					ivClear.setVisibility(View.VISIBLE);
					ivSearchs.setImageResource(R.drawable.test_icon_titles);
				} else {
					ivClear.setVisibility(View.GONE);
					ivSearchs.setImageResource(R.drawable.test_icon_title);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The ring and wallpaper headers are registered for clicks, but no case here matches them,
		// so tapping them does nothing.
		switch (v.getId()) {
		case R.id.ll_search_result_game:
			setVisibility(0);
			break;
		case R.id.ll_search_result_gift:
			setVisibility(1);
			break;
		case R.id.tv_netword_error_refresh:
			// Refresh re-sends the same query only when a network is available. It hides the error
			// panel and shows the loading panel until onBoardCast answers.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				rl_netword_error.setVisibility(View.GONE);
				llLoading.setVisibility(View.VISIBLE);
				CommandHelper.getSearchAll(aq, SearchResultActivity.this, search, "", 0, 0);
			} else {
				Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_main_title_back:
			AppManager.getAppManager().finishActivity(SearchNewActivity.class);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.iv_title_clear:
			// Clearing the text fires the TextWatcher, which hides the clear icon again.
			etSearch.setText("");
			break;
		case R.id.iv_title_search:
			if (!etSearch.getText().toString().equals("")) {
				search = etSearch.getText().toString();
				Intent intents = new Intent(this, SearchResultActivity.class);
				intents.putExtra("search", search);
				intents.putExtra("type", type);
				AppManager.getAppManager().finishActivity(SearchNewActivity.class);
				AppManager.getAppManager().finishActivity(SearchResultActivity.this);
				startActivity(intents);
			} else {
				Toast.makeText(SearchResultActivity.this, getString(R.string.search_title_hint), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	// Resets both header colours to black, then highlights one header and moves the pager. Index 0
	// is games and 1 is gifts, and other values only reset the colours.
	public void setVisibility(int checkedId) {
		tvGame.setTextColor(getResources().getColor(R.color.black));
		tvGift.setTextColor(getResources().getColor(R.color.black));
		switch (checkedId) {
		case 0:
			// When the page actually changes, setCurrentItem triggers onPageSelected, which calls
			// this method again with the same index. The second pass finds the pager already on
			// that page, so the calls stop there.
			vpResult.setCurrentItem(0);
			tvGame.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			// The label shows the formatted count only when it is not "0". For gameNum "0" the
			// label is cleared.
			if (!"0".equals(gameNum)) {
				tvResultNum.setText("");
				String str = String.format(getString(R.string.search_result_game), gameNum);
				tvResultNum.setText(str);
			} else {
				tvResultNum.setText("");
			}
			break;
		case 1:
			vpResult.setCurrentItem(1);
			tvGift.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			if (!"0".equals(giftNum)) {
				String str = String.format(getString(R.string.search_result_gift), giftNum);
				tvResultNum.setText("");
				tvResultNum.setText(str);
			} else {
				tvResultNum.setText("");
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back also closes SearchNewActivity, so the user goes past the search entry screen.
		AppManager.getAppManager().finishActivity(SearchNewActivity.class);
		AppManager.getAppManager().finishActivity(this);
		super.onBackPressed();
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// Swiping goes through the same path as tapping a header, so the colours and label follow the
	// visible page.
	public void onPageSelected(int position) {
		setVisibility(position);
	}

	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void doInitData() {
	}
}
