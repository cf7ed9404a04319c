/*
 * Holds named int identifiers as non-final public static fields, in a single-letter block A to W
 * followed by an L-prefixed block LA to LZ. Non-final fields are read at run time and cannot be
 * case labels, and the abstract class cannot be created with new.
 */
package com.tencent.gamehelper.settings;

public abstract class LayoutIds {
    public static int layoutA = 2131493294;
    public static int layoutB = 2131493300;
    public static int layoutC = 2131493318;
    /**
     * layoutD and layoutE are adjacent (2131493324, 2131493325), yet layoutF jumps to 2131493436,
     * so a value cannot be derived by adding an offset to a neighbor.
     */
    public static int layoutD = 2131493324;
    public static int layoutE = 2131493325;
    public static int layoutF = 2131493436;
    public static int layoutG = 2131493446;
    public static int layoutH = 2131493447;
    public static int layoutI = 2131493677;
    public static int layoutJ = 2131493683;
    public static int layoutK = 2131493719;
    public static int layoutL = 2131493720;
    public static int layoutM = 2131493805;
    public static int layoutN = 2131493806;
    public static int layoutO = 2131493864;
    public static int layoutP = 2131493869;
    public static int layoutQ = 2131493943;
    public static int layoutR = 2131494055;
    public static int layoutS = 2131494234;
    public static int layoutT = 2131494235;
    public static int layoutU = 2131494241;
    public static int layoutV = 2131494242;
    /**
     * The single-letter series stops at W: there is no layoutX, layoutY or layoutZ, while the L
     * series runs through LZ.
     */
    public static int layoutW = 2131494251;
    /**
     * The whole L block lies below the single-letter block in value, from layoutLA 2131492914 to
     * layoutLZ 2131493255, both less than layoutA 2131493294.
     */
    public static int layoutLA = 2131492914;
    public static int layoutLB = 2131492919;
    public static int layoutLC = 2131492924;
    public static int layoutLD = 2131492940;
    public static int layoutLE = 2131492942;
    public static int layoutLF = 2131492943;
    public static int layoutLG = 2131492944;
    public static int layoutLH = 2131492945;
    public static int layoutLI = 2131492946;
    public static int layoutLJ = 2131492958;
    public static int layoutLK = 2131492969;
    public static int layoutLL = 2131492995;
    public static int layoutLM = 2131492996;
    public static int layoutLN = 2131493005;
    public static int layoutLO = 2131493008;
    public static int layoutLP = 2131493009;
    public static int layoutLQ = 2131493021;
    public static int layoutLR = 2131493028;
    public static int layoutLS = 2131493029;
    public static int layoutLT = 2131493030;
    public static int layoutLU = 2131493031;
    public static int layoutLV = 2131493037;
    public static int layoutLW = 2131493040;
    public static int layoutLX = 2131493057;
    public static int layoutLY = 2131493231;
    public static int layoutLZ = 2131493255;
}
