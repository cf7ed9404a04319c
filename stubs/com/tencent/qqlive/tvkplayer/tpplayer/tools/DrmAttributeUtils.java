// Stand-in for the TVK player's DRM attributes: the security level the framework's MediaDrm reports for a scheme.
package com.tencent.qqlive.tvkplayer.tpplayer.tools;

import android.media.MediaDrm;

import com.tencent.thumbplayer.api.TPDrmAttribute;

import java.util.UUID;

public class DrmAttributeUtils {
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final int DRM_TYPE_WIDEVINE = 4;

    /** Only Widevine (type 4) can be asked here; other schemes give null. */
    public static TPDrmAttribute getDrmAttribute(int drmType) {
        if (drmType != DRM_TYPE_WIDEVINE) {
            return null;
        }
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            TPDrmAttribute attribute = new TPDrmAttribute();
            attribute.securityLevel = drm.getPropertyString("securityLevel");
            return attribute;
        } catch (Exception e) {
            return null;
        } finally {
            if (drm != null) {
                drm.close();
            }
        }
    }
}
