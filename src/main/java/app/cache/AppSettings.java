/*
 * Holds the back end's settings in static fields that last only as long as the process. The
 * download mode, ongoing flag and report URL have plain getters and setters. The two public sets
 * collect task ids as strings, one for tasks already shown and one for tasks already installed.
 */
package app.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * 广告后台下发的设置，由调用方写入，保存在内存中
 */
public class AppSettings {

	/** 下载模式：0直接下载，1仅在wifi下直接下载，其它显示立即下载按钮 */
	private static int downloadMode;

	/** 为1时下载完成通知不能被清除 */
	private static int ongoingFlag;

	/** 上报地址 */
	private static String reportUrl;

	/** 已展示过的推广任务id */
	public static final Set<String> pages = new HashSet<String>();

	/** 已安装的推广任务id */
	public static final Set<String> installed = new HashSet<String>();

	public static int getDownloadMode() {
		return downloadMode;
	}

	public static void setDownloadMode(int mode) {
		downloadMode = mode;
	}

	public static int getOngoingFlag() {
		return ongoingFlag;
	}

	public static void setOngoingFlag(int flag) {
		ongoingFlag = flag;
	}

	public static String getReportUrl() {
		return reportUrl;
	}

	public static void setReportUrl(String url) {
		reportUrl = url;
	}

	public static void addPage(String taskId) {
		// Being a HashSet, pages keeps a task id only once, however often it is shown.
		pages.add(taskId);
	}

	public static void markInstalled(String taskId) {
		installed.add(taskId);
	}
}
