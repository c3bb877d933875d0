/*
 * Hosts the app's main screen: a non-swiping ViewPager with five fragments, switched by a bottom
 * tab bar, under a title bar with user icon, search and download entries. onCreate either
 * relaunches itself when restoring saved state or builds the views and data. initData creates the
 * fragments, picks the starting tab from intent extras, stores the build's channel and starts the
 * update check and the game-version request. onBoardCast and onStart refresh the download badge
 * and user icon through getDownloadNum. The sub-tab indexes positionFuli and positionMsg come in
 * through the static handler, are saved with the current tab, and are passed back as extras on
 * relaunch.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MainFragmentAdapter;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.fragment.MainFindFragment;
import com.briratec.momo.fragment.MainFuliFragment;
import com.briratec.momo.fragment.MainMsgFragment;
import com.briratec.momo.fragment.MainNewGameFragment;
import com.briratec.momo.fragment.MainStrategyFragment;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.ITMOUpdateProperty;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.utils.UpdateHelper;
import com.briratec.momo.view.ExitDialog;
import com.briratec.momo.view.ViewPageNoScoll;

import java.util.ArrayList;
import java.util.List;


@SuppressLint("NewApi")
public class MainActivity207 extends ITMOBaseActivity implements IResponse,
        View.OnClickListener, ExitDialog.OnExitClickListener {
    private List<Fragment> fragments;
    /**
     * Static, so it outlives this instance; getDownloadNum sets it and the user-icon click passes
     * it on as updateNum, 1 for true and 0 for false.
     */
    public static boolean isUpdata = false;

    private ExitDialog exitDialog;

    /**
     * Starting sub-tab indexes for the fuli and msg fragments; MainActivityHandler updates them,
     * and they travel through saved state and intent extras so a relaunch reopens the same
     * sub-tab.
     */
    private int positionFuli = 0;
    private int positionMsg = 0;

    private LinearLayout lyTitle;

    private LinearLayout lySearch;
    private TextView etSearch;
    private ImageView imgSearch;

    private RelativeLayout ryDownLoad;
    private TextView tvDownLoadNum;

    private RelativeLayout ryIcon;
    private ImageView imgUserIcon;
    private ViewPageNoScoll viewPage;
    private LinearLayout ly_newGame, ly_fuli, ly_find, ly_msg, ly_luntan;
    private ImageView img_newGame, img_fuli, img_find, img_msg, img_luntan;
    private TextView tv_newGame, tv_fuli, tv_find, tv_msg, tv_luntan;

    public MainNewGameFragment newGameFragment;
    public MainStrategyFragment strategyFragment;
    public MainFuliFragment fuliFragment;
    public MainFindFragment findFragment;
    public MainMsgFragment msgFragment;

    public MainFragmentAdapter mainFragmentAdapter;

    /**
     * Static reference replaced by each new instance in onCreate, so it always targets the most
     * recently created activity.
     */
    public static MainActivityHandler mainActivityHandler;

    private final int COLOR_TEXT_UNPICK = UIUtils.getTextGrayColor();
    private final int COLOR_TEXT_PICK = UIUtils.getThemeColor();


    /**
     * Each selected-tab icon has two drawables, and the one used is the _cn variant when
     * CommandHelper.isJp equals version_cn; unselected icons have a single drawable for both
     * cases.
     */
    private final int BG_PICK_ITEM_NEWGAME = CommandHelper.isJp == CommandHelper.version_cn? R.drawable.icon_main_newgame_pick_cn : R.drawable.icon_main_newgame_pick;

    private final int BG_PICK_ITEM_FULI = CommandHelper.isJp == CommandHelper.version_cn? R.drawable.icon_main_fuli_pick_cn : R.drawable.icon_main_fuli_pick;

    private final int BG_PICK_ITEM_FIND = CommandHelper.isJp == CommandHelper.version_cn? R.drawable.icon_main_find_pick_cn : R.drawable.icon_main_find_pick;

    private final int BG_PICK_ITEM_MSG = CommandHelper.isJp == CommandHelper.version_cn? R.drawable.icon_main_msg_pick_cn : R.drawable.icon_main_msg_pick;

    private final int BG_PICK_ITEM_LUNTEN = CommandHelper.isJp == CommandHelper.version_cn? R.drawable.icon_main_luntan_pick_cn : R.drawable.icon_main_luntan_pick;

    /**
     * Starts at -1 so that the first setBottompick call, whatever its index, never matches and
     * always draws the tab bar.
     */
    private int CurrentPositon = -1;
    private int recyclePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, this instance starts a new one with the saved tab and sub-tab indexes as
        // extras and finishes itself, so the fresh instance rebuilds its fragments in initData
        // from those extras.
        if (savedInstanceState != null) {
            recyclePosition = savedInstanceState.getInt("position");
            positionFuli = savedInstanceState.getInt("positionFuli");
            positionMsg = savedInstanceState.getInt("positionMsg");
            startActivity(new Intent(MainActivity207.this,
                    MainActivity207.class)
                    .putExtra("position", recyclePosition)
                    .putExtra("positionFuli", positionFuli)
                    .putExtra("positionMsg", positionMsg));
            finish();
        }
        setContentView(R.layout.activity_main_207);
        initView();
        initData();
        mainActivityHandler = new MainActivityHandler();
    }

    private void initView() {

        lyTitle = (LinearLayout) findViewById(R.id.ly_title_main);
        lyTitle.setBackgroundColor(UIUtils.getThemeColor());
        ryIcon = (RelativeLayout) findViewById(R.id.ly_main_newgame_user_icon);
        ryIcon.setOnClickListener(this);
        imgUserIcon = (ImageView) findViewById(R.id.img_main_newgame_user_icon);

        lySearch = (LinearLayout) findViewById(R.id.ly_search);
        lySearch.setOnClickListener(this);
        etSearch = (TextView) findViewById(R.id.et_main_search);
        etSearch.setOnClickListener(this);
        imgSearch = (ImageView) findViewById(R.id.img_main_search);
        imgSearch.setOnClickListener(this);


        ryDownLoad = (RelativeLayout) findViewById(R.id.ry_main_newgame_download);
        ryDownLoad.setOnClickListener(this);
        tvDownLoadNum = (TextView) findViewById(R.id.tv_main_download_num);
        viewPage = (ViewPageNoScoll) findViewById(R.id.vp_main);

        ly_newGame = (LinearLayout) findViewById(R.id.ly_main_bottom_newgame);
        ly_newGame.setOnClickListener(this);
        img_newGame = (ImageView) findViewById(R.id.img_main_bottom_newgame);
        tv_newGame = (TextView) findViewById(R.id.tv_main_bottom_newgame);

        ly_fuli = (LinearLayout) findViewById(R.id.ly_main_bottom_fuli);
        ly_fuli.setOnClickListener(this);
        img_fuli = (ImageView) findViewById(R.id.img_main_bottom_fuli);
        tv_fuli = (TextView) findViewById(R.id.tv_main_bottom_fuli);

        ly_find = (LinearLayout) findViewById(R.id.ly_main_bottom_find);
        ly_find.setOnClickListener(this);
        img_find = (ImageView) findViewById(R.id.img_main_bottom_find);
        tv_find = (TextView) findViewById(R.id.tv_main_bottom_find);

        ly_msg = (LinearLayout) findViewById(R.id.ly_main_bottom_msg);
        ly_msg.setOnClickListener(this);
        img_msg = (ImageView) findViewById(R.id.img_main_bottom_msg);
        tv_msg = (TextView) findViewById(R.id.tv_main_bottom_msg);

        ly_luntan = (LinearLayout) findViewById(R.id.ly_main_bottom_luntan);
        ly_luntan.setOnClickListener(this);
        img_luntan = (ImageView) findViewById(R.id.img_main_bottom_luntan);
        tv_luntan = (TextView) findViewById(R.id.tv_main_bottom_luntan);

        // The dialog is created once and this activity listens to it, so exit and cancel below run
        // when its buttons are used.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(this);
            exitDialog.setExitClickListener(this);
            exitDialog.setCanceledOnTouchOutside(true);
        }
    }

    private void initData() {
        // Extras are absent on a normal launch, so every index defaults to 0, the new-game tab;
        // after a relaunch they carry the saved values.
        recyclePosition = getIntent().getIntExtra("position", 0);
        positionFuli = getIntent().getIntExtra("positionFuli", 0);
        positionMsg = getIntent().getIntExtra("positionMsg", 0);

        fragments = new ArrayList<Fragment>();

        if (newGameFragment == null) {
            newGameFragment = new MainNewGameFragment();
        }

        if (fuliFragment == null) {
            fuliFragment = new MainFuliFragment(positionFuli);
        }

        if (findFragment == null) {
            findFragment = new MainFindFragment();
        }

        if (msgFragment == null) {
            msgFragment = new MainMsgFragment(positionMsg);
        }

        if (strategyFragment == null) {
            strategyFragment = new MainStrategyFragment();
        }

        // The list order is the page index used by setBottompick: 0 new game, 1 strategy, 2 find,
        // 3 msg, 4 fuli. The luntan tab maps to index 1, so it shows strategyFragment, and
        // reordering this list without changing onClick would mismatch tabs and pages.
        fragments.add(newGameFragment);
        fragments.add(strategyFragment);
        fragments.add(findFragment);
        fragments.add(msgFragment);
        fragments.add(fuliFragment);

        // A new adapter is set on the pager only once; if one already exists, it just gets the new
        // fragment list.
        if (mainFragmentAdapter == null) {
            mainFragmentAdapter = new MainFragmentAdapter(this,
                    getSupportFragmentManager(), fragments);
            viewPage.setAdapter(mainFragmentAdapter);
        } else {
            mainFragmentAdapter.setFragments(fragments);
        }

        // Example: a relaunch with position 3 selects the msg page and highlights the msg tab.
        setBottompick(recyclePosition);

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Any channel value other than the two named here is stored as itmo, so
            // PreferencesUtil always ends up with one of three values.
            String channelValue = ai.metaData.getString("BaiduMobAd_CHANNEL");
            if (!channelValue.equals("neibu") && !channelValue.equals("qita")) {
                channelValue = "itmo";
            }
            PreferencesUtil.setChannel(channelValue);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonUtil.getLanguage();
        // Runs the update check with toasts turned off, so opening the main screen shows no update
        // message.
        UpdateHelper helper = new UpdateHelper(this, new ITMOUpdateProperty(this), null);
        helper.setShowToast(false);
        helper.startUpdate();

        // The response comes back through onBoardCast with URL_GAME_VERSION in params[1] and the
        // game list in params[0].
        CommandHelper.getGameVersion(new AQuery(this), this, this);

        setMobileUserRegChannnel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab area passes its page index from the fragment order in initData; the three
            // search views all open the same search screen.
            case R.id.ly_main_bottom_newgame:
                setBottompick(0);
                break;
            case R.id.ly_main_bottom_luntan:
                setBottompick(1);
                break;
            case R.id.ly_main_bottom_find:
                setBottompick(2);
                break;
            case R.id.ly_main_bottom_msg:
                setBottompick(3);
                break;
            case R.id.ly_main_bottom_fuli:
                setBottompick(4);
                break;
            case R.id.ly_main_newgame_user_icon:
                startActivity(new Intent(this, UserCenterActivity.class)
                        .putExtra("updateNum", isUpdata ? 1 : 0));
                break;
            case R.id.ly_search:
                startActivity(new Intent(this, SearchNewActivity.class));
                break;
            case R.id.img_main_search:
                startActivity(new Intent(this, SearchNewActivity.class));
                break;
            case R.id.et_main_search:
                startActivity(new Intent(this, SearchNewActivity.class));
                break;
            case R.id.ry_main_newgame_download:
                startActivity(new Intent(this, DownloadGamesActivity.class));
                break;
        }

    }

    private void setBottompick(int which) {
        // Choosing the tab that is already current does nothing, so re-tapping a tab neither
        // resets the pager nor logs another StatService event.
        if (CurrentPositon != which) {
            CurrentPositon = which;
            viewPage.setCurrentItem(which);

            // Every icon and label is set to its unselected look before the chosen one is
            // highlighted, so exactly one tab appears selected.
            img_newGame.setBackgroundResource(R.drawable.icon_main_newgame_unpick);
            img_fuli.setBackgroundResource(R.drawable.icon_main_fuli_unpick);
            img_find.setBackgroundResource(R.drawable.icon_main_find_unpick);
            img_msg.setBackgroundResource(R.drawable.icon_main_msg_unpick);
            img_luntan.setBackgroundResource(R.drawable.icon_main_luntan_unpick);

            tv_newGame.setTextColor(COLOR_TEXT_UNPICK);
            tv_fuli.setTextColor(COLOR_TEXT_UNPICK);
            tv_find.setTextColor(COLOR_TEXT_UNPICK);
            tv_msg.setTextColor(COLOR_TEXT_UNPICK);
            tv_luntan.setTextColor(COLOR_TEXT_UNPICK);

            switch (which) {
                case 0:
                    // Only tabs 0 and 1 log a StatService event, and the event id changes when
                    // CommandHelper.isJp is 1.
                    if(CommandHelper.isJp == 1) {
                        StatService.onEvent(MainActivity207.this, "jp_new_recommend", "日服新游推荐", 1);
                    } else {
                        StatService.onEvent(MainActivity207.this, "new_recommend", "新游推荐", 1);
                    }
                    img_newGame.setBackgroundResource(BG_PICK_ITEM_NEWGAME);
                    tv_newGame.setTextColor(COLOR_TEXT_PICK);
                    break;
                case 1:
                    if(CommandHelper.isJp == 1) {
                        StatService.onEvent(MainActivity207.this, "jp_strategy_part", "日服攻略模块", 1);
                    } else {
                        StatService.onEvent(MainActivity207.this, "strategy_part", "攻略模块", 1);
                    }
                    img_luntan.setBackgroundResource(BG_PICK_ITEM_LUNTEN);
                    tv_luntan.setTextColor(COLOR_TEXT_PICK);
                    break;
                case 2:
                    img_find.setBackgroundResource(BG_PICK_ITEM_FIND);
                    tv_find.setTextColor(COLOR_TEXT_PICK);
                    break;
                case 3:
                    img_msg.setBackgroundResource(BG_PICK_ITEM_MSG);
                    tv_msg.setTextColor(COLOR_TEXT_PICK);
                    break;
                case 4:
                    img_fuli.setBackgroundResource(BG_PICK_ITEM_FULI);
                    tv_fuli.setTextColor(COLOR_TEXT_PICK);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitDialog.show();
        // The dialog background is chosen by whether any item is in the downloading list, with 2
        // when at least one is and 1 when none are.
        List<DownloadInfo> list = DownloadHelper.getDownloadingList(this, 1);
        if (list.size() > 0) {
            exitDialog.setBackground(2);
        } else {
            exitDialog.setBackground(1);
        }
    }

    @Override
    public void exit() {
        ITMOAppliaction.current = 0;
        exitDialog.dismiss();
        // pause all downloads before leaving
        Intent pauseAll = new Intent(MainActivity207.this, DownloadService.class);
        pauseAll.putExtra("download_operation", 106);
        startService(pauseAll);
        finish();
    }

    @Override
    public void cancel() {
        exitDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current tab index is saved, not recyclePosition, so a relaunch opens whichever tab
        // was showing at save time.
        outState.putInt("position", CurrentPositon);
        outState.putInt("positionFuli", positionFuli);
        outState.putInt("positionMsg", positionMsg);
    }

    /**
     * list_game holds the last game list from the version request; together with the downloading
     * list it decides whether the download badge shows.
     */
    private List<GameModel> list_game;
    private List<DownloadInfo> list_download;

    /**
     * The badge and isUpdata are on when either list has an entry, for example one download in
     * progress and an empty game list. A stored icon value is shown; with none stored, the default
     * app icon is used.
     */
    private void getDownloadNum() {
        list_download = DownloadHelper.getDownloadingList(this, 1);

        if (((list_download != null && list_download.size() > 0) || (list_game != null && list_game.size() > 0))) {
            isUpdata = true;
            tvDownLoadNum.setVisibility(View.VISIBLE);
        } else {
            isUpdata = false;
            tvDownLoadNum.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(PreferencesUtil.getIcon())) {
            PhotoUtil.displayUserIcon(PreferencesUtil.getIcon(), imgUserIcon);
        } else {
            imgUserIcon.setImageResource(R.drawable.icon_itmo);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBoardCast(int what, Object... params) {
        super.onBoardCast(what, params);
        // Code 100 with action_update_all_data, code 1000 with package_removed, and code 1
        // carrying the version result all recompute the badge, so it follows downloads, uninstalls
        // and the version response.
        if (what == 100 && params.length > 0
                && params[0].equals("action_update_all_data")) {
            getDownloadNum();
        }

        if (what == 1000 && params.length > 0
                && params[0].equals("package_removed")) {
            getDownloadNum();
        }

        if (what == 1 && params.length > 0 && params[1] != null
                && params[1].equals(CommandHelper.URL_GAME_VERSION)) {
            // The game list is stored before getDownloadNum runs, so this recount already includes
            // it.
            list_game = (List<GameModel>) params[0];

            getDownloadNum();
        }

    }

    private void setMobileUserRegChannnel() {
        SharedPreferences sharedPreferences = getSharedPreferences("setMobileUserRegChannnel",
                Context.MODE_PRIVATE);
        // The flag defaults to true, so the registration channel is sent on any start where the
        // flag is unset or true; this method never writes the flag.
        boolean isFirst = sharedPreferences.getBoolean("isFirstSetChannnel", true);
        if (isFirst) {
            String channel = "";
            CommandHelper.setMobileUserRegChannnel(this, new AQuery(this), channel);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so the badge and user icon catch changes
        // made on other screens.
        getDownloadNum();
    }

    @SuppressLint("HandlerLeak")
    public class MainActivityHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 2 sets the fuli sub-tab index and code 3 sets the msg sub-tab index,
            // both taken from arg2; other codes are ignored.
            if (msg.what == 2) {
                positionFuli = msg.arg2;
            } else if (msg.what == 3) {
                positionMsg = msg.arg2;
            }
        }

    }

}
