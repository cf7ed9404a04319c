/*
 * Searches moment topics by keyword within the game that is current when the scene is built. The
 * single-argument constructor asks for page 1, and onNetEnd does not process the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicSearchScene extends BaseNetScene {
    private Map params = new HashMap();

    public TopicSearchScene(String keyword) {
        this(keyword, 1);
    }

    public TopicSearchScene(String keyword, int page) {
        this.params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        this.params.put("keyword", keyword);
        // Pages below 1 are raised to 1, so 0 and -3 both request page 1.
        this.params.put("page", Integer.valueOf(Math.max(page, 1)));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/searchtopic";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
