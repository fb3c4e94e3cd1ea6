/*
 * Cancel-button handler: it passes the click to the caller's listener with view tag 0, then closes
 * the dialog and leaves the host activity running.
 */
package app.banner;

import android.view.View;

/**
 * 取消按钮的点击事件
 */
class CancelClickListener implements View.OnClickListener {

    final ExitDialog dialog;

    CancelClickListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if (dialog.confirmListener != null) {
            view.setTag(0);
            dialog.confirmListener.onClick(view);
        }
        dialog.dismiss();
    }
}
