/*
 * Target of one method route; whatever it returns becomes the router's dispatch result.
 */
package com.tencent.bible.router.method;

import java.util.Map;

/**
 * 用于处理方法路由的请求
 * <p>
 * 请实现一个 {@code MethodHandler} 来处理路由请求
 */
public interface MethodHandler {
  public Object handle(Map params,ResultCallback callback);
}
