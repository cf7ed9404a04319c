/*
 * Reads the cached league pages: one row per game, league and page type; the league list of a game
 * is kept under league 0 and type 0.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.storage.LeagueStorage;

import java.util.List;

public class LeagueManager {
    private static volatile LeagueManager sInstance;

    public static LeagueManager getInstance() {
        if (sInstance == null) {
            synchronized (LeagueManager.class) {
                if (sInstance == null) {
                    sInstance = new LeagueManager();
                }
            }
        }
        return sInstance;
    }

    private static League first(List<League> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public League getLeagueItem(int gameId, long leagueId, int type) {
        return first(LeagueStorage.getInstance().getSelectItemList("f_gameId = ? AND f_leagueId = ? AND f_type = ?",
                new String[]{gameId + "", leagueId + "", type + ""}));
    }

    public League getAllLeagueItem(int gameId) {
        return getLeagueItem(gameId, 0, 0);
    }
}
