/*
 * Builds game profile card data from server JSON through two static factories that fill the same
 * public fields. initGameInfoFromHeadJson reads only a "summary" array into up to four label/value
 * pairs and gives the item type -2. initGameInfoFromJson reads the full role profile, three
 * "gameData" pairs and a button list, and sets type 4 or 1 from the game currently selected in
 * GameRegistry. Neither factory returns null; a null root yields an item with only type set.
 * Instances are Serializable, so every field type added here must be serializable too, including
 * GameBtnInfo.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.game.GameRegistry;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoItem implements Serializable {

    public String gameIcon;

    public String gameName;

    public String gameBgUrl;

    public String roleCount;

    /**
     * Layout type: -2 from initGameInfoFromHeadJson, and 4 or 1 from initGameInfoFromJson.
     */
    public int type;

    //gameInfo
    public long gameId;
    public int gameOnline;
    public String roleAge;
    public long roleId;
    public String roleName;
    public String gameLevelIcon; //等级图标
    public int level;
    public int rankPosition ;
    public String guideText;
    public String jumpUrl; //点击跳转信息

    public String gameDesc;
    public ArrayList<String> honorDescs;
    public String homePageFunctionStr;

    /**
     * key1 to key3 with keyValue1 to keyValue3 are label/value pairs taken in array order. The
     * head factory fills them from "field"/"value" of "summary". The full factory fills them from
     * "k" and the nested "v"."v" of "gameData".
     */
    public String key1;
    public String key2;
    public String key3;

    public String keyValue1;
    public String keyValue2;
    public String keyValue3;

    /**
     * The fourth pair is filled only by initGameInfoFromHeadJson.
     */
    public String key4;
    public String keyValue4;

    public int weaponnum;
    public String btnList;
    public int whoHide;
    public String hideText;
    /**
     * Starts as an empty list so callers still get a non-null list when btnList is not parsed.
     */
    public ArrayList<GameBtnInfo> gameBtnInfos = new ArrayList<>();

    public static GameInfoItem initGameInfoFromHeadJson(JSONObject root) {
        GameInfoItem gameInfoItem = new GameInfoItem();
        // Marks the head-only variant; apart from the summary pairs, nothing else is set.
        gameInfoItem.type = -2;
        if (root != null) {
            try {
                // getJSONArray throws when "summary" is missing or not an array, and the catch
                // then leaves every pair null.
                JSONArray headerArr = root.getJSONArray("summary");
                // Entries past index 3 are visited but ignored. With two entries, only the first
                // two pairs are set.
                for (int i = 0; i < headerArr.length(); i++) {
                    JSONObject temJson = headerArr.optJSONObject(i);
                    if (i == 0) {
                        gameInfoItem.key1 = temJson.optString("field");
                        gameInfoItem.keyValue1 = temJson.optString("value");
                    }
                    if (i == 1) {
                        gameInfoItem.key2 = temJson.optString("field");
                        gameInfoItem.keyValue2 = temJson.optString("value");
                    }
                    if (i == 2) {
                        gameInfoItem.key3 = temJson.optString("field");
                        gameInfoItem.keyValue3 = temJson.optString("value");
                    }
                    if (i == 3) {
                        gameInfoItem.key4 = temJson.optString("field");
                        gameInfoItem.keyValue4 = temJson.optString("value");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gameInfoItem;
    }

    public static GameInfoItem initGameInfoFromJson(JSONObject root) {
        GameInfoItem gameInfoItem = new GameInfoItem();
        // The type depends on the globally selected game, not on the gameId in the JSON.
        if (GameRegistry.getCurrentGameId() == 1002) {
            gameInfoItem.type = 4;
        } else {
            gameInfoItem.type = 1;
        }
        if (root != null) {
            // Icon and background default to an empty string; optString already gives an empty
            // string for the other missing keys.
            gameInfoItem.gameIcon = root.optString("icon", "");
            gameInfoItem.gameName = root.optString("name");
            //背景图
            gameInfoItem.gameBgUrl = root.optString("bgImg", "");
            gameInfoItem.roleCount = root.optString("roleCount");

            gameInfoItem.gameId = root.optLong("gameId");
            // For these three game ids, the display name from the JSON is replaced by a fixed
            // short name.
            if (gameInfoItem.gameId == 10011) {
                gameInfoItem.gameName = "CF";
            } else if (gameInfoItem.gameId == 20003) {
                gameInfoItem.gameName = "CFM";
            } else if (gameInfoItem.gameId == 10038) {
                gameInfoItem.gameName = "CFHD";
            }
            gameInfoItem.gameOnline = root.optInt("gameOnline");
            gameInfoItem.roleAge = root.optString("roleAge");
            String roleName = root.optString("roleName");
            gameInfoItem.roleId = root.optLong("roleId");
            gameInfoItem.roleName = root.optString("roleName");

            JSONArray honorDescsJson = root.optJSONArray("honorDesc");
            // honorDescs stays null when the array is absent or empty, so readers must null-check
            // it.
            if (honorDescsJson != null && honorDescsJson.length() > 0) {
                gameInfoItem.honorDescs = new ArrayList<>();
                for (int i = 0; i < honorDescsJson.length(); i++) {
                    gameInfoItem.honorDescs.add(honorDescsJson.optString(i));
                }
            }

            JSONObject honorJumpUrl = root.optJSONObject("honorJumpUrl");
            if (honorJumpUrl != null) {
                // The honor jump object is kept as its JSON text; an absent object becomes an
                // empty string.
                gameInfoItem.homePageFunctionStr = honorJumpUrl.toString();
            } else {
                gameInfoItem.homePageFunctionStr = "";
            }

            JSONArray rollText = root.optJSONArray("roleText");
            String level1TxtStr = "";
            // Only the first roleText entry is used, as the middle part of gameDesc.
            if (rollText != null && rollText.length() > 0) {
                for (int j = 0; j < rollText.length(); j++) {
                    if (j == 0) {
                        level1TxtStr = rollText.optString(j);
                    }
                }
            }
            gameInfoItem.level = root.optInt("level");
            gameInfoItem.rankPosition = root.optInt("rankPosition");
            gameInfoItem.guideText = root.optString("guideText");
            gameInfoItem.jumpUrl = root.optString("jumpInfo");
            // Example: roleName "R1", first roleText "T" and level 30 give "R1 | T | Lv30".
            // Missing values leave empty parts, and a missing level shows Lv0.
            gameInfoItem.gameDesc = String.format("%s | %s | Lv%d", roleName, level1TxtStr, gameInfoItem.level);
            gameInfoItem.gameLevelIcon = root.optString("honorIcon", "");
            gameInfoItem.btnList = root.optString("btnList");
            gameInfoItem.whoHide = root.optInt("whoHide");
            gameInfoItem.hideText = root.optString("hideText");
            Log.d("HIDE_TEST", " whoHide:" + gameInfoItem.whoHide + " hideText:" + gameInfoItem.hideText + " gameId:" + gameInfoItem.gameId);
            try {
                // A missing gameData array throws here. That leaves key1 to key3 null, while the
                // fields read before and after this block are still set.
                JSONArray gameDataArr = root.getJSONArray("gameData");
                // Only the first three entries become pairs.
                for (int i = 0; i < gameDataArr.length(); i++) {
                    JSONObject temJson = gameDataArr.optJSONObject(i);
                    if (i == 0) {
                        gameInfoItem.key1 = temJson.optString("k");
                        JSONObject valueInJson1 = temJson.optJSONObject("v");
                        gameInfoItem.keyValue1 = valueInJson1.optString("v");
                    }
                    if (i == 1) {
                        gameInfoItem.key2 = temJson.optString("k");
                        JSONObject valueInJson2 = temJson.optJSONObject("v");
                        gameInfoItem.keyValue2 = valueInJson2.optString("v");
                    }
                    if (i == 2) {
                        gameInfoItem.key3 = temJson.optString("k");
                        JSONObject valueInJson3 = temJson.optJSONObject("v");
                        gameInfoItem.keyValue3 = valueInJson3.optString("v");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Read after the try block, so a bad gameData array does not stop these fields from
            // being filled.
            gameInfoItem.weaponnum = root.optInt("weaponNum");
            String btnListStr = root.optString("btnList");
            if (!TextUtils.isEmpty(btnListStr) || btnListStr.length() > 10) {
                // Button parsing needs the gameId set above, because it is passed to
                // GameBtnInfo.parseBattleList.
                gameInfoItem.gameBtnInfos = GameBtnInfo.parseBattleList(gameInfoItem.gameId, btnListStr);
            }
        }
        return gameInfoItem;

    }

}
