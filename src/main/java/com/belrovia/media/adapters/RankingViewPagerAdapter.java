package com.belrovia.media.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.ae;
import android.support.v4.app.v;

/**
 * Pages come only from the array given to setFragments; until then the count is 0.
 */
public class RankingViewPagerAdapter extends ae {

    private Fragment[] fragments;

    public RankingViewPagerAdapter(v fm) {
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

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }
}
