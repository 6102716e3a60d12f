/*
 * Starts the app from the launch intent that the package manager resolves for this package,
 * without naming the splash class. It checks that the splash window is full screen and that
 * R.id.view is 1.6667 times the screen width tall, rounded. It then polls for up to ten seconds
 * until the splash starts an activity, expects that activity to be ShowEdit with the splash
 * finishing, and prints the handover.
 */
package com.dratavo.alarmc21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, as the README runs it: the launcher that the manifest names hands over to the host list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsSplashFullScreenThenOpensHostList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded by name from the intent's component, so whichever launcher activity
		// the manifest names is the one tested.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		int width = splash.getResources().getDisplayMetrics().widthPixels;
		// For example, a width of 480 gives (int)(800.016 + 0.5) = 800 pixels.
		assertEquals((int) (1.6667f * width + 0.5f), splash.findViewById(R.id.view).getLayoutParams().height);

		// Real sleeps combined with idling the main looper let a delayed handover run. The loop
		// ends as soon as a started activity is queued, or after 10000 ms.
		long deadline = System.currentTimeMillis() + 10000;
		while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash started nothing within 10 s", next);
		assertEquals(ShowEdit.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// ShowEdit is built from the handover intent only to print its local class name.
		System.out.println("Started " + launcher.getSimpleName() + "; it handed over to "
				+ Robolectric.buildActivity(ShowEdit.class, next).setup().get().getLocalClassName() + " (the host list) and finished.");
	}
}
