/*
 * Holds the options of one upgrade request: three flags, a map of extra string parameters and the
 * listener to notify, all fixed at construction and read through getters.
 */
package com.tencent.upgrade.request;

import com.tencent.upgrade.callback.UpgradeListener;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {

    private boolean forceUpdate;
    private boolean autoDownload;
    private boolean silent;
    /**
     * Starts empty and receives a copy of the caller's entries, so later changes to the caller's
     * map are not seen here; a null map leaves it empty.
     */
    private Map params = new HashMap();
    private UpgradeListener callback;

    public RequestConfig(boolean forceUpdate, boolean silent, boolean autoDownload, Map<String, String> params, UpgradeListener callback) {
        this.forceUpdate = forceUpdate;
        this.silent = silent;
        this.autoDownload = autoDownload;
        if (params != null) {
            this.params.putAll(params);
        }
        this.callback = callback;
    }

    public Map getParams() {
        return params;
    }


    public UpgradeListener getCallback() {
        return callback;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean isSilent() {
        return silent;
    }

}
