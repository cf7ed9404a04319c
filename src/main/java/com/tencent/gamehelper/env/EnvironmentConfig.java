/*
 * Immutable pairing of a base URL with optional extra parameters for one server environment.
 */
package com.tencent.gamehelper.env;

import java.util.Collections;
import java.util.Map;

public class EnvironmentConfig {

    private final String url;

    private final Map params;

    public EnvironmentConfig(String url, Map<String, String> params) {
        this.url = url;
        // Params are wrapped read-only; null stays null, so callers must check getParams.
        this.params = params != null ? Collections.unmodifiableMap(params) : null;
    }

    public EnvironmentConfig(String url) {
        this(url, null);
    }

    public String getUrl() {
        return url;
    }

    public Map getParams() {
        return params;
    }

    // The names other callers use: the params are sent as request headers and as web cookies.
    public Map getExtraHeaders() {
        return params;
    }

    public Map getEnvironment() {
        return params;
    }

    /** The base URL, under the name GlobalConfig.getEnvironmentName reads it by. */
    public String getName() {
        return url;
    }
}
