/*
 * A CacheRef named after the traced path, logging only while debugEnabled is set; stop logs the
 * time since it was created.
 */
package com.tencent.gamehelper.utils;

public class TimeTracer extends CacheRef {
    public static boolean debugEnabled;

    public TimeTracer(String name) {
        this(name, "");
    }

    public TimeTracer(String name, String sub) {
        tag = sub == null || sub.isEmpty() ? name : name + "." + sub;
    }

    @Override
    protected boolean enabled() {
        return debugEnabled;
    }

    public void stop() {
        trace("stop");
    }
}
