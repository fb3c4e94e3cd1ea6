/*
 * Registers a SystemDialogReceiver for close-system-dialogs broadcasts on the given context so
 * that a SystemKeyListener hears home and recent-apps presses. register must come before
 * unregister, because unregistering a receiver that is not registered makes Android throw
 * IllegalArgumentException.
 */
package app.banner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 创建一个注册监听来监听homeKey<br>
 */
public class SystemDialogWatcher {
    private static final String LOG_TAG = SystemDialogWatcher.class.getName();

    private Context context;
    private IntentFilter filter;
    private SystemDialogReceiver receiver;

    SystemKeyListener listener;

    public SystemDialogWatcher(Context context) {
        this.context = context;
        receiver = new SystemDialogReceiver(this);
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void setListener(SystemKeyListener listener) {
        this.listener = listener;

    }

    public void unregister() {
        if(receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
