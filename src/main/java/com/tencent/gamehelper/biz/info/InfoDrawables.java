/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.info;

public abstract class InfoDrawables {
    public static final int icon_pk_tag = R.drawable.icon_pk_tag;
    public static final int opads_default_image = R.drawable.opads_default_image;
    public static final int pk_default_image = R.drawable.pk_default_image;
}
