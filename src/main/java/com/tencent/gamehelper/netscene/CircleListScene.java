/*
 * Loads the recommended circle list for the current game from /circle/recolist and mirrors it into
 * local storage. On success it saves each returned Circle and a type-1 CircleShip for the current
 * user. It also caches data.moreUrl in ConfigStore under a key made of CIRCLE_MORE_URL plus the
 * game id. Any existing type-1 ships whose circle is not in the new list are deleted. If the
 * request fails or data is missing, the cached moreUrl for the game is removed instead.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.storage.CircleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleListScene extends BaseNetScene {
    private Map params = new HashMap();

    public CircleListScene() {
        // onNetEnd looks up the current game id again rather than reusing this value.
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/recolist";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        // Stays true unless a data object arrives, so a failure or a missing data object clears
        // the cached moreUrl below.
        boolean isRemoveMoreUrlCacheData = true;
        if (resultCode == 0 && reasonCode == 0) {
            // The existing type-1 ships are read before any write, so the comparison below uses
            // the state from before this reply.
            List<CircleShip> shipList = CircleShipManager.getInstance().getCircleShips(AccountManager.getUserIdAsLong(), 1);
            List<Long> cleIds = new ArrayList<Long>();
            if (responseJson != null) {
                JSONObject data = responseJson.optJSONObject("data");
                if (data != null) {
                    isRemoveMoreUrlCacheData = false;
                    int gameId = AccountMgr.getInstance().getCurrentGameId();
                    // optString yields "" when moreUrl is absent, so an empty string is stored
                    // rather than the key being removed.
                    ConfigStore.getInstance().putStringSync("CIRCLE_MORE_URL" + gameId, data.optString("moreUrl"));
                    JSONArray list = data.optJSONArray("list");
                    // With no list or an empty one, nothing is saved and cleIds stays empty, so
                    // every existing type-1 ship is deleted below.
                    if (list != null && list.length() > 0) {
                        long userId = AccountManager.getUserIdAsLong();
                        List<Circle> updateCircleList = new ArrayList<Circle>();
                        List<com.tencent.gamehelper.model.CircleShip> cleShipList = new ArrayList<com.tencent.gamehelper.model.CircleShip>();
                        List<Circle> allCircleList = CircleStorage.getInstance().getAllItem();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject c = list.optJSONObject(i);
                            if (c != null) {
                                Circle circle = Circle.parse(c);
                                Circle.transcircle(allCircleList, circle);
                                updateCircleList.add(circle);

                                com.tencent.gamehelper.model.CircleShip cleShip = CircleShip.getShip(circle, userId, 1);
                                // The score is copied from the raw JSON entry onto the ship.
                                cleShip.f_score = c.optInt("score");
                                cleShipList.add(cleShip);
                                cleIds.add(circle.f_circleId);
                            }

                        }
                        CircleStorage.getInstance().addOrUpdateList(updateCircleList);
                        CircleShipStorage.getInstance().addOrUpdateList(cleShipList);
                    }
                }
            }

            // Example: stored ships for circles 1, 2 and 3 with a reply listing 2, 3 and 4 delete
            // the ship for 1, and the ship for 4 was already added above.
            List<CircleShip> removeList = new ArrayList<CircleShip>();
            if (shipList != null && shipList.size() > 0) {
                for (CircleShip cleShip : shipList) {
                    if (!cleIds.contains(cleShip.f_circleId))
                        removeList.add(cleShip);
                }
                if (removeList.size() > 0)
                    CircleShipStorage.getInstance().delList(removeList);
            }
        }

        // Reached on a non-zero resultCode or reasonCode, and on a success without data.
        if (isRemoveMoreUrlCacheData) {
            int gameId = AccountMgr.getInstance().getCurrentGameId();
            ConfigStore.getInstance().removeSync("CIRCLE_MORE_URL" + gameId);
        }

        return 0;
    }
}
