/*
 * Callbacks that SystemDialogReceiver fires when the home key or the recent-apps key closes system
 * dialogs.
 */
package app.banner;

/**
 * 接收系统关于系统键的监听
 */
public interface SystemKeyListener {

    void onHomeKey();

    void onRecentApps();
}
