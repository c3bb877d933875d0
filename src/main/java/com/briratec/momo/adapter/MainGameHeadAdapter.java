/*
 * Reuses NewGameAdapter's icon-and-name grid cell unchanged, so getItem still returns the
 * position.
 */
package com.briratec.momo.adapter;

import android.content.Context;

import com.briratec.momo.model.GameModel;

import java.util.List;

/**
 * 中文/日文推荐游戏的格子：与新游的格子相同，点击由 MainGameListFragment 按 getItem 给出的位置打开详情
 */
public class MainGameHeadAdapter extends NewGameAdapter {

	public MainGameHeadAdapter(Context context, List<GameModel> list) {
		super(context, list);
	}
}
