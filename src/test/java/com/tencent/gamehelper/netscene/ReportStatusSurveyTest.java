package com.tencent.gamehelper.netscene;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app reports its status when it comes back to the foreground (MainApplication's lifecycle callbacks); the
 * server asks a user in its survey for a rating in its answer, the Moments tab then shows the prompt, the answer is
 * stored, and the server asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportStatusSurveyTest {
    private ActivityController<BaseActivity> main;

    @Test
    public void comingBackOffersTheRatingOnce() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        main = Robolectric.buildActivity(BaseActivity.class).setup();   // MainActivity's base, as the start leaves it

        Dialog prompt = backToTheMomentsTab();
        assertTrue(prompt instanceof AlertDialog && prompt.isShowing());
        JobEnv.tapInDialog("稍后再说");
        JobEnv.await(() -> !server.store().find("ratings", r -> r.get("userId").getAsLong() == 10001).isEmpty());

        assertSame(prompt, backToTheMomentsTab());   // no new prompt
    }

    /**
     * The user leaves the app (its last screen stopped), opens it again from the launcher (a screen resumed) and, once
     * its status report is answered, picks the Moments tab; returns the latest dialog.
     */
    private Dialog backToTheMomentsTab() throws InterruptedException {
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(BaseActivity.class).setup();
        JobEnv.settle();
        BaseActivity host = main.get();
        FrameLayout container = new FrameLayout(host);
        container.setId(IdRes.tabContentContainer);
        host.setContentView(container);
        MomentMainFragment moments = new MomentMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(IdRes.tabContentContainer, moments).commitNow();
        moments.setUserVisibleHint(true);   // as FragmentFactory shows the tab the user chose
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** The app left in the background, as a new process starts, and the report that leaving sends answered. */
    @After
    public void release() throws InterruptedException {
        if (main != null) {
            main.pause().stop().destroy();
            JobEnv.settle();
        }
    }
}
