/*
 * Turns each incoming push message that carries a notification payload into a system notification
 * whose tap opens the app's store page. onMessageReceived logs the sender, body and data, then
 * passes the title and body to sendNotification. sendNotification takes its color and icon from
 * two small helpers.
 */
package obbevex.pixelab.camera.spydetectorpro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Reassigned on every notification, and only used inside sendNotification.
     */
    NotificationCompat.Builder notificationBuilder;
    Bitmap image;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // A data-only message has no notification payload, so no notification is shown for it.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.e(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        Log.e(TAG, "FCM Data: " + remoteMessage.getData().toString());

        String body=remoteMessage.getNotification().getBody();
        String title=remoteMessage.getNotification().getTitle();
        sendNotification(body,title);
    }

    private void sendNotification(String message,String title) {
        Intent in=new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=obbevex.pixelab.camera.spydetectorpro"));
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT makes the tap intent usable only once per
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, in,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder=new NotificationCompat.Builder(this)
                .setColor(Color.parseColor(getNotificationColor()))
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title).setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * On Lollipop and newer the accent is an opaque green. Below that it is "#00000000", which
     * parseColor reads as ARGB with zero alpha, a fully transparent color.
     */
    private String getNotificationColor() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? "#509D00"
                : "#00000000";
    }
    private int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }
}
