/*
 * Runs a scan screen that pulses a ring on the wave image while a location lookup runs. It queries
 * nearby data for the fix and opens NearFilesActivity with that data and the coordinates when any
 * comes back. State is shared through fields: isScanning, isLeaving, lastClickTime, nearbyData,
 * lat and lon. Three static nested helpers, for the scan tap, the back button and the handler,
 * read and write these fields through a stored activity reference. showWaveAnimation must create
 * locationHelper before clearWaveAnimation or onDestroy stop it. Location permissions are
 * requested at creation on Android M and later.
 */
package com.belrovia.media.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dugu.gaoqing.R;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tapping the centre image starts a pulse and a location lookup. getLocation fetches nearby data
 * and posts message 6 to mHandler, which opens the results page or reports failure.
 */
public class RadiosActivity extends SwipeBackActivity implements LocationHelper.LocationCallback {

    private static final int OFFSET = 600;

    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;

    private ImageView mNormal;
    private ImageView mWave1;
    private AnimationSet mAnimationSet1;

    public String permissionInfo;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only delegates to
     * super and does not check it.
     */
    public final int SDK_PERMISSION_REQUEST = 127;
    LocationHelper locationHelper;
    /**
     * Narrowed from double in getLocation and sent to NearFilesActivity as float extras.
     */
    float lon, lat;
    /**
     * Written in getLocation before message 6 is sent, and read in the handler.
     */
    String nearbyData;
    /**
     * Time of the last accepted tap; isFastDoubleClick updates it only when it returns false.
     */
    long lastClickTime;

    LinearLayout layout_ib_back;
    public TextView radio_descriptionsTv;

    /**
     * isLeaving is set when leaving by the back key or back button, so a late location result
     * opens nothing. isScanning is true while a scan runs.
     */
    boolean isLeaving = false;
    boolean isScanning = false;

    public Handler mHandler = new NearbyDataHandler(this);

    /**
     * This stops a scan. It must only run after showWaveAnimation, which creates locationHelper.
     */
    final void clearWaveAnimation() {
        // Logs a stop event under the radio page key before resetting the screen.
        Map<String, String> values = new HashMap<String, String>();
        values.put(AppConstants.WAVE_STOP, AppConstants.WAVE_STOP);
        MobclickAgent.onEvent(mContext, AppConstants.RADIO_PAGE, values);

        // Cleared first, so that onDestroy and the handler treat the scan as over.
        isScanning = false;
        mWave1.clearAnimation();
        radio_descriptionsTv.setText("点击扫描");
        // locationHelper keeps its reference; since isScanning is now false, onDestroy will not
        // stop it a second time.
        locationHelper.stop();
    }

