// Stand-in for ThumbPlayer's TPCapability: DRM support as the framework's MediaDrm reports it.
package com.tencent.thumbplayer.api.capability;

import android.media.MediaDrm;

import java.util.UUID;

public class TPCapability {
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final UUID CLEARKEY_UUID = new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);

    /** drmType 0 is Widevine, 3 is ClearKey; others are not offered by the framework. */
    public static boolean isDRMsupport(int drmType) {
        UUID scheme;
        if (drmType == 0) {
            scheme = WIDEVINE_UUID;
        } else if (drmType == 3) {
            scheme = CLEARKEY_UUID;
        } else {
            return false;
        }
        try {
            return MediaDrm.isCryptoSchemeSupported(scheme);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
