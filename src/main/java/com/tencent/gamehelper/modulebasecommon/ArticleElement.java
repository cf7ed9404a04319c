/*
 * Animation ids GameSwitchView reads under these names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case).
 */
package com.tencent.gamehelper.modulebasecommon;

public abstract class ArticleElement {
    public static final int resLowerA = R.anim.res_lower_a;
    public static final int resLowerB = R.anim.res_lower_b;
    public static final int resLowerF = R.anim.res_lower_f;
    public static final int resLowerG = R.anim.res_lower_g;
}
