/*
 * Sets or clears the sticky flag of a moment in a circle, taking the game and user ids from the
 * ContextWrapper and passing whether the caller is an admin. The reply is not processed here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StickyMomentScene extends BaseNetScene {
    private Map params = new HashMap();

    public StickyMomentScene(ContextWrapper contextWrapper, long circleId, long momentId, boolean isAdmin, boolean sticky) {
        this.params.put("gameId", contextWrapper.gameId);
        this.params.put("cleId", Long.valueOf(circleId));
        this.params.put("momentId", Long.valueOf(momentId));
        this.params.put("isAdmin", Boolean.valueOf(isAdmin));
        this.params.put("userId", contextWrapper.userId);
        // opera is 0 to stick the moment and -1 to unstick it.
        this.params.put("opera", sticky ? 0 : -1);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/sticky";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
