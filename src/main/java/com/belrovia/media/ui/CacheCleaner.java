package com.belrovia.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.belrovia.media.application.XGApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the downloading, downloaded and play-record lists (JSON arrays in PrefsUtils), empties the
 * play cache and plays xg:// / ftp:// addresses through the P2P engine.
 */
public class CacheCleaner {
	private static final String KEY_DOWNLOADING = "downloading";
	private static final String KEY_DOWNLOADED = "downloaded";
	private static final String KEY_PLAY_RECORDS = "play_records";

	/**
	 * 清空播放缓存目录
	 */
	public static void clearCache(Context context) {
		// listFiles gives null when the folder could not be created.
		File[] files = FileUtils.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public static List<Map<String, String>> getDownloadingList(Context context) {
		return readList(context, KEY_DOWNLOADING);
	}

	public static void saveDownloadingList(List<Map<String, String>> list, Context context) {
		writeList(context, KEY_DOWNLOADING, list);
	}

	public static ArrayList<Map<String, String>> getDownloadedList(Context context) {
		return readList(context, KEY_DOWNLOADED);
	}

	public static void saveDownloadedList(List<Map<String, String>> list, Context context) {
		writeList(context, KEY_DOWNLOADED, list);
	}

	public static List<Map<String, String>> loadPlayRecords(Context context) {
		return readList(context, KEY_PLAY_RECORDS);
	}

	public static void savePlayRecords(List<Map<String, String>> list, Context context) {
		writeList(context, KEY_PLAY_RECORDS, list);
	}

	/**
	 * Only one offline task runs at a time: before another address is added, the running task
	 * (XGApplication.lastUrl) is stopped and its row, found through runningPosition, is marked
	 * stopped with its own sizes, read from the engine by that row's tid. Adding the running address
	 * again keeps it.
	 */
	public static void stopRunningTask(Context context, String url) {
		if (!XGApplication.isOfflineMode || url.equals(XGApplication.lastUrl)) {
			return;
		}
		XGApplication.getP2PClass().stopTask(XGApplication.lastUrl.getBytes(Charset.forName("GBK")));
		List<Map<String, String>> list = getDownloadingList(context);
		Map<String, String> map = list.get(XGApplication.runningPosition);
		int tid = Integer.parseInt(map.get("tid"));
		long dsize = XGApplication.getP2PClass().getDownloadedSize(tid);
		long fsize = XGApplication.getP2PClass().getFileSize(tid);
		map.put("running", "stopped");
		map.put("speed_info", "--KB/s");
		map.put("info", FileSizeFormatter.formatSize(dsize) + "/" + FileSizeFormatter.formatSize(fsize));
		map.put("percent", fsize == 0 ? "0" : String.valueOf((int) ((1000 * dsize) / fsize)));
		saveDownloadingList(list, context);
	}

	/**
	 * 播放: xg:// becomes ftp://, the P2P task starts (or goes on), the play record moves to the
	 * front and the device's video player gets the task's file, which grows while it downloads.
	 */
	public static void playUrl(String url, Activity activity, int movieId) {
		String ftpUrl = url.replace("xg://", "ftp://");
		// -1: the file is already complete; otherwise addTask has started or kept the task.
		XGApplication.getP2PClass().addTask(ftpUrl.getBytes(Charset.forName("GBK")));

		List<Map<String, String>> records = loadPlayRecords(activity);
		for (Iterator<Map<String, String>> it = records.iterator(); it.hasNext();) {
			if (ftpUrl.equals(it.next().get("url"))) {
				it.remove();
			}
		}
		String title = Uri.parse(ftpUrl).getLastPathSegment();
		Map<String, String> record = new HashMap<String, String>();
		record.put("title", title);
		record.put("url", ftpUrl);
		record.put("time", DateUtils2.formatDate(DateUtils2.dateTimePattern, System.currentTimeMillis()));
		records.add(0, record);
		savePlayRecords(records, activity);
		activity.sendBroadcast(new Intent(BroadcastActions.historyAction));

		File file = new File(p2pDir(), title);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(activity, "com.dugu.gaoqing.fileprovider", file), "video/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}

	/**
	 * Plays the xg:// or ftp:// link an intent carries as its data.
	 */
	public static void handleIntent(Intent intent, Activity activity) {
		if (intent.getData() == null) {
			return;
		}
		String url = intent.getDataString();
		if (url.startsWith("xg://") || url.startsWith("ftp://")) {
			playUrl(url, activity, 0);
		}
	}

	/**
	 * Hands the downloaded files to the media scanner.
	 */
	public static void scanDownloads(Context context) {
		List<Map<String, String>> list = getDownloadedList(context);
		String[] paths = new String[list.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = new File(p2pDir(), Uri.parse(list.get(i).get("url")).getLastPathSegment()).getPath();
		}
		MediaScannerConnection.scanFile(context, paths, null, null);
	}

	// The P2P engine's download folder.
	private static File p2pDir() {
		return new File(Environment.getExternalStorageDirectory(), "p2p");
	}

	private static ArrayList<Map<String, String>> readList(Context context, String key) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONArray array = new JSONArray(PrefsUtils.getString(context, key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = item.keys(); keys.hasNext();) {
					String name = keys.next();
					map.put(name, item.getString(name));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static void writeList(Context context, String key, List<Map<String, String>> list) {
		JSONArray array = new JSONArray();
		for (Map<String, String> map : list) {
			array.put(new JSONObject(map));
		}
		PrefsUtils.putString(context, key, array.toString());
	}
}
