/*
 * Checks the pending-install view that is built from the store's retry rows. setUp writes three
 * empty APK files with matching pending rows, view() builds the view from getRetryPages() and
 * makes it the activity's content, and find() looks up labels and buttons by their exact text.
 * Install screens are read from Robolectric's queue of started activities, and the fail counts the
 * view raises are read back from the store.
 */
package app.banner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.Fixtures;
import app.ads.ApkInstaller;
import app.cache.PageStore;
import download.DownloadRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PendingInstallViewTest {

	private Activity activity;
	private PageStore store;

	@Before
	public void setUp() throws Exception {
		Fixtures.resetStore();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		store = PageStore.getInstance(activity);
		// Rows get task ids 1 to 3, keys p1 to p3, sizes of i*1000 bytes and lastModified i, so p3
		// is the newest row; its 3000 bytes must show as "3.00 kB".
		for (int i = 1; i <= 3; i++) {
			File apk = new File(ApkInstaller.getTempPath(i, "p" + i));
			// FileOutputStream does not create missing folders, so the temp folder is made first.
			apk.getParentFile().mkdirs();
			new FileOutputStream(apk).close();
			DownloadRecord record = new DownloadRecord();
			record.setTaskId(i);
			record.setAppName("App " + i);
			record.setKey("p" + i);
			record.setPath(apk.getPath());
			record.setBytes(i * 1000);
			record.setStatus(2);
			record.setLastModified(i);
			store.insertPending(record);
		}
	}

	private PendingInstallView view() {
		PendingInstallView view = new PendingInstallView(activity, store.getRetryPages());
		activity.setContentView(view);
		return view;
	}

	/**
	 * Walks the tree depth first; a Button is a TextView too, so button labels are collected along
	 * with the row texts.
	 */
	private static void collect(View view, List<TextView> texts) {
		if (view instanceof TextView) {
			texts.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static TextView find(View root, String text, int index) {
		List<TextView> texts = new ArrayList<TextView>();
		collect(root, texts);
		for (TextView view : texts) {
			// Because of the &&, index only counts down on matching texts, so it picks the n-th
			// match in tree order: index 2 of the install label is the third install button.
			if (view.getText().toString().equals(text) && index-- == 0) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Each getNextStartedActivity call removes the intent it returns, so this drains the queue and
	 * a later call counts only the installs started since.
	 */
	private int installsStarted() {
		int count = 0;
		while (shadowOf(activity).getNextStartedActivity() != null) {
			count++;
		}
		return count;
	}

	@Test
	public void listsTheFirstTwoDownloadedApks() {
		PendingInstallView view = view();
		assertTrue(find(view, "App 3", 0) != null);
		assertTrue(find(view, "App 2", 0) != null);
		assertNull(find(view, "App 1", 0));
		assertTrue(find(view, "大小：3.00 kB", 0) != null);
		// There is no third install button: only the two newest of the three rows get a row of
		// their own.
		assertNull(find(view, "安装", 2));
	}

	@Test
	public void aRowInstallRaisesItsFailCountAndFinishes() {
		// The first install button belongs to the newest row, p3, so only p3's fail count rises,
		// from 0 to 1.
		find(view(), "安装", 0).performClick();
		assertEquals(1, store.getPage("p3").failCount);
		assertEquals(0, store.getPage("p2").failCount);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(ApkInstaller.getTempPath(3, "p3"))), install.getData());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oneKeyAndCloseInstallEveryListedApk() throws Exception {
		// the installs are spaced out off the UI thread, which the click does not hold up
		Set<Thread> before = Fixtures.threads();
		long start = System.currentTimeMillis();
		find(view(), "一键安装", 0).performClick();
		assertTrue(System.currentTimeMillis() - start < 1000);
		Fixtures.joinNew(before);
		// All three retry rows are installed, although only two of them are shown as rows.
		assertEquals(3, installsStarted());
		assertTrue(activity.isFinishing());

		// A fresh view is built over the rows. p1's fail count is now 1, below the 30 at which
		// getRetryPages drops a row, so p1 is still passed in. Child 1 of the group with id 2001
		// is clicked as the close button.
		ViewGroup title = (ViewGroup) view().findViewById(2001);
		before = Fixtures.threads();
		title.getChildAt(1).performClick();
		Fixtures.joinNew(before);
		assertEquals(3, installsStarted());
		// Each bulk install raised p1's count once: from 0 to 1 on the one-key click, and from 1
		// to 2 on close.
		assertEquals(2, store.getPage("p1").failCount);
	}
}
