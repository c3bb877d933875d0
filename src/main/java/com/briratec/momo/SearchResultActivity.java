/*
 * Shows the results of a keyword search as a two-page pager, with games on page 0 and wallpapers
 * on page 1. onCreate calls doInitFindView, which reads the "search" and "type" extras, and only
 * then sends CommandHelper.getSearchAll. The reply arrives in onBoardCast, which fills the count
 * badges, parses the result lists with fastjson and builds a fresh SearchFragmentAdapter.
 * setVisibility is the one place that highlights a tab, moves the pager and rewrites the
 * result-count line; tab clicks, page swipes and the first selection all go through it. A new
 * search does not reload in place: it closes the search screen and this instance, then starts a
 * new SearchResultActivity with new extras.
 */
package com.briratec.momo;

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
import com.briratec.momo.fragment.SearchGameFragment;
import com.briratec.momo.fragment.SearchWallpaperFragment;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends FragmentActivity implements
        IResponse, View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView ivBack;
    private EditText etSearch;
    private ImageView ivClear;
    private ImageView ivDownload;
    private ImageView ivSearchs;
    private View divider;
    /**
     * Keyword from the "search" extra. It is sent with the request, handed to the adapter and
     * fragments, and replaced by the edited text just before a restart.
     */
    private String search;
    /**
     * Optional "type" extra. "game" asks for page 0 and any other non-null value asks for page 1.
     * It is forwarded unchanged when the search restarts.
     */
    private String type;
    private LinearLayout llLoading;
    private TextView tv_netword_error_refresh;
    private RelativeLayout rl_netword_error;

    private LinearLayout llGame;
    private LinearLayout llRing;
    private LinearLayout llWallpaper;
    private TextView tvGame;
    private TextView tvRing;
    private TextView tvWallpaper;
    private ImageView ivGame;
    private ImageView ivRing;
    private ImageView ivWallpaper;
    private TextView tvResultNum;
    private ViewPager vpResult;
    FragmentPagerAdapter adapter;
    /**
     * Per-category result counts, kept as the response strings. They are always compared with the
     * literal "0", never parsed, and stay null until the first reply arrives.
     */
    private String gameNum;
    private String ringNum;
    private String wallpaperNum;
    private TextView tvGameNum;
    private TextView tvRingNum;
    private TextView tvWalpaperNum;

    private View titleView;
    /**
     * These start empty and are replaced by whole new parsed lists on each successful reply, not
     * filled in place.
     */
    private ArrayList<GameModel> gameList = new ArrayList<GameModel>();
    private ArrayList<RingAlbumModel> ringList = new ArrayList<RingAlbumModel>();
    private ArrayList<WallpaperSpecialModel> wallpaperShowList = new ArrayList<WallpaperSpecialModel>();
    private AQuery aq;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        AppManager.getAppManager().addActivity(SearchResultActivity.this);
        // Must come before the request below, because it reads the search field from the intent.
        doInitFindView();
        aq = new AQuery(this);
        CommandHelper.getSearchAll(aq, this, search, "", 0, 0);

    }

    /**
     * Hides the loading panel on every callback, success or not, but reads data only when what is
     * 1. The JSON reply is taken from params[1], under data.dataList.
     */
    @Override
    public void onBoardCast(int what, Object... params) {
        llLoading.setVisibility(View.GONE);
        if (what == 1) {
            int length = params.length;
            try {
                if (length > 0) {
                    JSONObject jsonObject = ((JSONObject) params[1])
                            .getJSONObject("data").getJSONObject("dataList");
                    gameNum = jsonObject.optString("gameNum");
                    ringNum = jsonObject.optString("ringtoneNum");
                    wallpaperNum = jsonObject.optString("wallpaperNum");
                    // Each non-zero category overwrites tvResultNum in the order game, ring,
                    // wallpaper, so the last non-zero one wins until setVisibility rewrites the
                    // line below. For example, counts "5", "0", "3" first show the wallpaper text.
                    if (!"0".equals(gameNum)) {
                        tvGameNum.setText(gameNum);
                        tvGameNum.setVisibility(View.VISIBLE);
                        String text = String.format(
                                getString(R.string.search_result_game), gameNum);
                        tvResultNum.setText(text);
                    } else {
                        tvResultNum.setText("");
                    }

                    if (!"0".equals(ringNum)) {
                        String text = String.format(
                                getString(R.string.search_result_ring), ringNum);
                        tvRingNum.setText(ringNum);
                        tvRingNum.setVisibility(View.VISIBLE);
                        tvResultNum.setText(text);
                    }

                    if (!"0".equals(wallpaperNum)) {
                        String text = String.format(
                                getString(R.string.search_result_wallpaper),
                                wallpaperNum);
                        tvWalpaperNum.setText(wallpaperNum);
                        tvWalpaperNum.setVisibility(View.VISIBLE);
                        tvResultNum.setText(text);
                    }

                    // getJSONArray throws JSONException if any list key is missing. No adapter is
                    // built then, and the catch below only prints the trace.
                    JSONArray gameJson = jsonObject.getJSONArray("gameList");
                    JSONArray ringJson = jsonObject
                            .getJSONArray("ringtoneList");
                    JSONArray wallpaperJson = jsonObject
                            .getJSONArray("wallpaperList");
                    gameList = (ArrayList<GameModel>) JSON.parseArray(
                            gameJson.toString(), GameModel.class);
                    ringList = (ArrayList<RingAlbumModel>) JSON.parseArray(
                            ringJson.toString(), RingAlbumModel.class);
                    wallpaperShowList = (ArrayList<WallpaperSpecialModel>) JSON
                            .parseArray(wallpaperJson.toString(),
                                    WallpaperSpecialModel.class);
                    // A new adapter is built for each reply, carrying the keyword and all lists
                    // and counts. Only the game and wallpaper data reach pages.
                    adapter = new SearchFragmentAdapter(
                            getSupportFragmentManager(), search, gameList,
                            ringList, wallpaperShowList, gameNum, ringNum,
                            wallpaperNum);
                    vpResult.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // The type-based choice is always followed by the count-based call below, so
                    // the later call decides the page. For example, type "wallpaper" with counts
                    // "4" games and "2" wallpapers first selects page 1, then the else branch
                    // selects page 0.
                    if (type != null) {
                        if (type.equals("game")) {
                            setVisibility(0);
                        } else {
                            setVisibility(1);
                        }
                    }

                    // Page 1 is chosen only when games are "0" and wallpapers are not. Every other
                    // combination, including both "0", lands on page 0.
                    if ("0".equals(gameNum) && !"0".equals(wallpaperNum)) {
                        setVisibility(1);
                    } else if (!"0".equals(gameNum) && "0".equals(wallpaperNum)) {
                        setVisibility(0);
                    } else {
                        setVisibility(0);
                    }

                }
            } catch (JSONException e) {
                // Parse failures are printed only. The loading panel is already hidden and the
                // error panel stays hidden.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doInitFindView() {
        // Both extras may be absent, in which case search and type stay null.
        search = getIntent().getStringExtra("search");
        type = getIntent().getStringExtra("type");
        llLoading = (LinearLayout) findViewById(R.id.lay_loading);
        rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
        // The error panel starts hidden; the refresh handler in onClick hides it again before
        // retrying.
        rl_netword_error.setVisibility(View.GONE);
        TextView searchText = (TextView) llLoading.findViewById(R.id.tv_loading);
        searchText.setText(R.string.search_ing);
        titleView = findViewById(R.id.title_search_result);
        ivBack = (ImageView) titleView.findViewById(R.id.iv_main_title_back);
        ivBack.setOnClickListener(this);
        ivDownload = (ImageView) titleView.findViewById(R.id.img_download);
        ivDownload.setOnClickListener(this);
        etSearch = (EditText) titleView.findViewById(R.id.et_main_title_search);
        // The field is cleared, then filled with the keyword from the intent.
        etSearch.setText("");
        etSearch.setText(getIntent().getStringExtra("search"));
        etSearch.setOnClickListener(this);
        ivClear = (ImageView) titleView.findViewById(R.id.iv_title_clear);
        // The text watcher is attached only further down, after the field already holds the
        // keyword. So the first state of the clear button, divider and search icon is set here by
        // hand to match non-empty text.
        ivClear.setVisibility(View.VISIBLE);
        ivClear.setOnClickListener(this);
        ivSearchs = (ImageView) titleView.findViewById(R.id.iv_title_search);
        ivSearchs.setOnClickListener(this);
        divider = titleView.findViewById(R.id.view_search_title_divider);
        divider.setVisibility(View.VISIBLE);
        ivSearchs.setImageResource(R.drawable.test_icon_titles);
        llGame = (LinearLayout) findViewById(R.id.ll_search_result_game);
        llRing = (LinearLayout) findViewById(R.id.ll_search_result_ring);
        llWallpaper = (LinearLayout) findViewById(R.id.ll_search_result_wallpaper);
        tvGame = (TextView) findViewById(R.id.tv_search_result_game);
        tvRing = (TextView) findViewById(R.id.tv_search_result_ring);
        tvWallpaper = (TextView) findViewById(R.id.tv_search_result_wallpaper);
        tvGameNum = (TextView) findViewById(R.id.tv_search_result_game_num);
        tvRingNum = (TextView) findViewById(R.id.tv_search_result_ring_num);
        tvWalpaperNum = (TextView) findViewById(R.id.tv_search_result_wallpaper_num);
        ivGame = (ImageView) findViewById(R.id.iv_search_result_game);
        ivRing = (ImageView) findViewById(R.id.iv_search_result_ring);
        ivWallpaper = (ImageView) findViewById(R.id.iv_search_result_wallpaper);
        vpResult = (ViewPager) findViewById(R.id.vp_search_result);
        tvResultNum = (TextView) findViewById(R.id.tv_search_result_num);

        llGame.setOnClickListener(this);
        llRing.setOnClickListener(this);
        llWallpaper.setOnClickListener(this);
        tv_netword_error_refresh.setOnClickListener(this);
        vpResult.setOnPageChangeListener(this);
        // The Enter handler acts only on ACTION_DOWN, so one key press does not search twice on
        // both down and up.
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ts = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Empty text only shows the hint toast and keeps this screen. Non-empty text
                    // closes this screen and the search screen, then starts a new results screen
                    // with the same type.
                    if (!etSearch.getText().toString().equals("")) {
                        search = etSearch.getText().toString();
                        Intent intents = new Intent(SearchResultActivity.this,
                                SearchResultActivity.class);
                        intents.putExtra("search", search);
                        intents.putExtra("type", type);
                        finish();
                        AppManager.getAppManager().finishActivity(
                                SearchActivity.class);
                        AppManager.getAppManager().finishActivity(
                                SearchResultActivity.this);
                        startActivity(intents);

                        ts = true;
                    } else {
                        Toast.makeText(SearchResultActivity.this,
                                getString(R.string.search_title_hint),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns true only when a search was launched; otherwise the EditText gets the
                // key as usual.
                return ts;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Keeps the title bar in step with the text: non-empty shows the divider and clear
                // button with the test_icon_titles icon, empty hides both and switches to
                // test_icon_title.
                if (s.length() > 0) {
                    divider.setVisibility(View.VISIBLE);
                    ivClear.setVisibility(View.VISIBLE);
                    ivSearchs.setImageResource(R.drawable.test_icon_titles);
                } else {
                    divider.setVisibility(View.GONE);
                    ivClear.setVisibility(View.GONE);
                    ivSearchs.setImageResource(R.drawable.test_icon_title);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Left empty; loading starts in onCreate instead.
     */
    @Override
    public void doInitData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the search screen too, through AppManager, so the user does not land on
            // it again.
            case R.id.iv_main_title_back:
                AppManager.getAppManager().finishActivity(SearchActivity.class);
                AppManager.getAppManager().finishActivity(SearchResultActivity.this);
                break;

            case R.id.iv_title_clear:
                // Clearing the text fires the watcher, which hides the clear button and divider.
                etSearch.setText("");
                break;

            // Same flow as the Enter key: a non-empty keyword restarts this screen with the same
            // type, and empty text shows the hint toast.
            case R.id.iv_title_search:
                if (!etSearch.getText().toString().equals("")) {
                    search = etSearch.getText().toString();
                    Intent intents = new Intent(SearchResultActivity.this,
                            SearchResultActivity.class);
                    intents.putExtra("search", search);
                    intents.putExtra("type", type);
                    AppManager.getAppManager().finishActivity(SearchActivity.class);
                    AppManager.getAppManager().finishActivity(SearchResultActivity.this);
                    startActivity(intents);
                } else {
                    Toast.makeText(SearchResultActivity.this,
                            getString(R.string.search_title_hint),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_download:
                Intent intent4 = new Intent(SearchResultActivity.this,
                        DownloadAdminActivity.class);
                startActivity(intent4);
                break;

            case R.id.ll_search_result_game:
                // Tab taps go through setVisibility, which moves the pager and rewrites the count
                // line.
                setVisibility(0);
                break;

            case R.id.ll_search_result_wallpaper:
                setVisibility(1);
                break;

            // Sends the search again only when NetWorkUtil reports a connection, hiding the error
            // panel first; otherwise it shows a long toast. Control then reaches default, which
            // only breaks.
            case R.id.tv_netword_error_refresh:
                if (NetWorkUtil
                        .isNetworkAvailable(SearchResultActivity.this)) {
                    rl_netword_error.setVisibility(View.GONE);
                    CommandHelper.getSearchAll(aq, this, search, "", 0, 0);

                } else {
                    Toast.makeText(SearchResultActivity.this,
                            R.string.no_network_connection, Toast.LENGTH_LONG)
                            .show();
                }

            default:
                break;
        }
    }

    /**
     * Resets all three tab indicators to invisible and all tab labels to black, then highlights
     * the chosen one. Indices other than 0 and 1 leave every tab plain and the pager where it is.
     * Moving the pager can fire onPageSelected, which calls this method again with the same index.
     */
    public void setVisibility(int checkedId) {
        ivGame.setVisibility(View.INVISIBLE);
        ivRing.setVisibility(View.INVISIBLE);
        ivWallpaper.setVisibility(View.INVISIBLE);
        tvGame.setTextColor(this.getResources().getColor(R.color.black));
        tvRing.setTextColor(this.getResources().getColor(R.color.black));
        tvWallpaper.setTextColor(this.getResources().getColor(R.color.black));
        switch (checkedId) {
            case 0:
                vpResult.setCurrentItem(0);
                ivGame.setVisibility(View.VISIBLE);
                tvGame.setTextColor(this.getResources().getColor(
                        R.color.main_btn_color_no_click));
                // A count of "0" blanks the line. Any other value, such as "12", is put into
                // R.string.search_result_game with String.format.
                if (!"0".equals(gameNum)) {
                    tvResultNum.setText("");
                    String text = String.format(
                            getString(R.string.search_result_game), gameNum);
                    tvResultNum.setText(text);
                } else {
                    tvResultNum.setText("");
                }
                break;
            case 1:
                vpResult.setCurrentItem(1);
                ivWallpaper.setVisibility(View.VISIBLE);
                tvWallpaper.setTextColor(this.getResources().getColor(
                        R.color.main_btn_color_no_click));
                // Same rule for wallpapers: "0" blanks the line, otherwise the count is put into
                // R.string.search_result_wallpaper.
                if (!"0".equals(wallpaperNum)) {
                    String text = String
                            .format(getString(R.string.search_result_wallpaper),
                                    wallpaperNum);
                    tvResultNum.setText("");
                    tvResultNum.setText(text);
                } else {
                    tvResultNum.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the search screen before the default back handling, so back leaves both screens.
        AppManager.getAppManager().finishActivity(SearchActivity.class);
        AppManager.getAppManager().finishActivity(SearchResultActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight and count line in step when the user swipes between pages.
        setVisibility(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pager adapter with two fixed pages, built from the data of one search reply. It is created
     * anew for each reply rather than updated.
     */
    public static class SearchFragmentAdapter extends FragmentPagerAdapter {

        private String key;
        private ArrayList<GameModel> gameList;
        private ArrayList<RingAlbumModel> ringList;
        private ArrayList<WallpaperSpecialModel> wallpaperShowList;
        private String gameNum;
        private String ringNum;
        private String wallpaperNum;

        @SuppressWarnings("unused")
        public SearchFragmentAdapter(FragmentManager fm, String key,
                ArrayList<GameModel> gameList,
                ArrayList<RingAlbumModel> ringList,
                ArrayList<WallpaperSpecialModel> wallpaperShowList,
                String gameNum, String ringNum, String wallpaperNum) {
            super(fm);
            this.key = key;
            this.gameList = gameList;
            this.ringList = ringList;
            this.wallpaperShowList = wallpaperShowList;
            this.gameNum = gameNum;
            this.ringNum = ringNum;
            this.wallpaperNum = wallpaperNum;
        }

        @Override
        public int getCount() {
            // Two pages, so getItem never sees a position past 1 and its null branch is never
            // reached.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles; the tabs are separate views above the pager.
            return null;
        }

        /**
         * Position 0 gets a SearchGameFragment and position 1 a SearchWallpaperFragment, each
         * given the keyword, its list and its count string.
         */
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? SearchGameFragment.newInstance(key, gameList,
                    gameNum) : position == 1 ? SearchWallpaperFragment
                    .newInstance(key, wallpaperShowList, wallpaperNum) : null;
        }


    }
}
