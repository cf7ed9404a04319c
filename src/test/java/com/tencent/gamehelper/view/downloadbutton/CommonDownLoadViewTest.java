/*
 * The first test prepares sign-in, skin, image loader and storage, and fakes an installed partner
 * game with a launcher activity. It then opens SearchActivity and waits until the activity holds
 * the promotion. After a keyword is typed, it finds the first visible CommonDownLoadView by a
 * depth-first walk of the view tree, and tapping the card's button must start the game. The second
 * test seeds DownloadManager2 with a finished task, opens the download list, then saves a running
 * task and pauses and resumes the list to make it reload.
 */
package com.tencent.gamehelper.view.downloadbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.bridge.SkinBridge;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.search.SearchActivity;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.download.DownloadResultActivity;
import com.tencent.mna.ztsdk.downloadutil.DownloadManager2;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The server's partner-game promotion for the search scene shows as a game card above the results of
 * one of its keywords; with the game installed, its button launches the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDownLoadViewTest {

    @Test
    public void promotedGameShownInSearchAndLaunched() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        SkinBridge.install();
        ImageLoader2.getLoader();   // as MainApplication inits its image loader: Glide's view tag key before any image request
        StorageInitializer.init(app);
        StorageManager.getInstance().init();
        // Installs com.example.arena at version 3, so the card finds the game on the device and
        // shows its launch action.
        installGame("com.example.arena", 3);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Each poll idles the main looper, so posted responses run, then reads the activity's
        // private promotion field by reflection.
        JobEnv.await(() -> {   // the promotion for the search scene is asked for on opening; a search answered before it shows none
            ShadowLooper.idleMainLooper();
            return ReflectionHelpers.getField(activity, "gameDownloadInfo") != null;
        });
        ((EditText) activity.findViewById(R.id.search_edit)).setText("lanes");   // the promotion's keyword
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // the watcher searches one second after typing

        // A one-element array lets the lambda hand the found card out of the wait.
        CommonDownLoadView[] card = new CommonDownLoadView[1];
        JobEnv.await(() -> {
            // Each poll gives the pager and list 20 ms to lay out before the tree is searched.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the pager and list lay out
            card[0] = find(activity.getWindow().getDecorView(), CommonDownLoadView.class);
            // The card must be visible and show the promoted game's title, not just exist.
            return card[0] != null && "Sample Arena".contentEquals(((TextView) card[0].findViewById(R.id.tv_title)).getText());
        });

        card[0].findViewById(R.id.bt_download).performClick();
        // Runs the work posted by the click before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull("the game was not launched", launched);
        // The started intent targets the installed package, which means the card launched the game
        // rather than downloading it.
        assertEquals("com.example.arena", launched.getComponent().getPackageName());
    }

    /**
     * The download list holds a finished download whose file is gone (no version to show); back on the list after
     * a game started downloading, the new download's row shows its speed.
     */
    @Test
    public void downloadListShowsTheSpeedOfANewDownload() throws Exception {
        JobEnv.signedIn();
        // Clearing first keeps tasks left by other tests out of the list.
        DownloadManager2.INSTANCE.clear();
        DownloadManager2.INSTANCE.save(task("/apk/old.apk", "Old Racer", DownloadItem.STATUS_SUCCEED));
        ActivityController<DownloadResultActivity> controller = Robolectric.buildActivity(DownloadResultActivity.class).setup();
        try {
            // Gives the list 20 ms for its first load, which holds only the finished task.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            DownloadItem running = task("/apk/arena.apk", "Sample Arena", DownloadItem.STATUS_DOWNLOADING);
            // A non-zero last speed, so the row has a speed to show.
            running.setLastSpeed(2048);
            DownloadManager2.INSTANCE.save(running);
            // Pausing and resuming runs onResume again, which is how the list sees the task saved
            // after it opened.
            controller.pause().resume();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

            ViewGroup list = controller.get().findViewById(R.id.com_tencent_ztsdk_download_info_list);
            // The row is the child of the list's own type that shows the new task's title.
            View row = JobEnv.childShowing(list, list.getClass(), "Sample Arena");
            assertNotNull("the new download is listed", row);
            TextView speed = row.findViewById(R.id.com_tencent_ztsdk_download_speed);
            assertEquals(View.VISIBLE, speed.getVisibility());
            // The speed text is shown as a rate ending in /s; the assert message prints the actual
            // text.
            assertTrue(speed.getText().toString(), speed.getText().toString().endsWith("/s"));
        } finally {
            controller.pause().stop().destroy();
            // Cleared in finally, so these tasks never reach another test.
            DownloadManager2.INSTANCE.clear();
        }
    }

    private static DownloadItem task(String path, String title, int status) {
        DownloadItem item = new DownloadItem();
        // The URL is the server base URL from the system property plus the path.
        item.setDownloadURL(System.getProperty("bdcfg.serverBaseUrl") + path);
        item.setDownloadTitle(title);
        // Drops the 5-character "/apk/" and the 4-character ".apk": /apk/arena.apk gives
        // com.example.arena.
        item.setPackageName("com.example." + path.substring(5, path.length() - 4));
        item.setStatus(status);
        return item;
    }

    /** The partner game on the device: its package at a version, with a launcher activity. */
    private static void installGame(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The shadow package manager now reports the package at this version code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // A launcher intent lookup for the package now resolves to pkg.MainActivity, which the
        // card's launch needs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    /**
     * Pre-order depth-first search that returns the first view of the type that is itself VISIBLE;
     * a hidden match's children are still searched, and ancestors' visibility is not checked.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes a leaf view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null when no visible view of the type is in the tree.
        return null;
    }
}
