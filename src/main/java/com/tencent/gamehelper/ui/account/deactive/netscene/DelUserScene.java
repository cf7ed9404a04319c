/*
 * Sends the "/user/deluser" command with one integer oper value that is fixed at construction.
 * onNetEnd returns 0 and ignores the reply.
 */
package com.tencent.gamehelper.ui.account.deactive.netscene;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelUserScene extends BaseNetScene {

    private int operCode;

    public DelUserScene(int oper) {
        this.operCode = oper;
    }

    @Override
    protected Map getRequestParams() {
        Map m = new HashMap();
        // The int is autoboxed into the raw map as an Integer under the key "oper".
        m.put("oper", operCode);
        return m;
    }

    @Override
    public String getSceneCmd() {
        return "/user/deluser";
    }


    @Override
    protected int onNetEnd(int netId, int errCode, String errMsg, JSONObject jData) {
        return 0;
    }
}
