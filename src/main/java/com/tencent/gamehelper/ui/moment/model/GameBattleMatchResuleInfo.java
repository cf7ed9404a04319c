/*
 * One recent match on a game card: its id and start time (for the battle detail page), the result
 * text with a win flag (1 win, 0 loss), the map or mode, and one data label with its value.
 */
package com.tencent.gamehelper.ui.moment.model;

import org.json.JSONObject;

import java.io.Serializable;

public class GameBattleMatchResuleInfo implements Serializable {
    public String id;
    public long startTime;
    public int matchResultFlag;
    public String matchResult;
    public String mapMode;
    public String dataitem1;
    public String datavalue1;

    public static GameBattleMatchResuleInfo parse(JSONObject json) {
        GameBattleMatchResuleInfo info = new GameBattleMatchResuleInfo();
        info.id = json.optString("id");
        info.startTime = json.optLong("startTime");
        info.matchResultFlag = json.optInt("matchResultFlag");
        info.matchResult = json.optString("matchResult");
        info.mapMode = json.optString("mapMode");
        info.dataitem1 = json.optString("dataitem1");
        info.datavalue1 = json.optString("datavalue1");
        return info;
    }
}
