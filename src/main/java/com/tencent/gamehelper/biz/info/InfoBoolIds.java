/*
 * Holds five bool resource ids, each assigned once in the static initializer.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Info 模块的 bool 资源 id
 */
public abstract class InfoBoolIds {
    public static int resourceId1;

    public static int resourceId2;
    public static int resourceId3;

    public static int resourceId4;
    public static int resourceId5;

    static {
        // The fields are public and writable, so any later assignment changes what every reader
        // sees.
        resourceId1 = 2131034140;
        resourceId2 = 2131034145;

        resourceId3 = 2131034146;
        resourceId4 = 2131034147;
        resourceId5 = 2131034200;
    }
    public static int sendButtonInline = R.bool.send_button_inline;
}
