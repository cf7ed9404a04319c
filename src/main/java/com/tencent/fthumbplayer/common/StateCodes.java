/*
 * Five boxed Long constants, CODE_0 through CODE_4, holding the values zero through four.
 */
package com.tencent.fthumbplayer.common;

public interface StateCodes {
    public static final Long CODE_0 = 0L;
    public static final Long CODE_1 = 1L;
    public static final Long CODE_2 = 2L;
    public static final Long CODE_3 = 3L;
    public static final Long CODE_4 = 4L;
}
