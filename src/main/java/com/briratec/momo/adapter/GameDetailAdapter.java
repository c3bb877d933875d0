/*
 * Supplies the two pages of a game detail pager: a DetailFragment at position 0 and a
 * GameDetailCommentFragment at position 1, both built from the same GameModel. Each fragment is
 * created on first request and kept in a public field so outside code can reach it. Page titles
 * come from the titles array by position.
 */
package com.briratec.momo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratec.momo.fragment.DetailFragment;
import com.briratec.momo.fragment.GameDetailCommentFragment;
import com.briratec.momo.model.GameModel;

/**
 * Game detail pages: details and comments
 */
public class GameDetailAdapter extends FragmentPagerAdapter {

    private String[] titles;// page titles
    private FragmentManager fm;
    /**
     * Public so the hosting screen can talk to the page directly; it stays null until getItem(0)
     * runs.
     */
    public DetailFragment detailFragment;
    public GameDetailCommentFragment commentFragment;
    private GameModel gameModel;

    public GameDetailAdapter(FragmentManager fm, String[] titles, GameModel gameModel) {
        super(fm);
        this.fm = fm;
        this.titles = titles;
        this.gameModel = gameModel;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // FragmentPagerAdapter asks for a page only when its FragmentManager lacks one,
                // and the null check keeps a single instance per page in the fields.
                if (detailFragment == null) {
                    detailFragment = DetailFragment.newInstance(gameModel);
                }
                fragment = detailFragment;
                break;
            case 1:
                if (commentFragment == null) {
                    commentFragment = GameDetailCommentFragment.newInstance(gameModel);
                }
                fragment = commentFragment;
                break;
            // Not reached while getCount returns 2, since the pager only requests positions 0 and
            // 1.
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least two entries; a shorter array throws
        // ArrayIndexOutOfBoundsException for page 1.
        return titles[position];
    }

    @Override
    public int getCount() {
        // The page count is fixed and matches the two cases in getItem.
        return 2;
    }
}
