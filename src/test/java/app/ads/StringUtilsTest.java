/*
 * Plain JUnit tests of StringUtils. They cover counting and copying JSON arrays, removing a
 * trailing string, blank checks and null-aware equality, and splitting a path into file name and
 * parent.
 */
package app.ads;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {

	@Test
	public void jsonArraysAreCountedOrRefused() throws Exception {
		JSONArray array = new JSONArray("[\"a\",\"b\",\"a\"]");
		// "a" appears twice in ["a","b","a"], and a null array counts 0.
		assertEquals(2, StringUtils.countOccurrences(array, "a"));
		assertArrayEquals(new String[] { "a", "b", "a" }, StringUtils.toStringArray(array));
		assertEquals(0, StringUtils.countOccurrences(null, "a"));

		array.put((Object) null);
		// Once the array holds a null element, toStringArray gives null and countOccurrences gives
		// 0, although "a" still appears twice.
		assertNull(StringUtils.toStringArray(array));
		assertEquals(0, StringUtils.countOccurrences(array, "a"));
	}

	@Test
	public void stringsAndPaths() {
		StringBuffer buf = new StringBuffer("a,b,");
		StringUtils.removeTrailingString(buf, ",");
		assertEquals("a,b", buf.toString());
		StringUtils.removeTrailingString(buf, ",b");
		assertEquals("a,b", buf.toString());
		// An empty buffer must not throw.
		StringUtils.removeTrailingString(new StringBuffer(), ",");

		assertTrue(StringUtils.isBlank(null));
		assertTrue(StringUtils.isBlank(""));
		assertTrue(StringUtils.isBlank(" \t"));
		assertFalse(StringUtils.isBlank(" a "));

		assertTrue(StringUtils.isEqual(null, null));
		assertFalse(StringUtils.isEqual(null, "a"));
		assertFalse(StringUtils.isEqual("a", null));
		// Compared by content, since new String("a") is a different object.
		assertTrue(StringUtils.isEqual("a", new String("a")));

		// The trailing space is trimmed from the file name.
		assertEquals("c.apk", StringUtils.getFileName("a/b/c.apk "));
		// The parent keeps its trailing slash; a name with no slash has an empty parent.
		assertEquals("a/b/", StringUtils.getParentPath("a/b/c.apk"));
		assertEquals("c.apk", StringUtils.getFileName("c.apk"));
		assertEquals("", StringUtils.getParentPath("c.apk"));
	}
}
