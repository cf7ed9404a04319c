/*
 * Reads the disk-cached file of an image address (waits on the calling thread).
 */
package com.tencent.bible.vangogh;

import java.io.File;

public class ImageFileCache {

    public static File getFile(String url) {
        return ImageLoader2.getCacheFile(url);
    }
}
