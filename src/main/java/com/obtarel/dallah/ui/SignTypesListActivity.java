/*
 * Shows the sign categories fetched from the server as a list and sends taps either to the study
 * screen for a category or to a points table, plus two buttons that start a signs test or a points
 * test. onCreate builds the views and, when connected, starts LoadTopicsTask. That task fetches
 * topics off the main thread and gives each an icon by position. Back on the main thread it
 * appends them to the shared topics list, adds the points-table row and refreshes the adapter.
 * onItemClick reads topics and pointsTableIndex, both filled by the task, to decide where a row
 * leads.
 */
package com.obtarel.dallah.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.b.MockTestAdapter;
import com.obtarel.dallah.misc.ActivityUtil;
import com.obtarel.dallah.misc.ConnectionChecker;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.PrefsHelper;
import com.obtarel.dallah.models.ImageTextModel;
import com.obtarel.dallah.rest.CategoryFetcher;

import java.util.ArrayList;
import java.util.List;

public class SignTypesListActivity extends LocalizedActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private MockTestAdapter adapter;
    private ArrayList<ImageTextModel> topics;
    private ListView listView;
    private View progressContainer;
    private View dataContainer;
    private CategoryFetcher categoryFetcher;
    private Button signsTestButton;
    private Button pointsTestButton;
    /**
     * Position of the points-table row; it stays -1 until topics load, so before that no row
     * position matches it.
     */
    private int pointsTableIndex = -1;
    /**
     * Per-position icon count passed to SignsStudyActivity as max_icons; positions beyond its six
     * entries send 0 instead.
     */
    private static final int[] maxIconsPerType = new int[]{64, 41, 18, 40, 18, 23};

    @Override
    public void onClick(View v) {
        if (signsTestButton == v) {
            Intent intent = new Intent(this, BaseTestListActivity.class);
            intent.putExtra("test_type", "signs");
            startActivity(intent);
        } else if (pointsTestButton == v) {
            Intent intent = new Intent(this, PointsTestActivity.class);
            boolean visible = PrefsHelper.getBoolean(this, "is_full_version", false);
            boolean offlineFullVisible = PrefsHelper.getBoolean(this, "is_full_v_wo_internet", false);
            if (visible || offlineFullVisible) {
                startActivity(intent);
            } else {
                if (ActivityUtil.isOnline(this)) {
                    startActivity(intent);
                } else {
                    showAlert(getString(R.string.no_internet), getString(R.string.no_internet_for_video_msg), 3);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signs_types_list);
        setLocalizedTitle(getString(R.string.signs));
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("signs_types_list")) {
                topics = (ArrayList<ImageTextModel>) savedInstanceState.getSerializable("signs_types_list");
            }
        }
        topics = new ArrayList<>();
        listView = (ListView) findViewById(R.id.signsTypesListView);
        progressContainer = findViewById(R.id.progressContainer);
        dataContainer = findViewById(R.id.dataListContainer);
        adapter = new MockTestAdapter(this, topics, getButtonBackground(), this.language);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        signsTestButton = (Button) findViewById(R.id.signsTypesSignsTest);
        pointsTestButton = (Button) findViewById(R.id.signsTypesPointsTest);
        signsTestButton.setOnClickListener(this);
        pointsTestButton.setOnClickListener(this);
        if (language == Language.Sinhalese) {
            signsTestButton.setTypeface(DallahApplication.sinhalaTypeface);
            pointsTestButton.setTypeface(DallahApplication.sinhalaTypeface);
        }
        categoryFetcher = new CategoryFetcher(this);
        // Topics are only fetched when connected; otherwise a no-internet dialog is shown and the
        // list stays empty.
        if (ConnectionChecker.isConnected(this)) {
            new LoadTopicsTask().execute();
        } else {
            DialogHelper.showNoInternet(this, getLanguage(), true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row except the points-table row opens a study screen for its category, passing the
        // server category id, the row position, that position's icon limit and the row title.
        if (position == pointsTableIndex) {
            startActivity(new Intent(this, PointsTableActivity.class));
        } else {
            Intent intent = new Intent(this, SignsStudyActivity.class);
            intent.putExtra("server_category", topics.get(position).getCategoryId());
            intent.putExtra("category_id", position);
            intent.putExtra("max_icons", position < maxIconsPerType.length ? maxIconsPerType[position] : 0);
            intent.putExtra("signs_type_name", topics.get(position).getTitle());
            startActivity(intent);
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
    }

    private class LoadTopicsTask extends AsyncTask<Void, Void, List<ImageTextModel>> {
        @Override
        protected List<ImageTextModel> doInBackground(Void... params) {
            List<ImageTextModel> models = null;
            try {
                // Icons are matched by position: with eight topics, rows 0 to 5 take signIcons[0]
                // to signIcons[5] and rows 6 and 7 fall back to signs_gen.
                models = categoryFetcher.getSigns().getTopics(getLanguageCode());
                for (int i = 0; i < models.size(); i++) {
                    if (i < signIcons.length) {
                        models.get(i).setImageDrawable(signIcons[i]);
                    } else {
                        models.get(i).setImageDrawable(R.drawable.signs_gen);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return models;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(List<ImageTextModel> models) {
            super.onPostExecute(models);
            showProgress(false);
            // This runs on the main thread, so the shared topics list and the adapter are changed
            // only here, after loading.
            if (models != null) {
                topics.addAll(models);
                // The points table is appended as the last row of the list
                pointsTableIndex = topics.size();
                topics.add(pointsTableIndex, new ImageTextModel(getString(R.string.points_table), R.drawable.points_table));
                adapter.notifyDataSetChanged();
            } else {
                DialogHelper.showAlert(SignTypesListActivity.this, getString(R.string.app_name), getString(R.string.some_error_occurred), getLanguage(), true);
            }

        }
    }

    /**
     * Swaps the spinner and the list content so exactly one of them is visible.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Default icons for the first six topic rows, in list order.
     */
    private int[] signIcons = new int[]{
            R.drawable.signs_warn,
            R.drawable.signs_r_band,
            R.drawable.signs_r_comp,
            R.drawable.signs_signals,
            R.drawable.signs_work,
            R.drawable.signs_gen
    };
}
