/*
 * Requests a page of next-grade groups, always sending the account's user id and a page number one
 * higher than the argument. apiVersion 1 is added only when the chat resource switch is true.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.utils.ResourceAccess;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NextGradeGroupsScene extends BaseNetScene {
    private Map params = new HashMap();

    public NextGradeGroupsScene(long userId, long roleId, int page) {
        params.put("userId", AccountManager.getUserId());
        params.put("roleId", userId);
        params.put("groupId", roleId);
        // Callers count pages from 0 while the request counts from 1, so page 0 is sent as 1.
        params.put("page", page + 1);
        // The switch defaults to false when the resource is missing, and in that case no
        // apiVersion key is sent.
        if (ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ChatDimenIds.apiVersionSwitch, false)) {
            params.put("apiVersion", 1);
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getnextgradegroups";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response) {
        return 0;
    }
}
