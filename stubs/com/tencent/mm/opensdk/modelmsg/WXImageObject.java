// Stand-in for the WeChat open SDK's WXImageObject (an image to share).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    @Override
    public int type() {
        return 2;
    }
}
