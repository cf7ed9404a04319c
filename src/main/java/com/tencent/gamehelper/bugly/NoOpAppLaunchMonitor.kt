/*
 * Tracer whose calls all do nothing, used outside the main process.
 */
package com.tencent.gamehelper.bugly

class NoOpAppLaunchMonitor : SpanTracer {
    override fun flush() {}
    override fun spanEnd(spanName: String) {}
    override fun spanStart(spanName: String, parentSpan: String?) {}
}
