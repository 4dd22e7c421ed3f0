package com.belrovia.media.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter for endless paging: a large count of pages, each mapped to the wrapped
 * adapter's page at position modulo its real count.
 */
public class InfiniteLoopViewPagerAdapter extends PagerAdapter {
    // Kept well below the sizes where ViewPager's pixel offsets (width * position) overflow.
    private static final int LOOP_COUNT = 100000;

    private final PagerAdapter adapter;

    public InfiniteLoopViewPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        return getRealCount() > 0 ? LOOP_COUNT : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }
}
