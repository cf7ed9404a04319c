package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.netscene.base.ProtocolRequest;

/**
 * 网络请求过滤器。
 */
public interface NetSceneFilter {

    /**
     * 过滤网络请求。
     * @param request 请求的实际场景。
     */
    boolean accept(ProtocolRequest request);
}
