/*
 * Static wrapper over the default SharedPreferences, where every read and write uses the context
 * given to setContext, so that call must come first. Without it, getters return their defaults and
 * writes are skipped. Writes use commit, so they finish before the method returns.
 */
package com.dataeye.ydaccount.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceStore {
    private static Context context = null;

    public static String getString(String key, String defaultValue) {
        if (null != context) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            return sharedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static void setContext(Context context) {
        PreferenceStore.context = context;
    }

    /**
     * Merges one entry into a JSON object stored as a string under key: with {"a":1} stored,
     * childKey b and value {}, it saves {"a":1,"b":{}}. An existing childKey is replaced and a
     * missing key starts from {}; if the stored string is not a JSON object, nothing is written.
     */
    public static void saveJson(String key, String childKey, JSONObject value) {
        if (childKey == null || context == null || value == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String jsonString = sharedPreferences.getString(key, "{}");

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            jsonObject.put(childKey, value);
            sharedPreferences.edit().putString(key, jsonObject.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            return sharedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putString(String key, String value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(key, value).commit();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(key, value).commit();
        }
    }

}
