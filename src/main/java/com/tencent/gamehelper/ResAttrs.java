package com.tencent.gamehelper;

public abstract class ResAttrs {

    public static int attrA = 2130969280;

    public static int attrB = 2130970251;

    public static int attrC = 2130970255;

    public static int attrD = 2130970261;

    public static int attrE = 2130970264;

    public static int attrF = 2130970266;
}
