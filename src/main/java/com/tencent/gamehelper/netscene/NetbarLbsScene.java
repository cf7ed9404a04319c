/*
 * Asks /circle/getnetbarlbs for net bars near a latitude and longitude. The user id and current
 * game are read once, when the scene is built. The coordinates are sent as doubles without any
 * range check.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网吧圈网吧LBS接口
 */
public class NetbarLbsScene extends BaseNetScene {

    private Map params;

    /**
     * @param latitude  纬度
     * @param longitude 经度
     */
    public NetbarLbsScene(double latitude, double longitude) {
        params = new HashMap();
        params.put("userId", AccountManager.getUserId());
        GameItem itemCurrent = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, the gameId key is left out entirely rather than sent as 0.
        if (itemCurrent != null) {
            params.put("gameId", itemCurrent.f_gameId);
        }
        params.put("latitude", latitude);
        params.put("longitude", longitude);
    }

    @Override
    public String getSceneCmd() {
        return "/circle/getnetbarlbs";
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }
}
