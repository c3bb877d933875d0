/*
 * Desktop shortcut screen that shows a pager of games and a popup to switch the game-quicken
 * setting. onCreate finishes every activity AppManager tracks, so this screen runs alone, then
 * wires views and loads data. doInitData first fills the pager from the list cached under
 * "id_shortcuts_game", then asks getGameDesktop for fresh data. onBoardCast refills gameList in
 * place when the reply matches the expected request, then sets the adapter again and notifies it.
 */
package com.briratec.momo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.briratec.momo.adapter.GameShortcutsPagerAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortcutsActivity extends FragmentActivity implements IResponse,
        View.OnClickListener {

    private LinearLayout moreGame;
    private LinearLayout gameQuicken;
    private ViewPager vpShortcutsGame;
    /**
     * Backs the pager. It is refilled in place, never reassigned, after the adapter is built
     * around it.
     */
    private ArrayList<GameModel> gameList;
    private AQuery aq;
    public static final String IS_SHORTCUTS = "is_shortcuts";
    private GameShortcutsPagerAdapter gameAdapter;
    private Context mContext;

    private PopupWindow opWindow;
    private View popWindowView;
    private CheckBox cbGameQuicken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcuts);
        mContext = this;
        // Every tracked activity is closed before this one registers itself, so finishAllActivity
        // cannot close this screen.
        AppManager.getAppManager().finishAllActivity();
        AppManager.getAppManager().addActivity(ShortcutsActivity.this);
        doInitFindView();
        doInitData();
        System.out.println("onCreate");
    }

    @Override
    public void doInitFindView() {
        moreGame = (LinearLayout) findViewById(R.id.ll_shortcuts_more_game);
        gameQuicken = (LinearLayout) findViewById(R.id.ll_shortcuts_game_quicken);
        vpShortcutsGame = (ViewPager) findViewById(R.id.vp_shortcuts_game);

        moreGame.setOnClickListener(this);
        gameQuicken.setOnClickListener(this);

    }

    @Override
    public void doInitData() {
        mContext = this;
        aq = new AQuery(this);
        gameList = new ArrayList<GameModel>();
        gameList.clear();
        List<GameModel> temp = (ArrayList<GameModel>) CommandHelper
                .readObject("id_shortcuts_game");
        // A null or empty cache leaves the pager empty until the network reply arrives.
        if (temp != null && temp.size() > 0) {
            gameList.addAll(temp);
            System.out.println("读取缓存===" + temp.size());
        }
        gameAdapter = new GameShortcutsPagerAdapter(mContext,
                getSupportFragmentManager(), gameList);
        vpShortcutsGame.setAdapter(gameAdapter);
        gameAdapter.notifyDataSetChanged();
        // Passes this activity twice, as the context argument and as the callback that receives
        // onBoardCast.
        CommandHelper.getGameDesktop(aq, this, this);

    }

    @Override
    public void onBoardCast(int what, Object... params) {
        if (what == 1) {
            // Only a reply whose params[0] equals this request address is used; params[1] must
            // then hold an ArrayList of GameModel.
            if (params != null
                    && params[0].equals("http://mobile.catalog.example/game/desktop_92")) {
                if (params[1] != null) {
                    gameList.clear();
                    gameList.addAll((ArrayList<GameModel>) params[1]);
                    // Setting the adapter again, not only notifying it, makes the pager rebuild
                    // its pages from the refilled list.
                    vpShortcutsGame.setAdapter(gameAdapter);
                    gameAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shortcuts_more_game:
                Intent intent = new Intent(ShortcutsActivity.this,
                        MainActivity.class);
                // Sets the static tab index before starting MainActivity so it opens on tab 0,
                // then closes this screen.
                MainActivity.currentTab = 0;
                startActivity(intent);
                finish();
                break;

            case R.id.ll_shortcuts_game_quicken:
                // The popup and its checkbox are built anew on every tap, so they always show the
                // stored preference.
                initOpWindow();
                showOpWindow(v);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("onStop");
    }

    private void initOpWindow() {
        popWindowView = getLayoutInflater().inflate(
                R.layout.item_shortcuts_popwindow, null);
        cbGameQuicken = (CheckBox) popWindowView
                .findViewById(R.id.cb_game_quicken);
        // The checkbox starts from the saved value, and each toggle is written to PreferencesUtil
        // at once, with no confirm step.
        cbGameQuicken.setChecked(PreferencesUtil.getGameQuicken());
        cbGameQuicken.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PreferencesUtil.setGameQuicken(isChecked);
            }
        });
        opWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with outside-touchable and focusable, lets a tap
        // outside the popup or the back key dismiss it.
        opWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        opWindow.update();
        opWindow.setOutsideTouchable(true);
        opWindow.setFocusable(true);
    }

    /**
     * Shows the game quicken popup centred on the screen.
     */
    private void showOpWindow(View view) {
        // Shows nothing if the window is already up. The view argument is not used; the popup is
        // centred on the screen.
        if (!opWindow.isShowing()) {
            opWindow.showAtLocation(popWindowView, Gravity.CENTER, 0, 0);
        }
    }

    @SuppressWarnings("unused")
    private void dismissOpWindow() {
        if (opWindow != null && opWindow.isShowing()) {
            opWindow.dismiss();
        }
    }
}
