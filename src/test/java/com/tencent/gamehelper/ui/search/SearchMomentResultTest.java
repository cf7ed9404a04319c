package com.tencent.gamehelper.ui.search;

import android.app.Application;
import android.widget.EditText;

import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.bridge.SkinBridge;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A keyword that matches a moment lists it as a moment card (SearchResultAdapter inflates feed_item_view and
 * takes it as a FeedItemView; a layout of another root class made the result list throw while laying out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchMomentResultTest {

    @Test
    public void momentResultShowsAsMomentCard() throws Exception {
        JobEnv.signedIn();
        SearchActivity activity = searchForTeam();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return JobEnv.shows(activity.getWindow().getDecorView(), "Looking for a team for tonight.");
        });
    }

    /** The card's like button likes the moment (the cards call the adapter's onShare, the like toggle elsewhere too). */
    @Test
    public void momentCardLikeReachesTheServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        SearchActivity activity = searchForTeam();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return activity.findViewById(R.id.operate_like_layout) != null;
        });
        activity.findViewById(R.id.operate_like_layout).performClick();
        JobEnv.await(() -> server.store().hasPair("likes", 10001, 600002));
    }

    /** Opens the search page of a signed-in user and types a word that matches a stored moment. */
    private static SearchActivity searchForTeam() {
        SkinBridge.install();
        ImageLoader2.getLoader();
        StorageInitializer.init(RuntimeEnvironment.getApplication());
        StorageManager.getInstance().init();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("team");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // the watcher searches one second after typing
        return activity;
    }
}
