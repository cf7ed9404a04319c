/*
 * What one video entry plays: a video id (source 0) or a plain play URL (source 1), whether the URL
 * must be fetched anew, the start position, rotation and the share/force-play flags. parse reads the
 * JSON entry that the players' launchers write (vid, sIsUrl, playUrl, sIsUpdate, seekTo, rotation,
 * forcePlay, showShare).
 */
package com.tencent.gamehelper.video;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

public class PlayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String vId;
    public int source;
    public String playUrl;
    public boolean updateUrl;
    public long seekTo;
    public int rotation;
    public boolean showShare;
    public boolean forcePlay;

    /**
     * Returns null for a missing entry or one with nothing to play: a vid source with an empty or
     * "0" id, or a URL source with an empty URL.
     */
    public static PlayInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PlayInfo info = new PlayInfo();
        info.source = json.optInt("sIsUrl") == 1 ? 1 : 0;
        String vid = json.optString("vid");
        info.vId = TextUtils.isEmpty(vid) ? json.optString("sVid") : vid;
        info.playUrl = json.optString("playUrl");
        info.updateUrl = json.optInt("sIsUpdate") == 1;
        info.seekTo = json.optLong("seekTo");
        info.rotation = json.optInt("rotation");
        info.forcePlay = json.optInt("forcePlay") == 1 || json.optBoolean("forcePlay");
        info.showShare = json.optBoolean("showShare", json.optInt("showShare", 1) == 1);
        if (info.source == 0 && (TextUtils.isEmpty(info.vId) || TextUtils.equals(info.vId, "0"))) {
            return null;
        }
        if (info.source == 1 && TextUtils.isEmpty(info.playUrl)) {
            return null;
        }
        return info;
    }
}
