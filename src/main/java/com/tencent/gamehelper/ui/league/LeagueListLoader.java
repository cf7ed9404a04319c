/*
 * Fetches the recommended event schedule once and hands the parsed EventGroup list to a callback,
 * together with the index of the group to focus. The callback runs only for a successful response
 * with a non-empty data array; errors and empty data produce no call at all.
 */
package com.tencent.gamehelper.ui.league;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetRecEventScheduleScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.league.leaguemodel.EventGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeagueListLoader {

    public interface LeagueListCallback {
        void onListLoaded(List groups, int focusIndex);
    }

    /**
     * A null callback returns before any request is built. The scene is sent through SceneCenter's
     * priority path, and the response is routed to handleListResponse.
     */
    public static void loadLeagueList(LeagueListCallback callback) {
        if (callback == null) return;
        BaseNetScene gameEventListScene = new GetRecEventScheduleScene();
        gameEventListScene.setCallback(
                (errCode, subCode, errMsg, jsonData, attachCallbackObj) ->
                        handleListResponse(callback, errCode, subCode, errMsg, jsonData, attachCallbackObj)
        );
        SceneCenter.getInstance().sendWithPriority(gameEventListScene);
    }

    private static void handleListResponse(LeagueListCallback callback,
            int errCode, int subCode, String errMsg, JSONObject jsonData, Object attachCallbackObj) {
        // Any non-zero errCode or subCode drops the response without calling back, so callers get
        // no failure signal.
        if (errCode != 0 || subCode != 0) return;
        JSONArray jsonArray = jsonData.optJSONArray("data");
        if (jsonArray == null || jsonArray.length() == 0) return;

        List eventGroups = new ArrayList<EventGroup>();
        int lastFocusIndex = -1;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject eventGroupJson = jsonArray.optJSONObject(i);
            if (eventGroupJson == null) continue;
            EventGroup eventGroup = new EventGroup(eventGroupJson);
            // Only the first focused group counts. The index is the position in eventGroups, so null
            // entries skipped before it do not count toward the index.
            if (lastFocusIndex == -1 && eventGroup.focused) {
                lastFocusIndex = eventGroups.size();
            }
            eventGroups.add(eventGroup);
        }

        // With no focused group, -1 is clamped to 0 and the first group is focused.
        callback.onListLoaded(eventGroups, Math.max(lastFocusIndex, 0));
    }
}
