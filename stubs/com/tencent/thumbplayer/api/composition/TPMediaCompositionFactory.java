// Stand-in for ThumbPlayer's TPMediaCompositionFactory: builds media assets.
package com.tencent.thumbplayer.api.composition;

import java.util.HashMap;
import java.util.Map;

public class TPMediaCompositionFactory {
    public static ITPMediaDRMAsset createMediaDRMAsset(final int drmType, final String url) {
        return new ITPMediaDRMAsset() {
            private final Map<String, String> properties = new HashMap<>();

            @Override
            public int getDrmType() {
                return drmType;
            }

            @Override
            public void setDrmProperty(String key, String value) {
                properties.put(key, value);
            }

            @Override
            public Map<String, String> getDrmAllProperties() {
                return properties;
            }

            @Override
            public String getUrl() {
                return url;
            }
        };
    }
}
