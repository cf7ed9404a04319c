/*
 * Tests BindPhoneNumActivity under a plain Application. One test binds a number, checks it is kept
 * in ConfigStore, and checks that a second confirm shows it masked. The other shows that the
 * send-code button recovers after two full countdowns.
 */
package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.global.ConfigStore;

import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Bind a phone number; it is kept and shown masked when the user goes to change it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindPhoneNumActivityTest {

    @Test
    public void boundNumberIsKeptAndShownMasked() throws Exception {
        JobEnv.app();
        BindPhoneNumActivity activity = Robolectric.buildActivity(BindPhoneNumActivity.class).setup().get();
        EditText phone = activity.findViewById(IdRes.phone_input);
        TextView confirm = activity.findViewById(IdRes.confirm_button);

        // For 13812345678 the masked form keeps the first three and last four digits: 138****5678.
        phone.setText("13812345678");
        ((EditText) activity.findViewById(IdRes.code_input)).setText("4321");
        activity.findViewById(IdRes.send_code_button).performClick();
        confirm.performClick();
        assertEquals("13812345678", ConfigStore.getInstance().getString("bind_phone_num"));

        // The second confirm acts on an already bound number, which is when the masked form is
        // shown.
        confirm.performClick();
        assertEquals("138****5678", phone.getText().toString());
    }

    @Test
    public void sendCodeCanBeTappedAgainAfterASecondCountdown() throws Exception {
        JobEnv.app();
        BindPhoneNumActivity activity = Robolectric.buildActivity(BindPhoneNumActivity.class).setup().get();
        TextView send = activity.findViewById(IdRes.send_code_button);
        ((EditText) activity.findViewById(IdRes.phone_input)).setText("13812345678");

        send.performClick();
        // Idling sixty seconds runs the whole countdown, so the second tap lands on a ready
        // button.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        send.performClick();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", send.getText().toString());
        // The check is that the text is back to its starting label and the button takes taps
        // again.
        assertTrue(send.isClickable());
    }
}
