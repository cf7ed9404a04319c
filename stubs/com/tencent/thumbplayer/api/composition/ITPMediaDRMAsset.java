// Stand-in for ThumbPlayer's ITPMediaDRMAsset: a DRM-protected media source and its DRM properties.
package com.tencent.thumbplayer.api.composition;

import java.util.Map;

public interface ITPMediaDRMAsset extends ITPMediaAsset {
    int getDrmType();

    void setDrmProperty(String key, String value);

    Map<String, String> getDrmAllProperties();
}
