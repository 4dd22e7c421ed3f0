/*
 * Holds the app's shared strings as constants: preference keys, the search history database file,
 * a web-search prefix with the query appended to it, and analytics event names. None of it has
 * behaviour, but changing a value rather than a name changes the key that is stored or the event
 * name that is used.
 */
package com.belrovia.media.constants;

/**
 * Preference keys, the search database's name, the browser's web-search prefix and the analytics
 * event names.
 */
public class AppConstants {

	// 偏好设置
	public static final String VERSION_KEY = "app_version";
	// SplashActivity stores the server's radar switch here and the download manager reads it.
	public static final String RADIO_SWITCH_KEY = "radio_switch";
	/**
	 * An alias of RADIO_SWITCH_KEY, so both names read and write the same preference.
	 */
	public static final String KEY_SHOW_LEIDAS = RADIO_SWITCH_KEY;

	// 搜索历史数据库
	public static final String DATABASE_NAME = "search_history.db";
	// 浏览器搜索前缀
	public static final String SEARCH_URL = "http://www.baidu.com/s?ie=gbk&wd=";

	// 统计事件
	public static final String AD_CLICK = "ad_click";
	/**
	 * Each event constant has its own value; a new one must not reuse an existing value, or the
	 * two events could not be told apart.
	 */
	public static final String AD_CLICK_WITH_PARAMS = "ad_click_with_params";
	public static final String DOWNLOAD_TAB = "download_tab";
	public static final String RECOMMEND_TAB = "recommend_tab";
	public static final String RANK_TAB = "rank_tab";
	public static final String MOVIES_TAB = "movies_tab";
	public static final String TV_TAB = "tv_tab";
	public static final String DOWN_URL_EVENT = "down_url";
	public static final String DOWN_URL_SUBMIT_EVENT = "down_url_submit";
	public static final String EVENT_PLAY = "play";
	public static final String EVENT_DOWNLOADING = "downloading";
	public static final String EVENT_DOWNLOADED = "downloaded";
	public static final String EVENT_PLAY_RECORD = "play_record";
	public static final String EVENT_NEARBY = "nearby";
	public static final String EVENT_NEARBY_DOWNLOAD = "nearby_download";
	public static final String EVENT_NEARBY_PLAY = "nearby_play";
	public static final String EVENT_NEARBY_SORT_DISTANCE = "nearby_sort_distance";
	public static final String EVENT_NEARBY_SORT_TIME = "nearby_sort_time";
	public static final String OFFLINE_EVENT = "offline";
	public static final String OFFLINE_PLAY = "offline_play";
	public static final String OFFLINE_START = "offline_start";
	public static final String OFFLINE_PAUSE = "offline_pause";
	public static final String OFFLINE_DELETE = "offline_delete";
	public static final String RADIO_PAGE = "radio_page";
	public static final String WAVE_START = "wave_start";
	public static final String WAVE_STOP = "wave_stop";
	public static final String SETTING_PAGE = "setting_page";
	public static final String REINIT = "reinit";
	public static final String CHECK_VERSION = "check_version";
	public static final String FEEDBACK = "feedback";
	public static final String ABOUT = "about";
	public static final String CANCEL_REMIND = "cancel_remind";
	public static final String CONFIRM_REMIND = "confirm_remind";
}
