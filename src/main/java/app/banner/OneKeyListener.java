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
        view.installAll();
        view.activity.finish();
	}

}
