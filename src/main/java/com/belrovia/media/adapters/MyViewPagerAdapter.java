/*
 * Supplies the download manager pager's three pages by position; FragmentPagerAdapter calls
 * getItem only when it holds no fragment for that position yet, and then keeps the one it gets.
 */
package com.belrovia.media.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrovia.media.fragments.DownloadedFragment;
import com.belrovia.media.fragments.OffLineDownFragment;
import com.belrovia.media.fragments.PlayingRecordFragment;

/**
 * The download manager's pages: downloading, downloaded, play records.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the switch below, where positions 0 to 2 each map to one fragment.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new OffLineDownFragment();
            case 1:
                return new DownloadedFragment();
            // Catches position 2, the play records.
            default:
                return new PlayingRecordFragment();
        }
    }
}
