/*
 * Queries nearby users for a game at /user/getnearby. It sends the account's userId, the current
 * role when one exists, a count derived from range, and the sex filter. Errors are shown as a
 * toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述:获取周边的用户
 */

public class GetNearbyScene extends BaseNetScene {
    Map requestParams = new HashMap();

    public GetNearbyScene(int gameId, int range, int sex) {
        // count is range times 100, e.g. range 3 asks for 300 users.
        int count = range * 100;
        requestParams.put("userId", AccountManager.getUserId());

        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            // roleId is left out entirely when no role is selected.
            requestParams.put("roleId", role.f_roleId);
        }

        requestParams.put("gameId", gameId);
        requestParams.put("count", count);
        requestParams.put("sex", sex);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getnearby";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        if (resultType != 0 || errCode != 0) {
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }
}
