package app.banner;

import android.view.View;

/**
 * "立刻下载"按钮监听器
 */
class ConfirmListener implements View.OnClickListener {

    final ExitDialog dialog;

    ConfirmListener(ExitDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        dialog.confirmExit();
    }
}
