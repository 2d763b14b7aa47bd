/*
 * Builds the main menu rows and opens the screen for the row that is tapped. addRow appends a
 * row's title and icon to the adapter list and its Intent to targets in the same call, so a row's
 * position is also its index in targets. onItemClick just starts targets.get(position), so adding,
 * removing or reordering rows happens only through addRow calls in onCreate.
 */
package com.obtarel.dallah.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtarel.dallah.R;
import com.obtarel.dallah.b.MockTestAdapter;
import com.obtarel.dallah.models.ImageTextModel;

import java.util.ArrayList;

/**
 * Main menu: one row for each screen of the app.
 */
public class MainActivity extends LocalizedActivity implements AdapterView.OnItemClickListener {

    /**
     * Index i holds the Intent for adapter row i; only addRow fills it, always together with the
     * row.
     */
    private final ArrayList<Intent> targets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_list);
        setLocalizedTitle(getString(R.string.app_name));
        ArrayList<ImageTextModel> rows = new ArrayList<>();
        // Call order sets the row order: this first row is position 0 and opens the test list with
        // test_type set to "questions".
        addRow(rows, R.string.mock_test, R.drawable.mock_test,
                new Intent(this, BaseTestListActivity.class).putExtra("test_type", "questions"));
        addRow(rows, R.string.signs, R.drawable.signs_gen, new Intent(this, SignTypesListActivity.class));
        addRow(rows, R.string.hints, R.drawable.hints_list_icon, new Intent(this, HintTypesListActivity.class));
        addRow(rows, R.string.common_q, R.drawable.app_icon, new Intent(this, CommonQuestionsActivity.class));
        addRow(rows, R.string.emergencyContacts, R.drawable.app_icon, new Intent(this, EmergencyContactsActivity.class));
        addRow(rows, R.string.locateDallah, R.drawable.app_icon, new Intent(this, MapLocationActivity.class));
        addRow(rows, R.string.settings_activity, R.drawable.app_icon, new Intent(this, AppPreferencesActivity.class));
        // The select_lang_result extra keeps the language screen open even when a language is
        // already saved; without it that screen finishes at once, as LanguageAndMenuTest shows.
        addRow(rows, R.string.language, R.drawable.app_icon,
                new Intent(this, SelectLanguageActivity.class).putExtra("select_lang_result", true));
        ListView listView = (ListView) findViewById(R.id.mockTestListView);
        listView.setAdapter(new MockTestAdapter(this, rows, getButtonBackground(), language));
        listView.setOnItemClickListener(this);
        trackScreen("Main Screen");
    }

    private void addRow(ArrayList<ImageTextModel> rows, int title, int icon, Intent target) {
        rows.add(new ImageTextModel(getString(title), icon));
        targets.add(target);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping the third row (position 2) starts the HintTypesListActivity Intent
        // added third in onCreate.
        startActivity(targets.get(position));
    }
}
