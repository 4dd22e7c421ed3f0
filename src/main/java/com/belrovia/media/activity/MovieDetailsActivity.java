/*
 * Shows one movie's details from a JSON string passed in the launching intent, and plays the
 * source the user picks from its grid. onCreate injects the layout and views, starts LogCatHelper,
 * makes the status bar see-through on API 19 and up, styles the title bar, and then calls
 * initViews. initViews fills the text fields, the cover image and the grid adapter from that JSON.
 * A grid tap takes the address out of the chosen source string and passes it to the player;
 * onActivityResult sets shared playback flags and sends the offline and history broadcasts.
 */
package com.belrovia.media.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.adapters.DetailsListAdapter;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.DateUtils2;
import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.LogCatHelper;
import com.belrovia.media.views.InlineGridView;
import com.belrovia.media.views.SquareImageView;
import com.belrovia.media.views.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 详情页
 */
@ContentView(R.layout.activity_movie_details)
public class MovieDetailsActivity extends SwipeBackActivity {

    /**
     * titlepic	图片:titlepic
     name	名称:name
     newstime	时间:newstime
     actor	主演:actor
     director	导演:director
     type	类型:type
     year	上映日期:year
     diqu	地区:diqu
     rank	评分:rank
     */

    @ViewInject(R.id.title_bar)
    private TitleBar titleBar;

    /**
     * One cell per element of the JSON's "xiguaUrl" array, bound through detailsAdapter; a tap
     * goes to onItemClick.
     */
    @ViewInject(R.id.details_gridview)
    private InlineGridView gridList;
    @ViewInject(R.id.details_name)
    private TextView name;
    @ViewInject(R.id.details_datetime)
    private TextView datetime;
    @ViewInject(R.id.details_actor)
    private TextView actors;
    @ViewInject(R.id.details_director)
    private TextView director;
    @ViewInject(R.id.details_type)
    private TextView type;
    @ViewInject(R.id.details_year)
    private TextView year;
    @ViewInject(R.id.details_area)
    private TextView area;
    @ViewInject(R.id.details_rank)
    private TextView rank;
    @ViewInject(R.id.details_description)
    private TextView description;
    @ViewInject(R.id.details_titlepic)
    private SquareImageView titlepic;

    /**
     * Created in initViews and read again in onItemClick, so the click handler depends on
     * initViews having run first.
     */
    private DetailsListAdapter detailsAdapter;

    /*
   * 是否在API 19及以上版本
   */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /*
    * 是否在API 21及以上版本
    */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        //代替setContentView();
        ViewUtils.inject(this);

        // The log directory is created before the helper starts, so the helper has a place to
        // write.
        LogCatHelper.createLogDir(mContext);
        LogCatHelper.getInstance(mContext).start();


        // API 19 and 20 only get the translucent-status flag, because setStatusBarColor does not
        // exist before API 21.
        if (hasKitKat() && !hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (hasLollipop()) {
            // On API 21 and up, the translucent flags are cleared and the window is laid out under
            // the status bar. The window then draws the bar background itself in a transparent
            // colour, so the title bar's colour shows through.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        titleBar.setImmersive(true);
        titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.details_top_bg));
        titleBar.setLeftImageResource(R.mipmap.back_blue);
        titleBar.setLeftText("返回");
        titleBar.setLeftTextColor(Color.WHITE);
        // The left button closes the page like the back key does.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setSubTitleColor(Color.WHITE);
        titleBar.setDividerColor(Color.GRAY);
        initViews();
    }

    @Override
    protected void initViews() {

        gridList.setFocusable(false);

        detailsAdapter = new DetailsListAdapter(mContext);
        gridList.setAdapter(detailsAdapter);

        // The launching intent must carry a Bundle under "bundle" holding the movie JSON under
        // "json". Without it this line throws and the page cannot open.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String result = bundle.getString("json");

        // Each field falls back to "" when its key is missing, so an incomplete JSON leaves blank
        // text rather than failing.
        name.setText(JsonUtils.getString(result, "name", ""));
        // 更新时间
        datetime.setText(DateUtils2.formatTimestamp(JsonUtils.getString(result, "newstime", ""), DateUtils2.datePattern));
        actors.setText(JsonUtils.getString(result, "actor", ""));
        director.setText(JsonUtils.getString(result, "director", ""));
        type.setText(JsonUtils.getString(result, "type", ""));
        year.setText(JsonUtils.getString(result, "year", ""));
        area.setText(JsonUtils.getString(result, "diqu", ""));
        rank.setText(JsonUtils.getString(result, "rank", ""));
        // The description is parsed as HTML, so tags in it are rendered and entities are decoded
        // rather than shown literally.
        description.setText(Html.fromHtml(JsonUtils.getString(result, "description", "")));

        // The "titlepic" value is dropped into the movies_icon_baseurl format string to build the
        // full image address.
        String img = String.format(getString(R.string.movies_icon_baseurl), JsonUtils.getString(result, "titlepic", ""));
        XGApplication.getKJBitmap().display(titlepic, img);

        // Passes null to the adapter when the JSON has no "xiguaUrl" array.
        JSONArray xiguaUrl = JsonUtils.getJSONArray(result, "xiguaUrl", null);

        detailsAdapter.refreshJsonArray(xiguaUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from any started activity, the global playing, night-mode and loading flags
        // are all set to true. The offline screen (with type 1) and the history screen are then
        // told by broadcast to refresh.
        XGApplication.isPlaying = true;
        XGApplication.isNightMode = true;
        XGApplication.isLoading = true;
        Intent broadIntent = new Intent(
                BroadcastActions.offlineAction);
        broadIntent.putExtra("type", 1);
        sendBroadcast(broadIntent);
        sendBroadcast(new Intent(BroadcastActions.historyAction));
    }

    @OnItemClick(R.id.details_gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item is a source string whose playable address sits between its first and
        // second "$".
        String xiguaUrl = (String) detailsAdapter.getItem(position);
        Log.e("LSTest:------1211133","xiguaUrl:" +xiguaUrl + "\nposition:" + position);

        String ftp = xiguaUrl.split("\\$")[1];
        Log.e("LSTest:------1211144","ftp:" +ftp + "\n");

        //统计--------------------------播放点击次数
        Map<String,String> data = new HashMap<String,String>();
        // Counts the play tap as an analytics event before playback starts.
        data.put(AppConstants.EVENT_PLAY, AppConstants.EVENT_PLAY);
        MobclickAgent.onEvent(mContext, AppConstants.EVENT_PLAY, data);
        // The extracted address goes to the shared player entry point with a last argument of 0,
        // the same call NearFilesActivity.play makes.
        CacheCleaner.playUrl(ftp, mContext, 0);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**友盟统计页面加载事件*/
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**友盟统计页面加载事件*/
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
