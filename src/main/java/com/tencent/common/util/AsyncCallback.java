package com.tencent.common.util;

/**
 * Callback for work finished off the caller's thread; the arguments are the result.
 */
public interface AsyncCallback {
    void onResult(Object result);
}
