package app.banner;

import android.view.View;

/**
 * 一键安装点击事件
 */
class OneKeyListener implements View.OnClickListener {

	final PendingInstallView view;
	
	OneKeyListener(PendingInstallView holder) {
		view = holder;
	}
	
	@Override
	public void onClick(View v) {
        // installAll sleeps between installs, so it runs off the UI thread
        new Thread(new Runnable() {
            public void run() {
                view.installAll();
            }
        }).start();
        view.activity.finish();
	}

}
