/*
 * Holds, in one static field, the promotion task whose download notification was created most
 * recently.
 */
package ad.push;

import kb.sj.app.AppDownloadInfo;

public class PromoManager {

	/** 最近一次创建下载通知的推广任务 */
	public static AppDownloadInfo currentConfig;
}
