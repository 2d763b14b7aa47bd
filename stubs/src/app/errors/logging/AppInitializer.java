// Stand-in for the crash reporter: no report leaves the device; it logs.
package app.errors.logging;

import android.content.Context;
import android.util.Log;

public class AppInitializer {
    public static void initialize(Context context) {
        Log.i("AppInitializer", "crash reporter started for " + context.getPackageName());
    }

    public static void logError(Throwable error) {
        Log.e("AppInitializer", "error reported", error);
    }
}
