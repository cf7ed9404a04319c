/*
 * Fetches a game's custom buttons under a parent id from "/game/buttons" and caches them in the
 * stored game's f_gameConfig. That config is a JSON object keyed by parent id, each value being
 * the button array as a string; onNetEnd rewrites and saves the game only when that string
 * changed.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏自定义按钮
 */
public class GameButtonsScene extends BaseNetScene {
    private Map requestParams = new HashMap();
    /**
     * Kept to find the stored game after the response.
     */
    private int gameId;

    public GameButtonsScene(int gameId, int parentId) {
        this.gameId = gameId;
        requestParams.put("gameId", this.gameId);
        requestParams.put("parentId", parentId);
        // category is always 1.
        requestParams.put("category", 1);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/buttons";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        if (errCode == 0&&errSubCode == 0) {
            GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);

            // A game missing from local storage is not created; the response is dropped.
            if (gameItem != null) {
                String jsonChange = null;
                try {
                    // A missing or non-array data field leaves jsonChange null, which the
                    // emptiness check below treats as nothing to store.
                    jsonChange = data.getJSONArray("data").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The parent id becomes the config key, e.g. parentId 3 is stored under "3".
                String parentId = requestParams.get("parentId").toString();
                String gameConfig = gameItem.f_gameConfig;
                String oldTmpDataString = "";
                JSONObject jsonObject = null;
                try {
                    // A null or unparseable config starts over as an empty object, and the old
                    // value for this key then counts as empty.
                    jsonObject = new JSONObject(gameConfig);
                    oldTmpDataString = jsonObject.optString(parentId, "");
                } catch (Exception e) {
                    jsonObject = new JSONObject();
                }
                // Storage is written only when the new array string differs from the one already
                // stored.
                if (!TextUtils.isEmpty(jsonChange) && !oldTmpDataString.equals(jsonChange)) {
                    try {
                        jsonObject.put(parentId, jsonChange);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    gameItem.f_gameConfig = jsonObject.toString();
                    GameStorage.getInstance().addOrUpdate(gameItem);
                }
            }
        }
        return 0;
    }
}
