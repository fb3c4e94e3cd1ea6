/*
 * Exercises PageStore's two row sets on a store that is reset before each test. Page rows are
 * written by insertPages and read by queryPages, hasPage and getPageGroups; pending rows are
 * written by insertPending and feed getPendingPages and getRetryPages. Each set keeps at most 300
 * rows and drops the oldest inserted. The pending and retry lists are filtered by sent count, fail
 * count and the notified flag.
 */
package app.cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.Fixtures;
import download.DownloadRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageStoreTest {

	private PageStore store;

	@Before
	public void setUp() throws Exception {
		Fixtures.resetStore();
		store = PageStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * The description is "origin " plus the key, so findPendingByOrigin can be checked against it.
	 */
	private static DownloadRecord record(String key, int status, int state) {
		DownloadRecord record = new DownloadRecord();
		record.setKey(key);
		record.setAppName("App " + key);
		record.setDescription("origin " + key);
		record.setStatus(status);
		record.setState(state);
		record.setPriority(1);
		return record;
	}

	@Test
	public void pagesAreQueriedGroupedUpdatedAndDeleted() {
		ArrayList<DownloadRecord> pages = new ArrayList<DownloadRecord>();
		pages.add(record("k1", 2, 0));
		pages.add(record("k1", 2, 4));
		// A null entry is skipped without an exception; the other rows are stored, both k1 rows
		// included.
		pages.add(null);
		pages.add(record("k2", 1, 0));
		store.insertPages(pages);

		assertEquals(2, store.queryPages("k1").size());
		assertTrue(store.hasPage("k2"));
		assertFalse(store.hasPage("k3"));
		HashMap groups = store.getPageGroups();
		// Only the k1 row with status 2 and state 0 forms a group; the state 4 row and k2's status
		// 1 row are left out.
		assertEquals(1, groups.size());
		assertEquals(1, ((List) groups.get("k1")).size());

		store.updateTime(2, 99, "k1");
		// A first argument of 2 leaves the time at 0, while a first argument of 1 sets it to 99.
		assertEquals(0, ((DownloadRecord) store.queryPages("k1").get(0)).time);
		store.updateTime(1, 99, "k1");
		assertEquals(99, ((DownloadRecord) store.queryPages("k1").get(0)).time);
		store.updateState("k1", 4);
		// Both k1 rows now have state 4, so no group is left.
		assertTrue(store.getPageGroups().isEmpty());
		store.deletePage("k1");
		assertFalse(store.hasPage("k1"));
		assertTrue(store.hasPage("k2"));
	}

	@Test
	public void tablesKeepTheirNewest300Rows() {
		ArrayList<DownloadRecord> pages = new ArrayList<DownloadRecord>();
		for (int i = 0; i < 302; i++) {
			pages.add(record("k" + i, 2, 0));
		}
		store.insertPages(pages);
		// 302 inserts of k0 to k301 keep the last 300, so k0 and k1 are gone and k2 is the oldest
		// row kept. Pending rows are capped the same way: 301 inserts lose only k0.
		assertFalse(store.hasPage("k1"));
		assertTrue(store.hasPage("k2"));
		assertTrue(store.hasPage("k301"));

		for (int i = 0; i < 301; i++) {
			store.insertPending(record("k" + i, 2, 0));
		}
		assertFalse(store.hasPendingRow("k0"));
		assertTrue(store.hasPendingRow("k1"));
	}

	@Test
	public void pendingRowsFollowTheirCounts() {
		DownloadRecord sent = record("sent", 2, 0);
		sent.setSendLimit(3);
		sent.setLastModified(2);
		store.insertPending(sent);
		DownloadRecord retry = record("retry", 2, 0);
		retry.setLastModified(1);
		store.insertPending(retry);
		store.insertPending(record("done", 1, 0));

		List pending = store.getPendingPages();
		// The one pending row is "sent". A sent count of 2, below its limit of 3, keeps it; a
		// count of 3 removes it.
		assertEquals(1, pending.size());
		store.setSentCount("sent", 2);
		assertEquals(1, store.getPendingPages().size());
		store.setSentCount("sent", 3);
		assertTrue(store.getPendingPages().isEmpty());

		List retries = store.getRetryPages();
		// Retry rows are the status 2 rows, newest lastModified first, whatever their sent count.
		// A fail count of 29 keeps a row, 30 drops it, and markNotified drops it too.
		assertEquals(2, retries.size());
		assertEquals("sent", ((DownloadRecord) retries.get(0)).key);
		store.setFailCount("retry", 29);
		assertEquals(2, store.getRetryPages().size());
		store.setFailCount("retry", 30);
		assertEquals(1, store.getRetryPages().size());
		store.markNotified("sent");
		assertTrue(store.getRetryPages().isEmpty());

		DownloadRecord row = store.getPage("sent");
		assertEquals("App sent", row.appName);
		assertEquals(3, row.sendLimit);
		assertEquals(3, row.sentCount);
		assertEquals(1, row.notified);
		// A missing key gives a record whose key is null, not a null record, so callers must test
		// the key.
		assertNull(store.getPage("none").key);
		assertEquals("retry", store.findPendingByOrigin("origin retry").key);
		store.markFinished("retry");
		assertEquals(1, store.getPage("retry").finished);
		// markFinished only sets the flag. The row stays until deletePending, which returns true
		// only when it removed a row.
		assertTrue(store.hasPendingRow("retry"));
		assertTrue(store.deletePending("retry"));
		assertFalse(store.deletePending("retry"));
		assertFalse(store.hasPendingRow("retry"));
	}
}
