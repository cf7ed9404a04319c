/*
 * Receives a scene's outcome, either onSceneResult with the request and a cache flag or
 * onSceneError.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.netscene.base.ProtocolRequest;

public interface SceneCallback
{
    void onSceneResult(String scene, ProtocolRequest request, boolean cache);
    void onSceneError(String scene, ProtocolRequest request);
}
