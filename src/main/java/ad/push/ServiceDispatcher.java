/*
 * Runs as a started service that handles taps on the library's notifications. It reads the int
 * extra "a": on 5 it installs the downloaded APK of the task in the "i" extra, on 6 it installs
 * the file at "h", and on 7 it launches the installed package "g". It then stops itself for that
 * start.
 */
package ad.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ads.AdUtils;
import app.ads.ApkInstaller;
import kb.sj.app.AppDownloadInfo;

/**
 * 处理通知点击：5 安装下载完成的推广应用，6 安装 "h" 指向的 apk，7 打开已安装的应用 "g"
 */
public class ServiceDispatcher extends Service {

	public static Class serviceClass = ServiceDispatcher.class;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			switch (intent.getIntExtra("a", 0)) {
			case 5:
				ApkInstaller.installTask(this, (AppDownloadInfo) intent.getSerializableExtra("i"));
				break;
			case 6:
				AdUtils.installApk(this, intent.getStringExtra("h"));
				break;
			case 7:
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity, so then nothing is started.
				Intent launch = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("g"));
				if (launch != null) {
					startActivity(launch);
				}
				break;
			}
		}
		// Runs for every start, including a null intent or an unknown action; stopSelf(startId)
		// only stops the service if no newer start has arrived, and START_NOT_STICKY keeps the
		// system from restarting it.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
