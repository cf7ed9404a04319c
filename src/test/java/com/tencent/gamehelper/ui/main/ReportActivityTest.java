/*
 * Opens ReportActivity through the router with type 10 and userId 10003. The test checks that the
 * reason list holds one row per entry of the game setting's reportReason array, then picks a row
 * and submits with the action bar's right button. It then polls the server's "reports" store for a
 * /report/report request and checks its reported user, type, reason and reporter.
 */
package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.standin.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Report a chat message's sender with a reason from the game settings; the server keeps the report. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void reportReachesTheServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();

        // as the chat message menu opens it for a text message in a group (type 10)
        Application app = RuntimeEnvironment.getApplication();
        UiRouter.open(app, new AppRouteBuilder(app).setPath("report").putInt("type", 10).putLong("userId", 10003).build());
        // The intent the router recorded on the application is replayed to build the activity, so
        // its extras are exactly those the route put.
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        ReportActivity activity = controller.get();
        ListView reasons = activity.findViewById(R.id.reason_list);
        // A ListView creates child views only after measure and layout; without these two calls
        // getChildAt(1) below would return null.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        assertEquals(server.store().gameSetting().getAsJsonArray("reportReason").size(), reasons.getCount());
        // The row at position 1, the second reason, is expected to reach the server as reason "2".
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        activity.getSupportActionBar().getCustomView().findViewById(R.id.right_button).performClick();

        // The report is sent asynchronously, so the store is polled until a /report/report entry
        // appears.
        JobEnv.await(() -> !server.store().find("reports", r -> "/report/report".equals(r.get("path").getAsString())).isEmpty());
        List<JsonObject> sent = server.store().find("reports", r -> "/report/report".equals(r.get("path").getAsString()));
        assertEquals("10003", sent.get(0).get("reportUserId").getAsString());
        assertEquals("10", sent.get(0).get("type").getAsString());
        assertEquals("2", sent.get(0).get("reason").getAsString());
        // The reporter's userId must be the signed-in user's, which JobEnv.me reports.
        assertEquals(JobEnv.me().get("userId").getAsLong(), sent.get(0).get("userId").getAsLong());
        controller.pause().stop().destroy();
    }
}
