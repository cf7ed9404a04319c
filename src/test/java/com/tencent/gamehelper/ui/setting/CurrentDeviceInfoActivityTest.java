/*
 * Builds the current-device page under Robolectric, taps the title bar's right button and checks
 * that the first item of the clipboard's clip contains the device model string Build.MODEL.
 */
package com.tencent.gamehelper.ui.setting;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.tencent.gamehelper.R;

import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The current device page copies all of its rows, the device model among them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrentDeviceInfoActivityTest {

    @Test
    public void copyAllPutsTheRowsOnTheClipboard() throws Exception {
        JobEnv.app();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        CurrentDeviceInfoActivity activity = Robolectric.buildActivity(CurrentDeviceInfoActivity.class).setup().get();

        activity.findViewById(R.id.title_right_button).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the failure message, so a mismatch shows what was actually copied.
        assertTrue(copied, copied.contains(Build.MODEL));
    }
}
