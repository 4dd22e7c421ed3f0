/*
 * Drives the add-by-address screen through submit and reads the saved download list after each
 * attempt. Blank input and an http address add no row. An xg address adds one started row whose
 * address is stored as ftp. Resubmitting a paused address restarts that same row, and once the
 * file is finished a further submit only reports completion and leaves the list as it was.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import com.belrovia.media.TestSupport;
import com.belrovia.media.ui.CacheCleaner;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDownUrlActivityTest {

    @After
    public void release() {
        // Releases the P2P state after each test so a transfer started here does not run on into
        // the next test.
        P2PClass.release();
    }

    /** Types the address into the add-by-address screen and submits it, as the user does. */
    public static void submit(AddDownUrlActivity add, String address) {
        ((EditText) add.findViewById(R.id.activity_downurl_et)).setText(address);
        add.findViewById(R.id.activity_downllurl_submit).performClick();
    }

    @Test
    public void addressStartsATaskWithOneRow() throws Exception {
        TestSupport.device();
        AddDownUrlActivity add = Robolectric.setupActivity(AddDownUrlActivity.class);
        submit(add, " ");
        assertEquals("请输入下载地址", ShadowToast.getTextOfLatestToast());
        submit(add, "http://127.0.0.1:18090/ep2.mp4");
        // There is still only one toast, the one from the blank input: the http address showed
        // none and added no row.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(CacheCleaner.getDownloadingList(add).isEmpty());

        submit(add, "xg://127.0.0.1:2121/ep2.mp4");
        assertEquals("已加入缓存列表", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) add.findViewById(R.id.activity_downurl_et)).getText().toString());
        List<Map<String, String>> rows = CacheCleaner.getDownloadingList(add);
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        // The xg scheme is rewritten to ftp, keeping host, port and path.
        assertEquals("ftp://127.0.0.1:2121/ep2.mp4", row.get("url"));
        assertEquals("ep2.mp4", row.get("title"));
        assertEquals("started", row.get("running"));

        // the row it has (here paused) restarts in place
        row.put("running", "stopped");
        // The paused state is saved back to storage because the activity reads the list from
        // there, not from this map.
        CacheCleaner.saveDownloadingList(rows, add);
        submit(add, "ftp://127.0.0.1:2121/ep2.mp4");
        rows = CacheCleaner.getDownloadingList(add);
        assertEquals(1, rows.size());
        assertEquals("started", rows.get(0).get("running"));

        // A .done file beside the download in the p2p folder marks the FTP transfer as finished;
        // waitFor pumps the main looper while it polls.
        TestSupport.waitFor(new File(Environment.getExternalStorageDirectory(), "p2p/ep2.mp4.done")::exists);
        submit(add, "xg://127.0.0.1:2121/ep2.mp4");
        assertEquals("当前影片已经下载完成,请在缓存-已完成 中查看", ShadowToast.getTextOfLatestToast());
        // The completed-download submit leaves the stored list exactly as it was after the
        // restart.
        assertEquals(rows, CacheCleaner.getDownloadingList(add));
    }
}
