/*
 * Requests one page of a user's history, sending the page, a context string and a fixed
 * cornerVersion of v2; onNetEnd returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserHistoryScene extends BaseNetScene {
    private Map requestParams;

    public UserHistoryScene(int page, String nextCtx) {
        requestParams = new HashMap();
        // The page number is sent under the key tagId.
        requestParams.put("tagId", page);
        // nextCtx is sent unchanged, so a null argument becomes a null map value.
        requestParams.put("nextCtx", nextCtx);
        requestParams.put("cornerVersion", "v2");
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getuserhistory";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
