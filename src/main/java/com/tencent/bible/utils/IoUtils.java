/*
 * Closes streams and other closeables without throwing.
 */
package com.tencent.bible.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            // closing failed; nothing is left to do with the stream
        }
    }
}
