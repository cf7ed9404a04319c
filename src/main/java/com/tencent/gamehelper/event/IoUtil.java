/*
 * Closes streams without reporting failures.
 */
package com.tencent.gamehelper.event;

import java.io.Closeable;

class IoUtil {

    /**
     * Null is ignored and any exception from close is swallowed, so callers cannot tell whether
     * closing failed.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
