/*
 * Fetches the list of games the account has roles in, and rewrites the locally stored selection
 * flags to match. onNetEnd collects the gameId of each returned entry, adds fixed ids when
 * GameManager.isDNFIP() is true, then loads all GameItems. Every item is first cleared, with 1002
 * always kept selected, and the returned ids are then marked selected. The items are saved back
 * and GameManager is told to update its games.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllUinScene extends BaseNetScene {
    private Map params = new HashMap();

    public AllUinScene() {
        params.put("userId", AccountManager.getUserId());
        params.put("token", AccountManager.getToken());
        params.put("apiVersion", 2);
    }

    /**
     * Convenience entry point: creates the scene, attaches the callback and sends it through
     * EventDispatcher with priority.
     */
    public static void request(SceneResultListener callback) {
        BaseNetScene scene = new AllUinScene();
        scene.setCallback(callback);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/alluin";
    }

    @Override
    protected int onNetEnd(final int errType, final int errCode, final String msg, final JSONObject response) {
        String printMsg = "onNetEnd code:" + errCode;
        // Message and full response are added to the log only when
        // EnvironmentManager.isSwitchable() is true; otherwise only the code is logged.
        if (EnvironmentManager.isSwitchable()) {
            printMsg = printMsg + ", msg:" + msg + ", data:" + response;
        }
        TLog.d("AllUinScene", printMsg);
        // Returns errType, not 0, on failure. When errType is 0 but errCode is not, this still
        // returns 0.
        if(errType != 0 || errCode != 0) {
            return errType;
        }

        if(response == null) {
            return 0;
        }

        final JSONArray data = response.optJSONArray("data");
        Set<Integer> selectedGameId = new HashSet<>();
        // A null or empty data array returns early, so the stored selection flags are left as they
        // were rather than cleared.
        if(data == null) {
            return 0;
        }

        if (data.length() <= 0) {
            return 0;
        }

        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject object = data.getJSONObject(i);
                // optInt gives 0 for an entry without gameId, so 0 can end up in the set. It is
                // then matched only if a stored item has game id 0.
                int gameId = object.optInt("gameId");
                selectedGameId.add(gameId);
            } catch (Exception e) {
                continue;
            }
        }

        if (GameManager.isDNFIP()) {
            selectedGameId.add(10014);
            selectedGameId.add(20014);
            selectedGameId.add(1006);
        }

        if (selectedGameId.size() <= 0) {
            return 0;
        }
        // Every stored item is reset before marking, so a game missing from the reply becomes
        // unselected, except 1002.
        List<GameItem> items = GameStorage.getInstance().getAllItem();
        Map<Integer, GameItem> map = new HashMap<>();
        for (GameItem item : items) {
            item.f_isSelected = false;
            if (item.f_gameId == 1002) {
                item.f_isSelected = true;
            }
            map.put(item.f_gameId,item);
        }

        // Ids with no stored GameItem are ignored. Nothing new is added to storage.
        for (Integer id : selectedGameId) {
            GameItem item = map.get(id);
            if (item != null) {
                item.f_isSelected = true;
            }
        }
        printMsg = "selectedGameId:" + selectedGameId + ", gameItems:" + items;
        TLog.d("AllUinScene", printMsg);
        // Storage must be written before updateGames so the manager reloads the new flags.
        GameStorage.getInstance().addOrUpdateList(items);
        GameManager.getInstance().updateGames();
        return 0;
    }
}
