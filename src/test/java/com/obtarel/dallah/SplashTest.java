/*
 * Drives SplashScreenActivity's startup against BackendStandIn and checks three things: what it
 * stores in the default SharedPreferences and UserSession, which screen it opens next, and which
 * dialog it shows when the network, registration, subscriptions or version check fail. setUp
 * clears those preferences, so every test begins as an unregistered first run. Registered states
 * come from AppTestSupport.registerThroughSplash.
 */
package com.obtarel.dallah;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.obtarel.dallah.backend.BackendStandIn;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.ui.MainActivity;
import com.obtarel.dallah.ui.SelectLanguageActivity;
import com.obtarel.dallah.ui.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.obtarel.dallah.AppTestSupport.nextStarted;
import static com.obtarel.dallah.AppTestSupport.texts;
import static com.obtarel.dallah.AppTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run registration and the splash screen's error paths. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private BackendStandIn backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the cleared state is in place before any activity reads
        // it.
        prefs.edit().clear().commit();
    }

    /**
     * Starts the splash and returns the dialog it shows, for the failure tests that expect one.
     */
    private Dialog splashDialog() throws Exception {
        Robolectric.setupActivity(SplashScreenActivity.class);
        return waitForDialog();
    }

    @Test
    public void firstRunRegistersOnceAndOpensTheLanguageScreen() throws Exception {
        int users = backend.userCount();
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // With no language_pref stored yet, the first run goes to the language screen rather than
        // the menu.
        assertEquals(SelectLanguageActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        assertEquals(users + 1, backend.userCount());
        assertTrue(prefs.getBoolean("is_user_registered", false));
        assertFalse(UserSession.getUserId().isEmpty());
        assertEquals(44, UserSession.getUserPassword().length());
        assertEquals(32, prefs.getString("token", "").length());
        assertFalse(prefs.getBoolean("is_full_version", true));
        assertTrue(prefs.getBoolean("is_version_up_to_date", false));
        // lastSyncTime is the device-minus-server offset that TimeProvider subtracts; after this
        // startup it stays within one second of zero.
        assertTrue(Math.abs(DallahApplication.lastSyncTime) <= 1);

        String firstToken = prefs.getString("token", "");
        prefs.edit().putString("language_pref", "en").commit();
        // A second startup with a language set must reuse the stored registration, so the user
        // count is unchanged. It still fetches a new token and opens MainActivity.
        SplashScreenActivity again = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertEquals(users + 1, backend.userCount());
        assertFalse(firstToken.equals(prefs.getString("token", "")));
    }

    @Test
    public void paidDaysFromTheBillingStandInMakeTheFullVersion() throws Exception {
        AppTestSupport.registerThroughSplash("en");
        assertFalse(prefs.getBoolean("is_full_version", true));
        backend.giveDays(UserSession.getUserId(), 30);
        // The next startup reads the 30 paid days. It stores days_remaining as the string 30 and
        // turns is_full_version true.
        nextStarted(Robolectric.setupActivity(SplashScreenActivity.class));
        assertTrue(prefs.getBoolean("is_full_version", false));
        assertEquals("30", prefs.getString("days_remaining", ""));
    }

    @Test
    public void firstRunWithoutNetworkShowsTheExitDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, and the unchanged user count
        // shows that registration was never attempted.
        shadowOf(cm).setActiveNetworkInfo(null);
        int users = backend.userCount();
        Dialog dialog = splashDialog();
        assertTrue(texts(dialog).containsAll(Arrays.asList("No Internet",
                "Please connect to the internet and start the app again.", "OK")));
        assertEquals(users, backend.userCount());
    }

    @Test
    public void refusedRegistrationShowsTheErrorDialog() throws Exception {
        // After refuse on the registration path, the splash shows the generic error dialog and
        // never marks the user registered.
        backend.refuse("/api/v3/users");
        assertTrue(texts(splashDialog()).containsAll(Arrays.asList("Error",
                "Please connect to the internet and start the app again.")));
        assertFalse(prefs.getBoolean("is_user_registered", false));
    }

    @Test
    public void wronglySignedRegistrationShowsInvalidResponse() throws Exception {
        // misanswer on the same path leads to a distinct invalid-response message rather than the
        // generic error, and the user again stays unregistered.
        backend.misanswer("/api/v3/users");
        assertTrue(texts(splashDialog()).contains("The server sent an invalid response."));
        assertFalse(prefs.getBoolean("is_user_registered", false));
    }

    @Test
    public void laterFailureShowsRetryAndTryAgainRunsTheStartupAgain() throws Exception {
        AppTestSupport.registerThroughSplash("en");
        backend.refuse("/api/v3/user/subscriptions");
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Dialog dialog = waitForDialog();
        // A failure after registration shows exactly these four texts, in this order and with a
        // retry button, and leaves is_full_version false.
        assertEquals(Arrays.asList("Error", "Some error occurred.", "Try again", "Close"), texts(dialog));
        assertFalse(prefs.getBoolean("is_full_version", true));

        backend.answerNormally();
        // Try again dismisses the dialog and reruns the startup in the same activity, which now
        // succeeds and opens the menu.
        AppTestSupport.press(dialog, "Try again");
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // A failed version request counts as up to date and blocks nothing.
        backend.refuse("/api/v1/info");
        splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(prefs.getBoolean("is_version_up_to_date", false));
    }
}