    private AnimationSet initAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);
        // Each pulse scales from 1.0 to 2.3 about the view's centre (pivot 0.5, 0.5 of itself)
        // while alpha fades from 1.0 to 0.1. Both last 1800 ms and repeat forever, so growth and
        // fading stay in step; true makes the set share one interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1800);    // 设置动画持续时间
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(1800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }


    final void showWaveAnimation() {
        Map<String, String> values = new HashMap<String, String>();
        values.put(AppConstants.WAVE_START, AppConstants.WAVE_START);
        MobclickAgent.onEvent(mContext, AppConstants.RADIO_PAGE, values);

        isScanning = true;
        // Each scan gets a fresh helper, and this activity, a LocationHelper.LocationCallback, is
        // passed to it; clearWaveAnimation stops the previous one.
        locationHelper = new LocationHelper(RadiosActivity.this);
        mWave1.startAnimation(mAnimationSet1);
        radio_descriptionsTv.setText("资源搜索中...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // isLeaving is set before finish so a pending location result is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("-----back 1 :", "");
            isLeaving = true;
            finish();
        }
        // The back key event still reaches super after finish, so the default key handling also
        // runs.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: lastTime 10000 and now 10800 give 800, which is inside (0, 1200), so the tap is
     * rejected and lastClickTime stays. At 11300 the gap is 1300, so the tap is accepted and
     * lastClickTime becomes 11300. A gap of zero or less also counts as accepted.
     */
    public boolean isFastDoubleClick(long lastTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastTime;
        if (0 < timeD && timeD < 1200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radios);

        mNormal = (ImageView) findViewById(R.id.normal);
        mWave1 = (ImageView) findViewById(R.id.wave1);
        layout_ib_back = (LinearLayout) findViewById(R.id.layout_ib_back);
        radio_descriptionsTv = (TextView) findViewById(R.id.radio_descriptionsTv);

        isLeaving = false;
        // Backdating by 1200 ms makes the first tap's gap at least 1200, so it is never treated as
        // too fast.
        lastClickTime = System.currentTimeMillis() - 1200;
        getPermissions();  //Android 6.0 动态获取权限

        mAnimationSet1 = initAnimationSet();

        isScanning = false;
        mNormal.setOnClickListener(new ScanClickListener(this));

        layout_ib_back.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> values = new HashMap<String, String>();
        values.put(AppConstants.RADIO_PAGE, AppConstants.RADIO_PAGE);
        MobclickAgent.onEvent(mContext, AppConstants.RADIO_PAGE, values);

        MobclickAgent.onResume(RadiosActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(RadiosActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running when the screen closes (back key, back button or swipe) stops
        // locating.
        if (isScanning) {
            // isScanning only turns true in showWaveAnimation, which assigns locationHelper in the
            // same call, so a helper exists here.
            locationHelper.stop();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean addPermission(ArrayList<String> permissionsList, String permission) {
        boolean flag = true;
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (!shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                flag = false;
            }
        }
        return flag;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int request, String[] permission, int[] grant) {
        super.onRequestPermissionsResult(request, permission, grant);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void getPermissions() {
        // Runtime permission requests exist only from Android M on; on earlier versions nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();

            // Fine and coarse location are each queued directly if not granted; storage goes
            // through addPermission and its rationale check.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            // All missing permissions are asked for in one batch, and only when at least one was
            // queued.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void getLocation(BDLocation bdLocation) {
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(bdLocation.getTime());
        sb.append("\nlocType : ");// 定位类型
        sb.append(bdLocation.getLocType());
        sb.append("\nlatitude : ");// 纬度
        sb.append(bdLocation.getLatitude());
        sb.append("\nlontitude : ");// 经度
        sb.append(bdLocation.getLongitude());
        // GPS fixes add speed, satellites, altitude and accuracy status, and network fixes add
        // altitude only when present. Other types get a failure description, but the coordinates
        // below are still used.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
            sb.append("\nspeed : ");
            sb.append(bdLocation.getSpeed());// 单位：公里每小时
            sb.append("\nsatellite : ");
            sb.append(bdLocation.getSatelliteNumber());
            sb.append("\nheight : ");
            sb.append(bdLocation.getAltitude());// 单位：米
            sb.append("\ngps status : ");
            sb.append(bdLocation.getGpsAccuracyStatus());
            sb.append("\ndescribe : ");
            sb.append("gps定位成功");
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
            if (bdLocation.hasAltitude()) {// *****如果有海拔高度*****
                sb.append("\nheight : ");
                sb.append(bdLocation.getAltitude());// 单位：米
            }

            sb.append("\ndescribe : ");
            sb.append("网络定位成功");
        } else {
            sb.append("\ndescribe : ");
            sb.append("定位失败，请检查网络是否通畅");
        }

        lon = (float) bdLocation.getLongitude();
        lat = (float) bdLocation.getLatitude();

        // The query runs on whichever thread delivers the location; its result is stored in the
        // field for the handler to read.
        nearbyData = XGApplication.getP2PShareClass().getNearbyData(lon, lat);
        Log.e("address-----222226612"," nearbyData.length(): "+nearbyData.length() +"\n"+"nearbyData:"+nearbyData);

        // mHandler was built with the activity, so message 6 is handled on the main thread
        // whatever thread delivers this callback.
        mHandler.sendEmptyMessage(6);
    }

    @Override
    protected void initViews() {
    }

    /**
     * isFastDoubleClick both tests the gap and records the time of an accepted tap on the
     * activity.
     */
    static class ScanClickListener implements View.OnClickListener {
        final RadiosActivity activity;

        ScanClickListener(RadiosActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Log.e("ACTION_UP点击0---", " ---: ");
            // A tap within 1200 ms of the last accepted one only shows a toast. Otherwise the tap
            // starts or stops the scan, depending on isScanning.
            boolean tooFast = activity.isFastDoubleClick(activity.lastClickTime);

            Log.e("ACTION_UP点击0---", "tooFast---: " + tooFast);

            if (!tooFast) {
                if (!activity.isScanning) {
                    Log.e("ACTION_UP点击1---", "false---: ");
                    activity.showWaveAnimation();
                } else {
                    Log.e("ACTION_UP点击2---", "true---: ");
                    activity.clearWaveAnimation();
                }
            } else {
                Toast.makeText(activity, "操作过于频繁", Toast.LENGTH_LONG).show();
            }
        }
    }

    static class BackClickListener implements View.OnClickListener {
        final RadiosActivity activity;

        BackClickListener(RadiosActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Log.e("-----back 0 :", "");
            // This is set before finish so mHandler ignores any later location result.
            activity.isLeaving = true;
            activity.finish();
        }
    }

    static class NearbyDataHandler extends Handler {
        final RadiosActivity activity;

        NearbyDataHandler(RadiosActivity activity) {
            // The no-argument Handler constructor binds to the Looper of the constructing thread,
            // which here is the one initialising the activity's fields.
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Message 6 is posted by getLocation after nearbyData has been filled.
            case 6: {
                // Once leaving, the message is dropped entirely, with no toast; onDestroy handles
                // stopping a running scan.
                if (!activity.isLeaving) {
                    Log.e("address-----222226688", "nearbyData:" + activity.nearbyData);
                    if (!activity.nearbyData.isEmpty() && !activity.nearbyData.equals("") && activity.nearbyData != "" && activity.nearbyData.length() >= 1) {
                        // If the user stopped the scan before the data arrived, non-empty data is
                        // discarded and nothing opens.
                        if (activity.isScanning) {
                            Toast.makeText(activity, "获取资源成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity.getApplicationContext(), NearFilesActivity.class);
                            // The data string and both coordinates are passed under
                            // NearFilesActivity's own extra keys.
                            intent.putExtra(NearFilesActivity.Str_Datas, activity.nearbyData);
                            intent.putExtra(NearFilesActivity.Str_Lat, activity.lat);
                            intent.putExtra(NearFilesActivity.Str_Lng, activity.lon);
                            activity.startActivity(intent); // 启动目标页面
                            // The scan is stopped after the launch, so the screen shows the
                            // tap-to-scan state again on return.
                            activity.clearWaveAnimation();
                        }
                    } else {
                        // Empty data ends the scan with a failure toast; this branch calls
                        // clearWaveAnimation without checking isScanning.
                        Toast.makeText(activity, "获取资源失败", Toast.LENGTH_SHORT).show();
                        activity.clearWaveAnimation();
                    }
                }
                break;
            }
            default:
                break;
            }
        }
    }
}
