/*
 * Lists mock tests or signs tests and opens the one tapped. onCreate picks the list type from the
 * "test_type" intent extra, binds the adapter to the shared items list and starts TopicsLoadTask.
 * That task fetches the topics off the UI thread, numbers their titles and appends them to items.
 * A tap either runs TokenCheckTask first or goes straight to startTest, depending on two stored
 * flags and the network state. TokenCheckTask signs a request with the user's password and checks
 * the server's signed reply. startTest reads items by position, so it relies on the list having
 * been loaded.
 */
package com.obtarel.dallah.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.b.MockTestAdapter;
import com.obtarel.dallah.misc.ActivityUtil;
import com.obtarel.dallah.misc.ConnectionChecker;
import com.obtarel.dallah.misc.DialogHelper;
import com.obtarel.dallah.misc.HmacSigner;
import com.obtarel.dallah.misc.PrefsHelper;
import com.obtarel.dallah.misc.TimeProvider;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.models.ImageTextModel;
import com.obtarel.dallah.pojo.ActiveUserPojoModel;
import com.obtarel.dallah.rest.CategoryFetcher;
import com.obtarel.dallah.rest.RestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;

public class BaseTestListActivity extends LocalizedActivity {

    private static final String LOG_TAG = BaseTestListActivity.class.getName();

    private MockTestAdapter adapter;
    private ArrayList<ImageTextModel> items;
    private ListView listView;
    private View progressContainer, dataContainer;
    private CategoryFetcher categoryFetcher;
    private TextView messageView;
    /**
     * Set once in onCreate. It decides which category type is fetched, which title the rows get
     * and which activity startTest opens.
     */
    private ListType testType;
    public boolean clickPending;

