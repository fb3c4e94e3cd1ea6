/*
 * Sends one report to the ad back end. run() adds action, task, type and the host package name as
 * query parameters to AppSettings' report URL and makes a request to it. A non-200 answer or any
 * exception is only logged and never thrown. The work runs on whatever thread calls run().
 */
package ad.report;

import android.content.Context;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

import app.ads.Logger;
import app.cache.AppSettings;

/**
 * 向广告后台上报一次行为：1 展示，2 开始下载，3 下载完成
 */
public class ReportTask implements Runnable {

	private static final String TAG = ReportTask.class.getName();

	private Context context;
	private int action;
	private int taskId;
	private int type;

	public ReportTask(Context context, int action, int taskId, int type) {
		this.context = context;
		this.action = action;
		this.taskId = taskId;
		this.type = type;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			// For example, action 1, task 7 and type 2 give ...?action=1&task=7&type=2&pkg=<host
			// package>, the exact query the tests expect.
			String url = Uri.parse(AppSettings.getReportUrl()).buildUpon()
					.appendQueryParameter("action", String.valueOf(action))
					.appendQueryParameter("task", String.valueOf(taskId))
					.appendQueryParameter("type", String.valueOf(type))
					.appendQueryParameter("pkg", context.getPackageName())
					.build().toString();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// getResponseCode sends the request; only the status is checked and the body is never
			// read.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.logError(TAG, "report " + action + " failed: HTTP " + code);
			}
		} catch (Exception e) {
			Logger.logError(TAG, "report " + action + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
