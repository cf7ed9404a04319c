/*
 * Opens the visibility picker with type 1 in its intent, taps the public option's layout and
 * checks that the picker finishes at once and hands back RESULT_OK with type 2.
 */
package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Choose who sees a new moment; the choice goes back to the publish screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishMomentVisibleConfigActivityTest {

    @Test
    public void chosenRangeIsReturned() throws Exception {
        // Sets up JobEnv's app state before any activity is built.
        JobEnv.app();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishMomentVisibleConfigActivity.class)
                .putExtra("type", 1);
        PublishMomentVisibleConfigActivity activity =
                Robolectric.buildActivity(PublishMomentVisibleConfigActivity.class, intent).setup().get();

        // A single click is all it takes; no confirm step comes between the tap and the result.
        activity.findViewById(R.id.section_public_attr_layout).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default 0 makes a missing extra fail here, and the expected 2 differs from the
        // starting 1, so the intent passed in is not simply echoed back.
        assertEquals(2, shadow.getResultIntent().getIntExtra("type", 0));
    }
}
