/*
 * Reports a status, with a desktop flag and a reason, to the server. When a successful reply's
 * data carries survey equal to 1, it turns on the flag that shows the market-jump dialog.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.utils.JumpMarketUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportStatusScene extends BaseNetScene {

    private Map params = new HashMap();

    public ReportStatusScene(String gameId, int desktop, String reason) {
        params.put("userId", gameId);
        params.put("desktop", desktop);
        params.put("reason", reason);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/app/reportstatus";
    }


    @Override
    protected int onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject content) {
        if (errorType == 0 && errorCode == 0 && content != null) {
            JSONObject data = content.optJSONObject("data");
            if (data == null) {
                return 0;
            }
            // optInt gives 0 when survey is missing, and any value other than 1 leaves the dialog
            // flag as it was; it is never set to false here.
            int survey = data.optInt("survey");
            if (survey == 1) {
                JumpMarketUtil.setShowJumpDialog(true);
            }
        }
        return 0;
    }

}
