/*
 * Robolectric test that plays a tap on each kind of notification. click() checks that the
 * PendingIntent targets ServiceDispatcher, runs the service with the saved intent, and returns the
 * activity it started. The test covers action 6 with a path, action 7 with an installed app, and
 * action 5 with the downloaded APK of the task that was tapped.
 */
package ad.push;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.ads.ApkInstaller;
import app.ads.NotificationHelper;
import kb.sj.app.AppDownloadInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceDispatcherTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts what the notification's PendingIntent names, as the system would. */
	private Intent click(PendingIntent pendingIntent) {
		assertTrue(shadowOf(pendingIntent).isServiceIntent());
		Intent intent = shadowOf(pendingIntent).getSavedIntent();
		assertEquals(ServiceDispatcher.class.getName(), intent.getComponent().getClassName());
		// Flags 0 and startId 1; the service stops itself after handling the start.
		Robolectric.buildService(ServiceDispatcher.class, intent).create().startCommand(0, 1);
		// getNextStartedActivity removes what it returns, so each click reads only the activity
		// its own start opened.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void notificationClicksInstallOrOpen() throws Exception {
		// 6: the file in "h"
		Intent started = click(NotificationHelper.createInstallIntent(app, "/sdcard/a.apk", 3));
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/a.apk")), started.getData());
		assertEquals("application/vnd.android.package-archive", started.getType());

		// 7: the installed app "g"
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.promo";
		launcher.activityInfo.name = "com.promo.Main";
		// getLaunchIntentForPackage looks for a MAIN/LAUNCHER activity in the package, so this
		// registration makes com.promo launchable.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.promo"), launcher);
		started = click(NotificationHelper.createTaskIntent(app, 3, "/sdcard/a.apk", "com.promo"));
		assertEquals("com.promo.Main", started.getComponent().getClassName());

		// 5: the downloaded APK of the task whose download notification is tapped, while another downloads
		AppDownloadInfo info = new AppDownloadInfo();
		info.setTaskId(7);
		info.setPackageName("com.promo");
		// An empty file is enough, because installTask only checks that the file exists.
		File apk = new File(ApkInstaller.getTempPath(7, "com.promo"));
		apk.getParentFile().mkdirs();
		new FileOutputStream(apk).close();
		PendingIntent first = NotificationHelper.createDownloadIntent(app, info);
		AppDownloadInfo other = new AppDownloadInfo();
		other.setTaskId(8);
		other.setPackageName("com.other");
		// Creating task 8's intent after task 7's checks that the first PendingIntent still
		// carries task 7's info and was not replaced.
		NotificationHelper.createDownloadIntent(app, other);
		started = click(first);
		// The installer opens task 7's file, not task 8's.
		assertEquals(Uri.fromFile(apk), started.getData());
	}
}
