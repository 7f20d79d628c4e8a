/*
 * Checks MyActivity's start screen and its two startup dialogs, one shown with a network and one
 * without, by launching it through Launcher and answering the dialog. Each pass starts a fresh
 * activity, and networkOff must come before start for the no-network dialog to appear. press
 * returning true means the app called System.exit, which separates paths that end the app from
 * paths that only finish the activity.
 */
package com.galvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Test
	public void startScreenShowsLogoStartingLineAndVersion() throws Exception {
		Activity activity = Launcher.start();
		ViewGroup layout = Launcher.layout(activity);
		// The test compares the resource id the drawable was built from, because drawables cannot
		// be compared by content.
		assertEquals(R.drawable.logo, shadowOf(((ImageView) layout.getChildAt(0)).getDrawable()).getCreatedFromResId());
		TextView starting = (TextView) layout.getChildAt(1);
		assertEquals("程式啟動中.....", starting.getText().toString());
		assertEquals("Version Code:1\nVersion Name:1.0", ((TextView) layout.getChildAt(2)).getText().toString());
		assertEquals(17, starting.getTextSize(), 0); // 18 scaled from 480 to the 470px screen, both less the 24px bar
	}

	@Test
	public void okWithNetworkOpensDownloadWithImeiOrElseWifiMac() throws Exception {
		download("356938035643809", "356938035643809");
		// The id 123456789 does not end up in the URL as i=, and the Wi-Fi MAC set in download
		// takes its place.
		download("123456789", "aa:bb:cc:dd:ee:ff");
	}

	private void download(String imei, String deviceId) throws Exception {
		Activity activity = Launcher.start();
		// These values are set after start, so they count only because the URL is built when OK is
		// pressed.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(imei);
		shadowOf(activity.getSystemService(WifiManager.class).getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("下載最新"));
		// false here because OK with a network finishes the activity and opens the URL without
		// calling System.exit.
		assertFalse(Launcher.press(dialog, true));
		assertTrue(activity.isFinishing());
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://download.example/JCHT/a.asp?p=CHT&a=&j=1.0&s=G:CHT20120330144800&c=1&i=" + deviceId + "&dev=phone",
				view.getDataString());
	}

	@Test
	public void okWithoutNetworkOpensSettingsAndEndsApp() throws Exception {
		Launcher.networkOff();
		Activity activity = Launcher.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("手機端無可使用網路"));
		// true here because this path calls System.exit as well as opening the system settings.
		assertTrue(Launcher.press(dialog, true));
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void backingOutOfEitherDialogEndsApp() throws Exception {
		// Pass 0 backs out of the network dialog and pass 1 out of the no-network one, because the
		// networkOff at the end of pass 0 applies to the next start.
		for (int i = 0; i < 2; i++) {
			Activity activity = Launcher.start();
			assertTrue(Launcher.press(ShadowAlertDialog.getLatestAlertDialog(), false));
			// Backing out ends the app without starting any activity.
			assertNull(shadowOf(activity).getNextStartedActivity());
			Launcher.networkOff();
		}
	}
}
