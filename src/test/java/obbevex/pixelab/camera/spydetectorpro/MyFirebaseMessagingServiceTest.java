/*
 * Feeds RemoteMessages straight to MyFirebaseMessagingService.onMessageReceived and checks what it
 * posts through the shadow NotificationManager. A data-only message posts nothing. Messages with a
 * notification part leave one notification, replaced by each later message, which opens the app's
 * store page.
 */
package obbevex.pixelab.camera.spydetectorpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message: the push server's part is a RemoteMessage handed to the service. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Title and body go under the gcm.n keys from which RemoteMessage builds its notification
     * part; from and offer add sender and data fields.
     */
    private static RemoteMessage message(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        bundle.putString("from", "sender");
        bundle.putString("offer", "data");
        return new RemoteMessage(bundle);
    }

    @Test
    public void messageBecomesOneNotificationOpeningStore() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("offer", "data");
        // A message with only a data field has no notification part, and the test checks that
        // nothing is posted for it before any other message arrives.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        service.onMessageReceived(message("First", "one"));
        service.onMessageReceived(message("New scan tips", "Check the room"));

        // Two notification messages still leave one entry, so each is posted under the same id and
        // the later one replaces the earlier, as its title and text show.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New scan tips", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Check the room", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(Color.parseColor("#509D00"), notification.color);
        assertEquals("market://details?id=obbevex.pixelab.camera.spydetectorpro",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }
}
