/*
 * Process-wide switch, false at start, that makes FFIChannel log every call, argument, callback
 * and result.
 */
package com.tencent.native_channel;

public final class DebugFlags {
    public static final DebugFlags INSTANCE = new DebugFlags();
    private static boolean enabled;

    private DebugFlags() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
