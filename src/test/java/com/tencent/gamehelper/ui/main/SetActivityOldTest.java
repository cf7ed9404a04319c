package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 38: the settings screen's "record history" switch is saved on the server. */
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
}
