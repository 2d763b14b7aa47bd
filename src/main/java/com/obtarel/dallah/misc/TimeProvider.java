package com.obtarel.dallah.misc;

import com.obtarel.dallah.DallahApplication;

public class TimeProvider {
    public static long getServerTime() throws Exception {

        // lastSyncTime is local minus server seconds, so taking it off gives the server's time.
        return getCurrentSeconds() - DallahApplication.lastSyncTime;

    }

    public static long getCurrentMillis() throws Exception {
        return System.currentTimeMillis();
    }

    public static long getCurrentSeconds() throws Exception {
        return getCurrentMillis() / 1000L;
    }
}
