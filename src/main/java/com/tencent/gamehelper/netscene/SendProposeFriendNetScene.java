/*
 * Sends a friend proposal from one role to another as "/game/sendproposefriend", always including
 * the game id and the caller's apiVersion. onNetEnd posts ON_SESSION_FOLDER_DATA_CHANGE with no
 * data, and only when both the result code and the return code are 0. Any failure posts nothing
 * and is left to the listener. The hook runs before the listener, so the event goes out before the
 * caller hears of the result.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendProposeFriendNetScene extends BaseNetScene {
    private Map params;

    @Override
    public String getSceneCmd() {
        return "/game/sendproposefriend";
    }

    public SendProposeFriendNetScene(int gameId, long proposerRoleId, long respondentRoleId, int apiVersion) {
        this.params = new HashMap();
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("proposerRoleId", Long.valueOf(proposerRoleId));
        this.params.put("respondentRoleId", Long.valueOf(respondentRoleId));
        this.params.put("apiVersion", Integer.valueOf(apiVersion));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        if (resultCode == 0 && returnCode == 0) {
            EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
        }
        return 0;
    }
}
