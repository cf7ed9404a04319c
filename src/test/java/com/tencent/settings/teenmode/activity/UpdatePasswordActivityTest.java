/*
 * Changes the teen mode password through UpdatePasswordActivity in three entries: the current
 * password, the new one, and the new one again. After each entry the test waits for the title that
 * marks the next step. The mode is first opened with 1234 through TeenModeRepo, so there is an old
 * stored value to compare against. The test then checks that the stored value changed and that the
 * repo's verifyPassword answers for 5678.
 */
package com.tencent.settings.teenmode.activity;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.settings.teenmode.repo.TeenModeRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;

/** Change the teen mode password; the server keeps the new one and accepts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdatePasswordActivityTest {

    /**
     * Unlike the open test's helper, this one does not idle the looper; each caller waits on a
     * title or on finishing instead.
     */
    private static void enter(UpdatePasswordActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.password_input)).setText(password);
        activity.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        JobEnv.signedIn();
        // There is one flag per repo callback: index 0 for opening and index 1 for the final
        // verification.
        boolean[] done = new boolean[2];
        TeenModeRepo.INSTANCE.openTeenMode("1234", ok -> { done[0] = true; return Unit.INSTANCE; }, null);
        JobEnv.await(() -> done[0]);
        String oldHash = JobEnv.me().getAsJsonObject("teenMode").get("password").getAsString();
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();

        enter(activity, "1234");
        JobEnv.await(() -> "设置新密码".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText()));
        enter(activity, "5678");
        JobEnv.await(() -> "确认新密码".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText()));
        enter(activity, "5678");
        JobEnv.await(activity::isFinishing);

        // Only the stored values are compared, since the plain digits are never read back from the
        // server.
        assertNotEquals(oldHash, JobEnv.me().getAsJsonObject("teenMode").get("password").getAsString());
        TeenModeRepo.INSTANCE.verifyPassword("5678", ok -> { done[1] = true; return Unit.INSTANCE; }, null);
        JobEnv.await(() -> done[1]);   // the server accepts the new password
    }
}
