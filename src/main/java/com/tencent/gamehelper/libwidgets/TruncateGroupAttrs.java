/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.libwidgets;

public abstract class TruncateGroupAttrs {
    public static final int[] TruncateGroup = R.styleable.TruncateGroup;
    public static final int[] TruncateGroup_Layout = R.styleable.TruncateGroup_Layout;
    public static final int TruncateGroup_Layout_truncatable = R.styleable.TruncateGroup_Layout_truncatable;
    public static final int TruncateGroup_maxWidth = R.styleable.TruncateGroup_maxWidth;
    public static final int clearIconAttr = R.styleable.styleableAttrs_clearIcon;
    public static final int itemHeightAttr = R.styleable.slideListViewStyleable_itemHeight;
    public static final int keepHintAttr = R.styleable.styleableAttrs_keepHint;
    public static final int[] linkMovementTextView = R.styleable.linkMovementTextView;
    public static final int linkMovementTextViewMaxHeight = R.styleable.linkMovementTextView_maxHeight;
    public static final int linkMovementTextViewTextColor = R.styleable.linkMovementTextView_textColor;
    public static final int linkMovementTextViewTextSize = R.styleable.linkMovementTextView_textSize;
    public static final int[] slideListViewStyleable = R.styleable.slideListViewStyleable;
    public static final int[] styleableAttrs = R.styleable.styleableAttrs;
    public static final int visibleCountAttr = R.styleable.slideListViewStyleable_visibleCount;
}
