/*
 * Builds DialogActivity under a plain Application with reminder title and content extras. It reads
 * the alert shown on setup through ShadowAlertDialog and checks the message text. It then taps the
 * negative button and runs the main looper, after which the activity must be finishing.
 */
package com.tencent.gamehelper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A reminder alarm shows its title and text; closing the dialog ends the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogActivityTest {

    @Test
    public void reminderIsShownAndClosed() throws Exception {
        JobEnv.app();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("remindTitle", "Season 4 opening match")
                .putExtra("remindContent", "The first match of season 4 starts soon");
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();

        // The latest alert dialog created is the one the activity showed during setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The first match of season 4 starts soon",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that closes the reminder.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the dismiss before the activity's finishing state is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }
}
