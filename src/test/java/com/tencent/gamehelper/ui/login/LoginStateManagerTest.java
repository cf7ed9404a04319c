package com.tencent.gamehelper.ui.login;

import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing out tells the server (/user/logout) and forgets the saved login. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateManagerTest {

    @Test
    public void signOutEndsTheSession() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();   // signed out from the main screen's settings, after the start
        JsonObject me = JobEnv.me();
        assertTrue(me.has("token"));

        LoginStateManager.startLogout(RuntimeEnvironment.getApplication());
        JobEnv.await(() -> !me.has("token"));

        assertTrue(TextUtils.isEmpty(AccountManager.getToken()));
    }
}
