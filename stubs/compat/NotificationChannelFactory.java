// Stand-in for an outlined API-26 helper (compat.NotificationChannelFactory, in no published library): makes a NotificationChannel.
package compat;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
