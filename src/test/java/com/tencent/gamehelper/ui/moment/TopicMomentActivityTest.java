/*
 * Opens TopicMomentActivity for topic 450002, named #FindATeam#, and passes once the page shows a
 * moment with the awaited text.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic's page lists the server's moments of that topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicMomentActivityTest {

    @Test
    public void topicPageListsItsMoments() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicMomentActivity.class)
                .putExtra("id", 450002).putExtra("name", "#FindATeam#");
        View root = Robolectric.buildActivity(TopicMomentActivity.class, intent).setup().get().getWindow().getDecorView();
        // Nothing is added to the store here. The text must come from the server's own data, and
        // await keeps polling until the list has loaded it.
        JobEnv.await(() -> JobEnv.shows(root, "Looking for a team for tonight."));
    }
}
