package ad.push;

import kb.sj.app.AppDownloadInfo;

public class PromoManager {

	/** 下载通知点击时（"a"为5）要安装的推广任务 */
	public static AppDownloadInfo currentConfig;
}
