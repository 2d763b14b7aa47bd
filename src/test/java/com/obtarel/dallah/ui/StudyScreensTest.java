/*
 * Opens each study screen for a registered English user and checks what it loads from the backend:
 * sign categories and sign grids, the points table, hint categories and their texts, common
 * questions, emergency numbers, the branch map and the settings. Lists fill asynchronously, so the
 * helpers wait for the adapter count before reading rows. Row texts come from each adapter's
 * getView rather than from on-screen views. Several tests also follow the intents an item tap
 * starts, and the dialogs or toasts shown when the network, the call permission or the phone is
 * missing.
 */
package com.obtarel.dallah.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarel.dallah.AppTestSupport;
import com.obtarel.dallah.R;
import com.obtarel.dallah.models.ImageTextModel;
import com.obtarel.dallah.rest.CommonQFetcher;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obtarel.dallah.AppTestSupport.texts;
import static com.obtarel.dallah.AppTestSupport.waitForDialog;
import static com.obtarel.dallah.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.registered("en");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the row at position from the adapter with no recycled view and returns its texts, so
     * it works before the list is laid out.
     */
    private static List<String> row(ViewGroup list, int position) {
        return texts(((android.widget.Adapter) ((android.widget.AdapterView<?>) list).getAdapter()).getView(position, null, list));
    }

    private static ListView loadedList(android.app.Activity activity, int id, int rows) throws Exception {
        ListView list = activity.findViewById(id);
        // Waits until the adapter holds exactly rows items, since the list fills only after the
        // backend answers.
        waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private String started(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the start after
        // the one before.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signTypesListTheCategoriesThenThePointsTable() throws Exception {
        SignTypesListActivity activity = Robolectric.setupActivity(SignTypesListActivity.class);
        ListView list = loadedList(activity, R.id.signsTypesListView, 4);
        assertEquals(Arrays.asList("Warning signs"), row(list, 0));
        assertEquals(Arrays.asList("Points Table"), row(list, 3));
        View first = list.getAdapter().getView(0, null, list);
        assertNotNull(((ImageView) first.findViewById(R.id.itemMockTextImage)).getDrawable());

        // Item 0 is Warning signs; it starts an intent carrying server category 11, local category
        // 0 and 64 icons.
        list.performItemClick(null, 0, 0);
        Intent study = shadowOf(activity).getNextStartedActivity();
        assertEquals("11", study.getStringExtra("server_category"));
        assertEquals(0, study.getIntExtra("category_id", -1));
        assertEquals(64, study.getIntExtra("max_icons", 0));
        list.performItemClick(null, 3, 3);
        assertEquals(PointsTableActivity.class.getName(), started(activity));
        // Topics past the six known ones get no icon count of their own.
        java.lang.reflect.Field topics = SignTypesListActivity.class.getDeclaredField("topics");
        topics.setAccessible(true);
        for (int i = 0; i < 3; i++) {
            ((List<ImageTextModel>) topics.get(activity)).add(new ImageTextModel("More signs", R.drawable.signs_gen));
        }
        list.performItemClick(null, 6, 6);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("max_icons", -1));
        activity.findViewById(R.id.signsTypesSignsTest).performClick();
        assertEquals("signs", shadowOf(activity).getNextStartedActivity().getStringExtra("test_type"));
        activity.findViewById(R.id.signsTypesPointsTest).performClick();
        assertEquals(PointsTestActivity.class.getName(), started(activity));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without a network, the points test button starts nothing and shows a dialog explaining
        // why.
        activity.findViewById(R.id.signsTypesPointsTest).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(texts(waitForDialog()).contains(app.getString(R.string.no_internet_for_video_msg)));
    }

    @Test
    public void offlineSignTypesShowTheNoInternetDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.setupActivity(SignTypesListActivity.class);
        // With no network, the category screen shows a dialog whose texts include Driving School
        // and No Internet.
        assertTrue(AppTestSupport.dialogTexts().containsAll(Arrays.asList("Driving School", "No Internet")));
    }

    @Test
    public void signStudyShowsEachSignsTitleAndImage() throws Exception {
        // Picasso gets its context from PicassoProvider, which Robolectric does not create on its
        // own; registering it under this authority lets the grid load images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obtarel.dallah.com.squareup.picasso");
        // signs_type_name becomes the screen title; the grid is read once all three of its cells
        // are in.
        Intent intent = new Intent(app, SignsStudyActivity.class).putExtra("server_category", "12")
                .putExtra("category_id", 1).putExtra("max_icons", 41).putExtra("signs_type_name", "Regulatory signs");
        SignsStudyActivity activity = Robolectric.buildActivity(SignsStudyActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.signs_gridview);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals("Regulatory signs", activity.getTitle().toString());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(Arrays.asList("Speed limit 80"), texts(cell));
        ImageView image = cell.findViewById(R.id.itemSignsGridViewImage);
        // The image arrives later than the text, so the test waits for the drawable instead of
        // reading it at once.
        waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void pointsTableShowsNameAndPointsRows() throws Exception {
        ListView list = loadedList(Robolectric.setupActivity(PointsTableActivity.class), R.id.mockTestListView, 10);
        assertEquals(Arrays.asList("Running a red light", "12"), row(list, 0));
        // Each row holds the violation name, then its points as text.
        assertEquals(Arrays.asList("Drifting", "24"), row(list, 6));
    }

    @Test
    public void hintCategoriesThenTheirTexts() throws Exception {
        HintTypesListActivity types = Robolectric.setupActivity(HintTypesListActivity.class);
        ListView list = loadedList(types, R.id.mockTestListView, 3);
        // With three English categories, the full-version notice stays hidden.
        assertEquals(View.GONE, types.findViewById(R.id.mockTestListMessageTextView).getVisibility());
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(types).getNextStartedActivity();
        assertEquals("On the road", intent.getStringExtra("hint_type_title"));

        // The description screen is built from the exact intent the tap produced, so it receives
        // hint_type_title and every other extra passed.
        HintsDescriptionActivity hints = Robolectric.buildActivity(HintsDescriptionActivity.class, intent).setup().get();
        ListView hintList = loadedList(hints, R.id.mockTestListView, 3);
        assertEquals(Arrays.asList("Signal before every turn."), row(hintList, 1));

        // Arabic has two hint categories: the notice shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_pref", "ar").commit();
        HintTypesListActivity arabic = Robolectric.setupActivity(HintTypesListActivity.class);
        loadedList(arabic, R.id.mockTestListView, 2);
        TextView notice = arabic.findViewById(R.id.mockTestListMessageTextView);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(app.getString(R.string.full_version_message_hints), notice.getText().toString());
    }

    @Test
    public void commonQuestionsShowAllTopicsQuestionsAndFetcherReportsTopicsOrFailure() throws Exception {
        ListView list = loadedList(Robolectric.setupActivity(CommonQuestionsActivity.class), R.id.mockTestListView, 4);
        // Row 1 reads a question followed by its answer; row 3 starts with another question.
        assertEquals(Arrays.asList("How old must I be?", "At least 18 years."), row(list, 1));
        assertEquals("Can I retake a failed test?", row(list, 3).get(0));

        // heard collects each callback, either a topics list or an exception, in arrival order.
        // The waits count its size because the fetch completes asynchronously.
        final List<Object> heard = new ArrayList<>();
        CommonQFetcher.CategoryListener listener = new CommonQFetcher.CategoryListener() {
            @Override
            public void onSuccess(List<ImageTextModel> topics) {
                heard.add(topics);
            }

            @Override
            public void Error(Exception e) {
                heard.add(e);
            }
        };
        // Constructing the fetcher starts the request; no other call is made.
        new CommonQFetcher(app, listener);
        waitUntil(() -> heard.size() == 1);
        assertEquals("Registration", ((List<ImageTextModel>) heard.get(0)).get(0).getTitle());
        AppTestSupport.backend().refuse("/api/v3/categories");
        // With the categories path refused, the same listener gets Error instead of onSuccess.
        new CommonQFetcher(app, listener);
        waitUntil(() -> heard.size() == 2);
        assertTrue(heard.get(1) instanceof Exception);
    }

    @Test
    public void emergencyNumbersCallOrAskOrExplain() throws Exception {
        EmergencyContactsActivity activity = Robolectric.setupActivity(EmergencyContactsActivity.class);
        ListView list = activity.findViewById(R.id.mockTestListView);
        // There are six numbers, and row 3 is the ambulance with its dial string.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Ambulance", "997"), row(list, 3));

        list.performItemClick(null, 0, 0);
        // Clears any intent this tap queued, so later checks see only what follows.
        shadowOf(activity).getNextStartedActivity();
        // Without CALL_PHONE, the tap asks for it with request code 3, and a denial answered under
        // that code shows the denial toast.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.call_permission_denied), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, tapping row 3 dials at once with ACTION_CALL and a tel:
        // URI of its number.
        list.performItemClick(null, 3, 3);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:997", call.getDataString());

        // A device that reports no phone type gets a toast and no call intent, even with the
        // permission granted.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_mobile_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapMovesTheCameraAndMarksEachBranch() {
        MapLocationActivity activity = Robolectric.setupActivity(MapLocationActivity.class);
        // The map fragment's view text lists the camera position first, then one marker per
        // branch: 21 lines in all, the last for Branch 20.
        List<String> map = texts(activity.getFragmentManager().findFragmentById(R.id.map).getView());
        assertEquals(21, map.size());
        assertEquals("Camera: (24.6333, 46.7167) zoom 5.0", map.get(0));
        assertEquals("Marker: Branch 20, Al Majmaah (25.930877, 45.305602)", map.get(20));
    }

    @Test
    public void settingsShowAndSaveBothCheckboxesAndTheMockTestReadsSounds() {
        AppPreferencesActivity activity = Robolectric.setupActivity(AppPreferencesActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference sounds = (CheckBoxPreference) fragment.findPreference("prefSounds");
        CheckBoxPreference shuffle = (CheckBoxPreference) fragment.findPreference("prefShuffle");
        // Both checkboxes start checked.
        assertTrue(sounds.isChecked());
        assertTrue(shuffle.isChecked());
        sounds.setChecked(false);
        // Unchecking writes prefSounds to the default preferences at once, and a new
        // MockTestActivity reads it into soundsEnabled.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefSounds", true));
        assertFalse(Robolectric.setupActivity(MockTestActivity.class).soundsEnabled);
    }
}
