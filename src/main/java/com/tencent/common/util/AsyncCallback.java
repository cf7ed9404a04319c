package com.tencent.common.util;

/**
 * Callback for work finished off the caller's thread; the argument is the result.
 */
public interface AsyncCallback {
    void onResult(Object result);
}
