package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.belrovia.media.TestSupport;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.p2p.P2PClass;
import com.dugu.gaoqing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {

    @After
    public void release() {
        P2PClass.release();
    }

    @Test
    public void episodeTapPlaysItsAddress() throws Exception {
        TestSupport.device();
        Bundle bundle = new Bundle();
        bundle.putString("json", "{\"name\":\"长安客栈\",\"xiguaUrl\":[\"第1集$xg://127.0.0.1:2121/ep1.mp4$\",\"第2集$xg://127.0.0.1:2121/ep2.mp4$\"]}");
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();

        ((AdapterView<?>) details.findViewById(R.id.details_gridview)).performItemClick(null, 1, 1);
        assertEquals("ftp://127.0.0.1:2121/ep2.mp4", CacheCleaner.loadPlayRecords(details).get(0).get("url"));
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals("/external/p2p/ep2.mp4", play.getData().getPath());
    }
}
