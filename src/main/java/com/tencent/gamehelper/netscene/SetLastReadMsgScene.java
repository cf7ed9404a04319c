/*
 * Tells the server which message was last read in a conversation between two users; onNetEnd
 * returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetLastReadMsgScene extends BaseNetScene{

    private Map requestParams;

    /**
     * All three ids are strings and are sent as given.
     */
    public SetLastReadMsgScene(String fromUserId, String targetUserId,String messageId) {
        requestParams = new HashMap<>();
        requestParams.put("fromUserId",fromUserId);
        // targetUserId is sent under the key toUserId.
        requestParams.put("toUserId",targetUserId);
        requestParams.put("messageId",messageId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setlastreadedmsg";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
