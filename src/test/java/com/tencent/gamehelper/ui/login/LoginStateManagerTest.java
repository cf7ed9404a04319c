package com.tencent.gamehelper.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signing out tells the server (/user/logout) and forgets the saved login; a WeChat token refresh
 * that the server refuses keeps the saved tokens.
 */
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

    /** A WeChat token refresh that the server refuses leaves the account's token pair as it was. */
    @Test
    public void refusedWxTokenRefreshKeepsTheTokens() throws Exception {
        JobEnv.signedIn();
        Account account = AccountManager.getLoginAccountOrEmpty();
        account.setLoginAccountType(2);
        account.setWxAccessToken("wxat_old");
        account.setWxRefreshToken("wxrt_old");   // not the one the server holds: it answers errorcode 40030
        int[] code = {0};

        RefreshWxTokenTimerTask.refreshWxToken((success, errorCode) -> {
            code[0] = errorCode;
            return null;
        });
        JobEnv.await(() -> code[0] != 0);

        assertEquals(40030, code[0]);
        assertEquals("wxrt_old", AccountManager.getLoginAccountOrEmpty().getWxRefreshToken());
        assertEquals("wxat_old", AccountManager.getLoginAccountOrEmpty().getWxAccessToken());
    }
}
