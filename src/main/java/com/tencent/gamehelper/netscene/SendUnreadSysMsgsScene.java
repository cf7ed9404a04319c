/*
 * Sends a request for a role's unread system messages. The reply content is not read.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendUnreadSysMsgsScene extends BaseNetScene {
    private Map params = new HashMap();
    public SendUnreadSysMsgsScene(long roleId) {
        params.put("roleId",roleId) ;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sendunreadsysmsgs";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        // On a transport or business error, the server's message is shown as a toast. Because it
        // is joined to an empty string, a null msg appears as "null".
        if(retCode != 0 || businessRetCode != 0) {
            TGTToast.showToast(""+msg);
        }
        return 0 ;
    }
}
