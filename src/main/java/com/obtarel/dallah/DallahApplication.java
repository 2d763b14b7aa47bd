/*
 * Holds app-wide state in static fields and runs one-time startup work. Startup sets the
 * application context, loads the Sinhala typeface that the list adapters apply to their text, and
 * subscribes the device to a push-messaging topic. An analytics tracker is built only on first
 * request.
 */
package com.obtarel.dallah;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import app.errors.logging.AppInitializer;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;

public class DallahApplication extends Application {

    public static long lastSyncTime = -1;
    public static Boolean firstRun = false;

    private Tracker tracker;

    public static Typeface sinhalaTypeface = null;
    public static boolean ready = false;
    public static AdView adView;

    private static Context appContext;

    /**
     * The field is assigned in onCreate, so this returns null if it is called before the
     * application has been created.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized so that two threads asking at once still build only one tracker; every later
     * call returns the cached instance.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.initialize(this);

        DallahApplication.appContext = this;

        Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        // Adapters read this field directly when their language is Sinhalese. It stays null until
        // this line runs.
        sinhalaTypeface = Typeface.createFromAsset(getAssets(), "fonts/iskpota.ttf");

        FirebaseMessaging.getInstance().subscribeToTopic("device_android");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
