/*
 * Submits feedback through FeedbackActivity and checks that the server from JobEnv.signedIn()
 * records it. The test polls the server's report store until a record for the feedback path
 * appears, then asserts that there is exactly one and that it holds the typed content.
 */
package com.tencent.gamehelper.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.standin.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Send feedback; the server keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        // Runs before the activity is built, so the directories it sets up exist when the screen
        // starts.
        DirManager.init(RuntimeEnvironment.getApplication());   // as MainApplication does at start
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.content_edit)).setText("The news tab is slow");
        activity.findViewById(R.id.submit_button).performClick();

        // Nothing in the activity marks completion, so the test polls the store until the report
        // arrives.
        JobEnv.await(() -> !server.store().find("reports", r -> "/game/addfeedback2".equals(r.get("path").getAsString())).isEmpty());
        List<JsonObject> sent = server.store().find("reports", r -> "/game/addfeedback2".equals(r.get("path").getAsString()));
        // The count is checked after the wait, so a duplicate sent before the check would fail
        // here.
        assertEquals(1, sent.size());
        assertEquals("The news tab is slow", sent.get(0).get("content").getAsString());
    }
}
