/*
 * Reads DRM settings from a loosely typed map: the DRM type as an int, and the certificate,
 * content key and video URLs as strings. Each value falls back to a default when the map or its
 * key is absent.
 */
package com.tencent.fthumbplayer.common;

import java.util.Map;

public final class DrmConfigReader {
    public static final DrmConfigReader INSTANCE = new DrmConfigReader();

    private DrmConfigReader() {
    }

    /**
     * A missing map or key parses "0". Any value whose text is not an int, such as "abc", returns
     * 0 through the catch.
     */
    public static final int getDrmType(Map drmConfig) {
        String value = null;
        try {
            Object raw = drmConfig != null ? drmConfig.get("DRMType") : null;
            String text = raw != null ? raw.toString() : null;
            if (text != null) {
                value = text;
            } else {
                value = "0";
            }
            return Integer.parseInt(value);
        } catch (Throwable th) {
            return 0;
        }
    }

    public static final String getCertificateUrl(Map drmConfig) {
        String value;
        return (drmConfig == null || (value = (String) drmConfig.get("CertificateUrl")) == null) ? "" : value;
    }

    public static final String getContentKeyUrl(Map drmConfig) {
        String value;
        return (drmConfig == null || (value = (String) drmConfig.get("ContentKeyUrl")) == null) ? "" : value;
    }

    public static final String getVideoUrl(Map drmConfig) {
        String value;
        return (drmConfig == null || (value = (String) drmConfig.get("VideoUrl")) == null) ? "" : value;
    }
}
