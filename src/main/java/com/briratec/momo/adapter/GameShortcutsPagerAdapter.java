/*
 * Supplies a ViewPager with one page: a GameShortcutsFragment built from the whole game list.
 * Because getCount is fixed at one, getItem and getPageTitle are only asked for position 0.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.fragment.GameShortcutsFragment;
import com.briratec.momo.model.GameModel;

import java.util.ArrayList;

public class GameShortcutsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<GameModel> gameList;
    private Context context;

    public GameShortcutsPagerAdapter(Context context, FragmentManager fm, ArrayList<GameModel> gameList) {
        super(fm);
        this.context = context;
        this.gameList = gameList;

    }

    @Override
    public Fragment getItem(int position) {
        // Every position gets a fragment holding the full list. FragmentPagerAdapter keeps the
        // created fragment under its item id and calls getItem only when that fragment does not
        // exist yet.
        return GameShortcutsFragment.newInstance(gameList);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the id of the game at the page's position, so page 0 shows the first game's
        // id.
        return gameList.get(position).getId();
    }

}
