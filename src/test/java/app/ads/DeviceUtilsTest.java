/*
 * Robolectric tests of DeviceUtils covering the SDK level and the subscriber id when phone-state
 * permission is granted. They also check orientation from configuration qualifiers, and that
 * getInstalledVersion gives a version only for non-system packages and an empty string otherwise.
 */
package app.ads;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers a fake installed package with the given version name and ApplicationInfo flags in
	 * the shadow package manager.
	 */
	private void install(String packageName, String version, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void reportsTheDevice() {
		// The test expects the SDK level it runs at to be 35.
		assertEquals(35, DeviceUtils.getSdkVersion());

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// With no subscriber id set, the result is an empty string, not null.
		assertEquals("", DeviceUtils.getSubscriberId2(app));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001");
		assertEquals("460001", DeviceUtils.getSubscriberId2(app));

		// setQualifiers changes the configuration at once, so isLandscape follows it on the same
		// context.
		RuntimeEnvironment.setQualifiers("land");
		assertTrue(DeviceUtils.isLandscape(app));
		RuntimeEnvironment.setQualifiers("port");
		assertFalse(DeviceUtils.isLandscape(app));
	}

	@Test
	public void installedVersionIsOnlyForUserApps() {
		install("com.user", "1.2", 0);
		// FLAG_SYSTEM marks a system app, for which an empty string is expected even though a
		// version is set.
		install("com.system", "9.9", ApplicationInfo.FLAG_SYSTEM);
		assertEquals("1.2", DeviceUtils.getInstalledVersion(app, "com.user"));
		assertEquals("", DeviceUtils.getInstalledVersion(app, "com.system"));
		// A package that is not installed also gives an empty string.
		assertEquals("", DeviceUtils.getInstalledVersion(app, "com.unknown"));
	}
}
