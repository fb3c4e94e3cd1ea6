/*
 * Downloads a promotion APK on its own thread. The steps are an in-progress notification, the
 * fetch, a finished notification, a DownloadRecord stored in PageStore, a report with action 3
 * and, if asked, the installer screen. The static fetch does the actual byte copy and is also used
 * for icons.
 */
package download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import ad.report.ReportTask;
import app.ads.AdUtils;
import app.ads.ApkInstaller;
import app.ads.Logger;
import app.ads.NotificationHelper;
import app.cache.PageStore;
import kb.sj.app.AppDownloadInfo;

/**
 * 推广应用下载管理器，每次下载在自己的线程中进行
 */
public class DownloadManager {

	private static final String TAG = DownloadManager.class.getName();

	private Context context;

	public DownloadManager(Context context) {
		// Keeps the application context, which the download threads can use after the caller's
		// activity has finished.
		this.context = context.getApplicationContext();
	}

	/**
	 * 下载推广应用
	 * @param notify 是否显示下载中与下载完成通知
	 * @param install 下载完成后是否打开安装界面
	 * @param type 上报类型
	 */
	public void dispatchDownload(final AppDownloadInfo info, final boolean notify, final boolean install, final int type) {
		// Each call starts its own unnamed thread, so downloads run side by side and the caller
		// returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(info, notify, install, type);
			}
		}).start();
	}

	private void download(AppDownloadInfo info, boolean notify, boolean install, int type) {
		int taskId = info.getTaskId();
		if (notify) {
			// Type 2 is the in-progress notification; it is cancelled after the fetch and replaced
			// by type 1 on success.
			NotificationHelper.showNotification(context, NotificationHelper.createDownloadNotification(context, info), taskId, 2);
		}
		String path = ApkInstaller.getTempPath(taskId, info.getPackageName());
		boolean done = fetch(info.getDownloadUrl(), new File(path));
		// Cancelled whether or not the fetch worked, so a failed download leaves no notification
		// and stores or reports nothing.
		NotificationHelper.cancelNotification(context, taskId);
		if (!done) {
			return;
		}
		if (notify) {
			NotificationHelper.showNotification(context, NotificationHelper.createDownloadedNotification(context, info), taskId, 1);
		}
		DownloadRecord record = new DownloadRecord();
		record.setTaskId(taskId);
		record.setAppName(info.getAppName());
		record.setDescription(info.getDescription());
		record.setKey(info.getPackageName());
		record.setPath(path);
		// Size in bytes of the file that was just renamed into place.
		record.setBytes((int) new File(path).length());
		record.setStatus(2);
		record.setLastModified(System.currentTimeMillis());
		PageStore.getInstance(context).insertPending(record);
		// The report runs on this download thread, after the record is stored and before the
		// installer opens.
		new ReportTask(context, 3, taskId, type).run();
		if (install) {
			AdUtils.installApk(context, path);
		}
	}

	/**
	 * 把 url 的内容下载到 .part 文件，完整后改名为 file；失败时记录错误并删掉残留
	 */
	public static boolean fetch(String url, File file) {
		File part = new File(file.getPath() + ".part");
		InputStream in = null;
		OutputStream out = null;
		try {
			// Creates the app_ads folder when it does not exist yet.
			file.getParentFile().mkdirs();
			in = new URL(url).openStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Closed before the rename so all bytes are on disk; nulling out stops the finally
			// block from closing it again.
			out.close();
			out = null;
			// The result of the rename is the result of the whole download.
			return part.renameTo(file);
		} catch (Exception e) {
			Logger.logError(TAG, "download " + url + " failed: " + e);
			// Deletes only the partial copy; an existing target file is left as it was.
			part.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
