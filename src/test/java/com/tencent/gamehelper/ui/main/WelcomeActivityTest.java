/*
 * Each test starts from a first start set up by @Before: the stored privacy choice is removed and
 * the login is cleared. Confirming the privacy DialogFragment stores _PrivacyStatement_1 as true
 * and starts LoginActivity; cancelling finishes the activity and leaves the choice unset. The
 * splash test marks privacy as agreed and reports a connected WiFi network. It lets gameChosen
 * fetch the ad picture into the external cache, then checks that a fresh WelcomeActivity shows it
 * as a bitmap.
 */
package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.login.LoginActivity;

import com.tencent.gamehelper.account.AccountManager;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The first start shows the privacy statement; agreeing goes on to sign-in, disagreeing leaves. A later start
 * shows the splash ad that the game setting named.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The dialog is found by its tag; the assertion fails with a clear message instead of a
     * NullPointerException in the caller.
     */
    private static DialogFragment privacyDialog(WelcomeActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tgt_privacy_statement_dialog");
        assertNotNull("no privacy dialog", dialog);
        return dialog;
    }

    /** A first start: no choice and no sign-in kept from a test that ran before in this sandbox. */
    @Before
    public void firstStart() throws Exception {
        JobEnv.app();
        // Removing the stored choice makes each test begin as if the privacy statement had never
        // been answered.
        MmkvPrefs.getDefault().removeSync("_PrivacyStatement_1");
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
    }

    @Test
    public void agreeingKeepsTheChoiceAndOpensLogin() throws Exception {
        JobEnv.app();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        privacyDialog(activity).getView().findViewById(ViewIds.confirmButton).performClick();
        // Peeking leaves the intent in place, so getNextStartedActivity below still returns it;
        // the start happens asynchronously after the click.
        JobEnv.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        // The default of false means a missing key counts as not agreed, so only a stored true
        // passes.
        assertTrue(MmkvPrefs.getDefault().getBooleanOrDefault("_PrivacyStatement_1", false));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStartAfterTheGameSettingShowsItsSplashAd() throws Exception {
        JobEnv.signedIn();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));   // the ad is fetched on WiFi only
        JobEnv.gameChosen();   // the start path's game setting names a splash ad, whose picture is fetched for the next start
        MmkvPrefs.getDefault().putBooleanSync("_PrivacyStatement_1", true);   // agreed on that first start
        File picture = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "splash_cache/season3.png");
        // File.length() is 0 for a file that doesn't exist yet, so this waits until the downloaded
        // picture has content.
        JobEnv.await(() -> picture.length() > 0);

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView splash = activity.findViewById(IdRes.iv_splash);
        // instanceof is false for a null drawable too, so an ImageView with no picture also fails
        // here.
        assertTrue("no ad picture on the splash", splash.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void disagreeingFinishes() throws Exception {
        JobEnv.app();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        privacyDialog(activity).getView().findViewById(ViewIds.cancelButton).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // The choice must stay unset or false after cancelling; with the default of false, an
        // absent key passes.
        assertTrue(!MmkvPrefs.getDefault().getBooleanOrDefault("_PrivacyStatement_1", false));
    }
}
