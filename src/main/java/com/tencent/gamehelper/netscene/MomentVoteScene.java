/*
 * Sends a vote on a moment poll to /moment/momentvote, passing the poll id and the chosen options
 * string unchanged. onNetEnd does not read the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentVoteScene extends BaseNetScene {


    private Map params = new HashMap();

    public MomentVoteScene(String momentVoteId, String votedOpts) {
        params.put("momentVoteId", momentVoteId);
        params.put("votedOpts", votedOpts);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/momentvote";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        return 0;
    }
}
