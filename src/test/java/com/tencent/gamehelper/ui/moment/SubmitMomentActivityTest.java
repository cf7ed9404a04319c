package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 16: the user writes a moment and publishes it; the server's store then holds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubmitMomentActivityTest {
    @Test
    public void postedMomentReachesTheServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class);
        SubmitMomentActivity activity = Robolectric.buildActivity(SubmitMomentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        EditText input = activity.findViewById(MomentIdRes.momentInput);
        input.setText("first run of the moment job");
        activity.findViewById(MomentResIds.submitButton).performClick();

        JobEnv.await(() -> server.store().first("moments",
                m -> "first run of the moment job".equals(m.get("text").getAsString())) != null);
        JsonObject posted = server.store().first("moments",
                m -> "first run of the moment job".equals(m.get("text").getAsString()));
        assertNotNull(posted);
    }
}
