package com.belrovia.media.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.belrovia.media.TestSupport;
import com.dugu.gaoqing.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {

    private static int firstId(GridViewCommonFragment grid) throws Exception {
        TestSupport.waitFor(() -> grid.mAdapter != null && grid.mAdapter.getCount() > 0);
        assertEquals(18, grid.mAdapter.getCount());
        return ((JSONObject) grid.mAdapter.getItem(0)).getInt("id");
    }

    @Test
    public void eachRankingFragmentHostedLoadsItsPages() throws Exception {
        TestSupport.device();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The constructors' types are replaced by each fragment's own (0, 1, 2).
        GridViewCommonFragment month = new MonthRankingFragment(5);
        GridViewCommonFragment recommend = new RecommentRankingFragment(5);
        GridViewCommonFragment rating = new RatingListFragment(5);
        RankingFragment ranking = new RankingFragment();
        for (Fragment f : new Fragment[]{month, recommend, rating, ranking}) {
            TestSupport.host(host, f);
        }

        // All by month hits, recommended by id, all by rating.
        assertEquals(26, firstId(month));
        assertEquals(38, firstId(recommend));
        assertEquals(12, firstId(rating));
        // Sources 1, 2, 3: recommended by id, all by rating, newest films.
        ViewPager pager = ranking.getView().findViewById(R.id.ranking_fragment_viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        int[] expected = {38, 12, 16};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], firstId((GridViewCommonFragment) pages.getItem(i)));
        }
    }
}
