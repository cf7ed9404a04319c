/*
 * Opens the login-devices page for a signed-in user, waits for the header to be filled from the
 * server's answer, then checks that the header count and the adapter's device list both say one.
 */
package com.tencent.gamehelper.ui.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login devices page lists the devices the server recorded for the user's sign-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginDeviceManagerActivityTest {

    @Test
    public void showsTheServersDeviceCount() throws Exception {
        JobEnv.signedIn();
        LoginDeviceManagerActivity activity = Robolectric.buildActivity(LoginDeviceManagerActivity.class).setup().get();

        TextView header = activity.mHeaderTitle;
        // The header is filled asynchronously, so the test polls for the prefix before comparing
        // the exact text; comparing at once would race the load.
        JobEnv.await(() -> header.getText().toString().startsWith("登录设备"));
        assertEquals("登录设备（1）", header.getText().toString());
        assertEquals(1, activity.mAdapter.getDevices().size());
    }
}
