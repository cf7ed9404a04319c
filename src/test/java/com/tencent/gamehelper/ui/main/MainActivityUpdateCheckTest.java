/*
 * Both tests share checkWithRelease. It turns on needUpdate in the server's game setting and
 * stores a release one build newer than the running app. It then opens MainActivity, advances the
 * main looper by the update check's delay, polls for an UpdatedDialog, and hands the dialog to a
 * per-test DialogCheck. The forced release must give a dialog that can't be cancelled; the
 * optional one must label its positive button with the optional-update string. The ConfigStore key
 * KEY_NEEDUPDATE is saved before the run and put back or removed afterwards, so later tests see
 * the same value as before.
 */
package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.common.util.AppVersion;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.update.UpdatedDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * 2 s after the main screen opens it asks the server for an update (the legacy check, as
 * Shiply updates are off, and as the game setting's needUpdate asks); a newer release in the server's store
 * shows the update dialog with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateCheckTest {

    @Test
    public void newerForcedReleaseShowsTheUpdateDialog() throws Exception {
        checkWithRelease(true, dialog -> {
            assertTrue(JobEnv.shows(dialog.getWindow().getDecorView(), "Faster zone lists"));
            // The message is shown only when the dialog can still be dismissed by cancelling.
            assertFalse("a forced update can't be dismissed", shadowOf(dialog).isCancelable());
        });
    }

    /** Not forced (and not delayed before): the dialog offers the update as optional. */
    @Test
    public void newerOptionalReleaseOffersTheUpdateAsOptional() throws Exception {
        checkWithRelease(false, dialog -> {
            assertTrue(JobEnv.shows(dialog.getWindow().getDecorView(), "Faster zone lists"));
            // The expected label is read from the app's resources, so the test holds under any
            // locale or wording of that string.
            assertEquals(RuntimeEnvironment.getApplication().getString(ModuleStrings.updateOptionalText),
                    ((TextView) dialog.findViewById(ViewIds.btnPositive)).getText().toString());
        });
    }

    /**
     * The callback lets each test assert only on the dialog, while checkWithRelease owns setup and
     * teardown.
     */
    private interface DialogCheck {
        void check(Dialog dialog);
    }

    private static void checkWithRelease(boolean force, DialogCheck check) throws Exception {
        StandInServer server = JobEnv.signedIn();
        server.store().gameSetting().addProperty("needUpdate", true);
        server.store().add("releases", release(force));
        // Whether the key existed and its value are both recorded before gameChosen rewrites it,
        // so the finally block can tell "restore the old value" from "remove the key".
        boolean kept = ConfigStore.getInstance().contains("KEY_NEEDUPDATE");
        boolean keptValue = ConfigStore.getInstance().getBoolean("KEY_NEEDUPDATE");
        // Left null so the finally block skips teardown when the activity was never built.
        ActivityController<MainActivity> controller = null;
        try {
            JobEnv.gameChosen();   // the start's game setting stores needUpdate as KEY_NEEDUPDATE
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);   // scheduleUpdateCheck's delay
            // A one-element array, because the lambda below can't assign a local variable.
            Dialog[] shown = new Dialog[1];
            // The server's reply is handled off the main thread, so the dialog is polled for
            // rather than expected right after the looper advance.
            JobEnv.await(() -> {
                shown[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdatedDialog).findFirst().orElse(null);
                return shown[0] != null;
            });
            assertTrue(shown[0].isShowing());
            check.check(shown[0]);
            shown[0].dismiss();
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            // The FragmentFactory singleton is cleared after the activity is destroyed so the next
            // test starts without its state.
            FragmentFactory.getInstance().release();
            if (kept) {
                ConfigStore.getInstance().putBooleanSync("KEY_NEEDUPDATE", keptValue);
            } else {
                ConfigStore.getInstance().removeSync("KEY_NEEDUPDATE");
            }
        }
    }

    private static JsonObject release(boolean force) {
        JsonObject release = new JsonObject();
        // Build number plus one, e.g. build 100 gives versionCode 101, so the release is strictly
        // newer than the running app.
        release.addProperty("versionCode", AppVersion.getBuildNumber(RuntimeEnvironment.getApplication()) + 1);
        release.addProperty("clientVersion", "9.9.9");
        release.addProperty("apkURL", "http://127.0.0.1/apk/helper-9.9.9.apk");
        release.addProperty("md5", "0123456789abcdef0123456789abcdef");
        release.addProperty("content", "Faster zone lists");
        release.addProperty("force", force);
        return release;
    }
}
