/*
 * Closes a Closeable by handing it to IOUtils.closeQuietly, adding nothing else.
 */
package com.tencent.common.util;

import com.tencent.bible.utils.IOUtils;

import java.io.Closeable;

public class IoUtils {
    public static void close(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
