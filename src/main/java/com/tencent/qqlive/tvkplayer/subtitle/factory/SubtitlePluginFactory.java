/*
 * Builds a SubtitlePlugin and logs it, returning it only as a Plugin, so callers need no
 * subtitle-specific type.
 */
package com.tencent.qqlive.tvkplayer.subtitle.factory;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.plugin.Plugin;
import com.tencent.qqlive.tvkplayer.subtitle.SubtitlePlugin;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

public class SubtitlePluginFactory {

    public static Plugin create(@NonNull Context context,  ViewGroup viewGroup, boolean fullScreen)
    {
        TVKLogger.info("TVKPlayer[TVKSubtitlePluginFactory]", "createSubtitlePlugin!");
        return new SubtitlePlugin(context, viewGroup, fullScreen);
    }
}
