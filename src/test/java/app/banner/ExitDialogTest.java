/*
 * Robolectric tests of ExitDialog against a Fixtures back end that each test starts itself.
 * showApp loads the first icon URL, and only when the icon loads is it shown, the task id added to
 * AppSettings.pages and an action 1 report sent. The exit and cancel buttons pass tags 1 and 0 to
 * the listener, and exit finishes the activity. A tap on the icon follows the task's download
 * mode: it confirms at once or shows the 立即下载 button. Confirming installs an APK already on disk,
 * downloads it, or only marks an installed package.
 */
package app.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.Fixtures;
import app.ads.ApkInstaller;
import app.cache.AppSettings;
import kb.sj.app.AppDownloadInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	private Fixtures backEnd;
	private Activity activity;
	/**
	 * Tags of the views passed to the listener, in the order they were clicked.
	 */
	private final List<Object> tags = new ArrayList<Object>();
	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tags.add(v.getTag());
		}
	};

	@Before
	public void setUp() throws Exception {
		backEnd = new Fixtures();
		// A fresh PageStore, so records from one test are not seen in the next.
		Fixtures.resetStore();
		// Reports go to the local server, where backEnd.reports collects their queries.
		AppSettings.setReportUrl(backEnd.url("/report"));
		AppSettings.setDownloadMode(0);
		// These sets are static and survive between tests in one process, so each test clears
		// them.
		AppSettings.pages.clear();
		AppSettings.installed.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		backEnd.stop();
	}

	private ExitDialog show(int mode, String icon) {
		AppDownloadInfo info = new AppDownloadInfo();
		info.setTaskId(7);
		info.setAppName("Promo");
		info.setPackageName("com.promo");
		info.setDescription("com.promo");
		// Two comma-separated icon URLs; only the first is loaded, so /other.png, which the server
		// answers with 404, has no effect.
		info.setUrl(backEnd.url(icon) + "," + backEnd.url("/other.png"));
		info.setDownloadUrl(backEnd.url("/promo.apk"));
		// The mode goes into retryCount; -1 means the dialog uses AppSettings' download mode.
		info.setRetryCount(mode);
		ExitDialog dialog = new ExitDialog(activity, listener);
		dialog.showApp(info);
		return dialog;
	}

	private static View icon(ExitDialog dialog) {
		// Looks up the icon view by the id 100007 that ExitDialog gives it.
		return dialog.findViewById(100007);
	}

	private static View child(ExitDialog dialog, int... path) {
		// Walks down by child index from the icon's grandparent: child 0 is the title text, and
		// child 2 is the button row with exit at 0 and cancel at 1.
		View view = (View) icon(dialog).getParent().getParent();
		for (int i : path) {
			view = ((ViewGroup) view).getChildAt(i);
		}
		return view;
	}

	private void installPromo() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.promo";
		// Marks com.promo as installed, so confirming adds the task to AppSettings.installed and
		// does not download.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void showsThePromoIconAndReportsIt() throws Exception {
		Set<Thread> before = Fixtures.threads();
		ExitDialog dialog = show(0, "/icon.png");
		// The icon fetch and the report run on background threads, so the test waits for them
		// before checking.
		Fixtures.joinNew(before);

		assertTrue(dialog.isShowing());
		assertEquals("确定要退出应用吗？", ((TextView) child(dialog, 0)).getText().toString());
		assertTrue(icon(dialog).isShown());
		assertEquals(Collections.singleton("7"), AppSettings.pages);
		// Exactly one report: action 1 for task 7 with type 2 and the host package.
		assertEquals(Arrays.asList("action=1&task=7&type=2&pkg=" + activity.getPackageName()), backEnd.reports);
	}

	@Test
	public void withoutAnIconNothingIsShownOrReported() throws Exception {
		Set<Thread> before = Fixtures.threads();
		ExitDialog dialog = show(0, "/missing.png");
		Fixtures.joinNew(before);

		// With a 404 for the icon, the icon stays hidden, and no page or report is recorded.
		assertFalse(icon(dialog).isShown());
		assertTrue(AppSettings.pages.isEmpty());
		assertTrue(backEnd.reports.isEmpty());
	}

	@Test
	public void cancelKeepsTheActivityAndExitFinishesIt() {
		ExitDialog dialog = show(0, "/missing.png");
		// Cancel passes tag 0, closes the dialog and leaves the activity running.
		child(dialog, 2, 1).performClick();
		assertEquals(Arrays.<Object>asList(0), tags);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog = show(0, "/missing.png");
		// Exit passes tag 1, closes the dialog and finishes the activity.
		child(dialog, 2, 0).performClick();
		assertEquals(Arrays.<Object>asList(0, 1), tags);
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void iconClickFollowsTheDownloadMode() {
		installPromo();

		// -1 takes the back end's mode: 2 shows the download button, 0 confirms at once
		AppSettings.setDownloadMode(2);
		ExitDialog dialog = show(-1, "/icon.png");
		icon(dialog).performClick();
		// Mode 2 shows the download button with id 100004 and keeps the dialog open.
		assertTrue(dialog.findViewById(100004).isShown());
		assertTrue(dialog.isShowing());
		AppSettings.setDownloadMode(0);
		dialog = show(-1, "/icon.png");
		icon(dialog).performClick();
		// Mode 0 confirms at once, which closes the dialog.
		assertFalse(dialog.isShowing());

		// 1 confirms on Wi-Fi only
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On a connected mobile network, mode 1 does not confirm; it shows the download button.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		dialog = show(1, "/icon.png");
		icon(dialog).performClick();
		assertTrue(dialog.findViewById(100004).isShown());
		// On a connected Wi-Fi network, mode 1 confirms at once.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		dialog = show(1, "/icon.png");
		icon(dialog).performClick();
		assertFalse(dialog.isShowing());

		// any other mode shows 立即下载, whose click confirms
		dialog = show(3, "/icon.png");
		icon(dialog).performClick();
		View button = dialog.findViewById(100004);
		assertEquals("立即下载", ((TextView) button).getText().toString());
		assertTrue(button.isShown());
		button.performClick();
		assertFalse(dialog.isShowing());
		// an installed package is only marked
		assertEquals(Collections.singleton("7"), AppSettings.installed);
	}

	@Test
	public void confirmInstallsADownloadedApkOrDownloadsIt() throws Exception {
		// An empty APK already at task 7's path makes confirming open the installer without a
		// download.
		File apk = new File(ApkInstaller.getTempPath(7, "com.promo"));
		apk.getParentFile().mkdirs();
		new FileOutputStream(apk).close();
		Set<Thread> before = Fixtures.threads();
		ExitDialog dialog = show(0, "/icon.png");
		icon(dialog).performClick();
		Fixtures.joinNew(before);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertFalse(dialog.isShowing());
		// Only the display report is sent, because nothing was downloaded.
		assertEquals(1, backEnd.reports.size());
		// The file is removed, so the second round has to download it.
		assertTrue(apk.delete());

		before = Fixtures.threads();
		dialog = show(0, "/icon.png");
		icon(dialog).performClick();
		Fixtures.joinNew(before);
		assertFalse(dialog.isShowing());
		// The download writes the APK to the same path again.
		assertTrue(apk.exists());
		// Action 2 is reported for the download, next to the display report.
		assertTrue(backEnd.reports.contains("action=2&task=7&type=2&pkg=" + activity.getPackageName()));
		// com.promo is not installed in this test, so no task is marked installed.
		assertTrue(AppSettings.installed.isEmpty());
	}
}
