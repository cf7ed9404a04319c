/*
 * Runs the zone state page under Robolectric after JobEnv has set up a signed-in user with a
 * chosen game. It waits on the server list's adapter with JobEnv.await, because the list fills
 * after setup. It then checks that tapping the push switch stores true for the game id under
 * optPush in the JobEnv config and changes the switch's content description. The first test
 * follows the edit button by building ZoneSelectActivity from the intent the click queued. The
 * second test checks that the stored switch state survives destroying and re-creating the page.
 */
package com.tencent.gamehelper.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The maintenance alert page lists the servers of the user's roles; switching alerts on reaches the server;
 * editing shows the game's zones and servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneStateActivityTest {

    @Test
    public void serversListedAndAlertSwitchReachesTheServer() throws Exception {
        // Both JobEnv calls run before the activity is built, so its setup already sees the user
        // and the current game.
        JobEnv.signedIn();
        JobEnv.gameChosen();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneStateActivity.class).putExtra("game_ID", 20001);
        ActivityController<ZoneStateActivity> controller = Robolectric.buildActivity(ZoneStateActivity.class, intent).setup();
        ListView servers = controller.get().findViewById(IdRes.zoneList);
        // The list fills later, so the test polls; a count of exactly 1 means one server row for
        // the user's roles.
        JobEnv.await(() -> servers.getAdapter() != null && servers.getAdapter().getCount() == 1);
        assertTrue(JobEnv.shows(servers.getAdapter().getView(0, null, servers), "Server East East 1"));
        // Nothing is stored for game 20001 before the tap, so the later wait proves the tap wrote
        // it; && makes a missing optPush object count as false instead of throwing.
        assertEquals(false, JobEnv.config().has("optPush") && JobEnv.config().getAsJsonObject("optPush").has("20001"));
        // the switch says its state, not only its colour
        View pushSwitch = controller.get().findViewById(IdRes.pushSwitch);
        // The description starts at the off label, matching the empty config checked above.
        assertEquals("已关闭", String.valueOf(pushSwitch.getContentDescription()));

        // The write to the config happens later, so the next lines poll instead of asserting at
        // once.
        pushSwitch.performClick();

        JobEnv.await(() -> JobEnv.config().has("optPush") && JobEnv.config().getAsJsonObject("optPush").has("20001"));
        assertTrue(JobEnv.config().getAsJsonObject("optPush").get("20001").getAsBoolean());
        // The description is waited for on its own, because it can update after the config entry
        // appears.
        JobEnv.await(() -> "已开启".equals(String.valueOf(pushSwitch.getContentDescription())));

        // the edit button opens the game's zones with their states (/game/server), the followed server among them
        controller.get().findViewById(IdRes.editZones).performClick();
        // Robolectric records the started intent without opening the screen, so the test builds
        // ZoneSelectActivity from that intent itself.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZoneSelectActivity.class.getName(), edit.getComponent().getClassName());
        ActivityController<ZoneSelectActivity> select = Robolectric.buildActivity(ZoneSelectActivity.class, edit).setup();
        ListView areas = select.get().findViewById(IdRes.zoneList);
        ListView areaServers = select.get().findViewById(IdRes.serverList);
        JobEnv.await(() -> areas.getAdapter() != null && areaServers.getAdapter() != null);
        // Two areas are listed; index 1 is the second area, and index 1 of the server list is the
        // second server.
        assertEquals(2, areas.getAdapter().getCount());
        assertTrue(JobEnv.shows(areas.getAdapter().getView(1, null, areas), "Server West"));
        assertTrue(JobEnv.shows(areaServers.getAdapter().getView(1, null, areaServers), "East 2"));
        // The opened select page is torn down before the page that started it.
        select.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void alertSwitchedOnWithoutAGameExtraStaysOnForTheGameShown() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();

        // opened without a game extra (as ButtonHandler does without a game item): the current game's alerts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoneStateActivity.class);
        ActivityController<ZoneStateActivity> controller = Robolectric.buildActivity(ZoneStateActivity.class, intent).setup();
        ListView servers = controller.get().findViewById(IdRes.zoneList);
        View pushSwitch = controller.get().findViewById(IdRes.pushSwitch);
        JobEnv.await(() -> servers.getAdapter() != null);
        assertEquals("已关闭", String.valueOf(pushSwitch.getContentDescription()));
        pushSwitch.performClick();
        JobEnv.await(() -> "已开启".equals(String.valueOf(pushSwitch.getContentDescription())));
        // The first page is fully destroyed before the second is built, so the second can only
        // show "on" from what was stored.
        controller.pause().stop().destroy();

        // opened again, the page shows the switch the user turned on
        ActivityController<ZoneStateActivity> again = Robolectric.buildActivity(ZoneStateActivity.class, intent).setup();
        ListView serversAgain = again.get().findViewById(IdRes.zoneList);
        JobEnv.await(() -> serversAgain.getAdapter() != null);
        assertEquals("已开启", String.valueOf(again.get().findViewById(IdRes.pushSwitch).getContentDescription()));
        again.pause().stop().destroy();
    }
}
