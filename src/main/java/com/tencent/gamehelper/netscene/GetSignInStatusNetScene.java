/*
 * Requests sign-in status for a role, as the fixed command "/game/getsigninstatus". Two
 * constructors fill the parameter map: one with just role and type, one that also adds a date and
 * a direction. Both add the current game's id only when AccountMgr has current game info;
 * otherwise the key is missing rather than null. The result hook does nothing, so results reach
 * callers only through the listener set on BaseNetScene.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSignInStatusNetScene extends BaseNetScene {
    /**
     * Built entirely in the constructor and returned as-is by getRequestParams.
     */
    private Map params;

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getsigninstatus";
    }

    public GetSignInStatusNetScene(long roleId, int type) {
        this.params = new HashMap();
        this.params.put("roleId", Long.valueOf(roleId));
        this.params.put("type", Integer.valueOf(type));
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo != null) {
            this.params.put("gameId", currentGameInfo.f_gameId);
        }
    }

    public GetSignInStatusNetScene(long roleId, int type, String date, int dir) {
        this.params = new HashMap();
        this.params.put("roleId", Long.valueOf(roleId));
        this.params.put("type", Integer.valueOf(type));
        this.params.put("date", date);
        this.params.put("dir", Integer.valueOf(dir));
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo != null) {
            this.params.put("gameId", currentGameInfo.f_gameId);
        }
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }
}
