/*
 * Turns incoming FCM data messages that carry a "message" key into a system notification that
 * opens MainActivity when tapped. onMessageReceived filters the data payload and passes the text
 * to showNotification, which builds the tap intent, the default sound and the notification itself.
 */
package com.obtarel.dallah.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.obtarel.dallah.R;
import com.obtarel.dallah.ui.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Class used to receive FCM messages.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Helper method to show a notification.
     */
    private void showNotification(String message) {


        // CLEAR_TOP reuses an existing MainActivity in the task, removing any activities above it
        // instead of stacking a new copy.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once; request code 0 is shared by every
        // notification.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this,
                        0 /* Request code */,
                        intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Auto-cancel removes the notification when it is tapped. Every notification is posted
        // with id 0, so a new message replaces the one already shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle("Sample App")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Only show a notification if there is data in the message sent.
        if (message.getData().size() > 0 && message.getData().containsKey("message")) {
            showNotification(message.getData().get("message"));
        }
    }
}
