/*
 * Drives OpenTeenModeActivity through its two password entries against a signed-in JobEnv account
 * and checks what the server stores. The enter helper types into the shared input, presses next
 * and runs the main looper, so that each step's UI changes land before the next entry. In the
 * first case, matching entries turn the mode on and store a 40-character password value. In the
 * second, differing entries keep the activity open on the first step's title. In the third, with
 * TeenModeManager initialised, 20 minutes passed after opening reach the server as used seconds
 * when sign-out is prepared.
 */
package com.tencent.settings.teenmode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.settings.teenmode.TeenModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Open teen mode by setting a password twice; the server turns the mode on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenTeenModeActivityTest {

    private static void enter(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.password_input)).setText(password);
        activity.findViewById(R.id.btn_next).performClick();
        // Robolectric holds posted main-thread work until the looper is idled, so without this the
        // next setText could run before the click's effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void matchingPasswordsOpenTeenModeOnTheServer() throws Exception {
        JobEnv.signedIn();
        // The lock time goes in as an intent extra, here 40; this case never reads it back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenTeenModeActivity.class)
                .putExtra("lockMinuteTime", 40);
        OpenTeenModeActivity activity = Robolectric.buildActivity(OpenTeenModeActivity.class, intent).setup().get();

        enter(activity, "1234");
        enter(activity, "1234");

        JobEnv.await(activity::isFinishing);
        JsonObject teen = JobEnv.me().getAsJsonObject("teenMode");
        assertTrue(teen.get("open").getAsBoolean());
        // The stored password is checked only by its length of 40 characters, not against the
        // typed digits.
        assertEquals(40, teen.get("password").getAsString().length());
    }

    @Test
    public void mismatchedPasswordsStartOver() throws Exception {
        JobEnv.signedIn();
        OpenTeenModeActivity activity = Robolectric.buildActivity(OpenTeenModeActivity.class).setup().get();

        enter(activity, "1234");
        enter(activity, "4321");

        assertFalse(activity.isFinishing());
        // The title shows the first step's text again, so a mismatch restarts the flow rather than
        // asking for the confirmation once more.
        assertEquals("设置密码", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void timeUsedBeforeAStatusCheckIsReportedAtSignOut() throws Exception {
        JobEnv.signedIn();
        TeenModeManager teenMode = TeenModeManager.getInstance();
        teenMode.init(RuntimeEnvironment.getApplication());   // as the app's start does
        OpenTeenModeActivity activity = Robolectric.buildActivity(OpenTeenModeActivity.class).setup().get();
        enter(activity, "1234");
        enter(activity, "1234");
        JobEnv.await(activity::isFinishing);   // opened: the day's time is counted from now

        // Moving the main looper's clock 20 minutes on makes 20 × 60 = 1200 seconds the least the
        // sign-out report can carry.
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        teenMode.updateTeenModeStatus();   // the home screen's check (TeenModeCheckPopTask)
        boolean[] signedOut = new boolean[1];
        teenMode.prepareForLogout(() -> signedOut[0] = true);   // the sign-out reports the day's time first
        JobEnv.await(() -> signedOut[0]);

        // This is a lower bound, so any time counted beyond the 20 minutes still passes.
        assertTrue(JobEnv.me().getAsJsonObject("teenMode").get("usedSeconds").getAsLong() >= 20 * 60);
    }
}
