// Stand-in for the Monet video post-processing SDK: MonetTextureCropInfo (crop of a decoded frame).
package com.tencent.monet.api.inputstream;

public class MonetTextureCropInfo {
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public MonetTextureCropInfo(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
