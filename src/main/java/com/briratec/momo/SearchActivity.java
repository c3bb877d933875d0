/*
 * Runs a search screen with a query box, suggested tips in three categories (game, wallpaper,
 * ringtone) and a list of past searches kept through HistoryDao. Every search, whether typed and
 * submitted, picked from a tip or picked from the history list, opens SearchResultActivity with
 * the query under "search" and its category under "type". Typed and tip searches first store the
 * trimmed query as a history row unless a row with that name exists. onResume rebuilds the DAO,
 * list and adapter, which the click and key handlers rely on. onBoardCast fills up to two tip
 * labels per category from a JSON reply.
 */
package com.briratec.momo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.adapter.HistoryAdapter;
import com.briratec.momo.download.HistoryDao;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.History;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends FragmentActivity implements IResponse, View.OnClickListener {
    private AQuery aq;
    private EditText etSearch;
    private ImageView ivBack, ivSearch;
    /**
     * Raw category number from the launching intent; doInitFindView maps it to the type string.
     */
    private int typeNum;
    private LinearLayout llLoading, llClear;
    private MyListView mListView;
    private View titleView, divider;
    private ImageView ivClear, ivSearchs;
    private HistoryAdapter historyAdapter;
    private HistoryDao historyDao;
    /**
     * Rows shown in the history list; onResume replaces it with a fresh list from the DAO, and the
     * clear action empties it in place so the adapter sees the change.
     */
    private List<History> historyList = new ArrayList<History>();
    private TextView tvGameTip, tvGameTip2, tvWallpaperTip, tvWallpaperTip2, tvRingTip, tvRingTip2;
    /**
     * Category string sent with typed searches and stored with their history rows; stays null when
     * typeNum matches none of the mapped values.
     */
    private String type;
    private ScrollView slHistory;
    // 网络异常
    private TextView tv_netword_error_refresh;
    // 网络异常布局
    private RelativeLayout rl_netword_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // doInitFindView must follow setContentView because it looks up views in that layout. The
        // tip request is sent afterwards, so every view field is set by the time it starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registers this activity with AppManager.
        AppManager.getAppManager().addActivity(this);
        doInitFindView();
        aq = new AQuery(this);
        // Requests the suggested search tips, passing this activity as the receiver; the retry
        // link in onClick repeats the same call.
        CommandHelper.getTip(aq, this);
    }

    @Override
    public void doInitData() {
    }

    @Override
    protected void onResume() {
        // historyDao is first created here, and the click and key handlers all use it; the
        // lifecycle runs onResume before any user input, so it is set by then. Reloading on each
        // resume also brings in rows inserted just before SearchResultActivity was opened.
        super.onResume();
        historyDao = new HistoryDao(SearchActivity.this);
        historyList = historyDao.getAll();
        // The whole history section is hidden when nothing is stored, rather than showing an empty
        // list.
        if (historyList.isEmpty()) {
            slHistory.setVisibility(View.GONE);
        } else {
            slHistory.setVisibility(View.VISIBLE);
        }
        historyAdapter = new HistoryAdapter(this, historyList);
        mListView.setAdapter(historyAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("search", historyList.get(position).getName());
                intent.putExtra("type", historyList.get(position).getType());
                startActivity(intent);
            }
        });
    }

    @Override
    public void doInitFindView() {
        // Picks one of two mappings from typeNum to a category, based on a fixed substring test.
        // The first maps 0 to game, 1 to ringtone and 3 to wallpaper; the second maps 0 and 1 to
        // game, 2 to ringtone and 3 to wallpaper. The default 99, used when the intent has no
        // "type" extra, matches neither mapping.
        if ("http://mobile.appstore.example".substring(6, 13).equals("mobile")) {// 移动版本
            typeNum = this.getIntent().getIntExtra("type", 99);
            if (typeNum == 0) {
                type = "game";
            } else if (typeNum == 1) {
                type = "ringtone";
            } else if (typeNum == 3) {
                type = "wallpaper";
            }
        } else {
            typeNum = this.getIntent().getIntExtra("type", 99);
            if (typeNum == 0) {
                type = "game";
            } else if (typeNum == 1) {
                type = "game";
            } else if (typeNum == 2) {
                type = "ringtone";
            } else if (typeNum == 3) {
                type = "wallpaper";
            }
        }
        tvGameTip = (TextView) findViewById(R.id.tv_search_tip1_game);
        tvGameTip2 = (TextView) findViewById(R.id.tv_search_tip2_game);
        tvRingTip = (TextView) findViewById(R.id.tv_search_tip_ring);
        tvRingTip2 = (TextView) findViewById(R.id.tv_search_tip2_ring);
        tvWallpaperTip = (TextView) findViewById(R.id.tv_search_tip_walpaper);
        tvWallpaperTip2 = (TextView) findViewById(R.id.tv_search_tip2_walpaper);
        llLoading = (LinearLayout) findViewById(R.id.lay_loading);
        slHistory = (ScrollView) findViewById(R.id.sl_search_history);
        // Every tip label is clickable; onClick decides by view id which label and category to
        // search.
        tvGameTip.setOnClickListener(this);
        tvGameTip2.setOnClickListener(this);
        tvRingTip.setOnClickListener(this);
        tvRingTip2.setOnClickListener(this);
        tvWallpaperTip.setOnClickListener(this);
        tvWallpaperTip2.setOnClickListener(this);
        titleView = findViewById(R.id.title_search);
        etSearch = (EditText) titleView.findViewById(R.id.et_main_title_search);
        etSearch.setOnClickListener(this);
        ivBack = (ImageView) titleView.findViewById(R.id.iv_main_title_back);
        ivBack.setOnClickListener(this);
        ivSearch = (ImageView) titleView.findViewById(R.id.img_download);
        ivSearch.setOnClickListener(this);
        ivClear = (ImageView) titleView.findViewById(R.id.iv_title_clear);
        // The clear icon and divider start hidden and are shown by the text watcher below once the
        // box has text.
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(this);
        ivSearchs = (ImageView) titleView.findViewById(R.id.iv_title_search);
        ivSearchs.setOnClickListener(this);
        divider = titleView.findViewById(R.id.view_search_title_divider);
        divider.setVisibility(View.GONE);

        llClear = (LinearLayout) findViewById(R.id.ll_search_clear);
        llClear.setOnClickListener(this);
        mListView = (MyListView) findViewById(R.id.lv_search_history);

        // 网络异常
        rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
        tv_netword_error_refresh.setOnClickListener(this);

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // 点击键盘回车键搜索或者点击搜索事件
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before leaving so it does not stay open over the results
                    // screen.
                    manager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The empty check uses the untrimmed text, while the history check and insert
                    // use the trimmed text. For example, "  abc " is saved as "abc" but sent to
                    // the results screen unchanged; input of only spaces passes the check and is
                    // saved as an empty name.
                    if (!etSearch.getText().toString().equals("")) {
                        String sql = "select * from history where name=?";
                        boolean exit = historyDao.isExist(sql, new String[] { etSearch.getText().toString().trim() });
                        if (!exit) {
                            History history = new History();
                            history.setName(etSearch.getText().toString().trim());
                            history.setType(type);
                            historyDao.insert(history);
                            // The new row is in the database but not yet in historyList; it shows
                            // in the list when onResume reloads on return.
                            historyAdapter.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        intent.putExtra("search", etSearch.getText().toString());
                        intent.putExtra("type", type);
                        SearchActivity.this.startActivity(intent);
                        // The key is marked consumed only when a search actually starts; after the
                        // empty-input toast it returns false and the Enter key goes on to default
                        // handling.
                        result = true;
                    } else {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.search_title_hint),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return result;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text shows the divider and clear icon and switches the search icon image;
                // emptying the box, for example through the clear icon, reverses all three.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The six tip cases share one pattern: insert the trimmed label text with a fixed category
        // if no row has that name, then open the results screen with the untrimmed text and that
        // category. Tip categories are fixed per label and do not depend on the type field.
        switch (v.getId()) {
            case R.id.tv_search_tip1_game:
                String sql1 = "select * from history where name=?";
                boolean exit1 = historyDao.isExist(sql1, new String[] { tvGameTip.getText().toString().trim() });
                if (!exit1) {
                    History history1 = new History();
                    history1.setName(tvGameTip.getText().toString().trim());
                    history1.setType("game");
                    historyDao.insert(history1);
                    historyAdapter.notifyDataSetChanged();
                }
                Intent intent1 = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent1.putExtra("search", tvGameTip.getText().toString());
                intent1.putExtra("type", "game");
                SearchActivity.this.startActivity(intent1);
                break;
            case R.id.tv_search_tip2_game:
                String sql2 = "select * from history where name=?";
                boolean exit2 = historyDao.isExist(sql2, new String[] { tvGameTip2.getText().toString().trim() });
                if (!exit2) {
                    History history2 = new History();
                    history2.setName(tvGameTip2.getText().toString().trim());
                    history2.setType("game");
                    historyDao.insert(history2);
                    historyAdapter.notifyDataSetChanged();
                }
                Intent intent2 = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent2.putExtra("search", tvGameTip2.getText().toString());
                intent2.putExtra("type", "game");
                SearchActivity.this.startActivity(intent2);
                break;
            case R.id.tv_search_tip_ring:
                String sql3 = "select * from history where name=?";
                boolean exit3 = historyDao.isExist(sql3, new String[] { tvRingTip.getText().toString().trim() });
                if (!exit3) {
                    History history3 = new History();
                    history3.setName(tvRingTip.getText().toString().trim());
                    history3.setType("ringtone");
                    historyDao.insert(history3);
                    historyAdapter.notifyDataSetChanged();
                }
                Intent intent3 = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent3.putExtra("search", tvRingTip.getText().toString());
                intent3.putExtra("type", "ringtone");
                SearchActivity.this.startActivity(intent3);
                break;
            case R.id.tv_search_tip2_ring:
                String sql4 = "select * from history where name=?";
                boolean exit4 = historyDao.isExist(sql4, new String[] { tvRingTip2.getText().toString().trim() });
                if (!exit4) {
                    History history4 = new History();
                    history4.setName(tvRingTip2.getText().toString().trim());
                    history4.setType("ringtone");
                    historyDao.insert(history4);
                    historyAdapter.notifyDataSetChanged();
                }
                Intent intent4 = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent4.putExtra("search", tvRingTip2.getText().toString());
                intent4.putExtra("type", "ringtone");
                SearchActivity.this.startActivity(intent4);
                break;
            case R.id.tv_search_tip_walpaper:
                String sql6 = "select * from history where name=?";
                boolean exit6 = historyDao.isExist(sql6,
                        new String[] { tvWallpaperTip.getText().toString().trim() });
                if (!exit6) {
                    History history6 = new History();
                    history6.setName(tvWallpaperTip.getText().toString().trim());
                    history6.setType("wallpaper");
                    historyDao.insert(history6);
                    historyAdapter.notifyDataSetChanged();
                }
                Intent intent6 = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent6.putExtra("search", tvWallpaperTip.getText().toString());
                intent6.putExtra("type", "wallpaper");
                SearchActivity.this.startActivity(intent6);
                break;
            case R.id.tv_search_tip2_walpaper:
                String sql7 = "select * from history where name=?";
                boolean exit7 = historyDao.isExist(sql7,
                        new String[] { tvWallpaperTip2.getText().toString().trim() });
                if (!exit7) {
                    History history7 = new History();
                    history7.setName(tvWallpaperTip2.getText().toString().trim());
                    history7.setType("wallpaper");
                    historyDao.insert(history7);
                    historyAdapter.notifyDataSetChanged();
                }
                Intent intent7 = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent7.putExtra("search", tvWallpaperTip2.getText().toString());
                intent7.putExtra("type", "wallpaper");
                SearchActivity.this.startActivity(intent7);
                break;
            case R.id.ll_search_clear:
                // Clears both the database and the in-memory list, then hides the section,
                // matching the empty state that onResume sets.
                historyDao.deleteAll();
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                Toast.makeText(this, getResources().getString(R.string.clear_data), Toast.LENGTH_SHORT).show();
                slHistory.setVisibility(View.GONE);
                break;
            case R.id.tv_netword_error_refresh:
                // Retries the tip request only when a network is available; otherwise shows a
                // toast and leaves the screen unchanged.
                if (NetWorkUtil.isNetworkAvailable(SearchActivity.this)) {
                    CommandHelper.getTip(aq, this);
                } else {
                    Toast.makeText(SearchActivity.this, getString(R.string.no_network_connection), Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.iv_title_search:
                // Same flow as the Enter key handler, but it gives no keyboard hiding and returns
                // no result.
                if (!etSearch.getText().toString().equals("")) {
                    String sql = "select * from history where name=?";
                    boolean exit = historyDao.isExist(sql, new String[] { etSearch.getText().toString().trim() });
                    if (!exit) {
                        History history = new History();
                        history.setName(etSearch.getText().toString().trim());
                        history.setType(type);
                        historyDao.insert(history);
                        historyAdapter.notifyDataSetChanged();
                    }
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("search", etSearch.getText().toString());
                    intent.putExtra("type", type);
                    SearchActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.search_title_hint),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_title_clear:
                // Setting empty text fires the watcher, which hides the clear icon and divider
                // again.
                etSearch.setText("");
                break;
            case R.id.img_download:
                // The view held in ivSearch, id img_download, opens DownloadAdminActivity, not a
                // search.
                Intent intenta = new Intent(SearchActivity.this, DownloadAdminActivity.class);
                startActivity(intenta);
                break;
            case R.id.iv_main_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onBoardCast(int what, Object... object) {
        // The loading and network-error layouts are hidden for every reply, whatever its what
        // code; tips are only updated when what is 1.
        llLoading.setVisibility(View.GONE);
        rl_netword_error.setVisibility(View.GONE);
        if (what == 1 && object.length > 0) {
            try {
                // The reply JSON is read from the second argument and must contain data.dataList
                // with game, wallpaper and ringtone arrays. All three arrays are fetched before
                // any label changes, so if one is missing the exception is caught and printed, and
                // no tip changes.
                JSONObject responseInfo = (JSONObject) object[1];
                JSONArray jsonGame = responseInfo.getJSONObject("data").getJSONObject("dataList").getJSONArray("game");
                JSONArray jsonwallpaper = responseInfo.getJSONObject("data").getJSONObject("dataList")
                        .getJSONArray("wallpaper");
                JSONArray jsonringtone = responseInfo.getJSONObject("data").getJSONObject("dataList")
                        .getJSONArray("ringtone");
                // Each category shows at most two tips: none hides both labels, one shows only the
                // first, and two or more show the first two. For example, ["a","b","c"] sets the
                // labels to "a" and "b" and drops "c".
                if (jsonGame.length() <= 0) {
                    tvGameTip.setVisibility(View.GONE);
                    tvGameTip2.setVisibility(View.GONE);
                } else {
                    if (jsonGame.length() == 1) {
                        tvGameTip.setVisibility(View.VISIBLE);
                        tvGameTip2.setVisibility(View.GONE);
                        tvGameTip.setText(jsonGame.getString(0));
                    } else if (jsonGame.length() >= 2) {
                        tvGameTip.setVisibility(View.VISIBLE);
                        tvGameTip2.setVisibility(View.VISIBLE);
                        tvGameTip.setText(jsonGame.getString(0));
                        tvGameTip2.setText(jsonGame.getString(1));
                    }
                }

                // Wallpaper labels follow the same zero, one or two-plus rule as the game labels.
                if (jsonwallpaper.length() <= 0) {
                    tvWallpaperTip.setVisibility(View.GONE);
                    tvWallpaperTip2.setVisibility(View.GONE);
                } else {
                    if (jsonwallpaper.length() == 1) {
                        tvWallpaperTip.setVisibility(View.VISIBLE);
                        tvWallpaperTip2.setVisibility(View.GONE);
                        tvWallpaperTip.setText(jsonwallpaper.getString(0));
                    } else if (jsonwallpaper.length() >= 2) {
                        tvWallpaperTip.setVisibility(View.VISIBLE);
                        tvWallpaperTip2.setVisibility(View.VISIBLE);
                        tvWallpaperTip.setText(jsonwallpaper.getString(0));
                        tvWallpaperTip2.setText(jsonwallpaper.getString(1));
                    }
                }

                // Ringtone labels follow the same rule; an empty array hides both ringtone tips.
                if (jsonringtone.length() <= 0) {
                    tvRingTip.setVisibility(View.GONE);
                    tvRingTip2.setVisibility(View.GONE);
                } else {
                    if (jsonringtone.length() == 1) {
                        tvRingTip.setVisibility(View.VISIBLE);
                        tvRingTip2.setVisibility(View.GONE);
                        tvRingTip.setText(jsonringtone.getString(0));
                    } else if (jsonringtone.length() >= 2) {
                        tvRingTip.setVisibility(View.VISIBLE);
                        tvRingTip2.setVisibility(View.VISIBLE);
                        tvRingTip.setText(jsonringtone.getString(0));
                        tvRingTip2.setText(jsonringtone.getString(1));
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, so a malformed reply leaves the tips as they were,
                // with the loading and error layouts already hidden.
                e.printStackTrace();
            }
        }
    }
}
