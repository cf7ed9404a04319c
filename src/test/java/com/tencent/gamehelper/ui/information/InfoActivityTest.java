package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.manager.GameManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 9: the information page (JumpRouter 10002 opens InfoActivity) shows the server's channels and their articles. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void feedShowsServerArticles() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();   // with the game's record as the game setting stores it (its param says which info checks it wants)
        // as ButtonHandler.openInfoActivity starts it for the game's news button
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class);
        intent.putExtra("game_ID", GameManager.getCGameId());
        intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", "{}");
        intent.putExtra("KEY_INFORMATION_BUTTON_ID", 2);
        intent.putExtra("KEY_INFORMATION_TITLE", "News");
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class, intent).setup();
        try {
            View root = controller.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(root, "Guides") && JobEnv.shows(root, "Top plays of the week");
            });
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
