package com.belrovia.media;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.DateUtils2;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import standin.ContentServer;
import standin.FtpPeer;

/** What every test needs: the stand-in servers, a device to run on, and a way to wait. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the content server and the FTP peer (once), grants the app's permissions, gives the device 4 GB of storage with 2 GB
     * free, forgets FileProvider's roots, and sets the app's static flags as a new process has them.
     */
    public static void device() throws Exception {
        XGApplication.isSpaceWarned = XGApplication.isUpdating = XGApplication.isOfflineMode = XGApplication.isLoading = false;
        XGApplication.runningPosition = -1;
        XGApplication.lastUrl = null;
        ContentServer.start();
        FtpPeer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, 1000000, 500000, 500000);
        ShadowStatFs.registerStats(new File(storage, "p2p"), 1000000, 500000, 500000);
        // FileProvider caches its roots statically: drop the previous test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Destroys the activities, then wakes the download manager's free-space threads: each would
     * otherwise sleep out its 5 s and post once more into a later test.
     */
    public static void destroy(List<? extends ActivityController<?>> activities) {
        activities.forEach(ActivityController::destroy);
        Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith("com.belrovia.media.fragments.DownLoadManagerFragment"))
                .forEach(Thread::interrupt);
    }

    /** Runs the main looper until the condition holds; background work (HTTP, FTP) posts back to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Advances the main looper's clock, running what falls due (timers, delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Shows the fragment in the activity, as a screen would. */
    public static <T extends Fragment> T host(FragmentActivity activity, T fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        idleFor(100);
        return fragment;
    }

    /** Shows the fragment in a plain support activity (some fragments no screen mounts). */
    public static <T extends Fragment> T host(T fragment) {
        return host(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
    }

    /** A drag on a pull-to-refresh view: down from its top, or up from lower down. */
    public static void pull(View ptr, boolean down) {
        long t = SystemClock.uptimeMillis();
        float y0 = down ? 20 : 200, y1 = down ? 120 : 100;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        for (int i = 1; i <= 5; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * i / 5, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    /** Lets the next list tap through DateUtils2's double-click guard, which reads the real clock. */
    public static void allowClick() throws Exception {
        Field last = DateUtils2.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}
