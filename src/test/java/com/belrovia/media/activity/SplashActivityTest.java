/*
 * Tests how SplashActivity starts up. It stores the app version and the radar value served by
 * ContentServer in prefs, runs its ad countdown, then opens AppHome and finishes itself. Other
 * tests tap an ad, deny the storage permission, and check that fresh values overwrite stored ones.
 * ContentServer.radar sets the value the server returns.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.belrovia.media.TestSupport;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.ui.PrefsUtils;
import com.dugu.gaoqing.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startRecordsTheVersionAndRadarThenOpensAppHome() throws Exception {
        TestSupport.device();
        ContentServer.radar = "1";
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // The radar value is stored once the server answers, so this polls for it.
        TestSupport.waitFor(() -> "1".equals(PrefsUtils.getString(splash, AppConstants.RADIO_SWITCH_KEY)));
        assertEquals("1.0", PrefsUtils.getString(splash, AppConstants.VERSION_KEY));
        // The ad service has no ad: the 2 s countdown runs, then AppHome opens.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> {
            // Idles 500 ms on every poll so the countdown can advance on the main looper.
            TestSupport.idleFor(500);
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        assertEquals(AppHome.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBundleExtra("bundle").getBoolean("isFromLayout"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItAndAppHomeAndClosesTheSplash() throws Exception {
        TestSupport.device();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Supplies an ad config whose adUrl points at the local server, which the tap below opens.
        splash.saveAds("{\"startAd\":{\"show\":0,\"time\":3,\"adUrl\":\"http://127.0.0.1:18090/ads\"}}");
        View ad = splash.findViewById(R.id.splash_ad);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point make a tap on the ad view.
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        List<String> opened = new ArrayList<>();
        // The two starts can come in either order. A component-less view intent is recorded by its
        // data URL, and any other start by its class name.
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                opened.add(next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName());
            }
            return opened.size() == 2;
        });
        assertTrue(opened.containsAll(List.of(AppHome.class.getName(), "http://127.0.0.1:18090/ads")));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStorageClosesWithItsToast() {
        // The permission is denied before setup so that onCreate requests it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertNotNull(shadowOf(splash).getLastRequestedPermission());

        // Delivers the denial straight to the callback with the request code the activity uses.
        splash.onRequestPermissionsResult(SplashActivity.WRITE_EXTERNAL_STORAGE_REQUEST_CODE,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(splash.isFinishing());
        assertEquals("申请失败，请开启使用。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverOffRadarAndAnUpgradeOverwriteTheStoredValues() throws Exception {
        TestSupport.device();
        ContentServer.radar = "0";
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), AppConstants.RADIO_SWITCH_KEY, "1");
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), AppConstants.VERSION_KEY, "0.9");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // The version is asserted without waiting, while the radar value is polled, because only
        // the radar value depends on the server's reply.
        assertEquals("1.0", PrefsUtils.getString(splash, AppConstants.VERSION_KEY));
        TestSupport.waitFor(() -> "0".equals(PrefsUtils.getString(splash, AppConstants.RADIO_SWITCH_KEY)));
    }
}
