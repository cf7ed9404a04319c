/*
 * Groups five int values in static fields of an abstract class, read through the class name
 * without an instance.
 */
package com.tencent.gamehelper.netbar;

public abstract class NetbarStringIds {
    public static int stringA = 2131821054;
    public static int stringB = 2131821335;
    public static int stringC = 2131821337;
    public static int stringD = 2131821338;
    public static int stringE = 2131821339;
    public static int photoCountFormat = R.string.photo_count_format;
}
