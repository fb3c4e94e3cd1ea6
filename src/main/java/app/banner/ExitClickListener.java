/*
 * Exit-button handler: it dismisses the dialog, tells the caller's listener with view tag 1 when
 * one is set, then finishes the host activity whether or not a listener exists.
 */
package app.banner;

import android.view.View;

/**
 * 退出按钮
 *
 */
class ExitClickListener implements View.OnClickListener {

    final ExitDialog dialog;

    ExitClickListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();

        if (dialog.confirmListener != null) {
            view.setTag(1);
            dialog.confirmListener.onClick(view);
        }

        dialog.activity.finish();
    }
}
