package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.view.View;

import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.settings.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** "Check update" in settings asks for a newer version; with none offered it says the app is up to date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetActivityOldUpdateTest {

    @Test
    public void checkUpdateWithNoNewerVersion() throws Exception {
        JobEnv.signedIn();
        DirManager.init(RuntimeEnvironment.getApplication());   // as MainApplication does at start
        SetActivityOld activity = Robolectric.buildActivity(SetActivityOld.class).setup().get();
        // the check's reply (it logs each one it handles) comes back on another thread
        JobEnv.await(() -> ShadowLog.getLogsForTag("SetActivity").stream().anyMatch(log -> log.msg.startsWith("checkUpdate:")));

        activity.findViewById(ViewIds.checkUpdateItem).performClick();

        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, activity.findViewById(ViewIds.newVersionTip).getVisibility());
    }
}
