// The README's start command: starts the content server and FTP peer stand-ins, then launches
// SplashActivity under Robolectric, the app's host here, and follows it to AppHome, printing what
// each screen shows.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.belrovia.media.activity.AppHome;
import com.belrovia.media.activity.SplashActivity;
import com.dugu.gaoqing.R;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshGridView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer.start();
        FtpPeer.start();
        // The device: storage granted, 4 GB of which 2 GB free.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("SplashActivity started; counting down");
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("SplashActivity opened " + next);

        AppHome home = Robolectric.buildActivity(AppHome.class, next).setup().get();
        System.out.println("AppHome: download manager shown, free space "
                + ((TextView) home.findViewById(R.id.space_available)).getText());
        home.findViewById(R.id.recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshGridView grid = home.findViewById(R.id.recommend_grid);
        GridView covers = grid.getRefreshableView();
        for (int i = 0; i < 100 && covers.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Recommend: " + covers.getAdapter().getCount() + " covers");
        for (int i = 0; i < covers.getAdapter().getCount(); i++) {
            System.out.println("  " + ((JSONObject) covers.getAdapter().getItem(i)).getString("name"));
        }
    }
}
