/*
 * Drives SystemDialogWatcher with the close-system-dialogs broadcast. The reason extra homekey
 * calls onHomeKey, recentapps calls onRecentApps, and any other reason calls nothing; after
 * unregister() no reason reaches the listener.
 */
package app.banner;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemDialogWatcherTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> keys = new ArrayList<String>();

	private void closeSystemDialogs(String reason) {
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		// The broadcast is only delivered while the main looper runs, so the looper is idled
		// before any assert reads keys.
		shadowOf(app.getMainLooper()).idle();
	}

	@Test
	public void homeAndRecentKeysReachTheListenerUntilUnregistered() {
		SystemDialogWatcher watcher = new SystemDialogWatcher(app);
		watcher.setListener(new SystemKeyListener() {
			@Override
			public void onHomeKey() {
				keys.add("home");
			}

			@Override
			public void onRecentApps() {
				keys.add("recent");
			}
		});
		watcher.register();
		closeSystemDialogs("homekey");
		closeSystemDialogs("recentapps");
		closeSystemDialogs("globalactions");
		assertEquals(Arrays.asList("home", "recent"), keys);

		watcher.unregister();
		closeSystemDialogs("homekey");
		// Still two, because the receiver no longer gets the broadcast.
		assertEquals(2, keys.size());
	}
}
