/*
 * Logging sink with one method per level (v, i, w, d, e), each taking a tag, a message and a
 * Throwable.
 */
package com.tencent.upgrade.callback;

public interface Logger2 {
    void v(String tag, String message, Throwable tr);
    void i(String tag, String message, Throwable tr);
    void w(String tag, String message, Throwable tr);
    void d(String tag, String message, Throwable tr);
    void e(String tag, String message, Throwable tr);
}
