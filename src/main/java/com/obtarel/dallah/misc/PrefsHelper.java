/*
 * Static wrappers over the default SharedPreferences. Each call first reloads the shared static
 * prefs field from the given context, then reads or writes one key. Writes use apply(), which
 * updates memory at once and saves to disk in the background.
 */
package com.obtarel.dallah.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helpers for the default shared preferences.
 */

public class PrefsHelper {

    /**
     * Replaced on every call, so each method needs a usable context even after earlier calls.
     */
    private static SharedPreferences prefs;

    private static void initPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply() does not report failure; a read right after it still sees the new value in
        // memory.
        editor.apply();
    }

    public static String getString(Context context, String key, String def) {
        initPrefs(context);
        return prefs.getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        initPrefs(context);
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean contains(Context context, String key){
        // Does the same as initPrefs, inline.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.contains(key);
    }

    public static int getInt(Context context, String key, int def) {
        initPrefs(context);
        return prefs.getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }


}
