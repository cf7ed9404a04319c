/*
 * Requests button cache data for a folder at a given cache version from /game/getbuttoncache. The
 * response is not parsed here; a failed transport result or a non-zero server error code is only
 * logged through Logger2.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetButtonCacheScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public GetButtonCacheScene(String folder, int cacheVersion) {
        requestParams.put("folder", folder);
        requestParams.put("cacheVersion", cacheVersion);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getbuttoncache";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        if (0 != resultType || 0 != errCode) {
            Logger2.error(errMsg);
        }

        return 0;
    }
}
