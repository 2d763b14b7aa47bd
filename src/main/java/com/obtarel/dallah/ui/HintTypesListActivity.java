/*
 * Lists hint categories and opens the description screen for the one tapped. onCreate binds the
 * adapter to hintTypes, creates the CategoryFetcher and, when online, runs HintsLoadTask. That
 * task fetches the topics for the current language code off the UI thread and gives each one the
 * hints icon. onPostExecute appends them and, when two or fewer arrived, shows a message whose
 * text depends on the stored offline full-version flag. A tap passes that row's category id and
 * title to HintsDescriptionActivity.
 */
package com.obtarel.dallah.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.b.MockTestAdapter;
import com.obtarel.dallah.misc.ConnectionChecker;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.PrefsHelper;
import com.obtarel.dallah.models.ImageTextModel;
import com.obtarel.dallah.rest.CategoryFetcher;

import java.util.ArrayList;
import java.util.List;

public class HintTypesListActivity extends LocalizedActivity implements AdapterView.OnItemClickListener{

    private ArrayList<ImageTextModel> hintTypes;
    private ListView listView;
    private MockTestAdapter adapter;
    private View progressContainer, dataContainer;
    private CategoryFetcher categoryFetcher;
    /**
     * Made visible only when two or fewer hint types load. It uses the Sinhala typeface when that
     * language is active.
     */
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_list);
        setLocalizedTitle(getString(R.string.hints));
        hintTypes = new ArrayList<>();
        messageView = (TextView) findViewById(R.id.mockTestListMessageTextView);
        listView = (ListView) findViewById(R.id.mockTestListView);
        adapter = new MockTestAdapter(this, hintTypes, getButtonBackground(), language);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        progressContainer = findViewById(R.id.progressContainer);
        dataContainer = findViewById(R.id.dataListContainer);
        if(language == Language.Sinhalese) {
            messageView.setTypeface(DallahApplication.sinhalaTypeface);
        }
        // Created before the task starts, because doInBackground reads it.
        categoryFetcher = new CategoryFetcher(this);
        if(ConnectionChecker.isOnline(this)) {
            new HintsLoadTask().execute();
        } else {
            DialogHelper.showNoInternet(this, getLanguage(), true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(HintTypesListActivity.this, HintsDescriptionActivity.class);
        intent.putExtra("hint_category_id", hintTypes.get(position).getCategoryId());
        intent.putExtra("hint_type_title", hintTypes.get(position).getTitle());
        startActivity(intent);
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
    }

    private void setLoading(boolean loading) {
        if(loading) {
            progressContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);
        }
    }

    private class HintsLoadTask extends AsyncTask<Void, Void, List<ImageTextModel>> {

        @Override
        protected List<ImageTextModel> doInBackground(Void... params) {
            // A null result and an empty list both turn into null, which onPostExecute reports
            // with the error alert.
            List<ImageTextModel> topics = categoryFetcher.getHints().getTopics(getLanguageCode());
            if(topics != null && topics.size() > 0) {
                for(int i = 0; i<topics.size(); i++) {
                    // The icons are set on the background thread, before the list reaches the
                    // adapter.
                    topics.get(i).setImageDrawable(R.drawable.hints_list_icon);
                }
                return topics;
            } else {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        @Override
        protected void onPostExecute(List<ImageTextModel> result) {
            super.onPostExecute(result);
            // The loading state is cleared only on this branch. When the result is null, the alert
            // appears while the progress container is still shown.
            if(result != null) {
                hintTypes.addAll(result);
                adapter.notifyDataSetChanged();
                setLoading(false);
                // For example, two loaded types show the message and three hide it.
                if(hintTypes.size() <= 2) {
                    String message;
                    // The offline full-version flag picks the no-internet text. Otherwise the
                    // full-version hint message is shown.
                    if(PrefsHelper.getBoolean(HintTypesListActivity.this,
                            "is_full_v_wo_internet", false)) {
                        message = getString(R.string.no_internet_hints);
                    } else {
                        message = getResources().getString(R.string.full_version_message_hints);
                    }
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            } else {
                DialogHelper.showAlert(HintTypesListActivity.this,
                        getString(R.string.app_name),
                        getString(R.string.some_error_occurred),
                        getLanguage(), true);
            }
        }
    }
}
