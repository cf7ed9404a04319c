/*
 * Mutable per-image record of paths, dimensions, ordering index and origin flag, filled during
 * compression.
 */
package com.tencent.gamehelper.imagecompress;

public class CompressImgInfo {
    public String srcPath;  // 原图地址。
    public String outPath;  // 压缩后图片地址。
    public int width;
    public int height;
    public int index;
    public boolean usedOrigin; // 是否使用原图
}
