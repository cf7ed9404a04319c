/*
 * The same dispatcher as SceneCenter under the name that older callers use: EventDispatcher.getInstance() is
 * SceneCenter.getInstance().
 */
package com.tencent.gamehelper.netscene;

public class EventDispatcher extends SceneCenter {
    private EventDispatcher() {
    }
}
