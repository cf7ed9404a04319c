/*
 * Ordered list of PlaylistItems plus a flag guarding against overlapping prefetch requests. It
 * starts empty and not requesting.
 */
package com.tencent.gamehelper.video;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
    public List<PlaylistItem> items;
    public boolean requesting;

    public Playlist() {
        items = new ArrayList<>();
        requesting = false;
    }
}
