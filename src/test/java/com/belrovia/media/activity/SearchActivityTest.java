/*
 * Tests SearchActivity. Typed text lists matching titles in searchChangerGrideViewAdapter, and the
 * search icon lists results by type in search3ClickGrideViewAdapter. Tapped results open a detail
 * screen and enter the history kept in the sqdao table, and the clear button asks for confirmation
 * before emptying that history. Results arrive asynchronously, so waitForIds() polls until an
 * adapter holds exactly the given ids. Every item tap is preceded by allowClick().
 */
package com.belrovia.media.activity;

import static com.belrovia.media.TestSupport.allowClick;
import static com.belrovia.media.TestSupport.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belrovia.media.TestSupport;
import com.belrovia.media.adapters.CommonAdapter;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.database.AppPackage;
import com.belrovia.media.database.PackageDao;
import com.dugu.gaoqing.R;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static void waitForIds(CommonAdapter adapter, Integer... ids) throws Exception {
        TestSupport.waitFor(() -> {
            List<Integer> held = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                // optInt gives 0 for an item without an id, so such an item can never match a
                // listed id.
                held.add(((JSONObject) adapter.getItem(i)).optInt("id"));
            }
            // List.equals checks both size and order, so the ids 21, 4, 1 must appear in exactly
            // that sequence.
            return held.equals(Arrays.asList(ids));
        });
    }

    @Test
    public void typingListsTitlesHistoryEntriesSearchClearingAsks() throws Exception {
        TestSupport.device();
        // Seeds one history row named 星 before the activity starts, so the history list shows it
        // on open.
        new PackageDao(RuntimeEnvironment.getApplication(), AppConstants.DATABASE_NAME).insert("星", "1", "", "24-01-01");
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        assertEquals("星", ((AppPackage) search.search_historys.getAdapter().getItem(0)).getName());

        search.eSearch.setText("长安");
        // Typing hides the history panel at once, while the matches load in the background.
        assertEquals(View.GONE, search.search_history_mains.getVisibility());
        waitForIds(search.searchChangerGrideViewAdapter, 21, 4, 1);
        search.eSearch.setText("");

        allowClick();
        // Tapping the history entry copies its name into the search box and lists its matches.
        search.search_historys.performItemClick(null, 0, 0);
        assertEquals("星", search.eSearch.getText().toString());
        waitForIds(search.searchChangerGrideViewAdapter, 40, 24, 10, 2);

        search.eSearch.setText("");
        // NEGATIVE runs first and must leave the one entry in both the list and the table.
        // POSITIVE then empties both, so left goes 1 and then 0.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            search.search_qingkongs.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            TestSupport.idleFor(100);
            int left = button == DialogInterface.BUTTON_NEGATIVE ? 1 : 0;
            assertEquals(left, search.search_historys.getAdapter().getCount());
            assertEquals(left, search.sqdao.findAll().size());
        }
    }

    @Test
    public void typingListShowsItsRowsAndLoadsFifteenMoreAPullToTheEnd() throws Exception {
        TestSupport.device();
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        search.eSearch.setText("欢乐周末");
        // The first page holds 15 of the 35 matches.
        TestSupport.waitFor(() -> search.searchChangerGrideViewAdapter.getCount() == 15);
        TestSupport.idleFor(100);
        // The 35 matches come newest first, and the rows are laid out on screen.
        GridView grid = search.search_changes_grid.getRefreshableView();
        assertEquals("欢乐周末 第35期", ((TextView) grid.getChildAt(0).findViewById(R.id.item_gridview_name)).getText().toString());

        for (int held : new int[]{30, 35}) {
            // Scrolls the last item into view and then pulls from the end. Each pull loads up to
            // 15 more, so the count goes 15, then 30, then 35, where the last page holds only 5.
            grid.setSelection(grid.getCount() - 1);
            TestSupport.idleFor(100);
            pull(search.search_changes_grid, false);
            TestSupport.waitFor(() -> search.searchChangerGrideViewAdapter.getCount() == held);
        }
        // Every match is held: pull-up is off.
        assertEquals(Mode.PULL_FROM_START, search.search_changes_grid.getMode());

        allowClick();
        // Position 34 is the last and oldest match, 第1期. Its JSON id, 41, goes into the bundle,
        // and its name becomes the newest history entry.
        grid.performItemClick(null, 34, 34);
        assertEquals(41, new JSONObject(shadowOf(search).getNextStartedActivity().getBundleExtra("bundle").getString("json")).getInt("id"));
        assertEquals("欢乐周末 第1期", search.sqdao.findAll().get(0).getName());
    }

    @Test
    public void searchIconListsByTypeAndATappedResultEntersHistoryOnce() throws Exception {
        TestSupport.device();
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // Pressing the icon with an empty box shows the empty-search toast instead of listing
        // anything.
        search.search_ivg.performClick();
        assertEquals("搜索为空", ShadowToast.getTextOfLatestToast());

        search.eSearch.setText("长安");
        search.search_ivg.performClick();
        assertEquals(View.VISIBLE, search.search_3click.getVisibility());
        waitForIds(search.search3ClickGrideViewAdapter, 21, 4, 1);
        // The movies tab narrows the results to ids 4 and 1, and the TV tab to id 21.
        search.search_3click_movies.performClick();
        waitForIds(search.search3ClickGrideViewAdapter, 4, 1);
        search.search_3click_tvs.performClick();
        waitForIds(search.search3ClickGrideViewAdapter, 21);
        // Every result is held: pull-up is off.
        assertEquals(Mode.PULL_FROM_START, search.search_3clicks_grid.getMode());

        // Empties the adapter before the pull-from-start refresh, so the wait below can only pass
        // once the reload has filled it again.
        search.search3ClickGrideViewAdapter.refreshJsonArray(null);
        pull(search.search_3clicks_grid, true);
        // The reload keeps the TV tab.
        waitForIds(search.search3ClickGrideViewAdapter, 21);

        // The same result is tapped twice. Each tap opens the detail screen, but history must hold
        // the title only once.
        for (int tap = 0; tap < 2; tap++) {
            allowClick();
            search.search_3clicks_grid.getRefreshableView().performItemClick(null, 0, 0);
            assertEquals(21, new JSONObject(shadowOf(search).getNextStartedActivity().getBundleExtra("bundle").getString("json")).getInt("id"));
        }
        List<AppPackage> history = search.sqdao.findAll();
        assertEquals(1, history.size());
        assertEquals("长安客栈", history.get(0).getName());
    }
}
