/*
 * Handles a tap on one row's install button. The row's DownloadRecord comes from the view tag set
 * in PendingInstallView; when its temp APK still exists, the fail count goes up by one and the
 * installer starts. The host activity is finished in every case, even when the file is gone.
 */
package app.banner;

import android.view.View;

import app.ads.AdUtils;
import app.ads.ApkInstaller;
import app.cache.PageStore;
import download.DownloadRecord;

/**
 * 列表项安装监听
 */
class ItemInstallListener implements View.OnClickListener {
	
	final PendingInstallView view;
	
	ItemInstallListener(PendingInstallView holder) {
		view = holder;
	}
	
	@Override
	public void onClick(View v) {
		DownloadRecord item = (DownloadRecord) v.getTag();
		if (item != null && ApkInstaller.hasTempFile(item.taskId, item.key)) {
			PageStore store = PageStore.getInstance(view.activity);
			store.setFailCount(item.key, item.failCount + 1);
			String path = ApkInstaller.getTempPath(item.taskId, item.key);
			AdUtils.installApk(view.activity,path);
		}
		// 关闭所在页面
		view.activity.finish();
	}

}
