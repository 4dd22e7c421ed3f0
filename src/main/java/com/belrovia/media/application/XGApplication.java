/*
 * Holds process-wide state for the app: static flags for playback, loading, offline, night mode
 * and update status, plus lazily built shared clients for HTTP, bitmaps and P2P, and the in-memory
 * image cache. Each getter builds its object on the first call and returns that same object
 * afterward, so callers across the app share one configured instance. onCreate stores the
 * Application object in instance, which stays null until Android creates the application.
 */
package com.belrovia.media.application;

import android.app.Application;

import com.lidroid.xutils.HttpUtils;
import com.belrovia.media.ui.MemoryCache;
import com.belrovia.p2p.P2PClass;
import com.belrovia.p2p.P2PShareClass;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;

public class XGApplication extends Application {

	// 设备离线情况下是否为离线状态
	public static boolean isOfflineMode = false;
	// 正在下载的任务在下载列表中的位置
	public static int runningPosition = -1;
	// 上一次播放的视频地址
	public static String lastUrl = null;
	// 是否在播放当中
	public static boolean isPlaying = false;
	// 是否正在加载
	public static boolean isLoading = false;

	public static int taskId = 0;

	// 是否为夜间模式
	public static boolean isNightMode = false;

	public static boolean isTipEnabled = true;

	private static volatile String channel = "";
	public static P2PClass p2pClass;
	public static P2PShareClass p2pShareClass;
	public static MemoryCache imageCache;
	public static XGApplication instance;
	public static boolean isSpaceWarned = false;
	public static boolean isUpdating = false;
	private static KJHttp kjHttp;
	private static KJBitmap kjBitmap;
	private static HttpUtils httpUtils;

	/**
	 * On the first call only, and before the client is built, this sets a timeout of 1000 × 60 ×
	 * 60 = 3,600,000 on the config and a class-wide disk cache size of 10 × 1024 × 1024 =
	 * 10,485,760.
	 */
	public static KJHttp getKJHttp() {
		if(kjHttp == null) {
			HttpConfig config = new HttpConfig();
			config.TIMEOUT = 1000 * 60 * 60;
			HttpConfig.DISK_CACHE_SIZE = 1024 * 1024 * 10;
			kjHttp = new KJHttp(config);
		}
		return kjHttp;
	}

	public static void setChannel(String channel) {
		XGApplication.channel = channel;
	}

	public static KJBitmap getKJBitmap() {
		if(kjBitmap == null) {
			kjBitmap = new KJBitmap();
		}
		return kjBitmap;
	}

	public static HttpUtils getHttpUtils() {
		if(httpUtils == null) {
			httpUtils = new HttpUtils();
			// Response text is decoded as GBK, and requests use a pool of 10 threads with socket
			// and connect timeouts of 10000.
			httpUtils.configResponseTextCharset("GBK");
			httpUtils.configRequestThreadPoolSize(10);
			httpUtils.configSoTimeout(10000);
			httpUtils.configTimeout(10000);
		}
		return httpUtils;
	}

	public static P2PClass getP2PClass() {
		if(p2pClass == null) {
			p2pClass = new P2PClass();
		}
		return p2pClass;
	}

	public static P2PShareClass getP2PShareClass() {
		if(p2pShareClass == null) {
			p2pShareClass = new P2PShareClass();
		}
		return p2pShareClass;
	}

	public static MemoryCache getImageCache() {
		if(imageCache == null) {
			imageCache = new MemoryCache();
		}
		return imageCache;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

}
