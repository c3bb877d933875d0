/*
 * Reuses NewGameAdapter's icon-and-name cell unchanged, with getItem returning the position.
 */
package com.briratec.momo.adapter;

import android.content.Context;

import com.briratec.momo.model.GameModel;

import java.util.List;

/**
 * 有更新的游戏：图标加名字的格子，与新游的格子相同
 */
public class UpdateAdapter extends NewGameAdapter {

	public UpdateAdapter(Context context, List<GameModel> list) {
		super(context, list);
	}
}
