/*
 * Records the current sub-game and the server's lastGameId, finds the grid cell titled Racer in
 * GameSwitchActivity and clicks its target view. It then waits until the server and AccountMgr
 * both report game 20002. Finally it puts both saved values back, because later tests in the same
 * process read them.
 */
package com.tencent.gamehelper.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Picking another game of the gathering edition in the game switch tells the server the last selected game. */
@RunWith(RobolectricTestRunner.class)
public class GameSwitchActivityTest {

    @Test
    public void choosingAGameReachesTheServer() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // Saved first, so the last lines can restore the sub-game this test changes.
        GameItem before = AccountMgr.getInstance().getCurrentSubGame();
        long lastBefore = JobEnv.me().get("lastGameId").getAsLong();

        GameSwitchActivity activity = Robolectric.buildActivity(GameSwitchActivity.class).setup().get();
        GridView grid = activity.findViewById(ViewIds.B0);
        View racer = null;
        // Each cell is built fresh from the adapter instead of read from the laid-out children, so
        // cells off screen are checked too. The loop stops at the first match.
        for (int i = 0; i < grid.getAdapter().getCount() && racer == null; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // The title is read from view F0, and the clickable target is view E0 in the same
            // cell.
            if ("Racer".contentEquals(((TextView) cell.findViewById(ViewIds.F0)).getText())) {
                racer = cell.findViewById(ViewIds.E0);
            }
        }
        assertNotNull("the server's game Racer is offered", racer);
        racer.performClick();
        // Lets the main-thread work queued by the click run before the wait on the server starts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        JobEnv.await(() -> JobEnv.me().get("lastGameId").getAsLong() == 20002);
        // Checked only after the server has the new id, so the local sub-game is read once the
        // switch has finished.
        assertEquals(20002, AccountMgr.getInstance().getCurrentSubGameId());

        // later tests in this process find the game they started with
        AccountMgr.getInstance().setCurrentSubGame(before, true);
        JobEnv.me().addProperty("lastGameId", lastBefore);
    }
}
