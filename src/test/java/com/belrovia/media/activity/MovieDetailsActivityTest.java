/*
 * Tests the movie details screen, opened with the 23rd catalogue item passed as a JSON string
 * under json inside a bundle extra. They check the item's text fields, its formatted date, the
 * cover image, the episode grid, and playing an episode by tapping it. open() calls
 * TestSupport.device() itself, so the servers and storage are ready before the activity is built.
 */
package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrovia.media.TestSupport;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.p2p.P2PClass;
import com.dugu.gaoqing.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {

    @After
    public void release() {
        P2PClass.release();
    }

    // Item 23, which has three episodes.
    private static JSONObject item() throws Exception {
        // getJSONObject(22) is zero-based, so this is the 23rd item.
        return new JSONObject(Files.readString(Paths.get("stubs/server/data/catalogue.json"))).getJSONArray("items").getJSONObject(22);
    }

    private static MovieDetailsActivity open(JSONObject item) throws Exception {
        TestSupport.device();
        Bundle bundle = new Bundle();
        bundle.putString("json", item.toString());
        // The bundle is nested in the intent under the key bundle, with the JSON string inside it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void detailsShowTheItemItsCoverAndItsEpisodes() throws Exception {
        JSONObject item = item();
        MovieDetailsActivity details = open(item);

        int[] views = {R.id.details_name, R.id.details_actor, R.id.details_director, R.id.details_type, R.id.details_year,
                R.id.details_area, R.id.details_rank, R.id.details_description};
        // keys[i] names the JSON field that views[i] must show; diqu, for example, fills
        // details_area.
        String[] keys = {"name", "actor", "director", "type", "year", "diqu", "rank", "description"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(keys[i], item.getString(keys[i]), ((TextView) details.findViewById(views[i])).getText().toString());
        }
        // newstime is in seconds since the epoch, hence the * 1000, and it is shown as yyyy-MM-dd
        // in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getLong("newstime") * 1000)),
                ((TextView) details.findViewById(R.id.details_datetime)).getText().toString());
        // The cover loads in the background, so the test polls until the ImageView has a drawable.
        TestSupport.waitFor(() -> ((ImageView) details.findViewById(R.id.details_titlepic)).getDrawable() != null);

        JSONArray episodes = item.getJSONArray("xiguaUrl");
        ListAdapter list = ((GridView) details.findViewById(R.id.details_gridview)).getAdapter();
        // The grid has one cell per xiguaUrl entry, in the same order as the array.
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(episodes.getString(i), list.getItem(i));
        }
    }

    @Test
    public void episodeTapPlaysItsAddress() throws Exception {
        MovieDetailsActivity details = open(item());

        ((GridView) details.findViewById(R.id.details_gridview)).performItemClick(null, 1, 1);
        // Position 1 is the second episode, and its play record holds the ftp form of its address.
        assertEquals("ftp://127.0.0.1:2121/ep2.mp4", CacheCleaner.loadPlayRecords(details).get(0).get("url"));
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        // The player's content URI maps to the file under the p2p download folder.
        assertEquals("/external/p2p/ep2.mp4", play.getData().getPath());
    }
}
