/*
 * Picks the subtitle output for a track: subtitle type 3 gets SubtitleRenderer2, which also
 * receives the full-screen flag; any other type, or a null track, gets SubtitleRenderer.
 */
package com.tencent.qqlive.tvkplayer.subtitle2;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;

public class SubtitleFactory {

    public static SubtitleOutput create(TVKNetVideoInfo.SubTitle track, Context context, ViewGroup viewGroup, boolean fullScreen)
    {
        if (track != null && track.getSubtitleType() == 3)
        {
            return new SubtitleRenderer2(context, viewGroup, fullScreen);
        }
        else
        {
            return new SubtitleRenderer(context, viewGroup);
        }
    }
}
