/*
 * Copies view id values from R.id into 97 public static fields in two families. viewX and viewXAlt
 * take R.id.pd_layout_view_x and R.id.pd_layout_view_alt_x, while viewLowerX and viewLowerXAlt
 * take R.id.view_x and R.id.view_alt_x. Each field is assigned once, when GameViewIds is
 * initialized, and does not follow later changes to the R.id field it came from. The fields are
 * not final, so callers can reassign them, and they cannot be used as switch case labels.
 */
package com.tencent.gamehelper.games;

public abstract class GameViewIds {
    /**
     * Letters A through S each have a plain field and an Alt field: 19 pairs, or 38 fields.
     */
    public static int viewA = R.id.pd_layout_view_a;
    /**
     * An Alt field reads the id whose name puts alt_ before the letter, for example
     * pd_layout_view_alt_a rather than pd_layout_view_a_alt.
     */
    public static int viewAAlt = R.id.pd_layout_view_alt_a;
    public static int viewB = R.id.pd_layout_view_b;
    public static int viewBAlt = R.id.pd_layout_view_alt_b;
    public static int viewC = R.id.pd_layout_view_c;
    public static int viewCAlt = R.id.pd_layout_view_alt_c;
    public static int viewD = R.id.pd_layout_view_d;
    public static int viewDAlt = R.id.pd_layout_view_alt_d;
    public static int viewE = R.id.pd_layout_view_e;
    public static int viewEAlt = R.id.pd_layout_view_alt_e;
    public static int viewF = R.id.pd_layout_view_f;
    public static int viewFAlt = R.id.pd_layout_view_alt_f;
    public static int viewG = R.id.pd_layout_view_g;
    public static int viewGAlt = R.id.pd_layout_view_alt_g;
    public static int viewH = R.id.pd_layout_view_h;
    public static int viewHAlt = R.id.pd_layout_view_alt_h;
    public static int viewI = R.id.pd_layout_view_i;
    public static int viewIAlt = R.id.pd_layout_view_alt_i;
    public static int viewJ = R.id.pd_layout_view_j;
    public static int viewJAlt = R.id.pd_layout_view_alt_j;
    public static int viewK = R.id.pd_layout_view_k;
    public static int viewKAlt = R.id.pd_layout_view_alt_k;
    public static int viewL = R.id.pd_layout_view_l;
    public static int viewLAlt = R.id.pd_layout_view_alt_l;
    public static int viewM = R.id.pd_layout_view_m;
    public static int viewMAlt = R.id.pd_layout_view_alt_m;
    public static int viewN = R.id.pd_layout_view_n;
    public static int viewNAlt = R.id.pd_layout_view_alt_n;
    public static int viewO = R.id.pd_layout_view_o;
    public static int viewOAlt = R.id.pd_layout_view_alt_o;
    public static int viewP = R.id.pd_layout_view_p;
    public static int viewPAlt = R.id.pd_layout_view_alt_p;
    public static int viewQ = R.id.pd_layout_view_q;
    public static int viewQAlt = R.id.pd_layout_view_alt_q;
    public static int viewR = R.id.pd_layout_view_r;
    public static int viewRAlt = R.id.pd_layout_view_alt_r;
    public static int viewS = R.id.pd_layout_view_s;
    public static int viewSAlt = R.id.pd_layout_view_alt_s;
    /**
     * From T to Z only the plain field exists; there is no viewTAlt through viewZAlt, so there is
     * no Alt id for these letters. The first family therefore has 38 + 7 = 45 fields.
     */
    public static int viewT = R.id.pd_layout_view_t;
    public static int viewU = R.id.pd_layout_view_u;
    public static int viewV = R.id.pd_layout_view_v;
    public static int viewW = R.id.pd_layout_view_w;
    public static int viewX = R.id.pd_layout_view_x;
    public static int viewY = R.id.pd_layout_view_y;
    public static int viewZ = R.id.pd_layout_view_z;

    /**
     * In this family every letter A to Z has both forms, 26 pairs or 52 fields, giving 45 + 52 =
     * 97 fields in all. The Lower in the field name is not part of the id name: viewLowerA reads
     * R.id.view_a.
     */
    public static int viewLowerA = R.id.view_a;
    public static int viewLowerAAlt = R.id.view_alt_a;
    public static int viewLowerB = R.id.view_b;
    public static int viewLowerBAlt = R.id.view_alt_b;
    public static int viewLowerC = R.id.view_c;
    public static int viewLowerCAlt = R.id.view_alt_c;
    public static int viewLowerD = R.id.view_d;
    public static int viewLowerDAlt = R.id.view_alt_d;
    public static int viewLowerE = R.id.view_e;
    public static int viewLowerEAlt = R.id.view_alt_e;
    public static int viewLowerF = R.id.view_f;
    public static int viewLowerFAlt = R.id.view_alt_f;
    public static int viewLowerG = R.id.view_g;
    public static int viewLowerGAlt = R.id.view_alt_g;
    public static int viewLowerH = R.id.view_h;
    public static int viewLowerHAlt = R.id.view_alt_h;
    public static int viewLowerI = R.id.view_i;
    public static int viewLowerIAlt = R.id.view_alt_i;
    public static int viewLowerJ = R.id.view_j;
    public static int viewLowerJAlt = R.id.view_alt_j;
    public static int viewLowerK = R.id.view_k;
    public static int viewLowerKAlt = R.id.view_alt_k;
    public static int viewLowerL = R.id.view_l;
    public static int viewLowerLAlt = R.id.view_alt_l;
    public static int viewLowerM = R.id.view_m;
    public static int viewLowerMAlt = R.id.view_alt_m;
    public static int viewLowerN = R.id.view_n;
    public static int viewLowerNAlt = R.id.view_alt_n;
    public static int viewLowerO = R.id.view_o;
    public static int viewLowerOAlt = R.id.view_alt_o;
    public static int viewLowerP = R.id.view_p;
    public static int viewLowerPAlt = R.id.view_alt_p;
    public static int viewLowerQ = R.id.view_q;
    public static int viewLowerQAlt = R.id.view_alt_q;
    public static int viewLowerR = R.id.view_r;
    public static int viewLowerRAlt = R.id.view_alt_r;
    public static int viewLowerS = R.id.view_s;
    public static int viewLowerSAlt = R.id.view_alt_s;
    public static int viewLowerT = R.id.view_t;
    public static int viewLowerTAlt = R.id.view_alt_t;
    public static int viewLowerU = R.id.view_u;
    public static int viewLowerUAlt = R.id.view_alt_u;
    public static int viewLowerV = R.id.view_v;
    public static int viewLowerVAlt = R.id.view_alt_v;
    public static int viewLowerW = R.id.view_w;
    public static int viewLowerWAlt = R.id.view_alt_w;
    public static int viewLowerX = R.id.view_x;
    public static int viewLowerXAlt = R.id.view_alt_x;
    public static int viewLowerY = R.id.view_y;
    public static int viewLowerYAlt = R.id.view_alt_y;
    public static int viewLowerZ = R.id.view_z;
    /**
     * This is the last field. Adding a letter to this family takes both a plain line and an Alt
     * line to keep every letter paired.
     */
    public static int viewLowerZAlt = R.id.view_alt_z;
}
