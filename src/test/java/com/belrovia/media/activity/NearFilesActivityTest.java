/*
 * Drives NearFilesActivity under Robolectric with a nearby-share payload and checks what its list
 * rows show: the order, the filter panel, how a reply is parsed, and the play and download
 * buttons. open() builds the launch intent with the payload and a fixed position. row() idles
 * before each child lookup, and names() joins each row's name and distance text into one string
 * per row. The @After hook releases the P2P engine after every test.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.belrovia.media.TestSupport;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.p2p.P2PClass;
import com.dugu.gaoqing.R;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearFilesActivityTest {

    @After
    public void releaseEngine() {
        P2PClass.release();
    }

    // The intent RadiosActivity sends for a fix at lat 39.90, lng 116.40.
    private static NearFilesActivity open() throws Exception {
        // getNearbyData takes the longitude first and the latitude second, the reverse of the
        // str_lat/str_lng extras set below.
        return open(XGApplication.getP2PShareClass().getNearbyData(116.40f, 39.90f));
    }

    private static NearFilesActivity open(String data) throws Exception {
        TestSupport.device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearFilesActivity.class)
                .putExtra("str_datas", data)
                .putExtra("str_lat", 39.90f).putExtra("str_lng", 116.40f);
        // setup() runs the lifecycle through resume and visible, so the pull-to-refresh list
        // exists when the activity is returned.
        return Robolectric.buildActivity(NearFilesActivity.class, intent).setup().get();
    }

    private static View row(NearFilesActivity near, int i) {
        // Idles 100 ms first, because getChildAt only finds rows that have already been laid out.
        TestSupport.idleFor(100);
        return near.mPullRefreshListView.getRefreshableView().getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> names(NearFilesActivity near) {
        List<String> names = new ArrayList<>();
        // getCount is the adapter count, but getChildAt indexes only the visible children, so this
        // assumes every row fits on screen.
        for (int i = 0; i < near.mPullRefreshListView.getRefreshableView().getCount(); i++) {
            names.add(text(row(near, i), R.id.nearyltv1) + " " + text(row(near, i), R.id.nearyltv2));
        }
        return names;
    }

    @Test
    public void rowsShowNameDistanceAndTimeAndTheFilterSortsThem() throws Exception {
        NearFilesActivity near = open();
        // The default order is by distance from the fix, running 0.0, 4.0, 12.0 and 28.0 km.
        List<String> byDistance = Arrays.asList("movie-a.mp4 0.0km", "movie-b.mp4 4.0km", "ep1.mp4 12.0km", "ep2.mp4 28.0km");

        assertEquals(byDistance, names(near));
        // The time column is the expected millisecond value formatted as MM-dd HH:mm:ss in the
        // default time zone, prefixed with 时间.
        assertEquals("时间" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(1717401600000L)),
                text(row(near, 0), R.id.nearyltv3));

        View panel = near.findViewById(R.id.RlMainshaixuan);
        // ShaixuanClick opens the RlMainshaixuan panel. llayout02 applies an order other than
        // distance and closes the panel.
        near.findViewById(R.id.ShaixuanClick).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        near.findViewById(R.id.llayout02).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Arrays.asList("ep2.mp4 28.0km", "movie-b.mp4 4.0km", "movie-a.mp4 0.0km", "ep1.mp4 12.0km"),
                names(near));

        near.findViewById(R.id.ShaixuanClick).performClick();
        // llayout01 brings back the distance order.
        near.findViewById(R.id.llayout01).performClick();
        assertEquals(byDistance, names(near));

        // 不筛选 closes the panel and keeps the order
        near.findViewById(R.id.ShaixuanClick).performClick();
        near.findViewById(R.id.Change_jiantous).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(byDistance, names(near));
    }

    @Test
    public void dataWithoutSharesShowsNoRowAndABadAddressLosesOnlyItsRow() throws Exception {
        String good = "{\"Lat\":39.9087,\"Lng\":116.3975,\"time\":1717401600,\"url\":\"ftp://127.0.0.1:2121/movie-a.mp4\"}";
        // Putting "%" in the file name leaves the URL with a broken percent escape, so only that
        // entry should lose its row.
        String bad = good.replace("movie-a.mp4", "50%.mp4");
        // The first reply has no shareinfo array and should list nothing. The second reply puts
        // the bad entry before the good one.
        String[] replies = {"{}", "{\"shareinfo\":[" + bad + "," + good + "]}"};
        for (int i = 0; i < 2; i++) {
            // The reply goes into str_datas as base64 with NO_WRAP. The Radios test reads the same
            // extra through ResponseDecoder.decode.
            String data = Base64.encodeToString(replies[i].getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            assertEquals(i == 0 ? List.of() : List.of("movie-a.mp4 0.0km"), names(open(data)));
        }
    }

    @Test
    public void playButtonPlaysAndDownloadButtonQueuesOnce() throws Exception {
        NearFilesActivity near = open();

        row(near, 0).findViewById(R.id.lsbofangs).performClick();
        Intent play = shadowOf(near).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("ftp://127.0.0.1:2121/movie-a.mp4", CacheCleaner.loadPlayRecords(near).get(0).get("url"));

        View download = row(near, 1).findViewById(R.id.lsxiazais);
        // The first click shows the queued toast. The second click on the same row must not add a
        // duplicate, so the list stays at one entry.
        download.performClick();
        assertEquals("已加入缓存列表", ShadowToast.getTextOfLatestToast());
        download.performClick();
        List<Map<String, String>> downloading = CacheCleaner.getDownloadingList(near);
        assertEquals(1, downloading.size());
        assertEquals("ftp://127.0.0.1:2121/movie-b.mp4", downloading.get(0).get("url"));
        assertEquals("movie-b.mp4", downloading.get(0).get("title"));
    }
}
