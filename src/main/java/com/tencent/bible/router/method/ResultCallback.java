/*
 * Lets a handler deliver a result after its handle call has already returned.
 */
package com.tencent.bible.router.method;

/**
 * 设置回调结果
 */
public interface ResultCallback {

  public void onResult(Object object);
}
