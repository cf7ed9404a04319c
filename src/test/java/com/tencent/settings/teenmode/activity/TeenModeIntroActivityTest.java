/*
 * Checks TeenModeIntroActivity for a signed-in account whose teenMode entry has been removed. Once
 * the page has loaded the state, its button shows the open label. A click on that button starts
 * OpenTeenModeActivity with a lockMinuteTime of 40.
 */
package com.tencent.settings.teenmode.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The teen mode page reads the state from the server and leads to opening it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeenModeIntroActivityTest {

    @Test
    public void closedModeLeadsToOpening() throws Exception {
        JobEnv.signedIn();
        JobEnv.me().remove("teenMode");
        TeenModeIntroActivity activity = Robolectric.buildActivity(TeenModeIntroActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.btn_enable);

        // The wait for any button text at all is how the test knows the state has arrived before
        // it compares the label.
        JobEnv.await(() -> button.getText().length() > 0);
        assertEquals(activity.getString(R.string.teen_mode_open), button.getText().toString());
        button.performClick();

        // Robolectric records the started intent instead of launching it, so the target class and
        // extra are read straight from that intent.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenTeenModeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(40, next.getIntExtra("lockMinuteTime", 0));
    }
}
