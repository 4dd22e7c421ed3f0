package com.belrovia.media.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrovia.media.TestSupport;
import com.dugu.gaoqing.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {

    @Test
    public void detailsShowTheItemItsCoverAndItsEpisodes() throws Exception {
        TestSupport.device();
        JSONObject item = new JSONObject(Files.readString(Paths.get("stubs/server/data/catalogue.json"))).getJSONArray("items").getJSONObject(22);
        Bundle bundle = new Bundle();
        bundle.putString("json", item.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class).putExtra("bundle", bundle);
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();

        int[] views = {R.id.details_name, R.id.details_actor, R.id.details_director, R.id.details_type, R.id.details_year,
                R.id.details_area, R.id.details_rank, R.id.details_description};
        String[] keys = {"name", "actor", "director", "type", "year", "diqu", "rank", "description"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(keys[i], item.getString(keys[i]), ((TextView) details.findViewById(views[i])).getText().toString());
        }
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getLong("newstime") * 1000)),
                ((TextView) details.findViewById(R.id.details_datetime)).getText().toString());
        TestSupport.waitFor(() -> ((ImageView) details.findViewById(R.id.details_titlepic)).getDrawable() != null);

        JSONArray episodes = item.getJSONArray("xiguaUrl");
        ListAdapter list = ((GridView) details.findViewById(R.id.details_gridview)).getAdapter();
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(episodes.getString(i), list.getItem(i));
        }
    }
}
