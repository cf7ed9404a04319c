/*
 * One PNG of a compress batch waiting for conversion: its source and output paths, the quality
 * handed to PngCompressTask, and its index in the caller's compress list, where the result is
 * written back.
 */
package com.tencent.gamehelper.imagecompress;

public class ResourceIdsType05 {
    public final String srcPath;
    public final String outPath;
    public final int quality;
    public final int index;

    public ResourceIdsType05(String srcPath, String outPath, int quality, int index) {
        this.srcPath = srcPath;
        this.outPath = outPath;
        this.quality = quality;
        this.index = index;
    }
}
