/*
 * Lists shared video files near the user, sorts them by distance or time, and plays or downloads
 * the one picked. initViews decodes the JSON passed in the intent and builds one FileEntry per
 * "shareinfo" element, each with a name, a path and a distance in whole kilometres from the user's
 * position. getSorts reorders that single entries list in place and binds a new NearlyItemsAdapter
 * to it; the filter panel's buttons call getSorts again. Each row's play and download buttons pass
 * the entry's path to play or download. download registers a task with the P2P client, records it
 * in the saved downloading list and sets the shared XGApplication playback state.
 */
package com.belrovia.media.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.DateUtils2;
import com.belrovia.media.ui.FileEntry;
import com.belrovia.media.ui.FileSizeFormatter;
import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.RadiosUtils;
import com.belrovia.media.ui.ShareInfo;
import com.belrovia.media.ui.ResponseDecoder;
import com.belrovia.media.ui.StringUtils2;
import com.belrovia.media.ui.ToastUtils;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshBase;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

@ContentView(R.layout.activity_near_files)
public class NearFilesActivity extends SwipeBackActivity {

    /**
     * The filter panel, hidden or shown by ShaixuanClick and hidden again after any choice in it.
     */
    @ViewInject(R.id.RlMainshaixuan)
    private RelativeLayout RlMainshaixuan;
    //筛选----------------------------------------------------------------
    @ViewInject(R.id.change_jiantous)
    public ImageView change_jiantous;       //向下的箭头
    @ViewInject(R.id.nearly_list)
    public PullToRefreshListView mPullRefreshListView;
    /**
     * entries is the one list that initViews fills, getSorts reorders and every adapter shows.
     * entry is reused as the loop's current item.
     */
    RadiosUtils radiosUtils;
    NearlyItemsAdapter nearlyItemsAdapter;
    FileEntry entry;
    List<FileEntry> entries;
    ShareInfo shareinfos;
    private String name = "NearFilesActivity";

    /**
     * Intent extra keys: the encoded response, and the user's latitude and longitude, which are
     * read as floats.
     */
    public static final String Str_Datas = "str_datas";
    public static final String Str_Lat = "str_lat";
    public static final String Str_Lng = "str_lng";

    /**
     * Earth radius in metres; getDistance multiplies the central angle by it.
     */
    private  static final double EARTH_RADIUS = 6378137.0;

    /**
     * Sort codes for getSorts. Any string other than julis or times only rebinds the list in its
     * current order.
     */
    public static String Code_julis = "julis";
    public static String Code_times = "times";
    public static String Code_deful = "defines";

