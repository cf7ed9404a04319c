/*
 * Empty marker interface with no methods; implementing types gain only the tag.
 */
package com.tencent.gamehelper.netscene;

public interface SceneMarker {
}
