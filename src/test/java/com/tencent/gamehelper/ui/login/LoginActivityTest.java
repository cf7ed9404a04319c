package com.tencent.gamehelper.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.main.WelcomeActivity;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job 2: with no saved login the start goes to LoginActivity; a QQ sign-in is accepted by the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void qqSignInGoesOnFromWelcome() throws Exception {
        JobEnv.app();
        MmkvPrefs.getDefault().removeSync("_PrivacyStatement_1");   // a first start, with no saved login
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment privacy = (DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag("tgt_privacy_statement_dialog");
        privacy.getView().findViewById(ViewIds.confirmButton).performClick();
        ShadowActivity shadowWelcome = Shadows.shadowOf(welcome);
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowWelcome.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        shadowWelcome.getNextStartedActivity();   // the same start, as recorded among plain starts

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        login.findViewById(R.id.cb_privacy_policy).performClick();
        login.findViewById(R.id.a1_layout).performClick();
        JobEnv.await(login::isFinishing);

        ShadowActivity shadowLogin = Shadows.shadowOf(login);
        assertEquals(Activity.RESULT_OK, shadowLogin.getResultCode());
        assertNotNull("the server knows the signed-in user", JobEnv.me());
        assertEquals(JobEnv.me().get("userId").getAsString(), AccountManager.getUserId());

        shadowWelcome.receiveResult(toLogin.intent, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivity() != null);
        Intent next = shadowWelcome.getNextStartedActivity();
        String target = next.getComponent().getClassName();
        assertTrue(target, target.endsWith("CGameSelectActivity") || target.endsWith("MainActivity"));
    }
}
