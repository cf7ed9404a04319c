package com.tencent.gamehelper.netscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.utils.JumpMarketUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 46: the server asks a user in its survey for a rating when the app reports its status (as it does on coming to
 * the foreground); the next page that checks shows the prompt, the answer is stored, and the server asks no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportStatusSurveyTest {

    @Test
    public void surveyFlagShowsThePromptOnceAnswered() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();   // a page that checks for the prompt
        StandInServer server = JobEnv.signedIn();

        reportStatusAndCheck(host);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertDialog && prompt.isShowing());
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // "later"
        JobEnv.await(() -> !server.store().find("ratings", r -> r.get("userId").getAsString().equals(AccountManager.getUserId())).isEmpty());

        reportStatusAndCheck(host);
        assertEquals(prompt, ShadowDialog.getLatestDialog());   // no new prompt
    }

    /** The status report and its answer, then a page's check for the prompt. */
    private static void reportStatusAndCheck(Activity host) throws Exception {
        ReportStatusScene scene = new ReportStatusScene(AccountManager.getUserId(), 1, "onActivityResumed");
        boolean[] answered = new boolean[1];
        scene.setCallback((type, code, msg, data, extra) -> answered[0] = true);
        SceneCenter.getInstance().sendWithPriority(scene);
        JobEnv.await(() -> answered[0]);
        JumpMarketUtil.showRatingDialogIfEnabled(host, null);
    }
}
