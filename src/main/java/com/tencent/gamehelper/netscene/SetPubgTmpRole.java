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

    public SetPubgTmpRole(String str, long j) {
        this.requestParams.put("userId", str);
        this.requestParams.put("roleId", Long.valueOf(j));
        this.userId = str;
        this.roleId = j;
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
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        // Only a fully successful reply with a body, for a request made with roleId 0, calls
        // saveBoundRole with the user id and four nulls. A nonzero role id leaves local state
        // alone.
        if (i == 0 && i2 == 0 && jSONObject != null && this.roleId == 0) {
            BindRoleLocallyService.saveBoundRole(this.userId, null, null, null, null);
        }
        return 0;
    }
}
