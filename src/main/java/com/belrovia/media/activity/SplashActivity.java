/*
 * Shows a splash screen that may display a remote ad image before opening AppHome. onCreate first
 * makes sure external storage write permission is held, either directly or through
 * onRequestPermissionsResult. It then calls initView, which fetches and decrypts the ad config.
 * saveAds reads that config and either loads the image or goes straight to startDownTimer. The
 * countdown's onFinish launches AppHome and closes the splash. A tap on the ad, a double back
 * press or a permission refusal cancels the timer first, so AppHome is never opened twice.
 * Alongside this, onCreate records version upgrades and stores the radio switch flag fetched from
 * the server.
 */
package com.belrovia.media.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.ui.ResponseDecoder;
import com.belrovia.media.ui.VersionUtils;
import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.TokenUtils;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.media.ui.RsaUtils;
import com.belrovia.media.ui.StringUtils2;
import com.belrovia.media.ui.DateUtils2;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.KJLoger;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends Activity {
    private String name="SplashActivity";
    /**
     * Created once by startDownTimer and cancelled on every early exit path so its onFinish cannot
     * launch AppHome after the splash has left.
     */
    private CustomerCountDownTimer downTimer;
    @ViewInject(R.id.splash_ad)
    private ImageView splashAd;
    @ViewInject(R.id.ad_layout)
    private RelativeLayout bglayout;
    @ViewInject(R.id.as_countdown)
    private TextView countDown;// 倒计时
    Activity mContext;
    private long exitTime;//两次点击返回时间戳
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0xb;
    KJHttp kjHttp;

    //判断是否为点击
    private boolean isClick;
    //点击起始位置的 x y
    private int downX = 0;
    private int downY = 0;
    //点击结束的x y
    private int moveX = 0;
    private int moveY = 0;
    /**
     * Static, so it is shared by every instance. It is set from the ad config in saveAds and read
     * by the touch handler.
     */
    private static String adUrl;
    /**
     * Countdown length in seconds. It stays 2 when no ad config arrives, so an empty or failed
     * fetch waits 2000 ms before entering AppHome.
     */
    int ADShow_time = 2; // 广告显示时长 ，开关
    /**
     * Set only after the ad image loads; startDownTimer reads it to decide whether the countdown
     * digits are shown.
     */
    boolean isShowAd; //是否显示广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mContext = this;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // When permission is missing, initView is deferred to doNext, so nothing loads until
            // the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            initView();
        }
        MobclickAgent.setDebugMode(true);
        getVersions();
        // Must be assigned before radioIsOff, which posts through this field; initView uses the
        // application's own KJHttp instead.
        kjHttp = new KJHttp();
        radioIsOff();
    }



    // 获取版本号
    public void getVersions(){
        String lastVersion= VersionUtils.getVersionName(getApplicationContext());
        // A stored "1" marks a first run; that case stores the current version without reporting
        // an upgrade.
        String oldVersion= PrefsUtils.getString(mContext, AppConstants.VERSION_KEY, "1");
        if("1".equals(oldVersion)){
            PrefsUtils.putString(mContext, AppConstants.VERSION_KEY, lastVersion);
        }else{
            try {
                // If compareVersion throws, the catch skips the store below and the old version
                // stays saved for the next launch.
                int r=VersionUtils.compareVersion(lastVersion,oldVersion);
                if(r>0){
                    MobclickAgent.onEvent(mContext, AppConstants.VERSION_KEY);
                }
                PrefsUtils.putString(mContext, AppConstants.VERSION_KEY, lastVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // An empty result array, as on a cancelled request, counts as a refusal and closes the
            // splash.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initView();
            } else {
                if (downTimer!=null){
                    downTimer.cancel();
                }
                finish();
                Toast.makeText(this, "申请失败，请开启使用。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 初始试图，加载广告图片
    private void initView() {

        KJHttp kjHttp= XGApplication.getKJHttp();
        // Clearing the cached response forces a fresh fetch, so each launch sees the current ad
        // config.
        kjHttp.removeCache(getString(R.string.ads_url));
        kjHttp.get(getString(R.string.ads_url), new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Log.e("加载广告：----失败0-", "onFailure：");
                // A network failure is routed through the same empty-config path, which still
                // enters the app after the default wait.
                saveAds("");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("加载广告：--1---","onSuccess："+t);
                saveAds(RsaUtils.decrypt(t));
                Log.e("加载广告：--22---","onSuccess："+RsaUtils.decrypt(t));

            }
        });

    }

    /**
     * json中包含显示及等待时长
     * @param json
     */
    final void saveAds(String json){
        // Empty or whitespace-only text means no usable config; isShowAd stays false, so the
        // countdown runs hidden for ADShow_time seconds.
        if (StringUtils2.isEmpty(json.trim())){//无网或数据读取异常直接进入APP
            startDownTimer();
        }else {
            Log.e("加载广告：--1---","json："+json);
            PrefsUtils.putString(mContext, getString(R.string.adsinfo), json);
            String startAd=JsonUtils.getString(json,"startAd","");
            String ImgUrl=JsonUtils.getString(startAd,"imgUrl","");
            // A missing time key gives -1, which replaces the default 2-second wait.
            adUrl=JsonUtils.getString(startAd,"adUrl","");
            ADShow_time=JsonUtils.getInt(startAd,"time",-1);//默认为 -1 :,这时不要显示广告，直接进APP

            int show=JsonUtils.getInt(startAd,"show",-1);

            // Only an explicit 0 skips the image; a missing show key yields -1 and still tries to
            // load it.
            if (show==0){
                isShowAd=false;
                startDownTimer(); // 如果show为0，直接进APP
            }else {//开始加载广告
                bglayout.setVisibility(View.GONE);
                splashAd.setVisibility(View.VISIBLE);

                // Both callbacks start the countdown, so a broken image URL still leads into the
                // app; only a successful load reveals the counter.
                XGApplication.getKJBitmap().display(splashAd, ImgUrl, new BitmapCallBack() {

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        isShowAd=false;
                        startDownTimer();
                    }

                    @Override
                    public void onSuccess(Bitmap bm) {
                        super.onSuccess(bm);
                        isShowAd=true;
                        startDownTimer();
                    }

                });
            }
        }

    }

    // 执行定时操作
    final void startDownTimer() {
        if (downTimer == null) {
            // The duration is fixed here on the first call; later calls cancel and restart the
            // same timer without rereading ADShow_time.
            downTimer = new CustomerCountDownTimer(ADShow_time * 1000, 1000);
        } else {
            downTimer.cancel();
        }
        if (isShowAd){ //显示了广告就把计数显示出来
            countDown.setVisibility(View.VISIBLE);
        }
        downTimer.start();
    }

    /**
     * 自定义定时器
     *
     */
    class CustomerCountDownTimer extends CountDownTimer {
        public CustomerCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (countDown.getVisibility() == View.VISIBLE) {
                // Integer division truncates, so 2999 ms remaining shows as "2".
                countDown.setText((millisUntilFinished / 1000) + "");//设置显示的倒数时间
            }
        }

        @Override
        public void onFinish() {
            if (countDown.getVisibility() == View.VISIBLE) {
                countDown.setText("");
            }
            Bundle b=new Bundle();
            // Marks AppHome as entered from the splash; the ad-click path opens it without this
            // extra.
            b.putBoolean("isFromLayout",true);
            ActivityLauncher.startActivity(SplashActivity.this, AppHome.class,b);
            // Finishing removes the splash from the back stack so back from AppHome does not
            // return here.
            SplashActivity.this.finish();
        }
    }

    /**
     * @param url 点击广告后打开的地址
     */
    public void openAdUrl(final String url) {
        // The view intent is started from a new thread; empty or whitespace-only URLs open
        // nothing.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!StringUtils2.isEmpty(url.trim())) {
                    Log.e("L_S:欢迎界面点击广告加载apk :", "222222222: url2：" + url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        }.start();

    }
    //移动影响点击事件
    @OnTouch({R.id.splash_ad})
    public boolean onAdTouch(View v,MotionEvent event) {
        // Returning true for every action keeps this view receiving the following MOVE and UP
        // events of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                isClick = true;
                break;
            case MotionEvent.ACTION_UP: // 离开
                // A tap counts only if the finger stayed within 5 px since ACTION_DOWN and an ad
                // url is set. The timer is cancelled first so onFinish cannot open AppHome a
                // second time. This path opens AppHome without extras and closes the splash.
                if (isClick && !StringUtils2.isEmpty(adUrl.trim())){ //只有移动范围不超过5的时候才继续执行点击事件
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(AppConstants.AD_CLICK, AppConstants.AD_CLICK);
                    MobclickAgent.onEvent(mContext, AppConstants.AD_CLICK_WITH_PARAMS, map);
                    MobclickAgent.onEvent(mContext, AppConstants.AD_CLICK);
                    openAdUrl(adUrl);
                    ActivityLauncher.startActivity(mContext, AppHome.class,null);
                    finish();
                }
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                moveX = (int) event.getRawX();
                moveY = (int) event.getRawY();
                int x = moveX-downX;
                int y = moveY-downY;
                // Each axis has its own 5 px tolerance: a press at (100,200) dragged to (104,206)
                // moves 6 px vertically, so it no longer counts as a tap.
                if (Math.abs(x) > 5 || Math.abs(y) > 5) {
                    isClick = false;
                }
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitTime starts at 0, so the first press always shows the toast; a second press
            // within 1000 ms cancels the timer and closes the splash.
            if((System.currentTimeMillis()-exitTime)>1000){
            	Toast.makeText(getApplicationContext(), "在按一次退出",Toast.LENGTH_SHORT).show();
                exitTime=System.currentTimeMillis();
            }else {
                if (downTimer != null) {
                    downTimer.cancel();
                }
                finish();
            }
            return true;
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
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //雷达开关
    protected void radioIsOff() {
        // 取当前时间戳
        String timestamp = DateUtils2.currentTimestamp();
        // 加密
        String token = TokenUtils.createToken(String.format(this.getString(R.string.token), timestamp));
        // The same timestamp feeds both the token input and the URL, so the two must come from one
        // call.
        String url = String.format(this.getString(R.string.TJ_radio_check_url),
                timestamp, token);
        Log.e("------000000001---", "url: " + url);
        kjHttp.post(url, null, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                KJLoger.debug("获取数据失败!" + strMsg);
                // A failed request stores "0", which turns the switch off.
                PrefsUtils.putString(mContext, AppConstants.RADIO_SWITCH_KEY, "0");
            }
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("------data雷达开关服务器数据--", "t: " + t);
                KJLoger.debug("获取到的服务器数据为 = " + ResponseDecoder.decode(t));
                String datas = JsonUtils.getString(ResponseDecoder
                        .decode(t), "data", null);
                Log.e("------data雷达开关---", "datas: " + datas);
                // Only the exact strings "0" and "1" are stored; any other data value leaves the
                // previously saved flag unchanged.
                if ("0".equals(datas)) {
                    PrefsUtils.putString(SplashActivity.this.mContext, AppConstants.RADIO_SWITCH_KEY, "0");
                }
                if ("1".equals(datas)) {
                    PrefsUtils.putString(SplashActivity.this.mContext, AppConstants.RADIO_SWITCH_KEY, "1");
                }
            }
        });

    }
}
