/*
 * Tests the settings screen twice, as SettingActivity and as a SettingFragment hosted by
 * TestSupport, with the same checks on each. It covers the data switch with its confirmation and
 * cache clearing, update checks that depend on ContentServer.versionCode and install through
 * DownloadService, the reinitialise dialog, and the links to the feedback, about and help screens.
 * answer() clicks a button on the latest dialog and idles the main looper, so the click's effects
 * are visible on return. The "isOpen" pref holds the switch state.
 */
package com.belrovia.media.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CompoundButton;

import com.belrovia.media.TestSupport;
import com.belrovia.media.fragments.SettingFragment;
import com.belrovia.media.services.DownloadService;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.FileUtils;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.p2p.P2PClass;
import com.dugu.gaoqing.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void release() {
        P2PClass.release();
    }

    private View activityScreen() {
        // Returns the decor view so ids can be looked up the same way as in the fragment's view.
        return Robolectric.setupActivity(SettingActivity.class).getWindow().getDecorView();
    }

    private static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    // Turns the switch off on that network; true when the cache was cleared and the list told.
    private boolean offClears(CompoundButton cb, int network) throws Exception {
        // Sets the active network type that the switch's off path reads when it decides whether to
        // clear the cache.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        File cached = new File(FileUtils.getCacheDir(), "part.mp4");
        // createNewFile returns true only if the file did not exist, so each call starts from a
        // fresh cached file.
        assertTrue(cached.createNewFile());
        // Clears recorded broadcasts so that only the ones sent by this click are examined.
        shadowOf(app).clearBroadcastIntents();
        cb.performClick();
        assertFalse(PrefsUtils.getBoolean(app, "isOpen"));
        boolean told = shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> BroadcastActions.offlineAction.equals(sent.getAction()) && sent.getIntExtra("type", 0) == 1);
        // When the list is told, the file must already be gone, so delete returns false. Otherwise
        // delete succeeds, which ties the broadcast to the clearing.
        assertEquals(told, !cached.delete());
        return told;
    }

    @Test
    public void nonWifiSwitchAsksBeforeOnAndOffClearsTheCacheOnMobileData() throws Exception {
        for (View screen : new View[]{activityScreen(), TestSupport.host(new SettingFragment()).getView()}) {
            CompoundButton cb = screen.findViewById(R.id.layout_config_check);
            // The first tap only asks. NEGATIVE leaves both the box and the pref off.
            cb.performClick();
            assertEquals("此功能非常耗手机数据流量,确认开启吗?", shadowOf(answer(BUTTON_NEGATIVE)).getMessage());
            assertFalse(cb.isChecked() || PrefsUtils.getBoolean(app, "isOpen"));

            cb.performClick();
            answer(BUTTON_POSITIVE);
            assertTrue(cb.isChecked() && PrefsUtils.getBoolean(app, "isOpen"));
            // Turning the switch off while on mobile data clears the cache and broadcasts type 1.
            assertTrue(offClears(cb, ConnectivityManager.TYPE_MOBILE));

            cb.performClick();
            answer(BUTTON_POSITIVE);
            // Turning it off while on Wi-Fi neither clears nor broadcasts.
            assertFalse(offClears(cb, ConnectivityManager.TYPE_WIFI));
        }
        // Opened with the option on, each screen shows it and asks nothing.
        PrefsUtils.putBoolean(app, "isOpen", true);
        // Resets recorded dialogs so the null check below sees only what these two screens open.
        ShadowAlertDialog.reset();
        for (View screen : new View[]{activityScreen(), TestSupport.host(new SettingFragment()).getView()}) {
            assertTrue(((CompoundButton) screen.findViewById(R.id.layout_config_check)).isChecked());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void checkForUpdateOffersTheNewVersionAndInstallsItOrSaysLatest() throws Exception {
        TestSupport.device();
        // With versionCode 2 the check offers the new version. With 1, further down, it reports
        // that the app is already the latest.
        ContentServer.versionCode = 2;
        activityScreen().findViewById(R.id.CheckVersion).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(BUTTON_POSITIVE);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // The download URL travels under a key taken from the apk_download_url string resource.
        assertEquals("http://127.0.0.1:18090/apk/update.apk", start.getStringExtra(app.getString(R.string.apk_download_url)));

        // Runs the service by hand with the captured intent, using flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        TestSupport.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file must match the served APK's length.
        assertEquals(new File("stubs/server/data/update.apk").length(),
                new File(Environment.getExternalStorageDirectory(), "update.apk").length());

        ContentServer.versionCode = 1;
        TestSupport.host(new SettingFragment()).getView().findViewById(R.id.layout_normarl_check_update).performClick();
        TestSupport.waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reinitialiseAsksThenEmptiesTheListsReleasesTheEngineAndEndsTheProcess() throws Exception {
        TestSupport.device();
        String url = "ftp://127.0.0.1:2121/movie-a.mp4";
        List<Map<String, String>> one = List.of(Map.of("title", "movie-a.mp4", "url", url));
        CacheCleaner.saveDownloadingList(one, app);
        CacheCleaner.saveDownloadedList(one, app);
        CacheCleaner.savePlayRecords(one, app);
        // Starts a P2P task whose thread is named after its id, so the test can check that
        // reinitialising stops it.
        int tid = new P2PClass().addTask(url.getBytes("GBK"));

        activityScreen().findViewById(R.id.ReInitialization).performClick();
        // NEGATIVE must leave the lists alone, so the downloading list still holds its entry.
        assertEquals("重新初始化牛牛会清空您的所有缓存并重启，是否重新初始化牛牛？", shadowOf(answer(BUTTON_NEGATIVE)).getMessage());
        assertEquals(1, CacheCleaner.getDownloadingList(app).size());

        TestSupport.host(new SettingFragment()).getView().findViewById(R.id.layout_normarl_reinitializing).performClick();
        answer(BUTTON_POSITIVE);
        assertTrue(CacheCleaner.getDownloadingList(app).isEmpty() && CacheCleaner.getDownloadedList(app).isEmpty()
                && CacheCleaner.loadPlayRecords(app).isEmpty());
        // No live thread may still carry the task's name.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t.getName().equals("p2p-task-" + tid));
        }
        assertEquals("牛牛初始化成功,请重新进入", ShadowToast.getTextOfLatestToast());
        // Reinitialising ends by killing its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void feedbackAboutAndHelpOpenTheirScreens() {
        View[] screens = {activityScreen(), TestSupport.host(new SettingFragment()).getView()};
        int[] ids = {R.id.FeedBack, R.id.AboutUS, R.id.UseHelper,
                R.id.layout_normarl_questions, R.id.layout_normarl_about_us, R.id.layout_normarl_use_help};
        String[] opened = {"QuestionFeedBackActivity", "AboutAndHelperActivity 关于我们 0", "AboutAndHelperActivity 使用帮助 1"};
        // i / 3 picks the screen (0 is the activity, 1 is the fragment) and i % 3 picks the
        // expected target. The class name is stripped of its package, and the bundle's title and
        // flag are appended when a bundle is present.
        for (int i = 0; i < 6; i++) {
            screens[i / 3].findViewById(ids[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            Bundle b = next.getBundleExtra("bundle");
            assertEquals(opened[i % 3], next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + (b == null ? "" : " " + b.getString("title") + " " + b.getInt("flag")));
        }
    }
}
