/*
 * Keeps, per game, the URL of the role card guide image and flags when that guide popup should be
 * shown again. getInstance returns a lazily created singleton, and cacheGuideImages reads each
 * game's f_guideImg JSON and writes to ConfigStore synchronously.
 */
package com.tencent.gamehelper.ui.main;

import android.text.TextUtils;

import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.model.GameItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameGuideManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GameGuideManager instance = null;

    private boolean guideEnabled = false;

    private GameGuideManager() {
    }

    public static GameGuideManager getInstance() {
        if (null == instance) {
            synchronized (GameGuideManager.class) {
                if (null == instance) {
                    instance = new GameGuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * 以游戏 ID 为 Key，缓存游戏引导图片的 URL
     */
    public void cacheGuideImages(List games) {
        if (null == games || games.isEmpty()) {
            return;
        }
        // Each element is cast to GameItem, so a list holding other types throws
        // ClassCastException.
        for (Object o : games) {
            GameItem game = (GameItem) o;
            if (null == game || TextUtils.isEmpty(game.f_guideImg)) {
                continue;
            }

            String guideImage = "";
            try {
                // f_guideImg holds JSON, and the URL is its "rolecardGuide" field; invalid JSON
                // leaves the URL empty, so the game is skipped.
                JSONObject jsonObject = new JSONObject(game.f_guideImg);
                guideImage = jsonObject.optString("rolecardGuide", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(guideImage)) {
                String guideImageKey = "GUIDE_GAME_IMAGE_URL_" + game.f_gameId;
                String guideImageUrlPre = ConfigStore.getInstance().getStringOrDefault(guideImageKey, "");
                //如果图片没有更新，不重置弹窗
                if (guideImage.equalsIgnoreCase(guideImageUrlPre)) {
                    continue;
                }

                // A new or changed URL (compared ignoring case) is stored and sets the show flag
                // to true so the popup appears again; e.g. game 5 uses the keys
                // GUIDE_GAME_IMAGE_URL_5 and GUIDE_CUR_GAME_SHOW_5.
                ConfigStore.getInstance().putStringSync(guideImageKey, guideImage);
                String curGameShowKey = "GUIDE_CUR_GAME_SHOW_" + game.f_gameId;
                ConfigStore.getInstance().putBooleanSync(curGameShowKey, true);
            }
        }
    }
}
