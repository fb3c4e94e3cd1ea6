/*
 * Runs DownloadManager.dispatchDownload end to end against the Fixtures back end. The APK is
 * fetched into ApkInstaller's temp path, and the progress notification gives way to a finished
 * one. A launcher shortcut is broadcast, a retry row is stored in PageStore, a report reaches the
 * back end's /report path and the install screen is started. A failed fetch must leave none of
 * these behind.
 */
package download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.Fixtures;
import app.ads.ApkInstaller;
import app.ads.NotificationHelper;
import app.cache.AppSettings;
import app.cache.PageStore;
import kb.sj.app.AppDownloadInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	private Fixtures backEnd;
	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		backEnd = new Fixtures();
		Fixtures.resetStore();
		// Reports go to the local back end, so backEnd.reports collects them.
		AppSettings.setReportUrl(backEnd.url("/report"));
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		backEnd.stop();
	}

	private void download(String url) throws InterruptedException {
		AppDownloadInfo info = new AppDownloadInfo();
		info.setTaskId(7);
		info.setAppName("Promo");
		info.setPackageName("com.promo");
		info.setDescription("com.promo");
		info.setDownloadUrl(url);
		// The threads alive before the call are noted so that Fixtures.joinNew can be given them
		// once dispatchDownload returns.
		Set<Thread> before = Fixtures.threads();
		new DownloadManager(app).dispatchDownload(info, true, true, 4);
		Fixtures.joinNew(before);
	}

	@Test
	public void downloadNotifiesStoresReportsAndInstalls() throws Exception {
		// With the ongoing flag at 1, the finished notification must carry FLAG_NO_CLEAR.
		AppSettings.setOngoingFlag(1);
		final boolean[] progressShown = new boolean[1];
		backEnd.onApk = new Runnable() {
			@Override
			public void run() {
				// Runs while the APK is being served, so it sees the progress notification, id
				// part 2, before it is gone.
				progressShown[0] = notifications.getNotification(NotificationHelper.notificationId(app, 7, 2)) != null;
			}
		};
		download(backEnd.url("/promo.apk"));

		File apk = new File(ApkInstaller.getTempPath(7, "com.promo"));
		assertArrayEquals(Fixtures.APK, Files.readAllBytes(apk.toPath()));
		assertTrue(progressShown[0]);
		// Only one notification is left: the progress one is gone, and the finished one sits under
		// id part 1.
		assertEquals(1, notifications.size());
		Notification done = notifications.getNotification(NotificationHelper.notificationId(app, 7, 1));
		assertEquals("下载完成，请点击安装！", done.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((done.flags & Notification.FLAG_NO_CLEAR) != 0);
		// The shortcut broadcast is the first broadcast the app sent.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Promo", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		List rows = PageStore.getInstance(app).getRetryPages();
		assertEquals(1, rows.size());
		DownloadRecord row = (DownloadRecord) rows.get(0);
		assertEquals("com.promo", row.key);
		assertEquals(apk.getPath(), row.path);
		assertEquals(Fixtures.APK.length, row.bytes);
		// The stored row is one that getRetryPages returns, so a host listing retry rows shows it
		// in the pending-install view on its next start.
		assertEquals(2, row.status);
		// The last argument of dispatchDownload, 4, comes back as type=4. task is the info's task
		// id, and pkg is the host app's package, not the promoted one.
		assertEquals(Arrays.asList("action=3&task=7&type=4&pkg=" + app.getPackageName()), backEnd.reports);
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void aBadAddressLeavesNoFileRowOrNotification() throws Exception {
		download(backEnd.url("/missing.apk"));

		File apk = new File(ApkInstaller.getTempPath(7, "com.promo"));
		assertFalse(apk.exists());
		// Neither the finished APK nor a leftover .part file may remain.
		assertFalse(new File(apk.getPath() + ".part").exists());
		assertEquals(0, notifications.size());
		assertTrue(PageStore.getInstance(app).getRetryPages().isEmpty());
		assertTrue(backEnd.reports.isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
