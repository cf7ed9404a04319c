/*
 * Drives AppealActivity end to end against the server that JobEnv.signedIn() returns. The reason
 * is typed and submitted, the test waits for the activity to finish, and then it checks that the
 * server's report store holds exactly one appeal with that reason and group id.
 */
package com.tencent.gamehelper.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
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

/** Appeal a kick-out from a group; the server gets the appeal and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppealActivityTest {

    @Test
    public void appealReachesTheServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        // groupId goes in as a long, but the server record is checked as the string "710001", so
        // the request carries it in text form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppealActivity.class)
                .putExtra("groupId", 710001L).putExtra("gameId", 20001);
        AppealActivity activity = Robolectric.buildActivity(AppealActivity.class, intent).setup().get();
        // Runs the work that setup posted to the main looper, so the views are ready before they
        // are filled in.
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.content_edit)).setText("I was not spamming");
        activity.findViewById(R.id.submit_button).performClick();

        // Finishing is the activity's own sign that the submit has been handled, so the store is
        // read only after that.
        JobEnv.await(activity::isFinishing);
        List<JsonObject> appeals = server.store().find("reports", r -> "/game/appealkickoutuser".equals(r.get("path").getAsString()));
        // Exactly one record is expected, so a double submit would fail here as well as a missing
        // one.
        assertEquals(1, appeals.size());
        assertEquals("I was not spamming", appeals.get(0).get("reason").getAsString());
        assertEquals("710001", appeals.get(0).get("groupId").getAsString());
    }
}
