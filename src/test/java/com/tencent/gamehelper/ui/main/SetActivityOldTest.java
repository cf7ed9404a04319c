package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.common.util.DirManager;
import com.tencent.bible.router.Router;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.ui.game.GameCardSortActivity;
import com.tencent.gamehelper.webview2.WebViewRouteProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen's "record history" switch is saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetActivityOldTest {

    @Test
    public void historySwitchReachesTheServer() throws Exception {
        JobEnv.signedIn();
        DirManager.init(RuntimeEnvironment.getApplication());   // as MainApplication does at start
        SetActivityOld activity = Robolectric.buildActivity(SetActivityOld.class).setup().get();
        ShadowLooper.idleMainLooper();

        boolean wasOn = activity.recordHistoryCheckBox.isChecked();   // on by default
        JobEnv.config().remove("noHistoryAuth");   // the seed's value, so the test sees the one the click sends
        activity.recordHistoryCheckBox.performClick();

        JobEnv.await(() -> JobEnv.config().has("noHistoryAuth"));
        assertEquals(wasOn ? 1 : 0, JobEnv.config().get("noHistoryAuth").getAsInt());
        activity.recordHistoryCheckBox.performClick();   // back as it was: the switch is kept on the device for later tests
        JobEnv.await(() -> JobEnv.config().get("noHistoryAuth").getAsInt() == (wasOn ? 0 : 1));
    }

    /** The agreement row opens the user agreement's page. */
    @Test
    public void agreementRowOpensTheAgreementPage() throws Exception {
        JobEnv.signedIn();
        DirManager.init(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());   // as the app's start does
        WebViewRouteProvider.INSTANCE.register();   // as the start screen's SdkInitHelper does: where web pages open
        SetActivityOld activity = Robolectric.buildActivity(SetActivityOld.class).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.agreement_link_item).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").contains("/userAgreement/index.html"));
    }

    /** The game-card sort screen opens, as one's own profile starts it, when no card list is cached there. */
    @Test
    public void cardSortOpensWithNoCachedCards() throws Exception {
        JobEnv.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCardSortActivity.class)
                .putExtra("param_role_id", 0L).putExtra("param_user_id", 10001L);   // PersonalGameAdapter's start, its cache empty
        ActivityController<GameCardSortActivity> sort = Robolectric.buildActivity(GameCardSortActivity.class, intent).setup();
        try {
            ShadowLooper.idleMainLooper();
            assertFalse(sort.get().isFinishing());
        } finally {
            sort.pause().stop().destroy();
        }
    }
}
