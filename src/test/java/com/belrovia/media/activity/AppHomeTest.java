/*
 * Tests the home activity. They cover switching among its five header screens, the once-a-day
 * update check stamped under lastchek, exiting on a second back press, and playing xg links given
 * at launch or through onNewIntent. Each test calls TestSupport.device() before opening anything.
 * Activities are opened through open(), which keeps every controller so release() can destroy them
 * after the test and then release the P2P state.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.belrovia.media.TestSupport;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.p2p.P2PClass;
import com.dugu.gaoqing.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppHomeTest {

    @Test
    public void headerSwitchesAmongTheFiveScreensAddingEachOnce() throws Exception {
        TestSupport.device();
        AppHome home = open(new Intent());
        Fragment[] screens = {home.down, home.recommend, home.rank, home.movies, home.tvFragmnet};
        int[] buttons = {R.id.download_manager, R.id.recommend, R.id.ranking, R.id.apphome_movies, R.id.apphome_tv};

        // The order visits all five screens and then returns to the first two, so showing a screen
        // that was already added is covered too.
        int[] order = {0, 1, 2, 3, 4, 0, 1};
        for (int k = 0; k < order.length; k++) {
            int shown = order[k];
            // The download manager is checked at start.
            if (k > 0) {
                home.findViewById(buttons[shown]).performClick();
            }
            // Idling the main looper lets the fragment transaction run before visibility is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < screens.length; i++) {
                // Only the shown index may be added and not hidden; at k = 3, for example, only
                // movies (index 3) may be visible and the other four must be hidden or not added.
                assertEquals("screen " + i + " after " + shown, i == shown, screens[i].isAdded() && !screens[i].isHidden());
            }
        }
        for (Fragment screen : screens) {
            // A count of exactly one shows that going back to a screen re-shows the existing
            // fragment rather than adding a second copy.
            assertEquals(1, Collections.frequency(home.getSupportFragmentManager().getFragments(), screen));
        }
    }

    @Test
    public void firstStartChecksForAnUpdateAndOffersIt() throws Exception {
        TestSupport.device();
        // The server reports version code 2, which the test expects the app to offer as a newer
        // version.
        ContentServer.versionCode = 2;
        AppHome home = open(new Intent());

        // The lastchek stamp is written as soon as the activity starts, while the dialog comes
        // later, once the HTTP reply posts back to the main looper.
        assertTrue(isNow(PrefsUtils.getString(home, "lastchek")));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
    }

    /**
     * The same pattern is used to write the earlier stamps and to parse the stamp the app stored.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static boolean isNow(String stored) throws Exception {
        // A stamp within one minute counts as now: one 30 s old passes, one an hour old does not.
        return Math.abs(System.currentTimeMillis() - FORMAT.parse(stored).getTime()) < 60000;
    }

    @Test
    public void updateCheckRunsAgainOnlyAfterADay() throws Exception {
        TestSupport.device();
        ContentServer.versionCode = 2;
        // 3600000 ms is one hour, so hourAgo falls inside a day and dayAgo, at 25 hours, falls
        // outside it.
        String hourAgo = FORMAT.format(new Date(System.currentTimeMillis() - 3600000L));
        String dayAgo = FORMAT.format(new Date(System.currentTimeMillis() - 25 * 3600000L));

        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "lastchek", hourAgo);
        open(new Intent());
        // The unchanged stamp shows that no check ran when the last one was an hour ago.
        assertEquals(hourAgo, PrefsUtils.getString(RuntimeEnvironment.getApplication(), "lastchek"));

        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "lastchek", dayAgo);
        open(new Intent());
        assertTrue(isNow(PrefsUtils.getString(RuntimeEnvironment.getApplication(), "lastchek")));
        // Waiting for the dialog confirms that the repeated check reached the server and got its
        // reply.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void secondBackWithinASecondExits() throws Exception {
        TestSupport.device();
        AppHome home = open(new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press only shows the press-again toast and leaves the activity running.
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // While this manager is installed, the exit the app calls throws instead of stopping the
        // JVM. checkPermission is empty so every other permission check passes, including putting
        // the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.dispatchKeyEvent(back);
            fail("no System.exit");
        } catch (SecurityException expected) {
            // The status carried in the message must be 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally, so later tests and the runner can exit normally even if an
            // assertion fails.
            System.setSecurityManager(previous);
        }
        // The activity is finishing as well as calling exit.
        assertTrue(home.isFinishing());
    }

    /**
     * JUnit creates a new instance for each test, so this list starts empty and holds only that
     * test's controllers.
     */
    private final List<ActivityController<AppHome>> opened = new ArrayList<>();

    // Destroyed after the test, or the download manager's polling threads go on into later ones.
    private AppHome open(Intent intent) {
        ActivityController<AppHome> home = Robolectric.buildActivity(AppHome.class, intent);
        opened.add(home);
        return home.setup().get();
    }

    @After
    public void release() {
        // The activities are destroyed before the P2P state is released.
        TestSupport.destroy(opened);
        P2PClass.release();
    }

    @Test
    public void xgLinkPlaysThroughTheP2PTaskAndIsRecorded() throws Exception {
        TestSupport.device();
        Application app = RuntimeEnvironment.getApplication();
        AppHome home = open(new Intent(Intent.ACTION_VIEW, Uri.parse("xg://127.0.0.1:2121/ep1.mp4")));
        // The play record is written in the background, so the test polls the main looper until it
        // appears.
        TestSupport.waitFor(() -> !CacheCleaner.loadPlayRecords(app).isEmpty());

        Map<String, String> record = CacheCleaner.loadPlayRecords(app).get(0);
        assertEquals("ftp://127.0.0.1:2121/ep1.mp4", record.get("url"));
        assertEquals("ep1.mp4", record.get("title"));
        // Playing the link also sends the history broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastActions.historyAction.equals(i.getAction())));
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The player gets a content URI rather than a file path.
        assertEquals("content", play.getData().getScheme());
        // Once the transfer is done, the bytes read through that content URI must equal the source
        // file the FTP peer serves.
        TestSupport.waitFor(new File(Environment.getExternalStorageDirectory(), "p2p/ep1.mp4.done")::exists);
        try (InputStream in = app.getContentResolver().openInputStream(play.getData())) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/ftp/ep1.mp4").toPath()), in.readAllBytes());
        }

        // A running app gets later links through onNewIntent; replaying a link moves its record to the front.
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("xg://127.0.0.1:2121/ep2.mp4")));
        // The new link started the player for ep2.
        assertTrue(shadowOf(home).getNextStartedActivity().getData().getPath().endsWith("/ep2.mp4"));
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("xg://127.0.0.1:2121/ep1.mp4")));
        List<Map<String, String>> records = CacheCleaner.loadPlayRecords(app);
        // Replaying ep1 leaves two records, not three, and puts ep1 before ep2.
        assertEquals(2, records.size());
        assertEquals("ep1.mp4", records.get(0).get("title"));
        assertEquals("ep2.mp4", records.get(1).get("title"));
    }
}
