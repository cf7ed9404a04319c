/*
 * Opens the share panel for a web-page share offering only channel 1 and taps that channel's tile.
 * openPanel() registers the share channels, then builds the ShareProps and the intent. clickQq()
 * finds the panel as the latest dialog and clicks its first tile. One test installs a package
 * under the QQ package name and expects the page to finish with no not-installed toast. The other
 * installs nothing and expects that toast, with the page finishing as well.
 */
package com.tencent.gamehelper.ui.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.biz.share.ShareViewIds;
import com.tencent.gamehelper.bridge.share.ShareChannelRegistry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share a web page to QQ from the share panel; without QQ the user is told so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {

    private ShareActivity openPanel() throws Exception {
        JobEnv.signedIn();
        // Channels are registered before the activity is built so the panel has channel 1 to
        // offer.
        ShareChannelRegistry.registerShareChannels(RuntimeEnvironment.getApplication());
        ShareProps sp = new ShareProps();
        sp.type = ShareProps.TYPE_WEB_SHARE;
        sp.channels = new int[]{1};
        sp.title = "Season 4 opening match";
        sp.summary = "Watch it live";
        sp.targetUrl = "https://news.example/match/4";
        sp.imgs = new ArrayList<>();
        sp.bundle = new Bundle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .putExtra("SHARE_PROPERTIES", sp).putExtra("SHARE_TITLE", "");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void clickQq() {
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView channels = panel.findViewById(ShareViewIds.recyclerViewId);
        // measure(0, 0) passes UNSPECIFIED for both sides; together with the layout call it gives
        // the list its children, so getChildAt(0), the single channel tile, is present.
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 400);
        channels.getChildAt(0).performClick();
    }

    @Test
    public void sharingToQqClosesThePanel() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Robolectric's package manager starts without this package, so it is installed here; the
        // second test depends on it being absent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ShareActivity activity = openPanel();

        clickQq();

        JobEnv.await(activity::isFinishing);
        String notInstalled = RuntimeEnvironment.getApplication().getString(R.string.qq_not_installed);
        assertFalse(ShadowToast.showedToast(notInstalled));
    }

    @Test
    public void withoutQqTheUserIsTold() throws Exception {
        ShareActivity activity = openPanel();

        clickQq();

        String notInstalled = RuntimeEnvironment.getApplication().getString(R.string.qq_not_installed);
        // The toast is awaited rather than asserted at once, since it may appear only after the
        // click has returned.
        JobEnv.await(() -> ShadowToast.showedToast(notInstalled));
        assertTrue(activity.isFinishing());
    }
}
