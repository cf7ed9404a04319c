// Stand-in for the IM SDK's V2TIMMessage (one message; here only its image element).
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private final V2TIMImageElem imageElem;

    public V2TIMMessage(V2TIMImageElem imageElem) {
        this.imageElem = imageElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }
}
