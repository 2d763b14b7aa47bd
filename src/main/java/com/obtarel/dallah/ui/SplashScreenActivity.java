/*
 * Shows a splash screen while a background task prepares the user's session and subscription
 * state, then opens language selection or the main screen. onCreate reads the registration flag
 * and, if there is a network or the user is already registered, starts StartupTask. Online, the
 * task syncs the server clock, registers the device if needed, requests a purchase token,
 * optionally loads subscriptions and checks the app version, writing each outcome into shared
 * preferences. Registration, token and subscription replies are each checked by recomputing an
 * HMAC and comparing it with the hash the server sent. onPostExecute turns the task's
 * StartupResult into an exit dialog, a retry dialog or navigation.
 */
package com.obtarel.dallah.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obtarel.dallah.DallahApplication;
import com.obtarel.dallah.R;
import com.obtarel.dallah.codec.RotationDecoder;
import com.obtarel.dallah.codec.RotationTables;
import com.obtarel.dallah.errors.DataException;
import com.obtarel.dallah.errors.KeyException;
import com.obtarel.dallah.misc.ActivityUtil;
import com.obtarel.dallah.misc.AesDecryptor;
import com.obtarel.dallah.misc.AdsCache;
import com.obtarel.dallah.misc.ConnectionChecker;
import com.obtarel.dallah.misc.HmacSigner;
import com.obtarel.dallah.misc.PrefsHelper;
import com.obtarel.dallah.misc.TimeProvider;
import com.obtarel.dallah.misc.UserSession;
import com.obtarel.dallah.misc.VersionComparator;
import com.obtarel.dallah.pojo.CurrentVersionPojoModel;
import com.obtarel.dallah.pojo.RegisterUserPojoModel;
import com.obtarel.dallah.pojo.SubscriptionsPojoModel;
import com.obtarel.dallah.pojo.TimestampPojoModel;
import com.obtarel.dallah.pojo.TokenPojoModel;
import com.obtarel.dallah.rest.RestClient;

import java.util.HashMap;
import java.util.Map;

import retrofit.Response;

public class SplashScreenActivity extends Activity {

    /**
     * Outcome of StartupTask. doInBackground maps DataException to UserRegistrationError,
     * KeyException to InvalidHashError and any other exception to GeneralError. onPostExecute
     * gives each non-Success value its own dialog.
     */
    public enum StartupResult {
        Success,
        UserRegistrationError,
        InvalidHashError,
        GeneralError,
    }

