/*
 * Shows a grid of signs for one category chosen on the previous screen. onCreate reads the server
 * category id from the intent and, when connected, starts LoadSignsTask. That task downloads the
 * category's encrypted data, decrypts it with the user's password, parses the JSON with Gson and
 * attaches local asset images through loadSignImages. The results are appended to the shared signs
 * list on the main thread and the adapter is refreshed; if any step fails, an error dialog is
 * shown instead.
 */
package com.obtarel.dallah.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.obtarel.dallah.R;
import com.obtarel.dallah.b.SignsAdapter;
import com.obtarel.dallah.misc.ActivityUtil;
import com.obtarel.dallah.misc.AesDecryptor;
import com.obtarel.dallah.misc.ConnectionChecker;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.models.SignsModel;
import com.obtarel.dallah.models.SignsPojoModel;
import com.obtarel.dallah.rest.CategoryFetcher;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SignsStudyActivity extends LocalizedActivity {
    private static final String TAG = SignsStudyActivity.class.getName();
    private GridView signsGrid;
    private ArrayList<SignsModel> signs;
    private static String signsListKey = "signs_list";
    private SignsAdapter adapter;
    private CategoryFetcher categoryFetcher;
    private String categoryId;
    private View progressContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signs_gridview);
        setLocalizedTitle(getIntent().getStringExtra("signs_type_name"));
        signs = new ArrayList<>();
        signsGrid = (GridView) findViewById(R.id.signs_gridview);
        adapter = new SignsAdapter(this, signs, language);
        signsGrid.setAdapter(adapter);
        progressContainer = findViewById(R.id.progressContainer);
        trackScreen("Signs Screen");
        // This string id is used by the server request; the int category_id extra is read
        // separately in loadSignImages to build asset names.
        categoryId = getIntent().getStringExtra("server_category");
        categoryFetcher = new CategoryFetcher(this);
        if (ConnectionChecker.isConnected(this)) {
            new LoadSignsTask().execute();
        } else {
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
        outState.putSerializable(signsListKey, signs);
    }

    private void showProgress(boolean show) {
        if (show) {
            progressContainer.setVisibility(View.VISIBLE);
            signsGrid.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
            signsGrid.setVisibility(View.VISIBLE);
        }
    }

    private class LoadSignsTask extends AsyncTask<Void, Void, List<SignsModel>> {
        @Override
        protected List<SignsModel> doInBackground(Void... params) {
            // Any exception in fetching, decrypting or parsing ends up in the catch below and
            // returns null, which onPostExecute turns into an error dialog.
            try {
                String encodedString = categoryFetcher.getSigns().getDetailItems(categoryId).getData();
                String jsonString = AesDecryptor.decrypt(encodedString, UserSession.getUserPassword());
                Gson gson = new Gson();
                SignsPojoModel signsPojoModel = gson.fromJson(jsonString, SignsPojoModel.class);
                return loadSignImages(signsPojoModel.getSignsModels());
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
        protected void onPostExecute(List<SignsModel> models) {
            super.onPostExecute(models);
            showProgress(false);
            if (models != null) {
                signs.addAll(models);
                adapter.notifyDataSetChanged();
            } else {
                DialogHelper.showAlert(SignsStudyActivity.this, getString(R.string.app_name), getString(R.string.some_error_occurred), getLanguage(), true);
            }
        }
    }

    /**
     * Attaches bundled image paths to the parsed signs by index, checking each candidate name
     * against the assets before setting it, and returns the same array wrapped as a list.
     */
    public List<SignsModel> loadSignImages(SignsModel[] models) {
        int categoryId = getIntent().getIntExtra("category_id", 0);
        int imgCount = getIntent().getIntExtra("max_icons", 0);
        // The bound is inclusive, so a max_icons of 18 tries indices 0 through 18.
        for (int i = 0; i <= imgCount; i++) {
            // Asset name: category id followed by the zero-padded two-digit index
            String assetName = String.format(Locale.ENGLISH, "all_signs/%d%2d.png", categoryId, i).replace(" ", "0");
            if (ActivityUtil.assetExists(assetName)) {
                // A failure for one index is caught here, so the loop goes on with the remaining
                // indices.
                try {
                    models[i].setImagePath(assetName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Arrays.asList(models);
    }
}
