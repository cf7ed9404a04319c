// Stand-in for an outlined API-26 helper (notification.NotificationChannelFactory, in no published library): makes a NotificationChannel.
package notification;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
