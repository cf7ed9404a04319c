/*
 * Callback pair that receives a JSON response and the JsonResponseNetScene it belongs to, with
 * separate failure and success methods.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.netscene.base.JsonResponseNetScene;

import org.json.JSONObject;

public interface SceneCallback2 {
    void onFailure(JSONObject response, JsonResponseNetScene scene);

    void onSuccess(JSONObject response, JsonResponseNetScene scene);
}
