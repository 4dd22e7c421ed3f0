/*
 * Checks that the recommend grid loads 18 newest recommended items, with id 7 first, and reloads
 * them on a pull from the top. It also checks that an item click opens the details screen with
 * that item's JSON, and that the settings and search buttons start their screens.
 */
package com.belrovia.media.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.belrovia.media.TestSupport;
import com.belrovia.media.activity.MovieDetailsActivity;
import com.belrovia.media.activity.SearchActivity;
import com.belrovia.media.activity.SettingActivity;
import com.dugu.gaoqing.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    @Test
    public void gridShowsNewestRecommendedReloadsAndOpensScreens() throws Exception {
        TestSupport.device();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendFragment recommend = TestSupport.host(activity, new RecommendFragment());
        TestSupport.waitFor(() -> recommend.mAdapter.getCount() == 18);
        assertEquals(7, ((JSONObject) recommend.mAdapter.getItem(0)).getInt("id"));

        // The adapter is handed null before the pull down, so the 18 items the wait then sees come
        // from the reload.
        recommend.mAdapter.refreshJsonArray(null);
        TestSupport.pull(recommend.mGridView, true);
        TestSupport.waitFor(() -> recommend.mAdapter.getCount() == 18);

        // Position 1 is the item with id 23; it reaches the details screen as JSON under the
        // "bundle" extra.
        recommend.mGridView.getRefreshableView().performItemClick(null, 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(23, new JSONObject(details.getBundleExtra("bundle").getString("json")).getInt("id"));

        recommend.getView().findViewById(R.id.common_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        recommend.getView().findViewById(R.id.common_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
