/*
 * Shows the common questions, which the server sends in encrypted form. onCreate binds the adapter
 * to the questions list, creates the CategoryFetcher and, when online, starts QuestionsLoadTask.
 * The task fetches the data for the current language code, decrypts it with the user's password
 * and parses the JSON with Gson. onPostExecute appends the result and refreshes the list. A
 * failure anywhere on that path ends in the generic error alert.
 */
package com.obtarel.dallah.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtarel.dallah.R;
import com.obtarel.dallah.b.CommonQuestionsAdapter;
import com.obtarel.dallah.misc.AesDecryptor;
import com.obtarel.dallah.misc.ConnectionChecker;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.models.CommonQsPojoModel;
import com.obtarel.dallah.models.CommonQuestionsModel;
import com.obtarel.dallah.rest.CategoryFetcher;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonQuestionsActivity extends LocalizedActivity {

    private ListView listView;
    private int pageNumber = 0;
    /**
     * Shared with the adapter. QuestionsLoadTask appends to it rather than replacing it.
     */
    private ArrayList<CommonQuestionsModel> questions;
    private CommonQuestionsAdapter adapter;
    private View progressContainer, dataContainer;
    private CategoryFetcher categoryFetcher;

    private void setupLanguage() {
        switch (language) {
            case English:
                break;
            case Sinhalese:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_list);
        setLocalizedTitle(getString(R.string.common_q));
        setupLanguage();
        listView = (ListView) findViewById(R.id.mockTestListView);
        questions = new ArrayList<>();
        adapter = new CommonQuestionsAdapter(this, questions, getResources(), language);
        progressContainer = findViewById(R.id.progressContainer);
        dataContainer = findViewById(R.id.dataListContainer);
        listView.setAdapter(adapter);
        trackScreen("Common Questions Screen");
        // Must exist before the task starts, because doInBackground uses it.
        categoryFetcher = new CategoryFetcher(this);
        if(ConnectionChecker.isOnline(this)) {
            new QuestionsLoadTask().execute();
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
        // putSerializable needs the list, and so each CommonQuestionsModel in it, to be
        // serializable for the state to be saved.
        outState.putInt("page_number", pageNumber);
        outState.putSerializable("common_question", questions);
    }

    private class QuestionsLoadTask extends AsyncTask<Void, Void, List<CommonQuestionsModel>> {

        @Override
        protected List<CommonQuestionsModel> doInBackground(Void... params) {
            try {
                // The user's password is the key input for decryption. A wrong key, a bad payload
                // or a network error throws, and the task then returns null.
                String data = AesDecryptor.decrypt(categoryFetcher
                        .getCommonQuestions().getCommonQuestions(getLanguageCode()).getData(),
                        UserSession.getUserPassword());
                CommonQsPojoModel pojoModel = new Gson().fromJson(data, CommonQsPojoModel.class);
                CommonQuestionsModel[] questions = pojoModel.getCommonQuestionsModels();
                // Arrays.asList gives a fixed-size view of the array. onPostExecute only copies
                // from it, so nothing tries to resize it.
                return Arrays.asList(questions);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        @Override
        protected void onPostExecute(List<CommonQuestionsModel> result) {
            super.onPostExecute(result);
            // Cleared on both outcomes, before the result is checked, so the alert never appears
            // over the spinner.
            setLoading(false);
            if(result != null) {
                questions.addAll(result);
                adapter.notifyDataSetChanged();
            } else {
                DialogHelper.showAlert(CommonQuestionsActivity.this,
                        getString(R.string.app_name),
                        getString(R.string.some_error_occurred),
                        getLanguage(), true);
            }
        }
    }

    /**
     * Shows either the progress container or the data container, never both.
     */
    private void setLoading(boolean loading) {
        if(loading) {
            progressContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);
        }
    }
}
