/*
 * Tests the scan button of RadiosActivity. A tap starts the searching status and the wave1
 * animation. A simulated GPS fix then either opens NearFilesActivity with the encoded share list
 * and the fix's coordinates, or shows a failure toast. fix() feeds a location through the shadow
 * LocationManager and idles the main looper, so the activity's listener has run before the
 * assertions. The status text and the wave1 animation show whether a scan is running.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.belrovia.media.TestSupport;
import com.belrovia.media.ui.ResponseDecoder;
import com.dugu.gaoqing.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadiosActivityTest {

    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // Runs whatever the location delivery posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(RadiosActivity radios) {
        return radios.radio_descriptionsTv.getText().toString();
    }

    @Test
    public void tapThenNearFixOpensTheNearbyShares() throws Exception {
        TestSupport.device();
        RadiosActivity radios = Robolectric.setupActivity(RadiosActivity.class);

        radios.findViewById(R.id.normal).performClick();
        assertEquals("资源搜索中...", status(radios));
        assertNotNull(radios.findViewById(R.id.wave1).getAnimation());

        fix(39.90, 116.40);
        Intent next = shadowOf(radios).getNextStartedActivity();
        assertEquals(NearFilesActivity.class.getName(), next.getComponent().getClassName());
        // str_datas is the encoded reply, and once decoded it holds four shares for this fix.
        assertEquals(4, new JSONObject(ResponseDecoder.decode(next.getStringExtra("str_datas")))
                .getJSONArray("shareinfo").length());
        // A delta of 0 means the extra must be exactly the float that was passed.
        assertEquals(39.90f, next.getFloatExtra("str_lat", 0), 0);
        assertEquals(116.40f, next.getFloatExtra("str_lng", 0), 0);
        // Once NearFilesActivity is started, the status goes back to the idle text and the
        // animation is cleared.
        assertEquals("点击扫描", status(radios));
        assertNull(radios.findViewById(R.id.wave1).getAnimation());
    }

    @Test
    public void fastTapsAreRefusedSecondTapStopsAndAFixWithoutSharesFails() throws Exception {
        TestSupport.device();
        RadiosActivity radios = Robolectric.setupActivity(RadiosActivity.class);
        View normal = radios.findViewById(R.id.normal);

        normal.performClick();
        // two taps in the same millisecond both pass: the second lands 0.1 s after the first
        radios.lastClickTime -= 100;
        // Only 0.1 s after the first tap, this one is refused with a toast and the scan keeps
        // running.
        normal.performClick();
        assertEquals("操作过于频繁", ShadowToast.getTextOfLatestToast());
        assertEquals("资源搜索中...", status(radios));

        // isFastDoubleClick reads the real clock: move the last accepted tap 1.2 s back
        radios.lastClickTime -= 1200;
        // The refused tap did not move lastClickTime, so the accepted tap now lies 1.3 s back.
        // This tap passes and stops the scan.
        normal.performClick();
        assertEquals("点击扫描", status(radios));
        fix(39.90, 116.40);
        // A fix that arrives after the scan has stopped is ignored, and nearbyData stays null.
        assertNull(radios.nearbyData);

        radios.lastClickTime -= 1200;
        normal.performClick();
        // A fix at this position yields no shares, so the toast reports failure, the status resets
        // and no activity starts.
        fix(31.23, 121.47);
        assertEquals("获取资源失败", ShadowToast.getTextOfLatestToast());
        assertEquals("点击扫描", status(radios));
        assertNull(shadowOf(radios).getNextStartedActivity());
    }
}
