/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

/**
 * The fields come in two kinds. The int[] fields (attrIds80 and tcActivityTitleAttrs) are
 * attribute sets to pass to obtainStyledAttributes. Each int field is an index for reading the
 * TypedArray that call returns.
 */
public abstract class ChatResourceIds2 {
    public static final int[] attrIds80 = R.styleable.attrIds80;
    /**
     * The fields taken from skin_ entries index a styleable set that is not copied here. They must
     * be used with that set's TypedArray, not with attrIds80 or tcActivityTitleAttrs.
     */
    public static final int highlightColor = R.styleable.skin_highlightColor;
    /**
     * The path fields are valid only in a TypedArray obtained with attrIds80. With any other set
     * they would read a different attribute.
     */
    public static final int pathAmplitude = R.styleable.attrIds80_path_amplitude;
    public static final int pathCount = R.styleable.attrIds80_path_count;
    public static final int pathJitter = R.styleable.attrIds80_path_jitter;
    public static final int pathOriginX = R.styleable.attrIds80_path_origin_x;
    public static final int pathOriginY = R.styleable.attrIds80_path_origin_y;
    public static final int pathSegmentDivisor = R.styleable.attrIds80_path_segment_divisor;
    public static final int pathWaveWidth = R.styleable.attrIds80_path_wave_width;
    public static final int systemRoleNameColor = R.styleable.skin_systemRoleNameColor;
    /**
     * The tcActivityTitle indices belong to tcActivityTitleAttrs and are read from the TypedArray
     * obtained with that array.
     */
    public static final int tcActivityTitleActionText = R.styleable.tcActivityTitleAttrs_tcActivityTitleActionText;
    public static final int[] tcActivityTitleAttrs = R.styleable.tcActivityTitleAttrs;
    public static final int tcActivityTitleShowAction = R.styleable.tcActivityTitleAttrs_tcActivityTitleShowAction;
    public static final int tcActivityTitleSubtitle = R.styleable.tcActivityTitleAttrs_tcActivityTitleSubtitle;
    public static final int tcActivityTitleTitle = R.styleable.tcActivityTitleAttrs_tcActivityTitleTitle;
    public static final int textBubbleBackground = R.styleable.skin_textBubbleBackground;
    /**
     * Unlike their neighbours, the four volume_level fields keep their snake_case names, yet they
     * still drop the skin_ prefix of their entries.
     */
    public static final int volume_level_high = R.styleable.skin_volume_level_high;
    public static final int volume_level_low = R.styleable.skin_volume_level_low;
    public static final int volume_level_max = R.styleable.skin_volume_level_max;
    public static final int volume_level_medium = R.styleable.skin_volume_level_medium;
}
