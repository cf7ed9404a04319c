/*
 * Two Robolectric tests drive the channel editing screen from a signed-in user with a chosen game,
 * building each screen themselves with an ActivityController from the intent the last click
 * recorded. The first test goes from the main screen's function grid to InfoActivity and then to
 * ChannelSelectActivity, removes Guides, confirms, and waits for the news page to drop that tab.
 * The second opens ChannelSelectActivity directly and checks the per-game channel list in
 * JobEnv.config(). Each test tears down its controllers in a finally block, so a failed wait still
 * destroys its screens.
 */
package com.tencent.gamehelper.ui.information.channelselect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.ui.information.InfoActivity;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Editing the channels: from the gathering zone's news page (its home button), a channel taken out of "my
 * channels" is left out of the list the server keeps and out of the page's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSelectActivityTest {

    @Test
    public void channelsEditedFromTheZonesNewsPageChangeItsTabs() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();   // the gathering zone, Game Helper
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            opened.add(main);
            View home = main.get().findViewById(IdRes.tabContentContainer);
            // A one-element array lets the lambda hand out the view it found, since a lambda can
            // only capture effectively final locals.
            View[] button = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the function grid lay out
                button[0] = JobEnv.childShowing(home, GridView.class, "All news");
                return button[0] != null;
            });
            // Clears starts recorded during main screen setup, so getNextStartedActivity below
            // returns the intent from this tap.
            shadowOf(app).clearNextStartedActivities();
            AdapterView<?> grid = (AdapterView<?>) button[0].getParent();
            // performClick returns false when the cell has no click listener of its own, so the
            // tap then goes through the grid's item click at the cell's position.
            if (!button[0].performClick()) {
                grid.performItemClick(button[0], grid.getPositionForView(button[0]), 0);
            }
            ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            opened.add(info);
            View tabs = info.get().findViewById(BizInfoResourceIds.tabIndicator);
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                // Waits for Guides in the tabs first, so the later check that it is gone cannot
                // pass just because the tabs had not loaded.
                return JobEnv.shows(tabs, "Guides");
            });

            // The channel button records its own start, and the next line builds
            // ChannelSelectActivity from that intent.
            info.get().findViewById(BizInfoResourceIds.channelSelectButton).performClick();
            ActivityController<ChannelSelectActivity> select = Robolectric.buildActivity(ChannelSelectActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            opened.add(select);
            RecyclerView list = select.get().findViewById(BizInfoResourceIds.channelSelectList);
            View[] guides = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                // Rows are looked up by a tag equal to the channel name, which only exists once
                // the RecyclerView has bound that row.
                guides[0] = list.findViewWithTag("Guides");
                return guides[0] != null;
            });
            guides[0].performClick();
            // Confirming must finish the screen before the news page is checked, because the page
            // asks for its channels again only after the selection screen closes.
            select.get().findViewById(BizInfoResourceIds.confirmButton).performClick();
            JobEnv.await(() -> select.get().isFinishing());

            // the news page asks for its channels again: Guides is gone, Latest (the one channel left) is its title
            View page = info.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return !JobEnv.shows(page, "Guides") && JobEnv.shows(page, "Latest");
            });
        } finally {
            // Destroys the screens newest first, the reverse of the order they were opened.
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
            // FragmentFactory is reached through getInstance, so its state outlives this test
            // unless it is released here.
            FragmentFactory.getInstance().release();
        }
    }

    @Test
    public void removedChannelSavedOnServer() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // as the info page's channel button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelSelectActivity.class);
        intent.putExtra("KEY_INFORMATION_BUTTON_ID", 2);
        ActivityController<ChannelSelectActivity> controller = Robolectric.buildActivity(ChannelSelectActivity.class, intent).setup();
        try {
            ChannelSelectActivity screen = controller.get();
            RecyclerView list = screen.findViewById(BizInfoResourceIds.channelSelectList);
            View[] guides = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                guides[0] = list.findViewWithTag("Guides");
                return guides[0] != null;
            });
            guides[0].performClick();
            screen.findViewById(BizInfoResourceIds.confirmButton).performClick();
            String key = "channels_" + GameManager.getCGameId();   // the server keeps the picks per game
            // has(key) is checked first, so a config that is not written yet is not read as an
            // array. An empty array means no picked channel is left once Guides is removed.
            JobEnv.await(() -> JobEnv.config().has(key) && JobEnv.config().getAsJsonArray(key).size() == 0);
            JobEnv.await(screen::isFinishing);   // saved, the screen closes
        } finally {
            // The single controller is destroyed even when a wait above fails.
            controller.pause().stop().destroy();
        }
    }
}
