package com.tencent.gamehelper.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.team.MakeTeamActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * In the zone whose menu has it (Sample Racer), the main screen's Discover tab shows, on its first visit,
 * the functions the server lists for it (/game/buttons): a row of simple buttons and a titled group; a button in
 * the row opens where its uri routes.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Test
    public void discoverTabShowsServerFunctionsAndOneOpensItsScreen() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20002);   // Sample Racer, chosen on the zone selection screen
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity screen = controller.get();
            RadioGroup tabs = screen.findViewById(IdRes.group);
            View[] tab = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                tab[0] = JobEnv.childShowing(tabs, RadioGroup.class, "Discover");
                return tab[0] != null;
            });
            tab[0].performClick();
            View content = screen.findViewById(IdRes.tabContentContainer);
            View[] team = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the lists lay out
                team[0] = JobEnv.childShowing(content, HorizontalListView.class, "Make Team");
                return team[0] != null && JobEnv.shows(content, "Events");
            });
            shadowOf(app).clearNextStartedActivities();
            AdapterView<?> row = (AdapterView<?>) team[0].getParent();
            row.performItemClick(team[0], row.getFirstVisiblePosition() + row.indexOfChild(team[0]), 0);

            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the button opened nothing", next);
            assertEquals(MakeTeamActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
            FragmentFactory.getInstance().release();
        }
    }
}
