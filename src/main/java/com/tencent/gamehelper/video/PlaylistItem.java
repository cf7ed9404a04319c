/*
 * Mutable per-playlist state that NextVideoLoader parses, plays and prefetches around. Its public
 * fields are written directly, with no validation.
 */
package com.tencent.gamehelper.video;

import org.json.JSONArray;

public class PlaylistItem {
    public JSONArray playInfos;
    public int videoIndex;
    public long videoTime;
    public long lastVideo;
    public long nextTime;
    public long remainingTime;
    public boolean loaded;
    public int retryCount;
}