    /**
     * 退出
     */
    @OnClick(R.id.BackClick)
    private void BackClick(View v) {
        // The keyboard is hidden only while the input method is active, then the page closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            SystemTool.hideKeyBoard(NearFilesActivity.this);
        }
        finish();
    }

    /**
     * 筛选
     */
    @OnClick(R.id.ShaixuanClick)
    public void ShaixuanClick(View v) {
        // The arrow image follows the panel state: jiantous2 while hidden, jiantous while shown.
        if (RlMainshaixuan.getVisibility() == View.VISIBLE) {
            RlMainshaixuan.setVisibility(View.GONE);
            change_jiantous.setBackgroundResource(R.drawable.jiantous2);
        } else {
            RlMainshaixuan.setVisibility(View.VISIBLE);
            change_jiantous.setBackgroundResource(R.drawable.jiantous);
        }
    }

    @OnClick(R.id.llayout01)
    public void sortByDistance(View v){
        // The panel is hidden first so the re-sorted list is in view.
        RlMainshaixuan.setVisibility(View.GONE);
        getSorts(entries, Code_julis);
    }

    @OnClick(R.id.llayout02)
    public void sortByTime(View v){
        RlMainshaixuan.setVisibility(View.GONE);
        getSorts(entries, Code_times);
    }

    /**
     * 不筛选
     */
    @OnClick(R.id.Change_jiantous)
    public void Change_jiantous(View v){
        // Closes the panel without changing the order.
        RlMainshaixuan.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {

        entries = new ArrayList<>();

        // Latitude and longitude default to 0 when absent, so distances are then measured from
        // 0,0.
        String stringExtra = getIntent().getStringExtra(Str_Datas);
        double myLat = getIntent().getFloatExtra(Str_Lat, 0.0f);
        double myLng = getIntent().getFloatExtra(Str_Lng, 0.0f);

        // The extra is decoded once here just to log it, and decoded again below for parsing.
        KJLoger.debug("获取到的服务器数据为 = " + ResponseDecoder.decode(stringExtra));

        // The extra is decoded before parsing; without a "shareinfo" array the list stays empty.
        JSONArray shareinfos = JsonUtils.getJSONArray(ResponseDecoder.decode(stringExtra), "shareinfo", new JSONArray());
        // Read once, so the loop walks exactly the elements present at parse time.
        int length = shareinfos.length();
        for (int i = 0; i < length; i++) {
            // The try is per entry. An entry with a missing or mistyped Lat, Lng, time or url, or
            // a url with a bad % escape, is logged and left out, and the rest still load.
            try {
                JSONObject jsonObject = shareinfos.getJSONObject(i);
                entry = new FileEntry();
                double Lat = jsonObject.getDouble("Lat");                   //纬度-----——
                double Lng = jsonObject.getDouble("Lng");                   //经度
                int time = jsonObject.getInt("time");
                String url = jsonObject.getString("url");                   //ftp路径
                try {
                    Log.e("name--OldNotChange：", "url: " + url+"\n"+"entry.name:"+entry.name + "\n");
                    entry.name = URLDecoder.decode(url, "UTF-8");
                    entry.path = entry.name;
                    entry.name = entry.name.split("/")[(entry.name.split("/").length-1)] +"";
                    Log.e("name--NewChange：", "entry.name:"+entry.name + "\n");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The arguments are passed as longitude then latitude, in the order getDistance
                // declares. The result is stored as text, e.g. "3.0", which the distance sort
                // parses back.
                double distance = getDistance(myLng,myLat, Lng, Lat);
                entry.distance = distance+"";
                // The share's "time", in seconds. Both the time sort and the row's date
                // format read it.
                entry.time = time;                            //修改时间
                entries.add(entry);
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The default code only binds the adapter, so the list first appears in the order of the
        // "shareinfo" array.
        getSorts(entries,Code_deful);
    }

    private static double rad(double d)
    {
        // Degrees to radians, e.g. 180 gives π.
        return d * Math.PI / 180.0;
    }

    /**
     * @param longt1 经度1
     * @param lat1 纬度1
     * @param longt2  经度2
     * @param lat2  纬度2
     * @return 相差多少公里
     */
    public static double getDistance(double longt1, double lat1, double longt2,
                                     double lat2) {
        // a is the latitude difference and b the longitude difference, both in radians.
        double a, b, R;
        R = EARTH_RADIUS; // 地球半径  m
        lat1 = rad(lat1);
        lat2 = rad(lat2);
        a = lat1 - lat2;
        b = rad(longt1) - rad(longt2);

        // This is the haversine formula: s is the central angle between the two points, and
        // multiplying by R gives the great-circle distance in metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * R;
        // Math.round returns a long and 10000 is an int, so the division truncates. The next
        // line's long division then drops the remainder. Worked through, 1234.567 m becomes
        // 12345670 / 10000 = 1234, then 1234 / 1000 = 1, so the result is 1.0 km; anything under
        // 1000 m gives 0.0.
        s = Math.round(s * 10000d) / 10000;
        s = (long) s / 1000;
        return s;
    }

    public void getSorts(List<FileEntry> entries,String code){
        // Sorting reorders the given list in place, so each later sort starts from the last order.
        if (code.equals(Code_julis)){           //按距离排序
            // The sort is stable, so entries at equal distance keep their previous relative order.
            Collections.sort(entries, new Comparator<FileEntry>() {
                @Override
                public int compare(FileEntry f1, FileEntry f2) {
                    Log.e("=======1", "b1.juli: " + f1.distance + "===b2.juli" + f2.distance + "\n");
                    // Ascending, nearest first. distance must parse as a number.
                    return Double.compare(Double.parseDouble(f1.distance), Double.parseDouble(f2.distance));
                }
            });
            nearlyItemsAdapter = new NearlyItemsAdapter(entries, getApplicationContext());
            mPullRefreshListView.setAdapter(nearlyItemsAdapter);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            //统计--------------------------距离筛选次数
            Map<String,String> data = new HashMap<String,String>();
            data.put(AppConstants.EVENT_NEARBY_SORT_DISTANCE, AppConstants.EVENT_NEARBY_SORT_DISTANCE);
            MobclickAgent.onEvent(mContext, AppConstants.EVENT_NEARBY, data);
        }
        // The else pairs only with this time check. The distance code therefore falls into it as
        // well and binds one more fresh adapter over the list it just sorted.
        if (code.equals(Code_times)){           //按时间归类
            Collections.sort(entries, new Comparator<FileEntry>() {
                @Override
                public int compare(FileEntry f1, FileEntry f2) {
                    Log.e("=======2", "(b1.time+\"\") " + (f1.time + "") + "===(b2.time+\"\")" + (f2.time));
                    // Ascending by time, so the smallest timestamp is listed first.
                    return Long.compare(f1.time, f2.time);
                }
            });
            nearlyItemsAdapter = new NearlyItemsAdapter(entries, getApplicationContext());
            mPullRefreshListView.setAdapter(nearlyItemsAdapter);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            //统计--------------------------时间筛选次数
            Map<String,String> data = new HashMap<String,String>();
            data.put(AppConstants.EVENT_NEARBY_SORT_TIME, AppConstants.EVENT_NEARBY_SORT_TIME);
            MobclickAgent.onEvent(mContext, AppConstants.EVENT_NEARBY, data);
        }else {
            // Mode BOTH enables pulling from both the top and the bottom; no refresh listener is
            // attached here.
            nearlyItemsAdapter = new NearlyItemsAdapter(entries, getApplicationContext());
            mPullRefreshListView.setAdapter(nearlyItemsAdapter);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 下载
     */
    public void download(String ftp){
        if (!StringUtils2.isEmpty(ftp)) {
            SystemTool.hideKeyBoard(mContext);
            if (ftp.startsWith("ftp://") || ftp.startsWith("xg://")) {
                try {
                    CacheCleaner.clearCache(mContext);
                    String url = ftp.replace("xg://", "ftp://");

                    // The task takes the address as GBK bytes. The returned id is kept in
                    // taskId, and -1 means the file is already fully downloaded.
                    XGApplication.taskId = XGApplication.getP2PClass().addTask(
                            url.getBytes("GBK"));
                    // This return also skips the analytics event at the end of the method.
                    if (XGApplication.taskId == -1) {
                        ToastUtils.showToast(mContext, "当前影片已经下载完成,请在缓存-已完成 中查看");
                        return;
                    }
                    // Any task already running for this url is stopped before the saved list is
                    // updated.
                    CacheCleaner.stopRunningTask(mContext, url);
                    List<Map<String, String>> playEntrys = CacheCleaner.getDownloadingList(mContext);
                    boolean isExisted = false;

                    // An existing entry with the same url is updated in place rather than added
                    // twice, and the loop stops at the first match.
                    for (int i = 0; i < playEntrys.size(); i++) {
                        final Map<String, String> map = playEntrys.get(i);
                        if (map.get("url").equals(url)) {
                            isExisted = true;

                            long completed = XGApplication.getP2PClass().getDownloadedSize(
                                    XGApplication.taskId);
                            long totalSize = XGApplication.getP2PClass().getFileSize(
                                    XGApplication.taskId);
                            // For an existing entry, percent is reset to "0" only when the size is
                            // still unknown; otherwise its saved value is kept.
                            if (totalSize == 0) {
                                map.put("percent", "0");
                            }
                            map.put("info",
                                    FileSizeFormatter.formatSize(completed) + "/"
                                            + FileSizeFormatter.formatSize(totalSize));
                            map.put("running", "started");

                            map.put("tid", String.valueOf(XGApplication.taskId));
                            map.put("speed_info", "--KB");

                            map.put("movieId", "0");

                            // 开始播放状态
                            XGApplication.isOfflineMode = true;
                            // runningPosition holds the index of this entry in the saved list.
                            XGApplication.runningPosition = i;
                            XGApplication.lastUrl = url;
                            XGApplication.isLoading = false;

                            CacheCleaner.saveDownloadingList(playEntrys, mContext);
                            break;
                        }
                    }
                    if (!isExisted) {
                        // 添加到列表开始下载
                        Log.e("11111103", "没有  缓存的视频: ");
                        final Map<String, String> map = new HashMap<>();

                        long completed = XGApplication.getP2PClass().getDownloadedSize(
                                XGApplication.taskId);
                        long totalSize = XGApplication.getP2PClass().getFileSize(
                                XGApplication.taskId);
                        map.put("info",
                                FileSizeFormatter.formatSize(completed) + "/"
                                        + FileSizeFormatter.formatSize(totalSize));
                        if (totalSize == 0) {
                            map.put("percent", "0");
                        } else {
                            // percent is in tenths of a percent: 250 of 1000 bytes gives 250, and
                            // a finished file gives 1000. The 1000L keeps the product in long
                            // arithmetic.
                            map.put("percent", (int) (completed
                                    * 1000L / totalSize) + "");
                        }

                        String name = Uri.parse(url).getLastPathSegment();
                        map.put("url", url);

                        map.put("title", name);
                        map.put("speed_info", "--KB");

                        map.put("running", "started");
                        map.put("tid", String.valueOf(XGApplication.taskId));

                        map.put("movieId", "0");

                        playEntrys.add(map);

                        // 开始播放状态
                        XGApplication.isOfflineMode = true;
                        // The new entry was appended, so its index is the last one in the list.
                        XGApplication.runningPosition = playEntrys.size() - 1;
                        XGApplication.lastUrl = url;
                        XGApplication.isLoading = false;

                        CacheCleaner.saveDownloadingList(playEntrys, mContext);

                    }

                    // After either branch the same flags are set and the offline and history
                    // screens are notified, matching onActivityResult.
                    XGApplication.isPlaying = true;
                    ToastUtils.showToast(mContext, "已加入缓存列表");
                    XGApplication.isPlaying = true;
                    XGApplication.isNightMode = true;
                    XGApplication.isLoading = true;
                    Intent broadIntent = new Intent(
                            BroadcastActions.offlineAction);
                    broadIntent.putExtra("type", 1);
                    sendBroadcast(broadIntent);
                    sendBroadcast(new Intent(BroadcastActions.historyAction));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    KJLoger.debug("下载出现异常");
                }
            }
        } else {
            ToastUtils.showToast(this, "请重新下载");
        }
        //统计--------------------------下载次数
        Map<String,String> data = new HashMap<String,String>();
        // Recorded on every path except the early return for an already finished task.
        data.put(AppConstants.EVENT_NEARBY_DOWNLOAD, AppConstants.EVENT_NEARBY_DOWNLOAD);
        MobclickAgent.onEvent(mContext, AppConstants.EVENT_NEARBY, data);
    }

    /**
     * 播放
     */
    public void play(String ftp){
        // Plays directly by path with last argument 0, the same call the details page uses, then
        // counts the tap.
        CacheCleaner.playUrl(ftp, mContext, 0);
        Map<String,String> data = new HashMap<String,String>();
        data.put(AppConstants.EVENT_NEARBY_PLAY, AppConstants.EVENT_NEARBY_PLAY);
        MobclickAgent.onEvent(mContext, AppConstants.EVENT_NEARBY, data);
    }

    /**
     * Rows for the nearby entries. Each getSorts call creates a new instance over the same list.
     */
    public class NearlyItemsAdapter extends BaseAdapter {
        List<FileEntry> lvItemBeanList;
        public Context context;
        private LayoutInflater mInflater;
        private int expandPosition = -1;
        private ViewHolder holder;
        public NearlyItemsAdapter(List<FileEntry> entries, Context applicationContext) {

            // The list is kept by reference, not copied, so an in-place sort changes what this
            // adapter shows.
            this.lvItemBeanList = entries;
            this.context = applicationContext;
            mInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // A null list is shown as empty instead of failing.
            return lvItemBeanList ==  null ? 0 : lvItemBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return lvItemBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and recycled; the ViewHolder kept in the tag saves the
            // lookups on each rebind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.nearly_list_items, null);
                holder = new ViewHolder();
                // 实例化子组件对象
                holder.tv1 = (TextView) convertView.findViewById(R.id.nearyltv1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.nearyltv2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.nearyltv3);
                holder.lsbofangs = (ImageView) convertView.findViewById(R.id.lsbofangs);
                holder.lsxiazais = (ImageView) convertView.findViewById(R.id.lsxiazais);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }



            FileEntry entry = lvItemBeanList.get(position);

            holder.tv1.setText(entry.name);
            // distance already holds whole kilometres, e.g. "3.0" shows as "3.0km".
            holder.tv2.setText(entry.distance + "km");
            // time is in seconds, so multiplying by 1000 converts it to milliseconds.
            String times = DateUtils2.formatDate("MM-dd HH:mm:ss", entry.time * 1000L);//格式化时间
            holder.tv3.setText("时间" + times);

            if (entry != null){
                // Listeners are set on every bind, so a recycled row always acts on its current
                // position. The entry is fetched by position only when the button is clicked.
                holder.lsbofangs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(lvItemBeanList.get(position).path);
                    }
                });
                holder.lsxiazais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download(lvItemBeanList.get(position).path);
                    }
                });
            }
            return convertView;
        }
        class ViewHolder {
            TextView tv1;
            TextView tv2;
            TextView tv3;
            ImageView lsbofangs;
            ImageView lsxiazais;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XGApplication.isPlaying = true;
        XGApplication.isNightMode = true;
        XGApplication.isLoading = true;
        Intent broadIntent = new Intent(
                BroadcastActions.offlineAction);
        broadIntent.putExtra("type", 1);
        sendBroadcast(broadIntent);
        sendBroadcast(new Intent(BroadcastActions.historyAction));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the page, and the event is still passed on to the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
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
        //统计--------------------------进入附近界面点击次数
        Map<String,String> data = new HashMap<String,String>();
        // Each return to this page counts as one visit to the nearby screen, on top of the
        // page-view tracking above.
        data.put(AppConstants.EVENT_NEARBY, AppConstants.EVENT_NEARBY);
        MobclickAgent.onEvent(mContext, AppConstants.EVENT_NEARBY, data);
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
