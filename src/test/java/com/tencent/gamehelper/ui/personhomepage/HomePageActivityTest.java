/*
 * Opens another player's home page for user 10003 in game 20001 after signing in and choosing a
 * game, then waits until the page shows that player's name and title.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Another player's home page shows their profile from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    @Test
    public void playersHomePageShowsTheirProfile() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // The user id and game id extras select which player's page loads, and the awaited texts
        // are user 10003's profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("TO_USER_ID", 10003L)
                .putExtra("gameId", 20001);

        ActivityController<HomePageActivity> screen = Robolectric.buildActivity(HomePageActivity.class, intent).setup();
        // The screen is paused, stopped and destroyed in finally, so a failed wait still tears it
        // down.
        try {
            View root = screen.get().getWindow().getDecorView();
            JobEnv.await(() -> JobEnv.shows(root, "Carol") && JobEnv.shows(root, "Team captain"));
        } finally {
            screen.pause().stop().destroy();
        }
    }
}
