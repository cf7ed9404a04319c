// Stand-in for the TVK player's UrlBuilder: a URL with encoded query parameters.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.net.Uri;

public class UrlBuilder {
    private Uri.Builder builder = new Uri.Builder();

    public UrlBuilder setUrl(String url) {
        builder = Uri.parse(url).buildUpon();
        return this;
    }

    public UrlBuilder addParam(String key, String value) {
        builder.appendQueryParameter(key, value == null ? "" : value);
        return this;
    }

    public UrlBuilder setParams(java.util.Map<String, String> params) {
        if (params != null) {
            for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public String build() {
        return builder.build().toString();
    }
}
