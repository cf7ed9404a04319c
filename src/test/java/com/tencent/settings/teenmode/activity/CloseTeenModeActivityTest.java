/*
 * Checks that closing teen mode needs the password it was opened with, using a signed-in JobEnv
 * account. The test opens the mode with 1234 through TeenModeRepo, then tries a wrong and then the
 * right password in the same CloseTeenModeActivity, reading the account's teenMode object after
 * each try. The wrong try has to come first, since the right one finishes the activity.
 */
package com.tencent.settings.teenmode.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.settings.teenmode.repo.TeenModeRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;

/** Close teen mode with its password; a wrong one leaves it on, the right one turns it off on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloseTeenModeActivityTest {

    @Test
    public void onlyTheRightPasswordClosesTeenMode() throws Exception {
        JobEnv.signedIn();
        boolean[] opened = new boolean[1];
        TeenModeRepo.INSTANCE.openTeenMode("1234", ok -> { opened[0] = true; return Unit.INSTANCE; }, null);
        // openTeenMode answers through its callback, so the activity is built only once the
        // account's mode is on.
        JobEnv.await(() -> opened[0]);
        CloseTeenModeActivity activity = Robolectric.buildActivity(CloseTeenModeActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.password_input);

        input.setText("9999");
        activity.findViewById(R.id.btn_next).performClick();
        JobEnv.await(() -> input.getText().length() == 0);   // the failed attempt clears the input
        JsonObject teen = JobEnv.me().getAsJsonObject("teenMode");
        assertTrue(teen.get("open").getAsBoolean());
        assertFalse(activity.isFinishing());

        input.setText("1234");
        activity.findViewById(R.id.btn_next).performClick();
        // Finishing is the signal that the close went through, so the server state is read only
        // after it.
        JobEnv.await(activity::isFinishing);
        assertFalse(JobEnv.me().getAsJsonObject("teenMode").get("open").getAsBoolean());
    }
}
