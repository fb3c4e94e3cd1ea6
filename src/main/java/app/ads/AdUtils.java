/*
 * Static Android helpers used by the ad code: dp-to-pixel conversion, Wi-Fi and installed-package
 * checks, an icon read from an APK file, and one builder for the system install intent. installApk
 * and the launcher shortcut both use that builder, so both open the same installer screen.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class AdUtils {

	private static final String TAG = AdUtils.class.getName();

	/** dp 转为像素 */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5.
		return (int) (dp * density + 0.5f);
	}

	/** 24 以下的系统，通知仍带 contentView，需要替换其中的图标 */
	public static boolean needsIconFix() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	/** 在桌面创建快捷方式，点击后安装 apk */
	public static void createShortcut(Context context, String name, String apkPath) {
		// Uses the launcher's install-shortcut broadcast; the shortcut's target is the install
		// intent, so tapping it opens the installer for apkPath.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, installIntent(apkPath));
		context.sendBroadcast(shortcut);
	}

	/** 当前网络是否为已连接的 wifi */
	@SuppressWarnings("deprecation")
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network, when the active one is not Wi-Fi, or when it is
		// Wi-Fi but not yet connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
	}

	/** 应用是否已安装 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra data; any exception, such as NameNotFoundException for an
			// unknown package, is read as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 打开系统安装界面 */
	public static void installApk(Context context, String path) {
		context.startActivity(installIntent(path));
	}

	private static Intent installIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from a non-activity context such as a service
		// or the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** 读取 apk 文件的图标，读不出时返回 null */
	public static Drawable getApkIcon(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
			if (info == null) {
				return null;
			}
			ApplicationInfo appInfo = info.applicationInfo;
			// The archive info of a package that is not installed has no source path; pointing
			// both dirs at the APK lets loadIcon read the icon from the file.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			return appInfo.loadIcon(pm);
		} catch (Exception e) {
			Logger.logError(TAG, "getApkIcon: " + e);
			return null;
		}
	}
}
