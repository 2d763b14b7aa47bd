/*
 * Shows the points table in the current language. onCreate binds an empty list to PointsAdapter
 * and starts LoadPointsTask only when a connection is available; otherwise it shows the
 * no-internet dialog. The task fetches the table for the language code, decrypts it with the
 * user's password and parses it with Gson. onPostExecute then appends the rows to the adapter's
 * list, or shows an error alert when the result is null or empty, and showProgress swaps the
 * spinner and the list around the request.
 */
package com.obtarel.dallah.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtarel.dallah.R;
import com.obtarel.dallah.b.PointsAdapter;
import com.obtarel.dallah.misc.AesDecryptor;
import com.obtarel.dallah.misc.ConnectionChecker;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.models.PointsModel;
import com.obtarel.dallah.models.PointsPojoModel;
import com.obtarel.dallah.rest.CategoryFetcher;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Points table screen.
 */
public class PointsTableActivity extends LocalizedActivity {

    private ListView pointsListView;
    private PointsAdapter pointsAdapter;
    /**
     * Same instance the adapter holds, so addAll followed by notifyDataSetChanged updates the list
     * view.
     */
    private ArrayList<PointsModel> pointsList;
    private View dataContainer;
    private View progressContainer;

    private CategoryFetcher categoryFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_mock_test_list);

	setLocalizedTitle(getString(R.string.points_table));
	pointsList = new ArrayList<PointsModel>();
	pointsListView = (ListView) findViewById(R.id.mockTestListView);

	pointsAdapter = new PointsAdapter(this, pointsList, getResources(),
		language);
	pointsListView.setAdapter(pointsAdapter);

	// Looked up before the task starts, because execute() runs onPreExecute immediately and
	// showProgress uses both views.
	progressContainer = findViewById(R.id.progressContainer);
	dataContainer = findViewById(R.id.dataListContainer);

	// Must exist before the task runs, since doInBackground reads it.
	categoryFetcher = new CategoryFetcher(this);
	trackScreen("Points Screen");

	// The task starts only when a connection is present, so opening the screen offline makes no
	// network request.
	if (ConnectionChecker.isConnected(this)) {
		new LoadPointsTask().execute();
	}else{
		DialogHelper.showNoInternet(this, getLanguage(), true);
	}
	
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
	outState.putSerializable("saved_instance", pointsList);
    }

    /**
     * Loads points table from server.
     */
    private class LoadPointsTask extends
	    AsyncTask<Void, Void, List<PointsModel>> {

	@Override
	protected List<PointsModel> doInBackground(Void... params) {
	    try {

		// The language code selects the table's language. Any exception in the fetch, decryption
		// or parse is caught, and the method returns null.
		String responseData = categoryFetcher.getPointsTable(
			getLanguageCode()).getData();

		String decryptedResponse = AesDecryptor.decrypt(responseData,
			UserSession.getUserPassword());

		List<PointsModel> pointsModels;
		PointsPojoModel pointsPojoModel;

		Gson gson = new Gson();
		pointsPojoModel = gson.fromJson(decryptedResponse,
			PointsPojoModel.class);
		pointsModels = Arrays.asList(pointsPojoModel.getPointsModels());

		return pointsModels;

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return null;
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    showProgress(true);
	}

	@Override
	protected void onPostExecute(List<PointsModel> pointsModels) {
	    super.onPostExecute(pointsModels);

	    showProgress(false);
	    // A null result (failure) and an empty table both lead to the error alert.
	    if (pointsModels != null && pointsModels.size() > 0) {
		pointsList.addAll(pointsModels);
		pointsAdapter.notifyDataSetChanged();
	    } else {
		DialogHelper.showAlert(PointsTableActivity.this,
			getString(R.string.app_name),
			getString(R.string.some_error_occurred), 
			getLanguage(), true);
	    }

	}
    }

    /**
     * Shows either the progress view or the points table list.
     * @param show true to show the progress view, false to show the list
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
