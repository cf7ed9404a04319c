/*
 * Reports a view of one active id. The int id is boxed into the map at construction, and onNetEnd
 * ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewActiveScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/user/viewactive";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    public ViewActiveScene(int activeId) {
        this.requestParams.put("activeId", Integer.valueOf(activeId));
    }
}
