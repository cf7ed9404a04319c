package com.tencent.common.util;

/**
 * General-purpose callback: the caller decides what the arguments mean. Serializable, so that it can
 * travel in a Bundle (list load results carry their retry callback that way).
 */
public interface Callback extends java.io.Serializable {
    void callback(Object... args);
}
