/*
 * Supplies a view pager with whatever fragment array is handed to setFragments; until one is set
 * the pager sees zero pages and null items.
 */
package com.belrovia.media.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RankingViewPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public RankingViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments[position];
    }

    /**
     * The array is kept by reference, so later changes to its slots show through without another
     * call.
     */
    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }
}
