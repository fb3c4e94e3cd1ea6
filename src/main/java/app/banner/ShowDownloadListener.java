package app.banner;

import android.view.View;

import app.ads.AdUtils;
import app.cache.AppSettings;

/**
 * 点击下载图标时出现立即下载
 */
class ShowDownloadListener implements View.OnClickListener {

    final ExitDialog dialog;

    ShowDownloadListener(ExitDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        int download;
        if (dialog.appInfo.getRetryCount() == -1) {
            download = AppSettings.getDownloadMode();
        } else {
            download = dialog.appInfo.getRetryCount();
        }
        //0则直接处理，1则仅在wifi下直接处理，否则显示立即下载按钮
        if (download == 0
                || download == 1
                && AdUtils.isWifiConnected(dialog.activity)) {
            dialog.confirmExit();
        } else {
            dialog.downloadButton.setVisibility(View.VISIBLE);
        }
    }
}
