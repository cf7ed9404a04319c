/*
 * Base listener with three empty hooks, for the start of a scene, its response and its end.
 * Subclasses override only the hooks they need and register through
 * NetSceneModule.addSceneCallback.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

public abstract class NetSceneListener {

    public void onSceneStart(ProtocolRequest cgiRequest) {
    }

    public void onSceneEnd(ProtocolRequest cgiRequest, ProtocolResponse cgiResponse) {
    }

    public void onSceneResponse(ProtocolRequest cgiRequest, ProtocolResponse cgiResponse) {
    }
}
