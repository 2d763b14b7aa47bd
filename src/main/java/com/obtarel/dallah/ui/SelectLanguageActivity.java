/*
 * Lets the user pick the application language from a spinner and stores the choice in preferences.
 * Each spinner selection saves its position under "current_lang_index" and the matching code under
 * "language_pref", and relabels the continue button in that language. Pressing continue, or
 * arriving with a saved language when no redirect is suppressed, sends a language analytics event,
 * opens MainActivity and finishes this screen.
 */
package com.obtarel.dallah.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.misc.PrefsHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Lets the user select the language of the application.
 * Once a language has been saved, the screen is skipped unless it is opened
 * with the "select_lang_result" extra.
 */
public class SelectLanguageActivity extends Activity implements
	View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final static String LOG_TAG = SelectLanguageActivity.class
	    .getName();

    private Button continueButton;
    private Spinner languageSpinner;

    public Tracker tracker;

    /**
     * Read from the intent in onCreate; redirectIfLanguageSaved runs only while this is false.
     */
    private boolean selectLangResult = false;

    /**
     * Opens the main screen only when "language_pref" exists and holds a non-empty value; a
     * missing key or an empty value keeps the user on this screen.
     */
    private void redirectIfLanguageSaved() {

	if (!PrefsHelper.contains(this, "language_pref"))
	    return;

	if (PrefsHelper.getString(this, "language_pref", "")
		.equalsIgnoreCase(""))
	    return;

	openMainScreen();
    }

    /**
     * Opens Main Screen of the application.
     */
    private void openMainScreen() {
	// The event label is the saved language code, or "en" when none is stored.
	tracker.send(new HitBuilders.EventBuilder().setCategory("Language")
		.setAction("Selection")
		.setLabel(PrefsHelper.getString(this, "language_pref",
			"en")).build());
	Intent mainIntent = new Intent(SelectLanguageActivity.this,
		MainActivity.class);
	mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		| Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(mainIntent);
	finish();
    }

    @Override
    public void onClick(View v) {

	// Only the continue button is registered with this listener.
	if (v == continueButton) {
	    openMainScreen();
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_language_selection);

	selectLangResult = getIntent().getBooleanExtra("select_lang_result",
		false);

	// Obtain the shared Tracker instance; openMainScreen sends to it.
	tracker = ((DallahApplication) getApplication()).getTracker();

	if (!selectLangResult)
	    redirectIfLanguageSaved();

	continueButton = (Button) findViewById(R.id.activityLanguageSelectionContinueBtn);
	languageSpinner = (Spinner) findViewById(R.id.activityLanguageSelectionSpinner);

	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		this, R.array.languages, R.layout.item_spinner_textview);
	adapter.setDropDownViewResource(R.layout.item_lang_spinner);

	languageSpinner.setAdapter(adapter);
	languageSpinner.setOnItemSelectedListener(this);

	continueButton.setOnClickListener(this);

	Log.i(LOG_TAG, "Setting screen name: Language Screen");
	tracker.setScreenName("Image~" + "Language Screen");
	tracker.send(new HitBuilders.ScreenViewBuilder().build());

	// Restores the last chosen position, or 0 when none was saved, so the spinner opens on the
	// previous choice.
	languageSpinner.setSelection(PrefsHelper.getInt(this,
		"current_lang_index", 0));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
	    long id) {
	// Both values are stored: the index restores the spinner next time, and the code is what
	// redirectIfLanguageSaved checks and the analytics event reports.
	PrefsHelper.putInt(SelectLanguageActivity.this,
		"current_lang_index", position);
	
	
	String lang = "";
	// Positions 0 to 8 must follow the order of R.array.languages; for example, position 6 gives
	// the code "id" and the continue_in label. Any other position leaves lang empty, which is
	// saved and then counts as no language in redirectIfLanguageSaved.
	switch (position) {
	case 0:
	    continueButton.setText(getString(R.string.continue_en));
	    lang = "en";
	    break;
	case 1:
	    continueButton.setText(getString(R.string.continue_ar));
	    lang = "ar";
	    break;
	case 2:
	    continueButton.setText(getString(R.string.continue_ur));
	    lang = "ur";
	    break;
	case 3:
	    continueButton.setText(getString(R.string.continue_hi));
	    lang = "hi";
	    break;
	case 4:
	    continueButton.setText(getString(R.string.continue_ta));
	    lang = "ta";
	    break;
	case 5:
	    continueButton.setText(getString(R.string.continue_ml));
	    lang = "ml";
	    break;
	case 6:
	    continueButton.setText(getString(R.string.continue_in));
	    lang = "id";
	    break;
	case 7:
	    continueButton.setText(getString(R.string.continue_bn));
	    lang = "bn";
	    break;
	case 8:
	    continueButton.setText(getString(R.string.continue_si));
	    lang = "si"; // Sinhalese
	    break;
	}
	saveLanguage(lang);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    /**
     * Called on every spinner selection, so the code is already saved before continue is pressed.
     */
    private void saveLanguage(String lang) {

	PrefsHelper.putString(SelectLanguageActivity.this,
		"language_pref", lang);

    }

}
