/*
 * Returns two fixed spacing values: small 5 and large 10.
 */
package com.tencent.gamehelper.ui.information.comment.span;

public class SpanSpacing {

    public static int getSmallSpacing() {
        return 5;
    }

    public static int getLargeSpacing() {
        return 10;
    }
}
