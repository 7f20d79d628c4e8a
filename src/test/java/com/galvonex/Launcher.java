/*
 * Runs the app under Robolectric the way a phone's launcher would and prints what it shows. start
 * resolves the MAIN/LAUNCHER activity from the manifest and brings it up, layout reaches the
 * activity's own root view, and press answers the dialog shown at startup. networkOff has to run
 * before start so that the activity finds no active network. The launch test chains these steps,
 * and the network and press system properties steer it.
 */
package com.galvonex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// The host's part: starts MyActivity as a phone's launcher would and prints what it shows.
// mvn -q test -Dtest=Launcher [-Dnetwork=off] [-Dpress=ok|back]
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		if ("off".equals(System.getProperty("network"))) {
			networkOff();
		}
		Activity activity = start();
		ViewGroup layout = layout(activity);
		// The loop starts at 1 because child 0 is the logo ImageView, and casting it to TextView
		// would throw.
		for (int i = 1; i < layout.getChildCount(); i++) {
			System.out.println("screen: " + ((TextView) layout.getChildAt(i)).getText());
		}
		// This takes the dialog shown most recently during setup and assumes that one exists.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
				+ " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		String press = System.getProperty("press");
		if (press != null) {
			// press comes first, so that whatever the button posted has run before the started
			// intent and the finishing flag are read.
			boolean ended = press(dialog, press.equals("ok"));
			Intent started = shadowOf(activity).getNextStartedActivity();
			System.out.println("started: " + (started == null ? "nothing" : started.getAction() + " " + started.getData()));
			System.out.println("finished: " + activity.isFinishing() + ", app ended: " + ended);
		}
	}

	static void networkOff() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	// Starts the activity that the manifest names MAIN/LAUNCHER.
	static Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) throws when no activity matches the launcher intent, and when several match the
		// first one wins.
		String name = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
		// setup() runs the lifecycle through to visible, so the startup dialog already exists when
		// this returns.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
	}

	static ViewGroup layout(Activity activity) {
		// android.R.id.content is the frame that holds what setContentView added, and its first
		// child is the activity's root layout.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	// Presses OK or backs out; true when the app then ended itself (its System.exit refused here).
	static boolean press(AlertDialog dialog, boolean ok) {
		if (ok) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			dialog.onBackPressed();
		}
		// The manager is installed only after the click. The work the button or back press posted
		// runs in the idle below, where a System.exit throws instead of stopping the test JVM. The
		// empty checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
		try {
			shadowOf(Looper.getMainLooper()).idle();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The manager is cleared in finally, so later tests run without it even after an exit
			// was caught.
			System.setSecurityManager(null);
		}
	}
}
