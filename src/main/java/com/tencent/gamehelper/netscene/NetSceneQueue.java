/*
 * The same dispatcher as SceneCenter under the name that the region and nearby-battle screens use:
 * NetSceneQueue.getInstance() is SceneCenter.getInstance().
 */
package com.tencent.gamehelper.netscene;

public class NetSceneQueue extends SceneCenter {
    private NetSceneQueue() {
    }
}
