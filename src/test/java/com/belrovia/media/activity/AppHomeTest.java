package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.belrovia.media.TestSupport;
import com.belrovia.media.ui.PrefsUtils;
import com.dugu.gaoqing.R;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppHomeTest {

    @Test
    public void headerSwitchesAmongTheFiveScreensAddingEachOnce() throws Exception {
        TestSupport.device();
        AppHome home = Robolectric.setupActivity(AppHome.class);
        Fragment[] screens = {home.down, home.recommend, home.rank, home.movies, home.tvFragmnet};
        int[] buttons = {R.id.download_manager, R.id.recommend, R.id.ranking, R.id.apphome_movies, R.id.apphome_tv};

        int[] order = {0, 1, 2, 3, 4, 0, 1};
        for (int k = 0; k < order.length; k++) {
            int shown = order[k];
            // The download manager is checked at start.
            if (k > 0) {
                home.findViewById(buttons[shown]).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < screens.length; i++) {
                assertEquals("screen " + i + " after " + shown, i == shown, screens[i].isAdded() && !screens[i].isHidden());
            }
        }
        for (Fragment screen : screens) {
            assertEquals(1, Collections.frequency(home.getSupportFragmentManager().getFragments(), screen));
        }
    }

    @Test
    public void firstStartChecksForAnUpdateAndOffersIt() throws Exception {
        TestSupport.device();
        ContentServer.versionCode = 2;
        AppHome home = Robolectric.setupActivity(AppHome.class);

        assertTrue(isNow(PrefsUtils.getString3(home, "lastchek")));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
    }

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static boolean isNow(String stored) throws Exception {
        return Math.abs(System.currentTimeMillis() - FORMAT.parse(stored).getTime()) < 60000;
    }

    @Test
    public void updateCheckRunsAgainOnlyAfterADay() throws Exception {
        TestSupport.device();
        ContentServer.versionCode = 2;
        String hourAgo = FORMAT.format(new Date(System.currentTimeMillis() - 3600000L));
        String dayAgo = FORMAT.format(new Date(System.currentTimeMillis() - 25 * 3600000L));

        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "lastchek", hourAgo);
        Robolectric.setupActivity(AppHome.class);
        assertEquals(hourAgo, PrefsUtils.getString3(RuntimeEnvironment.getApplication(), "lastchek"));

        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "lastchek", dayAgo);
        Robolectric.setupActivity(AppHome.class);
        assertTrue(isNow(PrefsUtils.getString3(RuntimeEnvironment.getApplication(), "lastchek")));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void secondBackWithinASecondExits() throws Exception {
        TestSupport.device();
        AppHome home = Robolectric.setupActivity(AppHome.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        SecurityManager previous = System.getSecurityManager();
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
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(home.isFinishing());
    }
}
