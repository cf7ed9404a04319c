/*
 * Callback that carries a single untyped result object back to the caller.
 */
package com.tencent.base.ui;

/**
 * 接口返回值
 */

public interface ResultCallback {
    public void onResult(Object ret);
}