    /**
     * Checks connectivity first. When offline, only the no-internet dialog is shown and the list
     * stays empty.
     */
    private void loadTopics() {
        if(ConnectionChecker.isOnline(this)) {
            new TopicsLoadTask().execute();
        } else {
            DialogHelper.showNoInternet(this, getLanguage(), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_list);
        // Any value other than "questions" (case ignored) selects the signs list.
        if(getIntent().getStringExtra("test_type").equalsIgnoreCase("questions")) {
            testType = ListType.mock;
            setLocalizedTitle(getString(R.string.mock_test));
        } else {
            testType = ListType.signs;
            setLocalizedTitle(getString(R.string.signs_test));
        }
        items = new ArrayList<>();
        messageView = (TextView) findViewById(R.id.mockTestListMessageTextView);
        listView = (ListView) findViewById(R.id.mockTestListView);
        progressContainer = findViewById(R.id.progressContainer);
        dataContainer = findViewById(R.id.dataListContainer);
        // The adapter holds the same items list that the load task later fills, so
        // notifyDataSetChanged is enough to refresh it.
        adapter = new MockTestAdapter(BaseTestListActivity.this, items,
                getButtonBackground(), language);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final boolean isFullVersion = PrefsHelper.getBoolean(
                        BaseTestListActivity.this, "is_full_version", false);
                final boolean fullandWithoutInternet = PrefsHelper.getBoolean(
                        BaseTestListActivity.this, "is_full_v_wo_internet", false);
                // Full-version users go through a server token check before the test opens. Other
                // users open it directly when the offline flag is set or the network is ready, and
                // get a warning otherwise.
                if(isFullVersion) {
                    clickPending = true;
                    new TokenCheckTask(position).execute();
                } else {
                    clickPending = true;
                    if(fullandWithoutInternet) {
                        startTest(position,true);
                    } else if (ActivityUtil.isNetworkReady(BaseTestListActivity.this)) {
                        startTest(position,true);
                    } else {
                        showAlert(getString(R.string.no_internet),
                                getString(R.string.no_internet_for_video_msg),
                                SweetAlertDialog.WARNING_TYPE);
                    }
                }
            }
        });
        if(language == Language.Sinhalese) {
            messageView.setTypeface(DallahApplication.sinhalaTypeface);
        }
        // Called last, so the views and the adapter exist before the task's callbacks touch them.
        loadTopics();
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches the topics for the current language code and list type. Any failure becomes a null
     * result, which onPostExecute reports with the generic error alert.
     */
    private class TopicsLoadTask extends AsyncTask<Void, Void, List<ImageTextModel>> {

        @Override
        protected List<ImageTextModel> doInBackground(Void... params) {
            try {
                String type;
                if(testType == ListType.mock) {
                    type = CategoryFetcher.CategoryType.questions.toString();
                } else {
                    type = CategoryFetcher.CategoryType.signsTest.toString();
                }
                // An exception from the fetch or from addTitles lands in the catch below, so the
                // task returns null.
                List<ImageTextModel> topics = categoryFetcher.getMockTests()
                        .getTopics(getLanguageCode(), type);
                addTitles(topics);
                return topics;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here on the UI thread before doInBackground reads it. If it were created
            // later, the field would still be null in doInBackground and the load would end in the
            // error alert.
            categoryFetcher = new CategoryFetcher(BaseTestListActivity.this);
            setLoading(true);
        }

        @Override
        protected void onPostExecute(List<ImageTextModel> result) {
            super.onPostExecute(result);
            // The activity may have finished while loading. In that case its views are left
            // untouched.
            if(ActivityUtil.isActivityFinished(BaseTestListActivity.this))
                return;
            setLoading(false);
            if(result != null) {
                items.addAll(result);
                adapter.notifyDataSetChanged();
                // With two or fewer items the message is shown. The block below then picks its
                // text, and in the offline-flag case this visibility is the one that stays in
                // force.
                if(items.size() <= 2) {
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    messageView.setVisibility(View.GONE);
                }

                if(items.size() <= 2) {
                    if(PrefsHelper.getBoolean(BaseTestListActivity.this, "is_full_v_wo_internet", false)) {
                        messageView.setText(getString(R.string.no_internet_questions));
                    } else {
                        String message = getString(R.string.full_version_message_mock_test);
                        String finalMessage;
                        if(testType == ListType.mock) {
                            // The format string gets 13 as its argument for mock tests and 8 for
                            // signs tests.
                            finalMessage = String.format(getLocale(),message, 13);
                        } else {
                            finalMessage = String.format(getLocale(), message, 8);
                        }
                        messageView.setText(finalMessage);
                        messageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    messageView.setVisibility(View.GONE);
                }
            } else {
                DialogHelper.showAlert(BaseTestListActivity.this,
                        getString(R.string.app_name),
                        getString(R.string.some_error_occurred),
                        getLanguage(), true);
            }
        }

        /**
         * Changes the topics in place: each gets the mock test icon and the list title plus its
         * 1-based index. For example, with three topics the third becomes "<title> - 3". The same
         * list object is returned.
         */
        private List<ImageTextModel> addTitles(List<ImageTextModel> items) {
            String title = testType == ListType.mock ? getResources()
                    .getString(R.string.mock_test) : getResources()
                    .getString(R.string.signs_test);
            for(int i=0; i<items.size(); i++) {
                String safeTitle = String.format("%s - %d",title, i+1);
                items.get(i).setImageDrawable(R.drawable.mock_test);
                items.get(i).setTitle(safeTitle);
            }
            return items;
        }
    }

    /**
     * Takes the message before the title. Touching outside the dialog does not close it, and the
     * OK button dismisses it.
     */
    private void showAlert2(String message, String title, int type) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, type);
        alertDialog.setContentText(message);
        alertDialog.setTitleText(title);
        alertDialog.setConfirmText(getString(R.string.ok));
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Shows either the progress container or the data container, never both at once.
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

    /**
     * position indexes items directly, so it must fall within the loaded list.
     */
    private void startTest(int position, boolean hasToken) {
        if(testType == ListType.mock) {
            Intent intent = new Intent(BaseTestListActivity.this, MockTestActivity.class);
            intent.putExtra("test_category", items.get(position).getCategoryId());
            // Mirrors the position from the end of the list. With 5 items, position 1 picks index
            // 3 and position 2 picks itself. With one item, both extras carry the same category.
            int categoryPosition = items.size() - 1 - position;
            intent.putExtra("test_change_category", items.get(categoryPosition).getCategoryId());
            // True whenever more than one item was loaded, whatever the stored flags say.
            intent.putExtra("full_version", items.size() > 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(BaseTestListActivity.this, SignsTestActivity.class);
            intent.putExtra("test_category", items.get(position).getCategoryId());
            intent.putExtra("full_version", items.size() > 1);
            startActivity(intent);
        }
    }

    /**
     * Runs verifyToken off the UI thread and maps its outcome to three cases. A true result opens
     * the test, an exception shows the error alert, and a false result shows the duplicate-user
     * warning.
     */
    private class TokenCheckTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        /**
         * Holds the list position passed from the click handler, which goes on to startTest as its
         * position argument. The constructor always replaces the initial 2.
         */
        private int categoryId = 2;
        boolean succeeded = false;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs these in order, so
         * the values are visible without further synchronization.
         */
        boolean failed = false;

        public TokenCheckTask(int categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                succeeded = verifyToken();
                failed = false;
            } catch (Exception e) {
                succeeded = false;
                failed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and dismissed at the start of onPostExecute,
            // whatever the outcome.
            progressDialog = new ProgressDialog(BaseTestListActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if(succeeded) {
                startTest(categoryId, true);
            } else {
                if(failed) {
                    showAlert2(getString(R.string.some_error_occurred),
                            getString(R.string.error),SweetAlertDialog.ERROR_TYPE);
                } else {
                    showAlert2(getString(R.string.duplicate_user),
                            getString(R.string.warning), SweetAlertDialog.WARNING_TYPE);
                }
            }
        }

        /**
         * Builds a signed request, sends it synchronously and checks the hash in the reply before
         * it trusts the returned status.
         */
        private boolean verifyToken() throws Exception {
            RestClient.DallahApiInterface apiInterface = RestClient.getClient();
            final String userId = UserSession.getUserId();
            final String token = PrefsHelper.getString(BaseTestListActivity.this,
                    "token", "");
            final String password = UserSession.getUserPassword();
            final String purchaseId = PrefsHelper.getString(BaseTestListActivity.this, "user_purchase_id", "");
            // The same timestamp goes into the request signature and into the reply check, which
            // ties the reply to this request.
            final long timeStamp = TimeProvider.getServerTime();
            String message = "POST+/v2/subscriptions/token";
            // The signature inputs are, in this order: user id, purchase id ("NA" when empty),
            // timestamp and token. The map below sends the raw purchase id, even when it is empty.
            String[] args = { userId, TextUtils.isEmpty(purchaseId) ? "NA" : purchaseId, String.valueOf(timeStamp), token};
            String hash = HmacSigner.buildSignature(message, args, password);
            Map<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("timestamp", String.valueOf(timeStamp));
            map.put("token", token);
            // The signature travels under the "password" key. The password itself is not put in
            // the map.
            map.put("password", hash);
            map.put("purchase_id", purchaseId);
            // execute() blocks until the response arrives, which is why this method runs in
            // doInBackground.
            Response<ActiveUserPojoModel> response = apiInterface.getActiveUserState(map).execute();
            if(response.isSuccess()) {
                ActiveUserPojoModel pojoModel = response.body();
                // The reply is accepted only when HMAC-SHA256 over "<status>+<timestamp>", keyed
                // with the password, equals the hash it carries. A mismatch throws and ends as the
                // error alert.
                String generatedHash = HmacSigner.hmacSha256(
                        pojoModel.getStatus() + "+" + timeStamp, UserSession.getUserPassword());
                if(generatedHash.equals(pojoModel.getHash())) {
                    // A status of "2" (case ignored) returns false, which is reported as the
                    // duplicate-user warning. Any other status opens the test.
                    return !pojoModel.getStatus().equalsIgnoreCase("2");
                } else {
                    throw new Exception("Invalid Hash Exception");
                }
            } else {
                // Read the error body before deciding on the result
                response.errorBody().string();
                // Any unsuccessful HTTP response throws, so it also ends as the generic error
                // alert.
                throw new Exception("Invalid Response Exception");
            }
        }
    }

    /**
     * mock is chosen only for the "questions" test type. Every other value maps to signs.
     */
    private enum ListType {
        mock, signs;
    }
}
