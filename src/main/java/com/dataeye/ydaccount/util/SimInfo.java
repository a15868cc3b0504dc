/*
 * Collects the IMEI of each phone slot and the subscriber IMSI through TelephonyManager. Any
 * exception is logged at debug, and the ids gathered before it are still returned.
 */
package com.dataeye.ydaccount.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the SIM slots; a list is empty when the phone has none or the permission is denied.
 */
public class SimInfo {

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static void addId(List<String> ids, String id) {
        // Null and empty ids are dropped, so a slot without an id adds nothing.
        if (id != null && !id.isEmpty()) {
            ids.add(id);
        }
    }

    @SuppressWarnings("deprecation")
    public static List<String> getImeiList(Context context) {
        List<String> imeis = new ArrayList<String>();
        try {
            TelephonyManager tm = getTelephony(context);
            // One getDeviceId call per slot from 0 to getPhoneCount()-1, so a two-slot phone gives
            // at most two entries.
            for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                addId(imeis, tm.getDeviceId(slot));
            }
        } catch (Exception e) {
            LogUtil.debug("imei not readable: " + e.getMessage());
        }
        return imeis;
    }

    public static List<String> getImsiList(Context context) {
        List<String> imsis = new ArrayList<String>();
        try {
            // Only getSubscriberId() is read, so this list holds at most one entry.
            addId(imsis, getTelephony(context).getSubscriberId());
        } catch (Exception e) {
            LogUtil.debug("imsi not readable: " + e.getMessage());
        }
        return imsis;
    }
}
