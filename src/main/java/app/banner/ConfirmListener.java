/*
 * Click handler for the "立即下载" button that hands off to the dialog's confirmDownload, which
 * installs or downloads the promoted app.
 */
package app.banner;

import android.view.View;

/**
 * "立刻下载"按钮监听器
 */
class ConfirmListener implements View.OnClickListener {

    final ExitDialog dialog;

    ConfirmListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.confirmDownload();
    }
}
