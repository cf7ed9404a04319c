/*
 * Builds KickOutUserActivity from an intent naming a group kick-out and its reason, runs the main
 * looper, then finds the dialog tagged "appeal_dialog". It checks the reason in the dialog's first
 * message line and taps cancel, so the dialog must be found before any of its views are read.
 */
package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.dialog.CustomDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A user removed from a room is told why; cancelling closes the notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KickOutUserActivityTest {

    @Test
    public void noticeShowsTheReasonAndCloses() throws Exception {
        JobEnv.app();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KickOutUserActivity.class)
                .putExtra("punish_reason", "spam").putExtra("kick_out_type", "group")
                .putExtra("circle_id", "").putExtra("GROUP_ID", 710001L);
        KickOutUserActivity activity = Robolectric.buildActivity(KickOutUserActivity.class, intent).setup().get();
        // Runs pending main-thread work so a dialog shown during setup is added before its lookup
        // by tag; otherwise findFragmentByTag can still return null.
        ShadowLooper.idleMainLooper();
        CustomDialogFragment dialog = (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("appeal_dialog");

        ViewGroup messageView = dialog.getView().findViewById(com.tencent.gamehelper.R.id.message_view);
        TextView message = (TextView) messageView.getChildAt(0);
        // The reason must appear inside 【】, so the word alone elsewhere in the text does not pass.
        assertTrue(message.getText().toString().contains("【spam】"));
        dialog.getView().findViewById(com.tencent.gamehelper.R.id.cancel_button).performClick();

        // Cancel must finish the whole activity, not only dismiss the dialog.
        assertTrue(activity.isFinishing());
    }
}
