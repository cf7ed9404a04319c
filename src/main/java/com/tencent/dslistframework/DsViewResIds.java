/*
 * Non-final static ints; DsBaseAdapter and DsViewFactory pass ID_ROOT and ID_TAG to ViewHolder2 as
 * nonzero tag keys, so they use the keyed tag, not the plain one.
 */
package com.tencent.dslistframework;

public abstract class DsViewResIds {
    //列表项ViewHolder的tag key
    public static int ID_ROOT = 2131296281;
    public static int ID_EXTRA = 2131296283;
    //普通View的ViewHolder的tag key
    public static int ID_TAG = 2131296292;

    public static int ID_TITLE = 2131296284;
    public static int ID_CONTENT = 2131296285;
    public static int ID_ICON = 2131296289;
    public static int ID_BADGE = 2131296293;
}
