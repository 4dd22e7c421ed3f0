/*
 * Tests the ranking screen that holds three grids for one of three content types, given to its
 * constructor. The radio buttons switch the pager pages. Each grid loads a page of 18 items and
 * gets more by pulling up at the end. When the catalogue is exhausted it allows only pull-down,
 * and a pull-down reloads the first page. Item clicks open the details screen with the item's
 * JSON. A refused token leaves every grid empty without pull-up until a working token is used
 * again.
 */
package com.belrovia.media.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import com.belrovia.media.TestSupport;
import com.belrovia.media.activity.MovieDetailsActivity;
import com.dugu.gaoqing.R;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshBase.Mode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankMovieTvFragmnetTest {

    private static GridViewCommonFragment page(RankMovieTvFragmnet rank, int i) {
        // Reads the page fragment straight from the pager's adapter by index.
        return (GridViewCommonFragment) rank.rankAdapter.getItem(i);
    }

    private static int id(GridViewCommonFragment grid, int position) {
        // optInt returns 0 for a missing id, so an item without one shows up as id 0.
        return ((JSONObject) grid.mAdapter.getItem(position)).optInt("id");
    }

    @Test
    public void filmPagesSwitchReloadPageToTheEndAndOpenDetails() throws Exception {
        TestSupport.device();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RankMovieTvFragmnet films = TestSupport.host(activity, new RankMovieTvFragmnet(RankMovieTvFragmnet.TYPE_MOVIE));
        // The right radio button moves to page 2 and the left one back to page 0.
        films.radioRight.performClick();
        assertEquals(2, films.rankViewPager.getCurrentItem());
        films.radioLeft.performClick();
        assertEquals(0, films.rankViewPager.getCurrentItem());

        GridViewCommonFragment newest = page(films, 0);
        TestSupport.waitFor(() -> newest.mAdapter.getCount() == 18);
        // Selecting row 17, the last of the 18, puts the list at its end so the pull below can
        // come from the bottom.
        newest.mPullRefreshListView.getRefreshableView().setSelection(17);
        TestSupport.idleFor(100);
        TestSupport.pull(newest.mPullRefreshListView, false);
        // The next page brings 2 more, 20 in total; with all 20 held, the pull-up mode is switched
        // off.
        TestSupport.waitFor(() -> newest.mAdapter.getCount() == 20);
        // All 20 films are held: only pull-down is left.
        assertEquals(Mode.PULL_FROM_START, newest.mPullRefreshListView.getMode());

        newest.mPullRefreshListView.getRefreshableView().setSelection(0);
        TestSupport.idleFor(100);
        // A pull from the top reloads only the first page, back to 18, and turns pull-up on again.
        TestSupport.pull(newest.mPullRefreshListView, true);
        TestSupport.waitFor(() -> newest.mAdapter.getCount() == 18);
        assertEquals(Mode.BOTH, newest.mPullRefreshListView.getMode());

        TestSupport.allowClick();
        // Position 2 in the reloaded first page is the item with id 14, which reaches the details
        // screen as JSON in the "bundle" extra.
        newest.mPullRefreshListView.getRefreshableView().performItemClick(null, 2, 2);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(14, new JSONObject(details.getBundleExtra("bundle").getString("json")).getInt("id"));
    }

    @Test
    public void eachOfTheNineSourcesAsksForItsList() throws Exception {
        TestSupport.device();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // First id and page-1 count in the catalogue: all by month/recommended/rating, films newest/recommended/week, TV the same.
        int[][] expected = {{26, 18}, {38, 18}, {12, 18}, {16, 18}, {19, 10}, {17, 18}, {32, 18}, {38, 10}, {35, 18}};
        for (int type = 0; type < 3; type++) {
            RankMovieTvFragmnet rank = TestSupport.host(activity, new RankMovieTvFragmnet(type));
            for (int i = 0; i < 3; i++) {
                GridViewCommonFragment grid = page(rank, i);
                TestSupport.waitFor(() -> grid.mAdapter.getCount() > 0);
                // Types count from 0 and each has 3 pages, so type 1 page 2 reads expected[5],
                // {17, 18}.
                int[] want = expected[type * 3 + i];
                // Id and count are compared as one string so a failure shows both values.
                assertEquals(want[0] + "/" + want[1], id(grid, 0) + "/" + grid.mAdapter.getCount());
            }
        }
    }

    // Its token format can be made wrong, as if the app and the server disagreed.
    public static class WrongTokenActivity extends FragmentActivity {
        boolean wrong = true;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            return !wrong ? base : new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.token ? "gaoqing-%1$s" : super.getString(id);
                }
            };
        }
    }

    @Test
    public void refusedTokenLeavesGridsEmptyWithoutPullUp() throws Exception {
        TestSupport.device();
        WrongTokenActivity activity = Robolectric.buildActivity(WrongTokenActivity.class).setup().get();
        RankMovieTvFragmnet tv = TestSupport.host(activity, new RankMovieTvFragmnet(RankMovieTvFragmnet.TYPE_TV));
        for (int i = 0; i < 3; i++) {
            GridViewCommonFragment grid = page(tv, i);
            // Reaching pull-from-start only is the sign that a grid's load failed; the grid must
            // then be empty.
            TestSupport.waitFor(() -> grid.mPullRefreshListView.getMode() == Mode.PULL_FROM_START);
            assertEquals(0, grid.mAdapter.getCount());
        }

        // After the token is restored, a pull-down on the first page loads its 18 items and
        // pull-up comes back.
        activity.wrong = false;
        GridViewCommonFragment newest = page(tv, 0);
        TestSupport.pull(newest.mPullRefreshListView, true);
        TestSupport.waitFor(() -> newest.mAdapter.getCount() == 18);
        assertEquals(Mode.BOTH, newest.mPullRefreshListView.getMode());
    }
}
