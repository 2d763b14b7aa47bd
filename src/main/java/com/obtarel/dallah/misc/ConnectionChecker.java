package com.obtarel.dallah.misc;

import android.content.Context;
import android.provider.Settings;

import java.util.Random;
import java.util.UUID;

/**
 * Connection checks, the device id fallback and small conversions.
 */
public class ConnectionChecker {

    private static final Random random = new Random();

    /**
     * Lowercase hex of the bytes, two digits each.
     */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The Android id, or a random id kept in the preferences when the device has none.
     */
    public static String getFallbackDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ActivityUtil.isEmpty(id)) {
            id = PrefsHelper.getString(context, "fallback_device_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                PrefsHelper.putString(context, "fallback_device_id", id);
            }
        }
        return id;
    }

    public static boolean isOnline(Context context) {
        return ActivityUtil.isOnline(context);
    }

    public static boolean isConnected(Context context) {
        return ActivityUtil.isOnline(context);
    }

    public static float convertPixelsToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }
}
