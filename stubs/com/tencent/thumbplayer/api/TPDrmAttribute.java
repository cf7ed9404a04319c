// Stand-in for ThumbPlayer's TPDrmAttribute: what a DRM scheme offers on this device.
package com.tencent.thumbplayer.api;

public class TPDrmAttribute {
    public String securityLevel;
}
