/*
 * Checks that a chosen language is saved and used, and that every main-menu row opens its screen.
 * The first test registers through AppTestSupport, clears the saved language, picks Arabic on the
 * language screen and then sees MainActivity and the hints list use it; it ends by showing when
 * the language screen closes itself and when it stays. The second test taps each menu row by
 * position and checks the started Intent against a class list kept in the same order as
 * MainActivity's rows.
 */
package com.obtarel.dallah;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.obtarel.dallah.ui.AppPreferencesActivity;
import com.obtarel.dallah.ui.BaseTestListActivity;
import com.obtarel.dallah.ui.CommonQuestionsActivity;
import com.obtarel.dallah.ui.EmergencyContactsActivity;
import com.obtarel.dallah.ui.HintTypesListActivity;
import com.obtarel.dallah.ui.MainActivity;
import com.obtarel.dallah.ui.MapLocationActivity;
import com.obtarel.dallah.ui.SelectLanguageActivity;
import com.obtarel.dallah.ui.SignTypesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import static com.obtarel.dallah.AppTestSupport.texts;
import static com.obtarel.dallah.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The language choice and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndMenuTest {

    @Test
    public void chosenLanguageIsSavedAndUsedByTheScreensAndTheBackend() throws Exception {
        // Registration runs only once per test run; removing language_pref afterwards lets the
        // language screen start as if nothing had been chosen.
        AppTestSupport.registered("");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().remove("language_pref").commit();

        // With no saved language the screen stays open and, on creation, saves "en" as the
        // default.
        SelectLanguageActivity select = Robolectric.setupActivity(SelectLanguageActivity.class);
        assertFalse(select.isFinishing());
        Spinner spinner = select.findViewById(R.id.activityLanguageSelectionSpinner);
        // Nine languages are offered; position 1 is the one saved as "ar" below.
        assertEquals(9, spinner.getCount());
        assertEquals("en", prefs.getString("language_pref", ""));
        spinner.setSelection(1);
        // The spinner's selection listener runs only when the main looper idles, so the saved
        // value changes after this line.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("ar", prefs.getString("language_pref", ""));
        Button continueButton = select.findViewById(R.id.activityLanguageSelectionContinueBtn);
        // The Continue button switches to its Arabic text once Arabic is chosen.
        assertEquals(select.getString(R.string.continue_ar), continueButton.getText().toString());
        continueButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // The tracker log must record an event carrying label=ar.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("label=ar")));

        // A new MainActivity reads the saved "ar" and reports it as both its language code and its
        // locale.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("ar", main.getLanguageCode());
        assertEquals(new Locale("ar"), main.getLocale());
        HintTypesListActivity hints = Robolectric.setupActivity(HintTypesListActivity.class);
        ListView list = hints.findViewById(R.id.mockTestListView);
        // The hints list fills in the background, so the test waits until it has its two rows
        // before checking the Arabic title of the first.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("قبل القيادة"));

        // Once a language is saved, opening the screen plainly finishes it, while the
        // select_lang_result extra keeps it open.
        SelectLanguageActivity later = Robolectric.setupActivity(SelectLanguageActivity.class);
        assertTrue(later.isFinishing());
        Intent change = new Intent(RuntimeEnvironment.getApplication(), SelectLanguageActivity.class)
                .putExtra("select_lang_result", true);
        assertFalse(Robolectric.buildActivity(SelectLanguageActivity.class, change).setup().get().isFinishing());
    }

    @Test
    public void eachMenuRowOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.mockTestListView);
        // The order must match the addRow calls in MainActivity, since row i is checked against
        // screens[i].
        Class<?>[] screens = {BaseTestListActivity.class, SignTypesListActivity.class, HintTypesListActivity.class,
                CommonQuestionsActivity.class, EmergencyContactsActivity.class, MapLocationActivity.class,
                AppPreferencesActivity.class, SelectLanguageActivity.class};
        // Equal counts make sure no menu row is left out of the check.
        assertEquals(screens.length, list.getAdapter().getCount());
        Intent[] started = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // A null view is enough here because MainActivity's onItemClick uses only the
            // position.
            list.performItemClick(null, i, i);
            started[i] = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // Row 0 must carry test_type "questions", and the language row (index 7) must carry
        // select_lang_result true.
        assertEquals("questions", started[0].getStringExtra("test_type"));
        assertTrue(started[7].getBooleanExtra("select_lang_result", false));
    }
}
