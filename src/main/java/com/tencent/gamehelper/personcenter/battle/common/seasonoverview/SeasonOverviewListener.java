/*
 * Told when the season overview on a role card is tapped.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import android.view.View;

public interface SeasonOverviewListener {

    void onOverviewClick(View v, long gameId, long roleId);

    /**
     * The role card knows the role and its server but not the game, so the game id goes on as 0.
     */
    default void onSeasonClick(View v, long roleId, int serverId) {
        onOverviewClick(v, 0, roleId);
    }
}
