/*
 * Launches NotificationManageActivity under a plain Application and checks that it starts the
 * system's app-notification-settings screen for its own package and then finishes itself.
 */
package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;


import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Notification management hands over to the system's settings page for this app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationManageActivityTest {

    @Test
    public void opensTheAppsNotificationSettings() throws Exception {
        JobEnv.app();
        NotificationManageActivity activity = Robolectric.buildActivity(NotificationManageActivity.class).setup().get();

        // Robolectric records the started intent instead of launching it; getNextStartedActivity
        // takes that recorded intent.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        // The package extra must be the activity's own package, so the settings page opens for
        // this app.
        assertEquals(activity.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue(activity.isFinishing());
    }
}
