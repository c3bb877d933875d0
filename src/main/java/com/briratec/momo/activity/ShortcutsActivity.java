/*
 * Launcher-style shortcuts screen that shows a pager of games and offers a game-acceleration
 * toggle. onCreate closes every activity AppManager is tracking and registers only this one, then
 * fills the pager from a cached list before asking CommandHelper.getGameDesktop for fresh data.
 * The reply in onBoardCast refills the same gameList object the adapter was built with and re-sets
 * the adapter. Clicking the acceleration row builds a new popup with a checkbox that writes
 * straight to PreferencesUtil, and "more games" opens MainActivity207 and finishes this screen.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.briratec.momo.AppManager;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameShortcutsPagerAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ShortcutsActivity extends FragmentActivity implements IResponse,View.OnClickListener{
	private GameShortcutsPagerAdapter gameAdapter;
	private ViewPager vpShortcutsGame;
	private AQuery aq;
	private LinearLayout moreGame;
	private Context mContext;
	
	private LinearLayout gameQuicken;
	private PopupWindow opWindow;
	private View popWindowView;
	/**
	 * Public key constant for marking a shortcuts launch. Nothing in this class reads it.
	 */
	public static final String IS_SHORTCUTS = "is_shortcuts";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcuts);
		mContext = this;
		// All other tracked activities are closed first, so afterwards this screen is the only one
		// AppManager holds.
		AppManager.getAppManager().finishAllActivity();
		AppManager.getAppManager().addActivity(this);
		doInitFindView();
		doInitData();
		System.out.println("onCreate");
	}
	/**
	 * 初始化组件
	 */
	@Override
	public void doInitFindView() {
		moreGame = (LinearLayout) findViewById(R.id.ll_shortcuts_more_game);		
		gameQuicken = (LinearLayout) findViewById(R.id.ll_shortcuts_game_quicken);		
		vpShortcutsGame = (ViewPager) findViewById(R.id.vp_shortcuts_game);
		moreGame.setOnClickListener(this);
		gameQuicken.setOnClickListener(this);
	}
	/**
	 * 初始数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doInitData() {
		// mContext is set again here, because the adapter constructor below needs it.
		mContext = this;
		aq = new AQuery(this);
		/**
		 * 游戏
		 */
		
		gameList = new ArrayList<GameModel>();
		// A cached list saved under "id_shortcuts_game" lets the pager show games before the
		// network replies. A null or empty cache leaves the list empty.
		gameList.clear();
		List<GameModel> temp = (ArrayList<GameModel>) CommandHelper.readObject("id_shortcuts_game");
		if(temp!=null&&temp.size()>0){
			gameList.addAll(temp);
			System.out.println("读取缓存==="+temp.size());
		}
		gameAdapter = new GameShortcutsPagerAdapter(mContext,getSupportFragmentManager(), gameList);
		vpShortcutsGame.setAdapter(gameAdapter);
		
		gameAdapter.notifyDataSetChanged();
		
		
		
		// Refreshes the game list from the network. The reply arrives in onBoardCast with the
		// URL_GAME_DESKTOP tag.
		CommandHelper.getGameDesktop(aq, this, this, true);
	}
	private ArrayList<GameModel> gameList;
	/**
	 * 接收返回数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == 1) {
			if (params != null) {
				// Only code 1 replies for the game-desktop URL are handled, with params[1]
				// expected to be the list of GameModel.
				if (params[0].equals(CommandHelper.URL_GAME_DESKTOP)) {
					if (params[1] != null) {
						// The list is cleared and refilled in place, so it stays the same object
						// given to the adapter. The adapter is then set again so the pager
						// rebuilds its pages.
						gameList.clear();// 先清空所有的游戏列表
						gameList.addAll((ArrayList<GameModel>) params[1]);// 重新赋值
						vpShortcutsGame.setAdapter(gameAdapter);
						gameAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * 响应按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_shortcuts_game_quicken:
			// A new popup is built on every click, so the checkbox always shows the current stored
			// preference.
			initOpWindow();
			showOpWindow(v);
			break;
		case R.id.ll_shortcuts_more_game:
			// Leaves the shortcuts screen for the main screen. finish removes this one from the
			// back stack.
			Intent intent = new Intent(this, MainActivity207.class);
			startActivity(intent);
			finish();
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
	//弹出快捷菜单
	private void initOpWindow(){
		//将一个xml文件解析成View
		popWindowView = getLayoutInflater().inflate(R.layout.item_shortcuts_popwindow, null);
		
		cbGameQuicken = (CheckBox) popWindowView.findViewById(R.id.cb_game_quicken);
		// The checkbox starts from the saved preference, and each toggle is saved at once, with no
		// confirm step.
		cbGameQuicken.setChecked(PreferencesUtil.getGameQuicken());
		cbGameQuicken.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtil.setGameQuicken(isChecked);
			}
		});
		opWindow = new PopupWindow(popWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//设置popupwindow后，外部点击才会响应
		opWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.transparent));
		opWindow.update();
		opWindow.setOutsideTouchable(true);
		// Focusable lets the popup take input, so back or an outside tap dismisses it.
		opWindow.setFocusable(true);
	}
	private CheckBox cbGameQuicken;
	/**
	 * The view argument is not used. The popup is centred on the screen using its own content
	 * view's window.
	 */
	private void showOpWindow(View view){
		if (!opWindow.isShowing()) {
			opWindow.showAtLocation(popWindowView, Gravity.CENTER, 0, 0);
		}
	}
	private void dismissOpWindow(){
		if(opWindow!=null&&opWindow.isShowing()){
			opWindow.dismiss();
		}
	}
}
