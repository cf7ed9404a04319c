/*
 * One entry of a game card's button list (the card's "btnList" JSON array): whether the card
 * jumps to the battle list (gameArrow), the rank shown on the card (icon, name, type, score, trend,
 * the place among friends) and the recent matches.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GameBtnInfo implements Serializable {
    public long gameId;
    public int gameArrow = 1;
    public String rankInfoIcon;
    public String rankinfoName;
    public int rankType;
    public int rankScore;
    public int rankTrend;
    public int friendRankinfomyIndex;
    public int friendRankinfoFriendNum;
    public ArrayList<GameBattleMatchResuleInfo> matchResuleInfos = new ArrayList<>();

    /** Entries of a button list; an empty or unreadable list gives an empty result. */
    public static ArrayList<GameBtnInfo> parseList(String btnList) {
        return parseBattleList(0, btnList);
    }

    /** Like parseList, with the card's game id set on every entry. */
    public static ArrayList<GameBtnInfo> parseBattleList(long gameId, String btnList) {
        ArrayList<GameBtnInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(btnList)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(btnList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                GameBtnInfo info = new GameBtnInfo();
                info.gameId = gameId > 0 ? gameId : json.optLong("gameId");
                info.gameArrow = json.optInt("gameArrow", 1);
                info.rankInfoIcon = json.optString("rankInfoIcon");
                info.rankinfoName = json.optString("rankinfoName");
                info.rankType = json.optInt("rankType");
                info.rankScore = json.optInt("rankScore");
                info.rankTrend = json.optInt("rankTrend");
                info.friendRankinfomyIndex = json.optInt("friendRankinfomyIndex");
                info.friendRankinfoFriendNum = json.optInt("friendRankinfoFriendNum");
                JSONArray matches = json.optJSONArray("matchResuleInfos");
                if (matches != null) {
                    for (int j = 0; j < matches.length(); j++) {
                        JSONObject match = matches.optJSONObject(j);
                        if (match != null) {
                            info.matchResuleInfos.add(GameBattleMatchResuleInfo.parse(match));
                        }
                    }
                }
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
