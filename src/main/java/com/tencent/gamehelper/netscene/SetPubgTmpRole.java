/*
 * Sends a user id and role id to its scene command and keeps both in fields for the reply handler.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.BindRoleLocallyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetPubgTmpRole extends BaseNetScene {
    private long roleId = 0;
    private Map requestParams = new HashMap();
    private String userId;

    public SetPubgTmpRole(String userId, long roleId) {
        this.requestParams.put("userId", userId);
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.userId = userId;
        this.roleId = roleId;
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/steam/setpubgtmprole";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        // Only a fully successful reply with a body, for a request made with roleId 0, calls
        // saveBoundRole with the user id and four nulls. A nonzero role id leaves local state
        // alone.
        if (resultCode == 0 && returnCode == 0 && json != null && this.roleId == 0) {
            BindRoleLocallyService.saveBoundRole(this.userId, null, null, null, null);
        }
        return 0;
    }
}