    /**
     * Set once in onCreate and not reset on retry, so a retried task usually finds the
     * three-second minimum already passed and does not sleep.
     */
    private long startTime;
    private View progressLayout;
    /**
     * Read once in onCreate from "is_user_registered"; it decides whether a network is required
     * and whether the task registers the device.
     */
    boolean userRegistered;
    /**
     * email and deviceId are filled only by loadDeviceId, which runs only for unregistered users;
     * registerUser reads both.
     */
    String email;
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        progressLayout = findViewById(R.id.activitySplashScreenProgressLayout);
        // Any exception while reading preferences or starting the task leads to the same
        // no-internet exit dialog.
        try {
            startTime = TimeProvider.getCurrentMillis();
            userRegistered = PrefsHelper.getBoolean(this, "is_user_registered", false);

            // An unregistered user cannot register offline, so the app offers only exit. A
            // registered user continues without a network, and the task then takes its offline
            // branch.
            if (!userRegistered && !isNetworkAvailable()) {
                showExitDialog(getString(R.string.no_internet), getString(R.string.no_internet_error), SweetAlertDialog.ERROR_TYPE);
            } else {
                if (!userRegistered) {
                    loadDeviceId();
                }
                new StartupTask().execute();
            }
        } catch (Exception e) {
            showExitDialog(getString(R.string.no_internet), getString(R.string.no_internet_error), SweetAlertDialog.ERROR_TYPE);
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever the system reports an active default network. It does not test whether
     * that network is actually connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Uses the telephony device id when READ_PHONE_STATE is granted and the ConnectionChecker
     * fallback otherwise. The fixed email value is later sent at registration and saved as
     * "user_email".
     */
    private void loadDeviceId() {
        int hasPerm = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        if (hasPerm == PackageManager.PERMISSION_GRANTED) {
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } else {
            deviceId = ConnectionChecker.getFallbackDeviceId(this);
        }
        email = "PR";
    }

    /**
     * Runs the startup network calls off the UI thread, with the helpers sharing api. The order
     * matters. fetchServerTimestamp first stores the clock offset, and registerUser then sets the
     * UserSession id and password. Only after that do the signed token and subscription calls run.
     */
    private class StartupTask extends AsyncTask<Void, Void, SplashScreenActivity.StartupResult> {

        /**
         * Assigned only in the online branch of doInBackground. Every helper except
         * checkAppVersion uses it, so they may run only after that assignment.
         */
        RestClient.DallahApiInterface api;
        long serverTimestamp;

        @Override
        protected SplashScreenActivity.StartupResult doInBackground(Void... args) {

            SplashScreenActivity.StartupResult result = SplashScreenActivity.StartupResult.Success;
            // Checked again because connectivity may have changed since onCreate.
            boolean networkAvailable = isNetworkAvailable();

            try {
                if (!userRegistered && !networkAvailable) {
                    showExitDialog(getString(R.string.no_internet), getString(R.string.no_internet_error), SweetAlertDialog.ERROR_TYPE);
                } else if (networkAvailable) {
                    api = RestClient.getClient();//Initialize Rest client

                    fetchServerTimestamp();

                    // Registration must come before the token request because the token signature
                    // uses the user id and password that registerUser puts into UserSession.
                    if(!userRegistered) {
                        registerUser();
                    }

                    // True only when a token longer than two characters was received and saved
                    // under "token", which fetchSubscriptions then sends.
                    boolean purchaseRegistered = fetchPurchaseToken();
                    // Cleared first so a stale day count does not survive when subscriptions are
                    // skipped; processSubscriptions writes it again when it runs.
                    PrefsHelper.putString(SplashScreenActivity.this, "days_remaining", "");
                    if(purchaseRegistered) {
                        fetchSubscriptions();
                    }
                    checkAppVersion();
                    // A completed online pass clears the offline full-access flag.
                    PrefsHelper.putBoolean(SplashScreenActivity.this, "is_full_v_wo_internet", false);
                } else {
                    // Offline with a registered user: offline full access is granted only if both
                    // a purchase registration and a purchase id were saved earlier.
                    // "is_full_version" is cleared either way.
                    if (PrefsHelper.contains(SplashScreenActivity.this, "is_purchase_registered")
                            && PrefsHelper.contains(SplashScreenActivity.this, "user_purchase_id")) {
                        PrefsHelper.putBoolean(SplashScreenActivity.this, "is_full_v_wo_internet", true);
                    }
                    PrefsHelper.putBoolean(SplashScreenActivity.this, "is_full_version", false);
                }
            } catch (DataException e) {
                result = SplashScreenActivity.StartupResult.UserRegistrationError;
                e.printStackTrace();
            } catch (KeyException e) {
                result = SplashScreenActivity.StartupResult.InvalidHashError;
                e.printStackTrace();
            } catch (Exception e) {
                result = SplashScreenActivity.StartupResult.GeneralError;
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so both the next screen and any error dialog
                // appear no earlier than three seconds after onCreate.
                waitMinimumSplashTime();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            boolean mustConsumePurchase = PrefsHelper.getBoolean(SplashScreenActivity.this, "is_consume_purchase", false);
        }

        @Override
        protected void onPostExecute(SplashScreenActivity.StartupResult startupResult) {
            super.onPostExecute(startupResult);
            // The activity may be finishing or destroyed by the time the task ends, and then its
            // views and dialogs must not be touched.
            if(ActivityUtil.isActivityInvalid(SplashScreenActivity.this)) {
                return;
            }
            progressLayout.setVisibility(View.GONE);
            if (startupResult == SplashScreenActivity.StartupResult.UserRegistrationError) {
                showExitDialog(getString(R.string.error), getString(R.string.no_internet_error), SweetAlertDialog.ERROR_TYPE);
            } else if (startupResult == SplashScreenActivity.StartupResult.InvalidHashError) {
                showExitDialog(getString(R.string.error), getString(R.string.invalid_response), SweetAlertDialog.ERROR_TYPE);
            } else if (startupResult == SplashScreenActivity.StartupResult.GeneralError) {
                // On a general failure the flags fall back to not full version and no purchase to
                // consume. The version is marked up to date, so a failed check never reports the
                // app as outdated.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_full_version", false);
                editor.putBoolean("is_consume_purchase", false);
                editor.putBoolean("is_version_up_to_date", true);
                editor.apply();
                showRetryDialog(getString(R.string.error), getString(R.string.some_error_occurred), SweetAlertDialog.ERROR_TYPE);
            } else {
                openNextScreen();
            }
        }

        /**
         * Sleeps for whatever remains of 3000 ms since startTime. For example, a task done at 1200
         * ms sleeps 1800 ms, while one done at 3500 ms does not sleep. Interruption and any other
         * exception are ignored.
         */
        private void waitMinimumSplashTime() {
            try {
                long timeTaken = TimeProvider.getCurrentMillis() - startTime;
                if (timeTaken < 3000) {
                    Thread.sleep(3000 - timeTaken);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * Signs "GET+/v3/user/subscriptions" over user id, purchase id and server timestamp, keyed
         * by the session password. The same timestamp goes to processSubscriptions because the
         * server's subscription hash covers it. A failed response throws a plain Exception, which
         * becomes GeneralError.
         */
        private void fetchSubscriptions() throws Exception, KeyException {
            Map<String, String> map = new HashMap<>();
            String purchaseId = PrefsHelper.getString(SplashScreenActivity.this, "user_purchase_id", "");

            String timestamp = String.valueOf(TimeProvider.getServerTime());
            String token = PrefsHelper.getString(SplashScreenActivity.this, "token", "");
            // "NA" stands in for an empty purchase id only inside the signature; the request map
            // still sends the raw, possibly empty, id.
            String hashPurchaseId = TextUtils.isEmpty(purchaseId) ? "NA" : purchaseId;

            String hmac = HmacSigner.buildSignature("GET+/v3/user/subscriptions", new String[]{UserSession.getUserId(), hashPurchaseId, timestamp}, UserSession.getUserPassword());

            map.put("user_id", UserSession.getUserId());
            map.put("timestamp", timestamp);
            map.put("password", hmac);
            map.put("token", token);
            map.put("purchase_id", purchaseId);

            Response<SubscriptionsPojoModel> response;
            response = api.getPurchaseInformation(map).execute();
            String statusCode = "Subscription: Status Code = " + response.raw();
            if (!response.isSuccess()) {
                String error = "Subscription error: " + response.errorBody().string();
                String errorAnalytics = "4. Receive subscription error: " + response.errorBody().string();
                throw new Exception("Subscription: Error occurred");
            }

            processSubscriptions(response.body(), timestamp, UserSession.getUserPassword());

            String body = "Subscription: " + response.body();
        }

        /**
         * Signs a POST over the same three values. It then checks that the HMAC of the returned
         * token, keyed by the session password, equals the returned hash; a mismatch gives
         * InvalidHashError. A token of "ab" returns false, while "abc" is saved and returns true.
         */
        private boolean fetchPurchaseToken() throws Exception, KeyException {
            Map<String, String> map = new HashMap<>();
            String purchaseId = PrefsHelper.getString(SplashScreenActivity.this, "user_purchase_id", "");

            String timestamp = String.valueOf(TimeProvider.getServerTime());
            String hashPurchaseId = TextUtils.isEmpty(purchaseId) ? "NA" : purchaseId;

            String hmac = HmacSigner.buildSignature("POST+/v3/user/subscriptions", new String[]{UserSession.getUserId(), hashPurchaseId, timestamp}, UserSession.getUserPassword());

            map.put("user_id", UserSession.getUserId());
            map.put("timestamp", timestamp);
            map.put("password", hmac);
            map.put("purchase_id", purchaseId);

            Response<TokenPojoModel> response;
            response = api.getPurchaseToken(map).execute();
            String statusCode = "Subscription: Status Code = " + response.raw();
            if (!response.isSuccess()) {
                String error = "Subscription error: " + response.errorBody().string();
                throw new Exception("Session token error occurred");
            }

            String body = "Subscription: " + response.body();

            String token = response.body().getToken();
            String tokenResponse = "Token(/v1/user/subscriptions): " + response.body().getToken();
            String tokenResponseAnalytics = "3. Token received: " + token;
            String trustedToken = HmacSigner.signData(response.body().getToken(), UserSession.getUserPassword());
            if (!trustedToken.equals(response.body().getHash())) {
                throw new KeyException("Invalid hash for token");
            }

            if (token.length() > 2) {
                PrefsHelper.putString(SplashScreenActivity.this, "token", token);
                return true;
            } else {
                return false;
            }
        }

        /**
         * The version request is not signed. On success, the ad list is stored in AdsCache and the
         * server's version is compared with the installed versionName.
         */
        public void checkAppVersion() throws Exception {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            final Response<CurrentVersionPojoModel> response = RestClient.getClient().getCurrentVersion().execute();
            if (response.isSuccess()) {
                CurrentVersionPojoModel currentPojo = response.body();
                String latestVersion = response.body().getVersion().getA();
                AdsCache.getInstance().setAds(currentPojo.getAdsList());
                VersionComparator versionComparator = new VersionComparator();
                // Marked out of date only when the comparator ranks the server version higher and
                // the installed name is non-empty. Every other outcome, including a failed
                // response, marks it up to date.
                if (versionComparator.compare(latestVersion, versionName) > 0 && !versionName.isEmpty()) {
                    PrefsHelper.putBoolean(SplashScreenActivity.this, "is_version_up_to_date", false);
                } else {
                    PrefsHelper.putBoolean(SplashScreenActivity.this, "is_version_up_to_date", true);
                }
            } else {
                PrefsHelper.putBoolean(SplashScreenActivity.this, "is_version_up_to_date", true);
            }
        }

        /**
         * Only the first subscription is examined. Its hash input joins token, purchase time,
         * remaining days and timestamp with "+", for example "abc+5000+12+9000", signed with the
         * session password. An empty list leaves both flags false.
         */
        private void processSubscriptions(SubscriptionsPojoModel pojoModel, String timestamp, String userPassword) throws KeyException, Exception {
            boolean mustConsumePurchase = false;
            boolean fullVersionApp = false;
            if (pojoModel.getSubscriptions().size() > 0) {

                SubscriptionsPojoModel.SingleSubscription subscription = pojoModel.getSubscriptions().get(0);
                //Calculate hash
                String hashSubscription = subscription.getPurchase_token() + "+"
                        + subscription.getPurchase_time() + "+"
                        + subscription.getRemaining_days() + "+"
                        + timestamp;

                String trustedHash = HmacSigner.signData(hashSubscription, userPassword);

                if (!trustedHash.equals(subscription.getHash())) {
                    throw new KeyException("Subscriptoin");
                }

                String remainingDays = subscription.getRemaining_days();
                // A non-numeric day count throws NumberFormatException, which doInBackground
                // reports as GeneralError.
                int remainingDaysInt = Integer.parseInt(subscription.getRemaining_days());
                // With 12 days remaining the app becomes full version and "12" is saved. With 0 or
                // fewer days the count is cleared, and a purchase is flagged for consumption if
                // one was registered.
                if (remainingDaysInt > 0) {
                    fullVersionApp = true;
                    PrefsHelper.putString(SplashScreenActivity.this, "days_remaining", remainingDays);
                } else {
                    PrefsHelper.putString(SplashScreenActivity.this, "days_remaining", "");
                    if(PrefsHelper.getBoolean(SplashScreenActivity.this, "is_purchase_registered", false)) {
                        mustConsumePurchase = true;
                    }
                }
            }

            // Both flags are written in one editor so they change together; apply commits
            // asynchronously.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("is_full_version", fullVersionApp);
            editor.putBoolean("is_consume_purchase", mustConsumePurchase);
            editor.apply();
        }

        /**
         * Registers the device as deviceId with "1" appended and client type "A". The request is
         * signed with the same fixed key that later verifies the reply. Every failure, including a
         * bad response, decryption or preference error, is rethrown as DataException.
         */
        private void registerUser() throws DataException, KeyException {
            try {

                String timeStamp = String.valueOf(TimeProvider.getServerTime());
                String apiKey = getApiKey();
                String hmac = HmacSigner.buildSignature("POST+/v3/users", new String[]{deviceId + "1", "A", timeStamp}, "HMAC_SECRET_PLACEHOLDER");

                Map<String, String> map = new HashMap<>();
                map.put("device_id", deviceId + "1");
                map.put("client_type", "A");
                map.put("timestamp", timeStamp);
                map.put("name", "NA");
                map.put("phone", "NA");
                map.put("email", email);
                map.put("password", hmac);
                map.put("device_name", Build.MODEL);
                map.put("device_os", Build.VERSION.RELEASE);
                map.put("updated", "false");

                final Response<RegisterUserPojoModel> response = api.createUser(map).execute();
                if (!response.isSuccess()) {
                    throw new DataException("Registration: Error occurred");
                }

                //Receive id + pass and hash from server and calculate hash
                RegisterUserPojoModel userResponse = response.body();
                // The hash covers the encrypted id and password exactly as received, before any
                // decryption.
                String receivedHash = userResponse.getId() + userResponse.getPassword();
                String trustedHash = HmacSigner.signData(receivedHash, "HMAC_SECRET_PLACEHOLDER");
                if (!trustedHash.equals(userResponse.getHash())) {
                    throw new KeyException("Registration: Invalid Hash");
                }

                //Decrypt values and save in Session
                String password = AesDecryptor.decrypt(userResponse.getPassword(), apiKey);
                String userId = AesDecryptor.decrypt(userResponse.getId(), password);

                // Once saved, "is_user_registered" makes later launches skip registration and the
                // network requirement.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_user_registered", true);
                editor.putString("user_email", email);
                editor.apply();

                UserSession.setUserId(userId);
                UserSession.setUserPassword(password);

            } catch (Exception e) {
                e.printStackTrace();
                throw new DataException("registration error ");
            }
        }

        /**
         * Stores local seconds minus server seconds. For example, local 1000 and server 990 give
         * lastSyncTime 10. It never returns false, because failure throws and is reported as
         * GeneralError.
         */
        private boolean fetchServerTimestamp() throws Exception {
            Response<TimestampPojoModel> response = api.getTimestamp().execute();

            if (response.isSuccess()) {
                serverTimestamp = response.body().getTimestamp();
                long localTimestamp = TimeProvider.getCurrentSeconds();
                DallahApplication.lastSyncTime = localTimestamp - serverTimestamp;
                return true;
            } else {
                throw new Exception("Timestamp error occurred");
            }
        }
    }

    /**
     * Confirm starts a fresh StartupTask and cancel ends the process; the dialog cannot be
     * dismissed any other way. The Sinhala typeface is used when "language_pref" is "si".
     */
    private void showRetryDialog(final String title, final String message, final int type) {

        SweetAlertDialog pDialog;
        if (PrefsHelper.getString(SplashScreenActivity.this, "language_pref", "en").equalsIgnoreCase("si")) {
            pDialog = new SweetAlertDialog(this, type, DallahApplication.sinhalaTypeface);
        } else {
            pDialog = new SweetAlertDialog(this, type);
        }
        pDialog.setTitleText(title);
        pDialog.setContentText(message);
        pDialog.setConfirmText(getString(R.string.try_again));
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                new SplashScreenActivity.StartupTask().execute();
            }
        });
        pDialog.setCancelText(getString(R.string.close));
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                System.exit(0);
            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Without a saved "language_pref" the user goes to language selection first. The flags and
     * finish() keep the splash out of the back stack.
     */
    public void openNextScreen() {
        Intent intent;
        if (!PrefsHelper.contains(this, "language_pref")) {
            intent = new Intent(this, SelectLanguageActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Skipped if the activity is no longer valid. Confirming ends the whole process, and the
     * dialog cannot be cancelled, so exit is the only way out.
     */
    private void showExitDialog(String title, String message, int type) {

        if (ActivityUtil.isActivityInvalid(this)) {
            return;
        }
        SweetAlertDialog pDialog;
        if (PrefsHelper.getString(SplashScreenActivity.this, "language_pref", "en").equalsIgnoreCase("si")) {
            pDialog = new SweetAlertDialog(this, type, DallahApplication.sinhalaTypeface);
        } else {
            pDialog = new SweetAlertDialog(this, type);
        }

        pDialog.setTitleText(title);
        pDialog.setContentText(message);
        pDialog.setConfirmText(getString(R.string.ok));
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                System.exit(0);
            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
    }

    //Decode the key used to decrypt the registration credentials
    private String getApiKey() {

        // Returns the first 44 characters of the decoded value, which registerUser uses as the key
        // for decrypting the password. Any decoding failure returns an empty string instead of
        // throwing.
        RotationDecoder rotationDecoder = new RotationDecoder();
        try {
            return rotationDecoder.decode("mHrK8c8gaUgc6QcBYMXliMBLb3vPJNHpeq8pFNqlsBSjC0YzIW", RotationTables.shifts, RotationTables.directions).substring(0, 44);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
