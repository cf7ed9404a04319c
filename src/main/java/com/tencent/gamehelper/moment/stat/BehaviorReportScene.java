/*
 * Network request that uploads a batch of Behavior records to the /moment/syncusereventdata
 * command. getRequestParams builds userId, gameId and an events field holding a JSON array. The
 * manager reads the same list back through getBehaviors when the result arrives.
 */
package com.tencent.gamehelper.moment.stat;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行为上报 scene
 */
class BehaviorReportScene extends BaseNetScene {

    private long gameId;
    private List behaviors;
    private String userId;

    public BehaviorReportScene(List behaviors, String userId, long gameId) {
        this.behaviors = behaviors;
        this.userId = userId;
        this.gameId = gameId;
    }

    /**
     * Leaves userId null, so the request omits it.
     */
    public BehaviorReportScene(List behaviors, long gameId) {
        this.behaviors = behaviors;
        this.gameId = gameId;
    }

    @Override
    protected Map getRequestParams() {

        // A null list yields null params rather than an empty events array.
        if (behaviors == null) {
            return null;
        }

        Map params = new HashMap();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }

        params.put("gameId", gameId);

        JSONArray eventsArray = new JSONArray();
        for (int i = 0; i < behaviors.size(); i++) {
            // Only @Expose fields are serialized, and each behavior is added as a string. As a
            // result, events is an array of JSON-encoded strings, not nested objects.
            String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(behaviors.get(i));
            eventsArray.put(json);
            TLog.d("ReprotScene", "behaviors:" + json);
        }
        params.put("events", eventsArray.toString());
        return params;
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject json) {
        // Returns 0 for every response; the manager's callback judges success by errCode.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/syncusereventdata";
    }

    public List getBehaviors() {
        return behaviors;
    }
}
