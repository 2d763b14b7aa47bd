/*
 * Shows the settings screen. The activity sets a title and puts a SettingsFragment in as its whole
 * content view, and the fragment loads its preferences from the settings XML resource.
 */
package com.obtarel.dallah.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.obtarel.dallah.R;

public class AppPreferencesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.settings_activity));
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    /**
     * Public and static, so the framework can recreate the fragment without an outer activity
     * instance.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }

}
