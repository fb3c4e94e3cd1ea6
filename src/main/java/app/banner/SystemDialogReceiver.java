/*
 * Receives close-system-dialogs broadcasts and forwards the home-key and recent-apps reasons to
 * the watcher's listener. The listener is read from the owner on each broadcast, so one set after
 * register still takes effect. A missing reason, a missing listener or any other reason value is
 * ignored.
 */
package app.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统弹框接收器<br>
 */
class SystemDialogReceiver extends BroadcastReceiver {

    final SystemDialogWatcher owner;
    final String REASON_KEY = "reason";
    final String GLOBAL_ACTIONS_VALUE = "globalactions";
    final String RECENT_APPS_VALUE = "recentapps";
    final String HOME_KEY_VALUE = "homekey";

    SystemDialogReceiver(SystemDialogWatcher w) {
        owner = w;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(REASON_KEY);
            if (reason != null && owner.listener != null) {

                if (reason.equals(HOME_KEY_VALUE)) {
                    owner.listener.onHomeKey();
                }
                else if (reason.equals(RECENT_APPS_VALUE)) {
                    owner.listener.onRecentApps();
                }
            }
        }
    }
}
