package com.belrovia.media.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.belrovia.media.adapters.InfiniteLoopViewPagerAdapter;

/**
 * A ViewPager that, given an InfiniteLoopViewPagerAdapter, starts in the middle of the adapter's
 * range so it can be paged both ways without end.
 */
public class InfiniteLoopViewPager extends ViewPager {

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiniteLoopViewPagerAdapter) {
            int realCount = ((InfiniteLoopViewPagerAdapter) adapter).getRealCount();
            if (realCount > 0) {
                // The middle page rounded down to a real first page.
                int middle = adapter.getCount() / 2;
                setCurrentItem(middle - middle % realCount, false);
            }
        }
    }
}
