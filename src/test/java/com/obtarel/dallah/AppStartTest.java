/*
 * Checks application start-up and the licence screen under Robolectric. The first test inspects
 * what the application set up before any activity exists; the second accepts the licence and then
 * launches the screen again to see that the stored flag skips it.
 */
package com.obtarel.dallah;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.obtarel.dallah.ui.LicenseAgreementActivity;
import com.obtarel.dallah.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application start and the licence. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationLoadsFontsAndStartsServices() {
        // Robolectric creates the application before the test, so these values come from its
        // start-up.
        assertNotNull(DallahApplication.sinhalaTypeface);
        assertEquals(RuntimeEnvironment.getApplication(), DallahApplication.getAppContext());
        assertFalse(ShadowLog.getLogsForTag("AppInitializer").isEmpty());
        // Only the first message logged under the FirebaseMessaging tag is checked for
        // device_android.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg.contains("device_android"));
    }

    @Test
    public void acceptStoresTheAgreementAndLaterLaunchesSkipIt() {
        LicenseAgreementActivity first = Robolectric.setupActivity(LicenseAgreementActivity.class);
        WebView webView = first.findViewById(R.id.activityLicenseAgmtWebView);
        // The licence text is loaded from a bundled asset file into the WebView.
        assertEquals("file:///android_asset/license_agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(first.isFinishing());

        // Accepting both stores the flag and starts SplashScreenActivity, and the first screen
        // finishes itself.
        first.findViewById(R.id.activityLicenseAgmtAcceptBtn).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("is_agreement_accepted", false));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The preference written above persists within the test, so this second launch finishes at
        // once and goes straight to the splash screen.
        LicenseAgreementActivity second = Robolectric.setupActivity(LicenseAgreementActivity.class);
        assertTrue(second.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
