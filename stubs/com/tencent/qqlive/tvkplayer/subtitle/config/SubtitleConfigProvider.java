// Stand-in for the TVK player's subtitle configuration provider: the default style.
package com.tencent.qqlive.tvkplayer.subtitle.config;

public class SubtitleConfigProvider {
    private static final SubtitleConfig.Style STYLE = new SubtitleConfig.Style();

    public static SubtitleConfig.Style getStyle() {
        return STYLE;
    }
}
