/*
 * One PNG to convert: source and output paths, the quality handed to PngCompressTask, and the
 * position of the image in the compress list that the result is written back to.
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
