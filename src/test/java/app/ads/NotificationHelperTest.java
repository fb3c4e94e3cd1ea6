/*
 * Tests NotificationHelper against a shadow NotificationManager. Notification ids depend on task
 * and type, are stable and are never negative. Each cancel call removes only its own type of
 * notification for one task.
 */
package app.ads;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void idsAreStablePerTaskAndTypeAndNeverNegative() {
		Set<Integer> ids = new HashSet<Integer>();
		// Task ids include 0, a negative value and Integer.MAX_VALUE, to check that ids stay
		// non-negative and do not collide at the extremes.
		for (int taskId : new int[] { 0, 7, -3, Integer.MAX_VALUE }) {
			for (int type = 1; type <= 3; type++) {
				int id = NotificationHelper.notificationId(app, taskId, type);
				assertTrue(id >= 0);
				assertEquals(id, NotificationHelper.notificationId(app, taskId, type));
				ids.add(id);
			}
		}
		// 4 tasks × 3 types = 12, so no two task/type pairs share an id.
		assertEquals(12, ids.size());
	}

	@Test
	public void notificationsAreShownAndCancelledByTaskAndType() {
		ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification n = NotificationHelper.createInstallNotification(app, 7, "Promo", "/sdcard/a.apk", "com.promo", null);
		assertEquals("Promo", n.extras.getString(Notification.EXTRA_TITLE));
		// The text of an install notification is 安装成功, "installed successfully".
		assertEquals("安装成功", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(n.contentIntent);
		for (int type = 1; type <= 3; type++) {
			NotificationHelper.showNotification(app, n, 7, type);
		}
		NotificationHelper.showNotification(app, n, 8, 2);
		// Four are shown: types 1 to 3 of task 7 and type 2 of task 8.
		assertEquals(4, shown.size());

		// cancelNotification removes only type 2 of task 7.
		NotificationHelper.cancelNotification(app, 7);
		assertNull(shown.getNotification(NotificationHelper.notificationId(app, 7, 2)));
		assertEquals(3, shown.size());
		// cancelInstallNotification removes type 3 of task 7.
		NotificationHelper.cancelInstallNotification(app, 7);
		assertNull(shown.getNotification(NotificationHelper.notificationId(app, 7, 3)));
		assertEquals(2, shown.size());
		NotificationHelper.showNotification(app, n, 7, 2);
		// After type 2 is shown again, cancelAllNotifications removes task 7's types 1 and 2 and
		// leaves task 8's notification.
		NotificationHelper.cancelAllNotifications(app, 7);
		assertEquals(1, shown.size());
		assertNotNull(shown.getNotification(NotificationHelper.notificationId(app, 8, 2)));
	}
}
