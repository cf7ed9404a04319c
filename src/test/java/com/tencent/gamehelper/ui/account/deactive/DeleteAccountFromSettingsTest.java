package com.tencent.gamehelper.ui.account.deactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.router.Router;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.main.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * From settings, the deactivate row's confirm opens the deletion flow (its route), the notes and the
 * agreement pages load, the met conditions lead to the phone check, and the SMS code sent to the typed number
 * leads to the final confirmation, which deletes the account on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeleteAccountFromSettingsTest {

    @Test
    public void deletesTheAccountThroughEveryStep() throws Exception {
        Router.init(RuntimeEnvironment.getApplication());   // as the app's start does
        StandInServer server = JobEnv.signedIn();
        // a user who owns no chat group meets the conditions (the seed's Alice has dissolved her duo team)
        server.store().remove("groups", g -> g.getAsJsonObject().get("groupId").getAsLong() == 720001);
        DirManager.init(RuntimeEnvironment.getApplication());
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.deactivate_item).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("tgt_deactive_dialog");
        confirm.getDialog().findViewById(R.id.confirm_button).performClick();

        DeactiveIntroductionActivity intro = next(settings, DeactiveIntroductionActivity.class);
        pageLoaded(intro);
        intro.findViewById(R.id.confirm_button).performClick();

        DeactiveAgreementActivity agreement = next(intro, DeactiveAgreementActivity.class);
        pageLoaded(agreement);
        agreement.findViewById(R.id.agreement_check_box).performClick();
        agreement.findViewById(R.id.confirm_button).performClick();
        JobEnv.await(() -> Shadows.shadowOf(agreement).peekNextStartedActivity() != null);

        PhoneCheckActivity phoneCheck = next(agreement, PhoneCheckActivity.class);
        ((TextView) phoneCheck.findViewById(R.id.phone_input)).setText("13800138000");
        phoneCheck.findViewById(R.id.send_code_button).performClick();
        JobEnv.await(() -> JobEnv.me().has("smsCode"));
        JobEnv.await(() -> !phoneCheck.findViewById(R.id.send_code_button).isEnabled() && phoneCheck.findViewById(R.id.code_input).isEnabled());
        ((TextView) phoneCheck.findViewById(R.id.code_input)).setText(JobEnv.me().get("smsCode").getAsString());
        JobEnv.await(() -> Shadows.shadowOf(phoneCheck).peekNextStartedActivity() != null);

        UserDataConfirmActivity last = next(phoneCheck, UserDataConfirmActivity.class);
        last.findViewById(R.id.confirm_button).performClick();
        JobEnv.await(() -> JobEnv.me().has("deleted"));
        assertTrue(JobEnv.me().get("deleted").getAsBoolean());
    }

    /** The screen the activity started, created as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The page in the screen's web view finished loading. */
    private static void pageLoaded(FragmentActivity activity) {
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_view)).getView();
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }
}
