package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.StorageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: a topic's page lists the server's moments of that topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicMomentActivityTest {

    /** MainApplication reads the server's address before the test body runs. */
    @BeforeClass
    public static void serverFirst() throws Exception {
        JobEnv.server();
    }

    @Test
    public void topicPageListsItsMoments() throws Exception {
        JobEnv.signedIn();
        // as the start path leaves it: the signed-in user's database and the game chosen on the game selection screen
        StorageManager.getInstance().init();
        GameItem game = new GameItem();
        game.f_gameId = GameManager.getCGameId();
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        GameManager.getInstance().setCurrentSubGameId(20001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicMomentActivity.class)
                .putExtra("id", 450002).putExtra("name", "FindATeam");
        TopicMomentActivity activity = Robolectric.buildActivity(TopicMomentActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        JobEnv.await(() -> JobEnv.shows(root, "Looking for a team for tonight."));
    }
}
