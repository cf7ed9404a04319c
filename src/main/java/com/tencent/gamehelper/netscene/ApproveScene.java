/*
 * Sends a circle join decision to the /circle/approve command with game, circle and apply ids, a
 * result code and a reason. The constructor builds the map, and onNetEnd ignores the reply and
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApproveScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public ApproveScene(int gameId, long cleId, long applyId, boolean approved, String reason) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("cleId", Long.valueOf(cleId));
        this.requestParams.put("applyId", Long.valueOf(applyId));
        // Approval is sent as result 1 and rejection as 2.
        this.requestParams.put("result", Integer.valueOf(approved ? 1 : 2));
        // A null or empty reason is sent as an empty string, so the reason parameter is always
        // present.
        if (TextUtils.isEmpty(reason)) {
            this.requestParams.put("reason", "");
        } else {
            this.requestParams.put("reason", reason);
        }
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/approve";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
