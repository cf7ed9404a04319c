/*
 * Launches the circle introduction editor with the current text, replaces it, presses the screen's
 * function view and checks that the screen finishes with RESULT_OK and the new text.
 */
package com.tencent.gamehelper.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Edit a circle's introduction; the screen hands the new text back to the circle settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleEditActivityTest {

    @Test
    public void editedIntroductionIsReturned() throws Exception {
        JobEnv.app();
        // The current introduction goes in under the "text" extra, the same key the result is read
        // from, and the "descMaxWc" limit is passed as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleEditActivity.class)
                .putExtra("text", "Players above level 30").putExtra("descMaxWc", "100");
        // setup() runs the activity through create, start and resume, so the input already shows
        // the extra's text.
        CircleEditActivity activity = Robolectric.buildActivity(CircleEditActivity.class, intent).setup().get();
        assertEquals("Players above level 30", activity.input.getText().toString());

        activity.input.setText("Players above level 40");
        // This click on the function view is what must set the result and finish the screen.
        activity.getFunctionView().performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Players above level 40", shadow.getResultIntent().getStringExtra("text"));
    }
}
