/*
 * Icon-tap handler that picks a download mode and then either starts the download flow at once or
 * reveals the download button.
 */
package app.banner;

import android.view.View;

import app.ads.AdUtils;
import app.cache.AppSettings;

/**
 * 点击下载图标时出现立即下载
 */
class ShowDownloadListener implements View.OnClickListener {

    final ExitDialog dialog;

    ShowDownloadListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int downloadMode;
        // A retry count of -1 means the mode comes from AppSettings; any other value is used as
        // the mode directly.
        if (dialog.appInfo.getRetryCount() == -1) {
            downloadMode = AppSettings.getDownloadMode();
        } else {
            downloadMode = dialog.appInfo.getRetryCount();
        }
        //0则直接处理，1则仅在wifi下直接处理，否则显示立即下载按钮
        if (downloadMode == 0
                || downloadMode == 1
                && AdUtils.isWifiConnected(dialog.activity)) {
            // Since && binds tighter than ||, mode 0 always proceeds, mode 1 proceeds only on
            // Wi-Fi, and any other mode, such as 2, shows the button instead.
            dialog.confirmDownload();
        } else {
            dialog.downloadButton.setVisibility(View.VISIBLE);
        }
    }
}
