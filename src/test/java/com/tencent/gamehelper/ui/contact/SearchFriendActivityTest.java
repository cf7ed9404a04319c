/*
 * Signs in, brings up storage, the feature bridge, the router and the database, then drives
 * SearchFriendActivity: it types the id 10002 into the search box, presses search and checks that
 * the next activity started carries that id. The order of the setup calls matters, because every
 * call has to run before the activity is built.
 */
package com.tencent.gamehelper.ui.contact;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.bible.router.Router;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.bridge.AppFeatureBridge;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Searching a community id asks the server for that user and opens the user's home page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchFriendActivityTest {

    @Test
    public void searchOpensTheFoundUsersHomePage() throws Exception {
        JobEnv.signedIn();
        // as the start path does: the "compatStorage" and "chat" module tasks, the router, the DB after login
        StorageInitializer.init(RuntimeEnvironment.getApplication());
        AppFeatureBridge.install(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        StorageManager.getInstance().init();
        // setup() runs the create, start and resume steps, so every init call above has to come
        // before this line.
        SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();

        EditText input = activity.findViewById(ChatResourceIds.searchInput);
        input.setText("10002");
        activity.findViewById(ChatResourceIds.searchButton).performClick();

        // The emptied search box is the sign the test waits for. After it, the home page intent is
        // expected to have been started already.
        JobEnv.await(() -> input.getText().length() == 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no home page opened", next);
        // The intent's URI is used as the failure message, so a failed check prints everything
        // that was started.
        assertTrue(next.toUri(0), next.toUri(0).contains("10002"));
    }
}
