package com.tencent.gamehelper.ui.setting;

import static org.junit.Assert.assertEquals;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.env.ServerEnvironment;
import com.tencent.gamehelper.global.MmkvPrefs;

import org.junit.After;
import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A test build switches its server environment; the choice is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class HostSwitchActivityTest {
    private ServerEnvironment before;

    @Test
    public void chosenEnvironmentIsKept() throws Exception {
        JobEnv.app();
        before = EnvironmentManager.getEnvironment();
        HostSwitchActivity activity = Robolectric.buildActivity(HostSwitchActivity.class).setup().get();

        activity.findViewById(R.id.env_pre).performClick();
        ShadowLooper.idleMainLooper();   // the process kill is posted 100 ms later; the clock stays put

        assertEquals(ServerEnvironment.Pre, EnvironmentManager.getEnvironment());
        assertEquals(ServerEnvironment.Pre.ordinal(), MmkvPrefs.getDefault().getInt("_env_type_"));
    }

    /** Other tests in this sandbox reach the stand-in server through the environment they started with. */
    @After
    public void restore() throws Exception {
        if (before != null) {
            EnvironmentManager.setEnvironment(before);
        }
    }
}
