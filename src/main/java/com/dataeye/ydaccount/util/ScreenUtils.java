/*
 * Screen and window helpers for dialog-style activities, plus input checks for account forms. The
 * size helpers read the default display and write width and height into the activity's window
 * attributes. The orientation helpers pick sensor-based modes where the API level allows. The
 * validators combine a length range with letter and digit patterns.
 */
package com.dataeye.ydaccount.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class ScreenUtils {
	
	/**
	 * Returns the height of the default display in pixels.
	 */
	public static int getScreenHeight(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Sizes the window as fractions of the display, truncated: on 1080×1920 with heightRatio 0.5
	 * and widthRatio 0.8 it becomes 864 wide and 960 high, centered vertically.
	 */
	public static LayoutParams setDialogLayout(Activity activity, double heightRatio, double widthRatio) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		LayoutParams params = activity.getWindow().getAttributes();
		params.width = (int) (display.getWidth() * widthRatio);
		params.height = (int) (display.getHeight() * heightRatio);
		activity.getWindow().setAttributes(params);
		activity.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		return params;
	}
	
	/**
	 * AccountApi signs its request forms with this key.
	 */
	public static String getAppKey() {
		return AccountStore.getAppKey();
	}

	public static void setScreenOrientation(Activity activity) {
		// Sensor portrait lets the device turn between both portrait directions; before
		// GINGERBREAD plain portrait is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public static void setDialogWidth(Activity activity, double widthRatio) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		LayoutParams params = activity.getWindow().getAttributes();

		double screenWidth = display.getWidth();
		double screenHeight = display.getHeight();
		double ratio = screenWidth / screenHeight;

		params.width = (int) (screenWidth * widthRatio);
		// Screen height times width/height equals the screen width: on 1080×1920 with widthRatio
		// 0.9 the window becomes 972 wide and 1080 high.
		params.height = (int) (screenHeight * ratio);
		activity.getWindow().setAttributes(params);
		activity.getWindow().setGravity(Gravity.CENTER);
	}
	
	@SuppressWarnings("deprecation")
	public static void setOrientation(Activity activity, int orientation) {
		// 0 requests landscape, anything else portrait
		if (orientation == 0) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				// SensorLandscape available from GINGERBREAD
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			setScreenOrientation(activity);
		}
	}

	public static boolean isDigitsOnly(String str) {
		String pattern = "^[0-9]+$";

		// Input must be non-null, and the empty string fails because + needs at least one digit.
		return str.matches(pattern);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static String getFallbackKey() {
		char[] chars = new char[] { '!', '!', '!', '#', '#', '#' };
		return new String(chars);
	}
	
	
	public static void setFullWidthDialog(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		LayoutParams params = activity.getWindow().getAttributes();

		double screenWidth = display.getWidth();

		// Only the width changes; the window keeps its current height.
		params.width = (int) (screenWidth * 1.0);
		activity.getWindow().setAttributes(params);
		activity.getWindow().setGravity(Gravity.CENTER);
	}

	public static boolean isAlphanumeric(String str) {
		String pattern = "^[a-z0-9A-Z]+$";

		// Matches ASCII letters and digits only, so accented letters, spaces and underscores fail.
		return str.matches(pattern);
	}

	/**
	 * Accepts 6 to 16 ASCII letters and digits with at least one letter: abc123 passes, while
	 * 123456 and abc12 fail.
	 */
	public static boolean isValidPassword(String password) {
		
		if (TextUtils.isEmpty(password)) {
			return false;
		}

		int length = password.length();
		if (length < 6 || length > 16) {
			return false;
		}
		
		if (!isAlphanumeric(password)) {
			return false;
		}
		
		if (isDigitsOnly(password)) {
			return false;
		}

		return true;
	}

	/**
	 * Uses the same length and character rule as passwords, but all-digit names such as 123456
	 * pass.
	 */
	public static boolean isValidUsername(String username) {
		if (TextUtils.isEmpty(username)) {
			return false;
		}

		int length = username.length();
		if (length < 6 || length > 16) {
			return false;
		}

		if (!isAlphanumeric(username)) {
            return false;
		}
		
		return true;
	}
	
	/**
	 * Allows 6 to 35 characters, more than usernames, with the same letter and digit rule.
	 */
	public static boolean isValidAccount(String account) {
		if (TextUtils.isEmpty(account)) {
			return false;
		}

		int length = account.length();
		if (length < 6 || length > 35) {
			return false;
		}

		if (!isAlphanumeric(account)) {
			return false;
		}
		
		return true;
	}

}
