/*
 * Shared action strings for broadcasts between screens, plus a global logging switch; a sender and
 * its receiver must use the same field for the action to match.
 */
package com.belrovia.media.ui;

public class BroadcastActions {

	public static boolean logEnabled = true;

	// 已缓存列表页
	public static String alreadyDownAction = "com.alreadyDown.broadCast";
	// 历史记录页
	public static String historyAction = "com.history.broadCast";
	// 离线播放
	public static String offlineAction = "com.offline.broadCast";
	public static String clearTextAction = "com.cleartext.broadcast";
	// 关闭牛牛
	public static String closeAction = "com.close.broadcase";
}
