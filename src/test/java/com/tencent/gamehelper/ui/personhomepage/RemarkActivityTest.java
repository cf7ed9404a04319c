/*
 * Signs in, opens the remark screen for user 10003 with role 0, types a remark and taps the title
 * bar's right text to save it. It then waits for the screen to finish and reads the remarks
 * config, where the remark sits under the key user_10003.
 */
package com.tencent.gamehelper.ui.personhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Write a remark about another user; the server keeps it and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemarkActivityTest {

    @Test
    public void savedRemarkReachesTheServer() throws Exception {
        JobEnv.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class)
                .putExtra("userId", 10003L).putExtra("roleId", 0L);
        RemarkActivity activity = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(IdRes.remark_input_et)).setText("Captain Carol");
        activity.findViewById(IdRes.title_bar_right_text_tv).performClick();

        // The config is read only once the screen is finishing, so the check follows the save
        // rather than racing it.
        JobEnv.await(activity::isFinishing);
        JsonObject remarks = JobEnv.config().getAsJsonObject("remarks");
        // The key joins the prefix user_ with the remarked user's id, as 10003 gives user_10003.
        assertEquals("Captain Carol", remarks.get("user_10003").getAsString());
        assertTrue(activity.isFinishing());
    }
}
