/*
 * Declares a minimal pause-and-play contract for a playable component.
 */
package com.tencent.gamehelper.video.vicontroller;

public interface PlayControl {
    public void pause();

    public void play();
}
