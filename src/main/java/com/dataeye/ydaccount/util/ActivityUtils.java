/*
 * Activity helpers: one hides the soft keyboard for a view, the other opens a URL, first trying
 * the stock browser package.
 */
package com.dataeye.ydaccount.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

	public static void hideSoftKeyboard(Context context, View v) {
		InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Hides only while the input method is active; the view's window token picks the window to
		// hide it from.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static void openUrl(Context context, String url) {

		if (url != null && !url.isEmpty()) {
			try {
				final String appName = "com.android.browser";
				PackageManager pm = context.getApplicationContext()
						.getPackageManager();
				// If that package is missing, the launch intent is null and the next line throws,
				// so the catch opens the URL with any app that handles ACTION_VIEW.
				Intent it = pm.getLaunchIntentForPackage(appName);
				String activityName = it.resolveActivity(pm).getClassName();

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setClassName(appName, activityName);
				// NEW_TASK lets this start from a context that is not an Activity, such as the
				// application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
