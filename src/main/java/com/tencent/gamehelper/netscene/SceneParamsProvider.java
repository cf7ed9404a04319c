/*
 * Abstract source of common and extra request parameters, with per-callback optional parameters
 * that default to none.
 */
package com.tencent.gamehelper.netscene;

import java.util.Map;

public abstract class SceneParamsProvider {
    public abstract Map getCommonParams();

    public abstract Map getExtraParams();

    public Map getOptionalParams(String callBackKey) {
        return null;
    }

}
