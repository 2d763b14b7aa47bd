/*
 * Keeps the user id and password in static fields mirrored in the default SharedPreferences. The
 * static block loads them when the class loads, with an empty string when absent, and each setter
 * updates the field and writes it through with apply().
 */
package com.obtarel.dallah.misc;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obtarel.dallah.DallahApplication;

public class UserSession {

    /**
     * Set up when the class loads, so the application context must already be available on first
     * use.
     */
    private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DallahApplication.getAppContext());

    private static String UID_KEY = "user_id";
    private static String UP_KEY = "user_password";

    private static String userId, userPassword;

    static {

        // A missing key yields "", never null, so callers can test for emptiness.
        userId = prefs.getString(UID_KEY, "");
        userPassword = prefs.getString(UP_KEY, "");

    }

    public static void setUserId(String id) {
        userId = id;
        prefs.edit().putString(UID_KEY, userId).apply();
    }

    public static void setUserPassword(String pw) {
        userPassword = pw;
        prefs.edit().putString(UP_KEY, userPassword).apply();
    }


    public static String getUserId() {
        return userId;
    }

    public static String getUserPassword() {
        return userPassword;
    }
}
