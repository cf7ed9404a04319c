/*
 * Asks /game/changesublargegroup to move the acting role out of one group and into another in a
 * single request. All four constructor arguments go into the map autoboxed as given, with no range
 * check on force. onNetEnd returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调整子大群
 */
public class ChangeSubLargeGroupScene extends BaseNetScene {

    private Map params;

    /**
     * @param roleId       操作id
     * @param quitGroupId  退出群id
     * @param enterGroupId 加入群id
     * @param force        是否强制加入
     */
    public ChangeSubLargeGroupScene(long roleId, long quitGroupId, long enterGroupId, int force) {
        params = new HashMap();
        params.put("roleId", roleId);
        params.put("quitGroupId", quitGroupId);
        params.put("enterGroupId", enterGroupId);
        params.put("force", force);
    }

    @Override
    public String getSceneCmd() {
        return "/game/changesublargegroup";
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }
}
