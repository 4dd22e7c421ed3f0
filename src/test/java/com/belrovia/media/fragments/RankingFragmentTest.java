/*
 * Checks that the three ranking lists load the same catalogue list whether each is hosted alone or
 * reached through RankingFragment's buttons. The test also covers lists that are restored by the
 * fragment manager after the activity is recreated. Each list is identified by the id of its first
 * item.
 */
package com.belrovia.media.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrovia.media.TestSupport;
import com.dugu.gaoqing.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {

    /**
     * Waits first for the adapter to exist and then for it to hold at least one item, because the
     * first item's id is only readable then.
     */
    private static int firstId(GridViewCommonFragment grid) throws Exception {
        TestSupport.waitFor(() -> grid.mAdapter != null && grid.mAdapter.getCount() > 0);
        return ((JSONObject) grid.mAdapter.getItem(0)).getInt("id");
    }

    @Test
    public void eachRankingFragmentHostedShowsTheListItNames() throws Exception {
        TestSupport.device();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The constructors' types are replaced by each fragment's own (0, 1, 2).
        GridViewCommonFragment[] lists = {new MonthRankingFragment(5), new RecommentRankingFragment(5), new RatingListFragment(5)};
        View ranking = TestSupport.host(host, new RankingFragment()).getView();
        ViewPager pager = ranking.findViewById(R.id.ranking_fragment_viewpager);
        int[] buttons = {R.id.rangking_fragment_month_rank, R.id.rangking_fragment_recommend, R.id.rangking_fragment_ratings_list};
        // All by month hits, recommended by id, all by rating.
        int[] expected = {26, 38, 12};
        for (int i = 0; i < 3; i++) {
            // Each list fragment hosted on its own must show the expected first id.
            assertEquals(expected[i], firstId(TestSupport.host(host, lists[i])));
            // 月排行, 推荐, 评分榜: each button shows the same list on RankingFragment
            ranking.findViewById(buttons[i]).performClick();
            // The grid shown after the button click is read back from the pager's adapter at its
            // current page.
            FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
            assertEquals(expected[i], firstId((GridViewCommonFragment) pages.getItem(pager.getCurrentItem())));
        }
        // Recreated after a configuration change, each shows its list again.
        ActivityController<FragmentActivity> again = Robolectric.buildActivity(FragmentActivity.class).setup();
        for (GridViewCommonFragment list : new GridViewCommonFragment[]{new MonthRankingFragment(5), new RecommentRankingFragment(5), new RatingListFragment(5)}) {
            TestSupport.host(again.get(), list);
        }
        // Recreation destroys the activity and restores the three fragments from saved state,
        // without the constructor arguments.
        again.recreate();
        for (int i = 0; i < 3; i++) {
            // Relies on the restored fragments keeping the order in which they were added: month,
            // recommended, rating.
            assertEquals(expected[i], firstId((GridViewCommonFragment) again.get().getSupportFragmentManager().getFragments().get(i)));
        }
    }
}
