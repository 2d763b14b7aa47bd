/*
 * Shows the list of hint titles for one hint category. onCreate reads the title and category id
 * from the launching intent, binds an empty list to the adapter and starts LoadHintsTask. The task
 * fetches the category's detail items, decrypts them with the user's password and parses them with
 * Gson on a worker thread. On the UI thread it then appends each title to the shared list and
 * refreshes the adapter, or shows an error alert when the result is null. showProgress switches
 * between the spinner and the list while the request runs.
 */
package com.obtarel.dallah.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtarel.dallah.R;
import com.obtarel.dallah.b.HintsAdapter;
import com.obtarel.dallah.misc.AesDecryptor;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.models.CategoriesPojoModel;
import com.obtarel.dallah.models.ImageTextModel;
import com.obtarel.dallah.rest.CategoryFetcher;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hint Descriptions Screen of the application.
 */
public class HintsDescriptionActivity extends LocalizedActivity {

    private ListView hintsListView;
    private HintsAdapter hintsAdapter;
    /**
     * Same instance the adapter was given, so appending here and then calling notifyDataSetChanged
     * is what updates the list view.
     */
    private ArrayList<String> hintsList;
    private View progressContainer;
    private View dataContainer;

    private CategoryFetcher categoryFetcher;

    /**
     * Read by LoadHintsTask on the worker thread, so it must be set before the task is executed.
     */
    String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Reuses the mock test list layout; the view ids looked up below come from it.
	setContentView(R.layout.activity_mock_test_list);

	String title = getIntent().getStringExtra("hint_type_title");
	setLocalizedTitle(title);

	hintsListView = (ListView) findViewById(R.id.mockTestListView);
	progressContainer = findViewById(R.id.progressContainer);
	dataContainer  = findViewById(R.id.dataListContainer);

	hintsList = new ArrayList<String>();
	hintsAdapter = new HintsAdapter(this, hintsList,
		getResources(), language);

	hintsListView.setAdapter(hintsAdapter);

	categoryId = getIntent().getStringExtra("hint_category_id");
	trackScreen("Hints Screen");
	// Created before execute() because doInBackground reads this field.
	categoryFetcher = new CategoryFetcher(this);
	new LoadHintsTask().execute();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putSerializable("hints_list", hintsList);
    }

    /**
     * Loads hint descriptions from the server.
     */
    private class LoadHintsTask extends
	    AsyncTask<Void, Void, List<ImageTextModel>> {

	@Override
	protected List<ImageTextModel> doInBackground(Void... params) {
	    try {
		List<ImageTextModel> categoriesModels;

		// Blocking network call on the worker thread; any exception from it, the decryption or the
		// parse is caught below and the method returns null.
		String responseData = categoryFetcher.getHints().getDetailItems(categoryId).getData();
		CategoriesPojoModel categoriesPojoModel;

		String decryptedResponse = AesDecryptor.decrypt(responseData,
			UserSession.getUserPassword());

		Gson gson = new Gson();
		categoriesPojoModel = gson.fromJson(decryptedResponse,
			CategoriesPojoModel.class);
		// Arrays.asList gives a fixed-size view of the parsed array; onPostExecute only reads from
		// it.
		categoriesModels = Arrays
			.asList(categoriesPojoModel.getData());

		return categoriesModels;

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    // null tells onPostExecute that loading failed, which makes it show the error alert.
	    return null;
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    // Runs on the UI thread before doInBackground, so the list stays hidden until a result
	    // arrives.
	    showProgress(true);
	}

	@Override
	protected void onPostExecute(List<ImageTextModel> categoriesModels) {
	    super.onPostExecute(categoriesModels);

	    showProgress(false);
	    // An empty list still counts as success: nothing is added and the list is shown empty.
	    if (categoriesModels != null) {

		// Only titles are kept, because the adapter works with strings rather than the models.
		for (int i = 0; i < categoriesModels.size(); i++)
		    hintsList.add(categoriesModels.get(i).getTitle());
		hintsAdapter.notifyDataSetChanged();

	    } else {
		DialogHelper.showAlert(HintsDescriptionActivity.this,
			getString(R.string.app_name),
			getString(R.string.some_error_occurred), 
			getLanguage(), true);
	    }
	}
    }

    /**
     * Shows progress UI of the screen.
     * @param show true to show the progress view, false to show the data list
     */
    private void showProgress(boolean show) {
	// Exactly one of the two containers is visible at a time, and GONE also removes the hidden one
	// from the layout.
	if (show) {
	    progressContainer.setVisibility(View.VISIBLE);
	    dataContainer.setVisibility(View.GONE);
	} else {
	    progressContainer.setVisibility(View.GONE);
	    dataContainer.setVisibility(View.VISIBLE);
	}

    }

}
