package com.galvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyActivity extends Activity {

	private String versionCode = "unknow";
	private String versionName = "unknow";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.logo);
		layout.addView(imageView, ll);

		TextView textView = new TextView(this);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(18));
		textView.setText("程式啟動中.....");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 0, 10, 0);
		layout.addView(textView, layoutParams);

		TextView codeAndNameText = new TextView(this);
		codeAndNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(18));
		codeAndNameText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			this.versionCode = Integer.toString(pi.versionCode);
			this.versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		codeAndNameText.setText("Version Code:" + this.versionCode + "\n" + "Version Name:" + this.versionName);
		layout.addView(codeAndNameText, new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT,
		        LinearLayout.LayoutParams.FILL_PARENT));

		setContentView(layout);
	}
	
	// Scales the font size relative to a 480px high screen.
	private int getFontSize(int fontSize) {
		Display display = getWindowManager().getDefaultDisplay();
		int statusBarHeight = 24;
		int displayHeight = display.getHeight() - statusBarHeight;
		int baseHeight = 480;
		if (displayHeight + statusBarHeight != baseHeight) {
			return fontSize * displayHeight/(baseHeight - statusBarHeight);
		} else {
			return fontSize;
		}
	}

	protected void onStart() {
		super.onStart();

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

			new AlertDialog.Builder(MyActivity.this)
					.setTitle("訊息通知")
					.setMessage("請您按下確定鍵,下載最新至尊股票機版本。")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                                    TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                                    String IMEI = manager.getDeviceId();
                                    if(IMEI==null || IMEI.length() < 10){
                                        IMEI = wifiManager.getConnectionInfo().getMacAddress();
                                    }

									String url = "https://download.example/JCHT/a.asp?p=CHT&a=&j="
											+ MyActivity.this.versionName
											+ "&s=G:CHT20120330144800&c="
											+ MyActivity.this.versionCode
											+ "&i="+IMEI+"&dev=phone";
									Uri uri = Uri.parse(url);
									MyActivity.this.startActivity(new Intent(
											Intent.ACTION_VIEW, uri));
									finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							MyActivity.this.onDestroy();
						}
					}).show();
		} else {

			new AlertDialog.Builder(MyActivity.this)
					.setTitle("訊息通知")
					.setMessage(
							"手機端無可使用網路，請按確認鍵至手機端網路設定畫面，確認網路設定是否正確，感謝您。")
					.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {

									Intent settingsIntent = new Intent(
											Settings.ACTION_SETTINGS);
									MyActivity.this.startActivity(settingsIntent);
									MyActivity.this.onDestroy();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							MyActivity.this.onDestroy();
						}
					}).show();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}
}
