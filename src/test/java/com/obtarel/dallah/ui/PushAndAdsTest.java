/*
 * Checks that MyFirebaseMessagingService turns data messages into notifications, and checks the
 * menu's ads row and its analytics log entry. The ads test also shows that what other screens do
 * changes the next menu's ads row: after EmergencyContactsActivity the row is empty, and a
 * finished mock test brings the ad back.
 */
package com.obtarel.dallah.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obtarel.dallah.AppTestSupport;
import com.obtarel.dallah.R;
import com.obtarel.dallah.ads.AdManager;
import com.obtarel.dallah.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static com.obtarel.dallah.AppTestSupport.texts;
import static com.obtarel.dallah.AppTestSupport.waitForDialog;
import static com.obtarel.dallah.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAdsTest {

    @Test
    public void messageWithTextPostsANotificationThatOpensTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("other", "x").build());
        // A message whose data has no "message" key posts nothing.
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("message", "Your test is tomorrow").build());
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Your test is tomorrow", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's pending intent is read back through its shadow to check that tapping
        // it opens MainActivity.
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    private static List<String> adsRow(MainActivity main) {
        RelativeLayout row = main.findViewById(R.id.adsRow);
        // Idling the main looper runs pending main-thread work, so the row's texts are read after
        // it has been applied.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(row);
    }

    @Test
    public void menuShowsANativeAdUntilAnotherScreenTurnsAdsOffAndTheTestResultOn() throws Exception {
        AppTestSupport.registered("en");
        AdManager.getInstance().setAdsEnabled(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Test ad", adsRow(main).get(0));
        // Analytics is checked through the Tracker log tag: opening the menu logs an entry
        // containing "Image~Main Screen".
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("Image~Main Screen")));

        Robolectric.setupActivity(EmergencyContactsActivity.class);
        // Once EmergencyContactsActivity has run, a fresh menu shows an empty ads row.
        assertTrue(adsRow(Robolectric.setupActivity(MainActivity.class)).isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockTestActivity.class)
                .putExtra("test_category", "1").putExtra("test_change_category", "2");
        MockTestActivity test = Robolectric.buildActivity(MockTestActivity.class, intent).setup().get();
        waitUntil(() -> test.currentQuestion != null);
        // With four wrong answers already counted, the wrong tap below is the fifth, and it ends
        // the test with its result dialog.
        test.wrongCount = 4;
        // answerNumber % 3 indexes a button other than the right one: answer 1 taps the second
        // button, 2 taps the third and 3 taps the first.
        int wrong = test.currentQuestion.getAnswerNumber() % 3;
        new Button[]{test.option1Button, test.option2Button, test.option3Button}[wrong].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.press(waitForDialog(), "OK");
        // After the result dialog is closed, the next menu shows the ad again.
        assertEquals("Test ad", adsRow(Robolectric.setupActivity(MainActivity.class)).get(0));
    }
}
