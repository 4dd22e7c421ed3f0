/*
 * Drives the download manager screen end to end inside Robolectric, with real add-URL submissions
 * and a download engine that fetches from a local FTP stub. Each test hosts a fresh fragment
 * through show(), and reaches its three child pages through page(). It reads list rows through
 * row(), which waits briefly so the newest data is laid out. Downloads move from the downloading
 * list to the downloaded list, and the tests check this through CacheCleaner's stored lists. After
 * each test, close() destroys every hosted activity and then releases the shared P2P engine.
 */
package com.belrovia.media.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrovia.media.TestSupport;
import com.belrovia.media.activity.AddDownUrlActivity;
import com.belrovia.media.activity.AddDownUrlActivityTest;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.p2p.P2PClass;
import com.dugu.gaoqing.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The download manager and its three pages: downloading, downloaded, play records. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerFragmentTest {

    /**
     * Every controller that show() creates goes here so close() can destroy it, even when a test
     * hosts the screen twice.
     */
    private final List<ActivityController<FragmentActivity>> hosts = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The engine the fragment downloads through; tests ask it for a task's speed by the numeric
     * tid stored in the downloading list.
     */
    private final P2PClass p2p = XGApplication.getP2PClass();

    // Shown in a support activity as AppHome shows it; destroyed after the test to stop its polling threads.
    private DownLoadManagerFragment show() {
        // The activity is only created at this point; the fragment is committed before start and
        // resume so its lifecycle follows the host's.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        hosts.add(host);
        DownLoadManagerFragment down = new DownLoadManagerFragment();
        // commitNow adds the fragment synchronously, so its view and child pages exist before the
        // host is resumed and made visible.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, down).commitNow();
        host.start().resume().visible();
        return down;
    }

    /**
     * Picks the first child fragment of the requested class; Optional.get() throws
     * NoSuchElementException if the pager has not created that page.
     */
    private static <T extends Fragment> T page(DownLoadManagerFragment down, Class<T> type) {
        return type.cast(down.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    // A page's row once its list has laid out the latest data.
    private static View row(Fragment page, int position) {
        TestSupport.idleFor(50);
        // getChildAt counts visible children, not adapter positions, so index 0 is the first row
        // on screen and an index past the last visible row gives null.
        return ((ListView) page.getView().findViewById(R.id.fragment_offline_lv)).getChildAt(position);
    }

    private static void tap(Fragment page, int id) {
        // Always acts on the first visible row, since each test that taps keeps the row it cares
        // about at the top.
        row(page, 0).findViewById(id).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int progress(View view, int id) {
        return ((ProgressBar) view.findViewById(id)).getProgress();
    }

    private void network(int type) {
        // A negative type stands for no connection, so the connectivity manager then reports no
        // active network at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void add(String address) {
        // Goes through the real add-URL screen, so the address takes the same path a user's would
        // into the downloading list.
        AddDownUrlActivityTest.submit(Robolectric.setupActivity(AddDownUrlActivity.class), address);
    }

    /**
     * Runs after every test, whether it passed or failed; hosts are destroyed before the engine is
     * released.
     */
    @After
    public void close() {
        TestSupport.destroy(hosts);
        P2PClass.release();
    }

    @Test
    public void showsFreeSpaceItsPagesAndItsEntries() throws Exception {
        TestSupport.device();
        View view = show().getView();
        assertEquals("1.91 GB", text(view, R.id.space_available));
        assertEquals(500, progress(view, R.id.progress_free));
        // The leidas button stays hidden until KEY_SHOW_LEIDAS is "1"; the check at the end sets
        // it and shows a second fragment, which reads the preference when it is created.
        assertEquals(View.GONE, view.findViewById(R.id.layout_ib_leidas).getVisibility());
        View downloading = view.findViewById(R.id.fragment_down_nocomplete);
        View complete = view.findViewById(R.id.fragment_down_complete);
        View record = view.findViewById(R.id.fragment_down_record);
        assertTrue(downloading.isSelected());

        // The third tab selects pager page 2, and the tab selection moves with it.
        record.performClick();
        ViewPager pager = view.findViewById(R.id.fragment_down_viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(record.isSelected());
        assertFalse(downloading.isSelected());
        // a swipe to the middle page: the tabs and the bar follow
        pager.setCurrentItem(1, false);
        assertTrue(complete.isSelected());
        // The indicator bar is one third of the width and moves by that much per page, so page 1
        // sits at width / 3.
        assertEquals(view.getWidth() / 3, (int) view.findViewById(R.id.fragment_down_bar).getTranslationX());

        view.findViewById(R.id.fragment_down_downloading_ib).performClick();
        assertEquals(AddDownUrlActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        PrefsUtils.putString(app, AppConstants.KEY_SHOW_LEIDAS, "1");
        assertEquals(View.VISIBLE, show().getView().findViewById(R.id.layout_ib_leidas).getVisibility());
    }

    @Test
    public void warnsWhenLessThan500MBAreFree() throws Exception {
        TestSupport.device();
        // 25000 free and available blocks out of 1000000, at ShadowStatFs's 4096-byte block size,
        // is 102,400,000 bytes, or about 97.7 MB; the 975 per mille expected below matches the
        // 975000 of 1000000 blocks that are in use.
        ShadowStatFs.registerStats(new File(Environment.getExternalStorageDirectory(), "p2p"), 1000000, 25000, 25000);
        View view = show().getView();
        assertEquals("97.7 MB", text(view, R.id.space_available));
        assertEquals(975, progress(view, R.id.progress_free));
        // the free space is polled every 5 s
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The warning text includes the 500 MB threshold, written in Chinese.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("不足500MB"));
    }

    @Test
    public void downloadingRowShowsProgressThenMovesToDownloaded() throws Exception {
        TestSupport.device();
        network(ConnectivityManager.TYPE_WIFI);
        // Time is taken before show() so the two-second wait below counts from when the page was
        // hosted.
        long shown = System.currentTimeMillis();
        DownLoadManagerFragment down = show();
        OffLineDownFragment offline = page(down, OffLineDownFragment.class);
        // the list polls the running task once a second from 2 s after it is shown
        TestSupport.waitFor(() -> System.currentTimeMillis() - shown > 2000);
        // The address is added only after the first poll is due, so the row is filled by the
        // running poller.
        add("xg://127.0.0.1:2121/movie-a.mp4");

        TestSupport.waitFor(() -> {
            int percent = progress(row(offline, 0), R.id.item_offline_progress);
            // Progress runs from 0 to 1000, so a value strictly between the ends catches the row
            // mid-download.
            return percent > 0 && percent < 1000;
        });
        assertTrue(text(row(offline, 0), R.id.item_offline_speed).matches("[0-9.]+ KB/s"));
        // The size part reads the file's full 60 KB while the downloaded part still grows.
        assertTrue(text(row(offline, 0), R.id.item_offline_free).endsWith("/60.0 KB"));

        TestSupport.waitFor(() -> CacheCleaner.getDownloadingList(app).isEmpty());
        Map<String, String> done = CacheCleaner.getDownloadedList(app).get(0);
        assertEquals("ftp://127.0.0.1:2121/movie-a.mp4", done.get("url"));
        // The downloading page's list is now empty, and the entry appears as a row on the
        // downloaded page.
        assertEquals(0, offline.mListView.getCount());
        assertEquals("movie-a.mp4", text(row(page(down, DownloadedFragment.class), 0), R.id.item_record_title));
    }

    @Test
    public void aSecondAddStopsTheFirstRowAndBothEndDownloaded() throws Exception {
        TestSupport.device();
        network(ConnectivityManager.TYPE_WIFI);
        OffLineDownFragment offline = page(show(), OffLineDownFragment.class);
        add("xg://127.0.0.1:2121/movie-a.mp4");
        add("xg://127.0.0.1:2121/ep1.mp4");

        // the first row is stopped at its own size (60 KB; the second file has 36 KB)
        assertEquals("开始下载", text(row(offline, 0), R.id.item_offline_tvrun));
        assertTrue(text(row(offline, 0), R.id.item_offline_free).endsWith("/60.0 KB"));
        assertEquals("暂停下载", text(row(offline, 1), R.id.item_offline_tvrun));
        // Only the second file finishes while the first stays stopped.
        TestSupport.waitFor(() -> CacheCleaner.getDownloadedList(app).size() == 1);
        assertEquals("ftp://127.0.0.1:2121/ep1.mp4", CacheCleaner.getDownloadedList(app).get(0).get("url"));

        // Tapping the first row's run area restarts the stopped download.
        tap(offline, R.id.item_offline_layoutrun);
        TestSupport.waitFor(() -> CacheCleaner.getDownloadedList(app).size() == 2);
        for (String file : new String[]{"movie-a.mp4", "ep1.mp4"}) {
            // Each saved file must match its source under stubs/ftp byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/ftp", file).toPath()),
                    Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "p2p/" + file).toPath()));
        }
    }

    @Test
    public void aRunningRowBelowTheScreenStillEndsDownloaded() throws Exception {
        TestSupport.device();
        network(ConnectivityManager.TYPE_WIFI);
        List<Map<String, String>> stopped = new ArrayList<>();
        // Twenty stopped entries with tid -1 are stored before the screen opens, so the added
        // download becomes row 20, past what the list lays out.
        for (int i = 0; i < 20; i++) {
            stopped.add(Map.of("title", "x" + i, "url", "ftp://127.0.0.1:2121/x" + i, "tid", "-1", "movieId", "0",
                    "info", "0 B/0 B", "speed_info", "--KB/s", "percent", "0", "running", "stopped"));
        }
        CacheCleaner.saveDownloadingList(stopped, app);
        OffLineDownFragment offline = page(show(), OffLineDownFragment.class);
        add("xg://127.0.0.1:2121/ep1.mp4");
        // Called only to let the list lay out before its last visible position is read.
        row(offline, 0);
        // The last visible position below 20 shows that the running row has no view on screen.
        assertTrue(offline.mListView.getLastVisiblePosition() < 20);

        TestSupport.waitFor(() -> CacheCleaner.getDownloadedList(app).size() == 1);
        assertEquals("ftp://127.0.0.1:2121/ep1.mp4", CacheCleaner.getDownloadedList(app).get(0).get("url"));
        // The twenty stopped entries remain; only the running one left the list.
        assertEquals(20, CacheCleaner.getDownloadingList(app).size());
    }

    @Test
    public void resumeFollowsTheNetworkAndDeleteAsksFirst() throws Exception {
        TestSupport.device();
        network(ConnectivityManager.TYPE_WIFI);
        OffLineDownFragment offline = page(show(), OffLineDownFragment.class);
        add("xg://127.0.0.1:2121/movie-b.mp4");
        // The engine's task id is read from the stored entry so speeds can be checked directly.
        int tid = Integer.parseInt(CacheCleaner.getDownloadingList(app).get(0).get("tid"));

        // The first tap pauses the running download: its entry is stored as stopped and the engine
        // reports zero speed.
        tap(offline, R.id.item_offline_layoutrun);
        assertEquals("stopped", CacheCleaner.getDownloadingList(app).get(0).get("running"));
        assertEquals(0, p2p.getSpeed(tid));
        // With no network and then on mobile data, a tap leaves the row stopped; it starts again
        // only once "isOpen" is true.
        network(-1);
        tap(offline, R.id.item_offline_layoutrun);
        network(ConnectivityManager.TYPE_MOBILE);
        tap(offline, R.id.item_offline_layoutrun);
        assertEquals("开始下载", text(row(offline, 0), R.id.item_offline_tvrun));
        assertEquals(0, p2p.getSpeed(tid));
        PrefsUtils.putBoolean(app, "isOpen", true);
        tap(offline, R.id.item_offline_layoutrun);
        assertEquals("暂停下载", text(row(offline, 0), R.id.item_offline_tvrun));
        assertEquals("started", CacheCleaner.getDownloadingList(app).get(0).get("running"));
        TestSupport.waitFor(() -> p2p.getSpeed(tid) > 0);

        // Tapping the cover plays the local file under external storage's p2p directory.
        tap(offline, R.id.item_offline_layoutcover);
        assertEquals("/external/p2p/movie-b.mp4", shadowOf(app).getNextStartedActivity().getData().getPath());

        // Delete asks first; the negative button keeps the row, and the positive button removes
        // the row, the stored entry and the file on disk.
        tap(offline, R.id.item_offline_layoutdelete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该记录吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(50);
        assertEquals(1, offline.mListView.getCount());
        tap(offline, R.id.item_offline_layoutdelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        assertEquals(0, offline.mListView.getCount());
        assertTrue(CacheCleaner.getDownloadingList(app).isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "p2p/movie-b.mp4").exists());
    }

    /**
     * Builds the stored map shape that both the downloaded list and the play records use; the
     * downloaded and records pages read their rows from it.
     */
    private static Map<String, String> entry(String file) {
        return Map.of("title", file, "url", "ftp://127.0.0.1:2121/" + file, "info", "1 KB", "movieId", "0", "time", "10:00");
    }

    @Test
    public void downloadedAndPlayRecordPagesListRefreshAndPlay() throws Exception {
        TestSupport.device();
        // Both lists are saved before the screen is hosted, so each page loads one row on
        // creation.
        CacheCleaner.saveDownloadedList(List.of(entry("movie-b.mp4")), app);
        CacheCleaner.savePlayRecords(List.of(entry("ep3.mp4")), app);
        DownLoadManagerFragment down = show();
        DownloadedFragment downloaded = page(down, DownloadedFragment.class);
        PlayingRecordFragment records = page(down, PlayingRecordFragment.class);
        assertEquals("movie-b.mp4", text(row(downloaded, 0), R.id.item_record_title));
        assertEquals("ep3.mp4", text(row(records, 0), R.id.item_record_title));

        CacheCleaner.saveDownloadedList(List.of(entry("movie-b.mp4"), entry("ep2.mp4")), app);
        // The alreadyDownAction broadcast makes the downloaded page reload the stored list, which
        // now has a second row.
        app.sendBroadcast(new Intent(BroadcastActions.alreadyDownAction));
        assertEquals("ep2.mp4", text(row(downloaded, 1), R.id.item_record_title));

        row(downloaded, 0).performClick();
        assertEquals("/external/p2p/movie-b.mp4", shadowOf(app).getNextStartedActivity().getData().getPath());
        // playing sends historyAction: the records page reloads with the new record first
        assertEquals("movie-b.mp4", text(row(records, 0), R.id.item_record_title));
        // Row 1 of the records page is now the older ep3 record, because the newly played file
        // went first.
        row(records, 1).performClick();
        assertEquals("/external/p2p/ep3.mp4", shadowOf(app).getNextStartedActivity().getData().getPath());
    }
}
