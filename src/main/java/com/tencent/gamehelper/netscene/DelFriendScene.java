/*
 * Asks the server to remove a friend role from the given role's list in one game. On success it
 * posts a session-folder change event, and on failure it does nothing.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除好友
 *
 */
public class DelFriendScene extends BaseNetScene
{
	private Map params = new HashMap();

    public DelFriendScene(int gameId, long roleId, long delRoleId)
    {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("friendRoleId", delRoleId);
    }

    @Override
    protected Map getRequestParams()
    {
        return params;
    }

    @Override
    public String getSceneCmd()
    {
        return "/game/senddelfriend";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
    {
        if (errType == 0 && errCode == 0)
        {
            // The event carries null data, so listeners learn only that something changed, not
            // which friend was removed.
            EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
        }
        return 0;
    }
}
