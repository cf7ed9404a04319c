// Stand-in for the TVK player's subtitle configuration: the text style of subtitles.
package com.tencent.qqlive.tvkplayer.subtitle.config;

public class SubtitleConfig {
    /** Characters per line, text sizes (sp at the reference width) and offsets (dp). */
    public static class Style {
        public int chineseLimit = 20;
        public int englishLimit = 40;
        public int thaiLimit = 40;
        public int chineseTextSize = 16;
        public int englishTextSize = 14;
        public int thaiTextSize = 14;
        public float referenceWidth = 360f;
        public float bottomOffset = 19f;
        public float sideOffset = 100f;
    }
}
