/*
 * Empty abstract type with no members, so it can't be instantiated and adds no behavior.
 */
package com.tencent.gamehelper.video;

public abstract class VideoPlaceholderBase {
}
