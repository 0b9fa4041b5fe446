/*
 * Serves pager pages from a fixed fragment list, with titles from an optional array set later.
 */
package com.landeren.mycommon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] CONTENT;

    private List<? extends Fragment> mListFragments = null;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> mListFragments) {
        super(fm);
        this.mListFragments = mListFragments;
    }
    public void setTitles(String[] CONTENT){
        this.CONTENT=CONTENT;
    }

    @Override
    public int getCount() {
        return mListFragments != null ? mListFragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions and a null list yield null.
        return (mListFragments != null && position > -1 && position < mListFragments.size()) ? mListFragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap by modulus: with 3 titles, position 4 gets title 1. A set array must hold at
        // least one entry.
        return CONTENT==null?"": CONTENT[position % CONTENT.length];
    }
}
