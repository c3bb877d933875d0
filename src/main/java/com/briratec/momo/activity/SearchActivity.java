/*
 * Search screen where the user starts a query in one of four ways: pressing Enter in the box,
 * tapping the search icon, tapping a suggested tag, or picking a saved history entry. Each way
 * opens SearchResultActivity with "search" and "type" extras. onCreate wires up the title-bar
 * views and builds tag chips from the intent's "game_list" extra. onResume then reloads saved
 * history from HistoryDao into a new adapter every time the screen is shown. Before opening
 * results, the Enter, icon and tag paths store the query in history unless a row with the same
 * name already exists; the DAO and adapter they use are created only in onResume, which runs
 * before the user can tap anything.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briratec.momo.AppManager;
import com.briratec.momo.R;
import com.briratec.momo.adapter.HistoryAdapter;
import com.briratec.momo.download.HistoryDao;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.History;
import com.briratec.momo.view.FlowLayout;
import com.briratec.momo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends FragmentActivity implements IResponse, android.view.View.OnClickListener {

    private EditText etSearch;
    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivClear;
    private ImageView ivSearchs;
    private LinearLayout llClear;
    private View divider;

    private View titleView;

    private HistoryDao historyDao;
    /**
     * onResume replaces this with the DAO's list, and the adapter built there wraps that same
     * list, so clearing it in onClick also empties the displayed rows.
     */
    private List<History> historyList = new ArrayList<History>();

    private MyListView mListView;
    private HistoryAdapter historyAdapter;
    private ScrollView slHistory;

    /**
     * Hint text for the search box, taken from the "game" extra; the search icon searches for it
     * when the box is empty.
     */
    private String game;
    /**
     * Labels for the tag chips, taken from the "game_list" extra; may be null, in which case no
     * chips are built.
     */
    private List<String> gameList;
    private FlowLayout fl_detail_tag;

    /**
     * Category sent with Enter and icon searches and stored in their history rows; it stays null
     * when the "type" extra matches none of the cases in doInitFindView.
     */
    private String type;
    private int typeNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        AppManager.getAppManager().addActivity(this);

        doInitFindView();

        doInitData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 搜索历史相关
        historyDao = new HistoryDao(this);
        // Reloaded on every resume so that queries saved by earlier searches appear after the user
        // returns from the results screen.
        historyList = historyDao.getAll();
        // The whole history section is hidden rather than left showing an empty list.
        if (historyList.isEmpty()) {
            slHistory.setVisibility(View.GONE);
        } else {
            slHistory.setVisibility(View.VISIBLE);
        }

        // A new adapter is built per resume and bound to the list just loaded; the
        // notifyDataSetChanged calls elsewhere target this instance.
        historyAdapter = new HistoryAdapter(this, historyList);
        mListView.setAdapter(historyAdapter);

        /**
         * 历史搜索列表项目点击事件
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(SearchActivity.this,
                        SearchResultActivity.class);
                // Reruns the saved query with the category stored in its row, not this screen's
                // current type.
                intent.putExtra("search", historyList.get(position).getName());
                intent.putExtra("type", historyList.get(position).getType());
                startActivity(intent);
            }
        });

    }

    @Override
    public void doInitFindView() {
        // The "type" extra defaults to 99 when absent, and 99 matches none of the cases below.
        typeNum = getIntent().getIntExtra("type", 99);
        // game是关键字，是进来的标签；gameList是热门搜索和关键字等的集合
        game = getIntent().getStringExtra("game");
        gameList = getIntent().getStringArrayListExtra("game_list");

        // 根据不同的URl 判断 走那个想要的Type值
        if ("http://mobile.app.example".substring(6, 13).equals("mobile")) {
            typeNum = getIntent().getIntExtra("type", 99);
            if (typeNum == 0) {
                type = "game";
            } else if (typeNum == 1) {
                type = "ringtone";
            } else if (typeNum == 3) {
                type = "wallpaper";
            }

        } else {
            typeNum = getIntent().getIntExtra("type", 99);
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
        slHistory = (ScrollView) findViewById(R.id.sl_search_history);
        fl_detail_tag = (FlowLayout) findViewById(R.id.fl_detail_tag);

        titleView = (View) findViewById(R.id.title_search);
        etSearch = (EditText) titleView.findViewById(R.id.et_main_title_search);
        etSearch.setOnClickListener(this);

        ivBack = (ImageView) titleView.findViewById(R.id.iv_main_title_back);
        ivBack.setOnClickListener(this);
        ivSearch = (ImageView) titleView.findViewById(R.id.img_download);
        ivSearch.setOnClickListener(this);

        ivClear = (ImageView) titleView.findViewById(R.id.iv_title_clear);
        // The clear button and divider start hidden; the text watcher below shows them once the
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
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Acts only on the key-down half of Enter, so one press searches once instead of
                // once for down and once for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The empty check uses the untrimmed text. Input of only spaces passes it, is
                    // stored in history trimmed to an empty name, and is sent to the results
                    // screen untrimmed.
                    if (!etSearch.getText().toString().equals("")) {
                        // Duplicates are matched on the trimmed name alone; because the category
                        // isn't in the query, a name already saved under another type is not saved
                        // again.
                        boolean exit = historyDao
                                .isExist(
                                        "select * from history where name=?",
                                        new String[]{etSearch.getText()
                                                .toString().trim()});

                        if (!exit) {
                            History history = new History();
                            history.setName(etSearch.getText().toString()
                                    .trim());
                            history.setType(type);
                            historyDao.insert(history);
                            historyAdapter.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(SearchActivity.this,
                                SearchResultActivity.class);
                        intent.putExtra("search", etSearch.getText().toString());
                        intent.putExtra("type", type);
                        startActivity(intent);
                        // Returning true consumes the Enter event; returning false, for empty
                        // input or any other key, leaves the event to the EditText.
                        flag = true;
                    } else {
                        Toast.makeText(SearchActivity.this,
                                getResources().getString(R.string.search_title_hint),
                                Toast.LENGTH_SHORT).show();
                        flag = false;
                    }

                }
                return flag;
            }
        });
        // Switches the clear button, the divider and the search icon image between their
        // empty-text and non-empty-text states.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void doInitData() {
        //此处放到搜索框里面默认的字符串
        etSearch.setHint(game);

        // Old chips are removed first so that calling this again doesn't add a duplicate set.
        fl_detail_tag.removeAllViews();

        if (gameList != null && gameList.size() > 0) {
            for (int i = 0; i < gameList.size(); i++) {

                // Copied into a final local so the click listener below can capture it.
                final String tag = gameList.get(i);
                View view = LayoutInflater.from(this).inflate(
                        R.layout.item_ring_list_details_tag, null);
                final TextView tvTag = (TextView) view
                        .findViewById(R.id.item_ring_list_details_tag);
                tvTag.setTag(tag);
                tvTag.setText(tag);
                tvTag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean exit = historyDao
                                .isExist(
                                        "select * from history where name=?",
                                        new String[]{tvTag.getText()
                                                .toString().trim()});
                        // Chip taps always save and search with the category "game", whatever this
                        // screen's type is.
                        if (!exit) {
                            History history = new History();
                            history.setName(tvTag.getText().toString().trim());
                            history.setType("game");
                            historyDao.insert(history);
                            historyAdapter.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(SearchActivity.this,
                                SearchResultActivity.class);
                        intent.putExtra("search", tvTag.getText().toString());
                        intent.putExtra("type", "game");
                        startActivity(intent);
                    }
                });

                fl_detail_tag.addView(view);
            }
        }

    }

    @Override
    public void onBoardCast(int what, Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_clear:
                // Deletes every stored row and clears the list the adapter shows, so the view and
                // the database stay in step, then hides the section.
                historyDao.deleteAll();
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                Toast.makeText(this, getResources().getString(R.string.clear_data),
                        Toast.LENGTH_SHORT).show();
                slHistory.setVisibility(View.GONE);
                break;
            // Searches the typed text if there is any, otherwise the hint; if both are empty it
            // shows a toast instead.
            case R.id.iv_title_search:
                if (!etSearch.getText().toString().equals("")) {
                    boolean exit = historyDao
                            .isExist(
                                    "select * from history where name=?",
                                    new String[]{etSearch.getText()
                                            .toString().trim()});

                    if (!exit) {
                        History history = new History();
                        history.setName(etSearch.getText().toString()
                                .trim());
                        history.setType(type);
                        historyDao.insert(history);
                        historyAdapter.notifyDataSetChanged();
                    }
                    Intent intent = new Intent(SearchActivity.this,
                            SearchResultActivity.class);
                    intent.putExtra("search", etSearch.getText().toString());
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    // With an empty box, the hint (the "game" extra) becomes the query and goes
                    // through the same save-then-open steps.
                    if (!etSearch.getHint().toString().equals("")) {
                        boolean exit = historyDao
                                .isExist(
                                        "select * from history where name=?",
                                        new String[]{etSearch.getHint()
                                                .toString().trim()});

                        if (!exit) {
                            History history = new History();
                            history.setName(etSearch.getHint().toString()
                                    .trim());
                            history.setType(type);
                            historyDao.insert(history);
                            historyAdapter.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(SearchActivity.this,
                                SearchResultActivity.class);
                        intent.putExtra("search", etSearch.getHint().toString());
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SearchActivity.this,
                                getResources().getString(R.string.search_title_hint),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_title_clear:
                etSearch.setText("");
                break;
            case R.id.iv_main_title_back:
                finish();
                break;
            // Opens the download manager screen.
            case R.id.img_download:

                Intent intent = new Intent(this, DownloadAdminActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }

}
