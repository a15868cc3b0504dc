/*
 * Reads this app's own package details through PackageManager: signing certificate, package name
 * and version. getPackageInfo turns a failed lookup into null, and each public getter maps that
 * null to "" or 0 instead of throwing.
 */
package com.dataeye.ydaccount.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The first signing certificate as hex text, or "" when the package has none.
     */
    @SuppressWarnings("deprecation")
    public static String getApkSignature(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        // Covers a failed lookup as well as a package whose signature array is null or empty.
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        return info.signatures[0].toCharsString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // versionName itself can be null, hence the second check.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // 0 stands for a version that could not be read.
        return info == null ? 0 : info.versionCode;
    }
}
