/*
 * Drives ExampleActivity through Robolectric and prints what a user would see instead of
 * asserting. The first activity's back press opens the exit dialog, and a click on its promo icon
 * starts the download. The test then polls for the install screen and lists the notifications. A
 * second activity is started last; its onCreate should find the retry row stored by the download
 * and show the pending-install view.
 */
package example;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example as a user would: back, a click on the promo icon, the download, then the
 * example again with the pending-install view. Start the stand-in first (see README), then:
 * mvn -B test -Dtest=ExampleRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

	@Test
	public void run() throws Exception {
		ActivityController<ExampleActivity> first = Robolectric.buildActivity(ExampleActivity.class).setup();
		System.out.println("== back pressed");
		first.get().onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		print(dialog.getWindow().getDecorView(), "  ");
		System.out.println("promo icon shown: " + dialog.findViewById(100007).isShown());

		System.out.println("== promo icon clicked");
		dialog.findViewById(100007).performClick();
		System.out.println("dialog showing: " + dialog.isShowing());
		Intent install = null;
		// The install screen is polled every 100 ms for up to 300 tries, about 30 seconds; a null
		// install means none started in that time.
		for (int i = 0; i < 300 && install == null; i++) {
			Thread.sleep(100);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
		}
		System.out.println("install screen: " + install);
		// Destroying the first activity unregisters its watcher before the second activity
		// registers its own.
		first.pause().stop().destroy();

		System.out.println("== example started again");
		ActivityController<ExampleActivity> second = Robolectric.buildActivity(ExampleActivity.class).setup();
		print(second.get().getWindow().getDecorView(), "  ");
		second.pause().stop().destroy();
		Thread.sleep(1000);
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent is passed down unchanged, so every printed line has the same indent
				// whatever its depth.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
