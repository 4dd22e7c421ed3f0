package com.belrovia.media.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.FileSizeFormatter;
import com.belrovia.media.ui.StringUtils2;
import com.belrovia.media.ui.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

@ContentView(R.layout.activity_download_by_url)
public class AddDownUrlActivity extends SwipeBackActivity {

    private String name = "AddDownUrlActivity";
    @ViewInject(R.id.activity_downurl_et)
    private EditText edit;

    @OnClick(R.id.back)
    private void BackClick(View v) {
        // The keyboard is hidden only when the input method reports active; the screen closes
        // either way.
        if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive()) {
            SystemTool.hideKeyBoard(this);
        }
        finish();
    }

    @OnClick(R.id.activity_downllurl_submit)
    private void SubmitClick(View v) {
        // The analytics event is sent on every click, before the input is checked, so empty or
        // rejected addresses are counted too.
        Map<String, String> map = new HashMap<String, String>();
        map.put(AppConstants.DOWN_URL_SUBMIT_EVENT, AppConstants.DOWN_URL_SUBMIT_EVENT);
        MobclickAgent.onEvent(mContext, AppConstants.DOWN_URL_EVENT, map);
        final String url = edit.getText().toString().trim();
        if (!StringUtils2.isEmpty(url)) {
            SystemTool.hideKeyBoard(mContext);
            if (url.startsWith("ftp://") || url.startsWith("xg://")) {
                try {
                    CacheCleaner.clearCache(mContext);
                    String newUrl = url.replace("xg://", "ftp://");
                    // The engine receives the address as GBK bytes, the only source of the caught
                    // UnsupportedEncodingException. The id is stored globally for other screens.
                    XGApplication.taskId = XGApplication.getP2PClass().addTask(newUrl.getBytes("GBK"));
                    // -1 is treated as already fully downloaded: the user is pointed to the
                    // completed list, and the list and flags are left as they were, with
                    // XGApplication.taskId at -1.
                    if (XGApplication.taskId == -1) {
                        ToastUtils.showToast(mContext, "当前影片已经下载完成,请在缓存-已完成 中查看");
                        return;
                    }
                    CacheCleaner.stopRunningTask(mContext, newUrl);
                    boolean flag = false;
                    // An existing entry with the same url is restarted in place under the new task
                    // id; otherwise a new entry is appended. Either way runningPosition ends up as
                    // that entry's index. Every stored entry needs a "url" key, or the comparison
                    // below throws.
                    List<Map<String, String>> list = CacheCleaner.getDownloadingList(mContext);
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        Map<String, String> item = list.get(i);
                        // Because of the break, only the first entry with this url is updated.
                        if (item.get("url").equals(newUrl)) {
                            flag = true;
                            Log.e("11111100", "已经   缓存的视频: ");
                            long value = XGApplication.getP2PClass().getDownloadedSize(XGApplication.taskId);
                            long total = XGApplication.getP2PClass().getFileSize(XGApplication.taskId);
                            // A zero total would make percent undefined, so it is forced to "0".
                            // With a known total, percent follows the sizes shown in info.
                            if (total == 0) {
                                item.put("percent", "0");
                            } else {
                                // For example, with 300 of 1200 bytes downloaded, 300*1000/1200 =
                                // 250, which stands for 25.0%. The multiplication is done in long.
                                item.put("percent", String.valueOf((int) (value * 1000 / total)));
                            }
                            item.put("info", FileSizeFormatter.formatSize(value) + "/" + FileSizeFormatter.formatSize(total));
                            // The entry is re-bound to the new engine task; speed shows a
                            // placeholder until real figures arrive, and movieId "0" marks an
                            // entry added by address.
                            item.put("running", "started");
                            item.put("tid", String.valueOf(XGApplication.taskId));
                            item.put("speed_info", "--KB");
                            item.put("movieId", "0");

                            XGApplication.isOfflineMode = true;
                            // runningPosition points at the matched index, and the list is saved
                            // before the loop exits.
                            XGApplication.runningPosition = i;
                            XGApplication.lastUrl = newUrl;
                            XGApplication.isLoading = false;
                            CacheCleaner.saveDownloadingList(list, mContext);
                            break;
                        }
                    }
                    if (!flag) {
                        Log.e("11111101", "没有  缓存的视频: ");
                        Map<String, String> item = new HashMap<String, String>();

                        long value = XGApplication.getP2PClass().getDownloadedSize(XGApplication.taskId);
                        long total = XGApplication.getP2PClass().getFileSize(XGApplication.taskId);
                        item.put("info", FileSizeFormatter.formatSize(value) + "/" + FileSizeFormatter.formatSize(total));
                        if (total == 0) {
                            item.put("percent", "0");

                        } else {
                            // progress in tenths of a percent
                            item.put("percent", String.valueOf((int) (value * 1000 / total)));
                        }
                        // The new entry carries "url" so later submits can match it in the loop
                        // above.
                        item.put("url", newUrl);
                        item.put("title", Uri.parse(newUrl).getLastPathSegment());
                        item.put("speed_info", "--KB");
                        item.put("running", "started");
                        item.put("tid", String.valueOf(XGApplication.taskId));
                        item.put("movieId", "0");
                        Log.e("11111102", "没有  缓存的视频: url:" + newUrl + "\n" + "title" + Uri.parse(newUrl).getLastPathSegment());
                        list.add(item);
                        XGApplication.isOfflineMode = true;
                        // The entry was just appended, so its index is the last one.
                        XGApplication.runningPosition = list.size() - 1;
                        XGApplication.lastUrl = newUrl;
                        XGApplication.isLoading = false;
                        CacheCleaner.saveDownloadingList(list, mContext);


                    }
                    // Both branches reach this point, so the field is cleared and the flags are
                    // set whether the entry was reused or added.
                    XGApplication.isPlaying = true;
                    ToastUtils.showToast(mContext, "已加入缓存列表");
                    edit.setText("");
                    XGApplication.isPlaying = true;
                    XGApplication.isNightMode = true;
                    XGApplication.isLoading = true;
                    // A type-1 offline broadcast plus a history broadcast tell receivers to
                    // refresh; onActivityResult sends the same pair.
                    Intent i = new Intent(BroadcastActions.offlineAction);
                    i.putExtra("type", 1);
                    sendBroadcast(i);
                    sendBroadcast(new Intent(BroadcastActions.historyAction));


                } catch (UnsupportedEncodingException e) {
                    // Only the encoding failure is caught here; any other exception from the
                    // engine or the list propagates.
                    e.printStackTrace();
                    KJLoger.debug("下载出现异常");
                }
            }
        } else {
            ToastUtils.showToast(this, "请输入下载地址");
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request or result code, this sets the same flags and sends the same
        // broadcasts as a successful submit.
        super.onActivityResult(requestCode, resultCode, data);
        XGApplication.isPlaying = true;
        XGApplication.isNightMode = true;
        XGApplication.isLoading = true;
        Intent i = new Intent(BroadcastActions.offlineAction);
        i.putExtra("type", 1);
        sendBroadcast(i);
        sendBroadcast(new Intent(BroadcastActions.historyAction));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<String, String>();
        // The resume event is logged each time this screen comes to the foreground.
        map.put(AppConstants.DOWN_URL_EVENT, AppConstants.DOWN_URL_EVENT);
        MobclickAgent.onEvent(mContext, AppConstants.DOWN_URL_EVENT, map);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * getPermissions appends text to this whenever addPermission returns true for write storage;
     * it has no initializer.
     */
    public String permissionInfo;
    /**
     * This code is passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    public final int SDK_PERMISSION_REQUEST = 127;

    @TargetApi(Build.VERSION_CODES.M)
    public void getPermissions() {
        // Below Android M nothing is checked or requested. Location permissions not yet granted go
        // straight into the list, storage goes through addPermission, and the list is requested in
        // one batch only if it is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Returns false only when the permission is missing and no rationale is due, which is the
        // only case where it is added to the list. Both a granted permission and a rationale-due
        // one return true, so neither is requested.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are only handed to the superclass; this class does not act on grants or denials.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
