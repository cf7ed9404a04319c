package com.tencent.common.util;

/**
 * General-purpose callback: the caller decides what the arguments mean.
 */
public interface Callback {
    void callback(Object... args);
}
