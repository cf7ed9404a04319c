/*
 * Callback that receives one object to act on through consume.
 */
package com.tencent.common.util;

public interface ObjectAction {
    void consume(Object object);
}
