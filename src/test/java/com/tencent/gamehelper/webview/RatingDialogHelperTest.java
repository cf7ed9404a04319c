/*
 * Drives the rating prompt end to end. A signed-in session and a resumed settings screen are set
 * up, then the helper gets the JSON a page's script would pass. The test waits for the alert
 * dialog, clicks its rate view, reads the store intent the settings screen started, and polls the
 * server's ratings records for user 10001.
 */
package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.main.SetActivityOld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A page asks for the rating prompt; "rate" opens the store's page of the app and the server hears of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingDialogHelperTest {

    @Test
    public void rateOpensTheMarketAndIsReported() throws Exception {
        StandInServer server = JobEnv.signedIn();
        // The test runs under a plain Application, so nothing calls DirManager.init at start; it
        // is called here before the helper runs.
        DirManager.init(RuntimeEnvironment.getApplication());   // as MainApplication does at start
        // The store intent is later read from this screen's shadow, so the screen is built,
        // started and resumed before the prompt is asked for.
        SetActivityOld host = Robolectric.buildActivity(SetActivityOld.class).setup().get();

        RatingDialogHelper.showUserRating("{\"force\":true,\"scene\":\"web\"}");   // the JS API's call

        // The dialog appears asynchronously, so the click waits until the latest dialog is an
        // AlertDialog that is showing.
        JobEnv.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate).performClick();

        Intent market = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + host.getPackageName(), market.getData().toString());
        // The report reaches the server asynchronously. The wait ends once user 10001 has at least
        // one ratings record, and the next line reads the first of them.
        JobEnv.await(() -> !server.store().find("ratings", r -> r.get("userId").getAsLong() == 10001).isEmpty());
        assertEquals(2, server.store().find("ratings", r -> r.get("userId").getAsLong() == 10001).get(0).get("action").getAsInt());
    }
}
