/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class AttrIds {
    public static final int attrBackground = R.styleable.skin_attrBackground;
    public static final int leagueRemindText = R.styleable.skin_leagueRemindText;
    public static final int likedIcon = R.styleable.skin_likedIcon;
    public static final int liveCommentOff = R.styleable.skin_liveCommentOff;
    public static final int liveCommentOn = R.styleable.skin_liveCommentOn;
    public static final int toastSuccessIcon = R.styleable.skin_toastSuccessIcon;
    public static final int unlikedIcon = R.styleable.skin_unlikedIcon;
}
