/*
 * Checks the home screen's endless carousel and its episode drawer. A tap on a carousel page opens
 * the left drawer with that entry's episodes, and the number of episodes depends on which entry
 * was tapped. A tap on an episode starts a view intent and stores the episode as the newest play
 * record. tapPage finds the page on screen by its offset and then steps the drawer's slide by
 * hand. The P2P engine is released after the test.
 */
package com.belrovia.media.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.belrovia.media.TestSupport;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.p2p.P2PClass;
import com.dugu.gaoqing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Runs after the test, whether it passed or failed.
     */
    @After
    public void releaseEngine() {
        P2PClass.release();
    }

    // Taps the image the pager shows at that page.
    private static void tapPage(HomeFragment home, int page) {
        home.viewPager.setCurrentItem(page, false);
        TestSupport.idleFor(100);
        for (int i = 0; i < home.viewPager.getChildCount(); i++) {
            View child = home.viewPager.getChildAt(i);
            // The child whose left edge equals the pager's scroll offset is the page now on
            // screen.
            if (child.getLeft() == home.viewPager.getScrollX()) {
                child.performClick();
            }
        }
        settleDrawer(home);
    }

    // Robolectric does not draw, so run the drawer's slide as drawing would.
    private static void settleDrawer(HomeFragment home) {
        // Twenty rounds of 50 ms, each calling computeScroll, give the drawer's scroller time to
        // reach its end position.
        for (int i = 0; i < 20; i++) {
            TestSupport.idleFor(50);
            home.mDrawerLayout.computeScroll();
        }
    }

    @Test
    public void carouselPagesEndlesslyAndATappedEpisodePlays() throws Exception {
        TestSupport.device();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        TestSupport.host(host, home);
        TestSupport.waitFor(() -> home.viewPager != null && home.viewPager.getAdapter() != null);
        int first = home.viewPager.getCurrentItem();
        // The start page is a multiple of 4, so with pages mapped to entries modulo 4 it shows the
        // first entry.
        assertEquals(0, first % 4);

        // One page back from the first entry is the last one (2 episodes), one forward the second (3).
        tapPage(home, first - 1);
        assertTrue(home.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals(2, home.listAdapter.getCount());
        tapPage(home, first + 1);
        assertEquals(3, home.listAdapter.getCount());

        ListView episodes = home.getView().findViewById(R.id.id_lv);
        TestSupport.idleFor(100);
        // Clicks list position 1, the second episode; the next assertion finds its ftp url as the
        // first play record.
        episodes.performItemClick(episodes.getChildAt(1), 1, 1);
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("ftp://127.0.0.1:2121/ep2.mp4", CacheCleaner.loadPlayRecords(host).get(0).get("url"));
    }
}
