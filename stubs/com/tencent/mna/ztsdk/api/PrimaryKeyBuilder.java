// Stand-in for the MNA ZTSDK download kit: PrimaryKeyBuilder (the key naming one download's source: ad, channel, game, scene, URL).
package com.tencent.mna.ztsdk.api;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrimaryKeyBuilder {
    private final Map<String, String> parts = new LinkedHashMap<>();

    public static PrimaryKeyBuilder getBuilder() {
        return new PrimaryKeyBuilder();
    }

    private PrimaryKeyBuilder put(String key, String value) {
        parts.put(key, value == null ? "" : value);
        return this;
    }

    public PrimaryKeyBuilder adid(String v) {
        return put("xadid", v);
    }

    public PrimaryKeyBuilder adPlat(String v) {
        return put("xadplat", v);
    }

    public PrimaryKeyBuilder schannel(String v) {
        return put("xschannel", v);
    }

    public PrimaryKeyBuilder packageName(String v) {
        return put("xbundleid", v);
    }

    public PrimaryKeyBuilder gameAppid(String v) {
        return put("xappid", v);
    }

    public PrimaryKeyBuilder apkVersion(String v) {
        return put("xversion", v);
    }

    public PrimaryKeyBuilder apkChannel(String v) {
        return put("xchannel", v);
    }

    public PrimaryKeyBuilder sceneID(String v) {
        return put("xsceneid", v);
    }

    public PrimaryKeyBuilder sceneType(String v) {
        return put("xscenetype", v);
    }

    public PrimaryKeyBuilder flowid(String v) {
        return put("xflowid", v);
    }

    public PrimaryKeyBuilder url(String v) {
        return put("xurl", v);
    }

    /** key=value pairs joined by &amp;, values URL-encoded. */
    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : parts.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }
}
