/*
 * Starts DeactiveConditionsListActivity with one Conditions entry in the "conditions" Parcelable
 * list extra. It checks that the entry's name appears in condition_name. It then checks that the
 * close button finishes the activity with result code 10000. The test runs on a plain Application
 * via @Config, and JobEnv.app() prepares the environment first.
 */
package com.tencent.gamehelper.ui.account.deactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.ui.account.deactive.conditions.Conditions;

import java.util.ArrayList;

import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** An unmet condition blocks deleting the account; closing the list unwinds the deletion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeactiveConditionsListActivityTest {

    @Test
    public void showsTheUnmetConditionAndCloses() throws Exception {
        JobEnv.app();
        Conditions unmet = new Conditions();
        unmet.id = "circle_owner";
        unmet.name = "Owns no circle";
        ArrayList<Conditions> list = new ArrayList<>();
        list.add(unmet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeactiveConditionsListActivity.class)
                .putParcelableArrayListExtra("conditions", list);
        DeactiveConditionsListActivity activity = Robolectric.buildActivity(DeactiveConditionsListActivity.class, intent).setup().get();

        // With one condition in the list, the single condition_name view found is that condition's
        // name.
        assertEquals("Owns no circle", ((TextView) activity.findViewById(R.id.condition_name)).getText().toString());
        activity.findViewById(R.id.conditions_close_button).performClick();

        assertTrue(activity.isFinishing());
        // The test pins the result code the close handler sets to 10000.
        assertEquals(10000, Shadows.shadowOf(activity).getResultCode());
    }
}
