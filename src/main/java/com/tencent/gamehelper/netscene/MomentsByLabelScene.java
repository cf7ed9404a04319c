/*
 * Requests a page of moments for a label and tag from /moment/getmomentsbylabel, with lastFlag
 * carried as a string. The constructor also reads the current user id, token and game id. onNetEnd
 * ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentsByLabelScene extends BaseNetScene {
    protected Map requestParams = new HashMap();

    public MomentsByLabelScene(int labelId, int tagId, int page, String lastFlag) {
        this.requestParams.put("labelId", Integer.valueOf(labelId));
        // User id, token and game id are read when the scene is built, not when it is sent, so a
        // scene built before an account or game switch keeps the old values.
        this.requestParams.put("userId", AccountManager.getUserId());
        this.requestParams.put("token", AccountManager.getToken());
        this.requestParams.put("tagId", Integer.valueOf(tagId));
        this.requestParams.put("page", Integer.valueOf(page));
        this.requestParams.put("lastFlag", lastFlag);
        this.requestParams.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getmomentsbylabel";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
