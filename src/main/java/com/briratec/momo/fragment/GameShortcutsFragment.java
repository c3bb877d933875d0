/*
 * Shows one page of game shortcuts in a grid. newInstance stores the game list in the arguments.
 * Each onCreateView inflates a fresh layout, finds the grid and gives it a new
 * GameListShortcutsAdapter over that list.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListShortcutsAdapter;
import com.briratec.momo.model.GameModel;

import java.util.ArrayList;

/**
 * 桌面游戏文件夹的一页：已安装游戏的格子，最后一格进入应用
 */
public class GameShortcutsFragment extends ITMOBaseFragment {

	private static final String GAME_LIST = "game_list";

	private View mRootView;
	private GridView gvShortcutsGame;
	private ArrayList<GameModel> gameList;

	/**
	 * The list travels in the arguments by reference, so a list the activity refills is shown when
	 * the page's view is made again.
	 */
	public static GameShortcutsFragment newInstance(ArrayList<GameModel> gameList) {
		// Only instances made here have arguments, and doInitData reads them without a null check.
		GameShortcutsFragment f = new GameShortcutsFragment();
		Bundle b = new Bundle();
		b.putSerializable(GAME_LIST, gameList);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_game_list_shortcuts, container, false);
		doInitFindView();
		doInitData();
		return mRootView;
	}

	@Override
	public void doInitFindView() {
		gvShortcutsGame = (GridView) mRootView.findViewById(R.id.gv_shortcuts_game);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doInitData() {
		// The unchecked cast relies on newInstance having stored an ArrayList of GameModel.
		gameList = (ArrayList<GameModel>) getArguments().getSerializable(GAME_LIST);
		gvShortcutsGame.setAdapter(new GameListShortcutsAdapter(getActivity(), gameList));
	}
}
