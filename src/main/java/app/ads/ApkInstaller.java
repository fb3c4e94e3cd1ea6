/*
 * Names the files of a promotion under a single app_ads folder on external storage. A task's APK
 * is <taskId>_<key>.apk, and callers pass the package name as the key. installTask opens the
 * installer only when that file already exists.
 */
package app.ads;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import kb.sj.app.AppDownloadInfo;

public class ApkInstaller {

	/** 下载的 apk 与图标所在目录 */
	static File getFolder() {
		return new File(Environment.getExternalStorageDirectory(), "app_ads");
	}

	/** 任务下载的 apk 路径 */
	public static String getTempPath(int taskId, String key) {
		// For example, task 7 with key com.promo gives app_ads/7_com.promo.apk.
		return new File(getFolder(), taskId + "_" + key + ".apk").getPath();
	}

	public static boolean hasTempFile(int taskId, String key) {
		return new File(getTempPath(taskId, key)).exists();
	}

	/** apk 已下载时打开安装界面并返回 true，否则返回 false */
	public static boolean installTask(Context context, AppDownloadInfo info) {
		if (info != null && hasTempFile(info.getTaskId(), info.getPackageName())) {
			AdUtils.installApk(context, getTempPath(info.getTaskId(), info.getPackageName()));
			return true;
		}
		return false;
	}
}
