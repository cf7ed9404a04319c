/*
 * Contract for tracing spans: start by tag and class, end by tag, flush.
 */
package com.tencent.gamehelper.bugly;

public interface SpanTracer {
    void spanStart(String tag, String className);
    void spanEnd(String tag);
    void flush();
}
