package com.obtarel.dallah.misc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtarel.dallah.DallahApplication;

import java.io.InputStream;

/**
 * Network, activity state and asset helpers.
 */
public class ActivityUtil {

    /**
     * True when some network is active, connected or not.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkReady(Context context) {
        return isOnline(context);
    }

    /**
     * True once the activity is finishing or destroyed, when its views must not be touched.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity.isFinishing();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean assetExists(String assetName) {
        try {
            InputStream stream = DallahApplication.getAppContext().getAssets().open(assetName);
            stream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
