/*
 * Holds integer arrays and, for styleableJ and attrsL0, named positions within them, all as public
 * static non-final fields. The index fields are plain positions, so each one stays valid only
 * while its array keeps its current order and length. Every array is written in ascending order,
 * and reordering or inserting an entry silently changes what an existing index selects.
 */
package com.tencent.wegame.framework_pulltorefresh;

/**
 * Styleable attribute arrays of the pull-to-refresh module and the indices into them.
 */
public abstract class StyleableIds {
    /**
     * modeZero has no initializer and so holds Java's default of 0, the counterpart of modeOne's
     * 1.
     */
    public static int modeZero;
    public static int modeOne = 0x00000001;
    /**
     * valueA0 to valueD0 are the consecutive values 15 to 18.
     */
    public static int valueA0 = 0x0000000f;
    public static int valueB0 = 0x00000010;
    public static int valueC0 = 0x00000011;
    public static int valueD0 = 0x00000012;

    // indices into styleableJ
    public static int styleableJ_0;
    /**
     * styleableJ_0 above relies on the default 0. styleableJ has 24 entries, so valid positions
     * run 0 to 23; positions 14, 15 and 16 have no named field, as the jump after styleableJ_13
     * shows.
     */
    public static int styleableJ_1 = 0x00000001;
    public static int styleableJ_2 = 0x00000002;
    public static int styleableJ_3 = 0x00000003;
    public static int styleableJ_4 = 0x00000004;
    public static int styleableJ_5 = 0x00000005;
    public static int styleableJ_6 = 0x00000006;
    public static int styleableJ_7 = 0x00000007;
    public static int styleableJ_8 = 0x00000008;
    public static int styleableJ_9 = 0x00000009;
    public static int styleableJ_10 = 0x0000000a;
    public static int styleableJ_11 = 0x0000000b;
    public static int styleableJ_12 = 0x0000000c;
    public static int styleableJ_13 = 0x0000000d;
    public static int styleableJ_17 = 0x00000011;
    public static int styleableJ_18 = 0x00000012;
    public static int styleableJ_19 = 0x00000013;
    public static int styleableJ_20 = 0x00000014;
    public static int styleableJ_21 = 0x00000015;
    public static int styleableJ_22 = 0x00000016;
    public static int styleableJ_23 = 0x00000017;

    // indices into attrsL0
    public static int attrsL0_1 = 0x00000001;
    /**
     * attrsL0 has 19 entries, positions 0 to 18, yet the named fields cover only 1 to 14;
     * attrsL0_1 sits on the line above, and there is no attrsL0_0.
     */
    public static int attrsL0_2 = 0x00000002;
    public static int attrsL0_3 = 0x00000003;
    public static int attrsL0_4 = 0x00000004;
    public static int attrsL0_5 = 0x00000005;
    public static int attrsL0_6 = 0x00000006;
    public static int attrsL0_7 = 0x00000007;
    public static int attrsL0_8 = 0x00000008;
    public static int attrsL0_9 = 0x00000009;
    public static int attrsL0_10 = 0x0000000a;
    public static int attrsL0_11 = 0x0000000b;
    public static int attrsL0_12 = 0x0000000c;
    public static int attrsL0_13 = 0x0000000d;
    public static int attrsL0_14 = 0x0000000e;

    /**
     * pullToRefreshAttrs holds 29 entries written in hexadecimal, ascending, so its valid
     * positions run 0 to 28.
     */
    public static int[] pullToRefreshAttrs = {0x7f040066, 0x7f04006d, 0x7f04006e, 0x7f040157, 0x7f040158, 0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c, 0x7f040185, 0x7f0401a4, 0x7f0401a6,
            0x7f040204, 0x7f04028e, 0x7f040295, 0x7f04029c, 0x7f04029d, 0x7f0402c7, 0x7f0402dd, 0x7f040319, 0x7f0403b4, 0x7f040427, 0x7f040469, 0x7f04047d, 0x7f04047e,
            0x7f040585, 0x7f040589, 0x7f0405fc, 0x7f04060a};
    /**
     * From here on the arrays are written in decimal; a single-entry array such as attrsB has
     * position 0 as its only valid index.
     */
    public static int[] attrsB = {16842931};
    public static int[] attrsC = {16843071};
    /**
     * attrsD has zero length, so it offers no position at all to read.
     */
    public static int[] attrsD = new int[0];
    public static int[] attrsE = {2130968678, 2130968685, 2130968868, 2130969230, 2130969993, 2130970122};
    public static int[] attrsF = {2130969118, 2130969350};
    public static int[] attrsG = {16842994, 2130968747, 2130968748, 2130969507, 2130969508, 2130969626, 2130969914,
            2130969916};
    /**
     * attrsH and attrsJ0 hold the same six values but are separate objects, so changing an element
     * of one leaves the other as it was.
     */
    public static int[] attrsH = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] attrsI = {16842960, 16843161};
    public static int[] attrsJ = {16843161, 16843849, 16843850, 16843851};
    public static int[] attrsK = {16843033, 2130969958, 2130970106, 2130970107};
    public static int[] attrsL = {16843074, 2130970102, 2130970103, 2130970104};
    public static int[] attrsM = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] attrsN = {16842804, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130969065,
            2130969069, 2130969071, 2130969074, 2130969076, 2130969077, 2130969078, 2130969079, 2130969095, 2130969165,
            2130969190, 2130969199, 2130969395, 2130969495, 2130970055, 2130970083};
    public static int[] attrsO = {16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
            2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968621,
            2130968624, 2130968625, 2130968626, 2130968627, 2130968667, 2130968718, 2130968740, 2130968741, 2130968742,
            2130968743, 2130968744, 2130968749, 2130968750, 2130968803, 2130968815, 2130968876, 2130968877, 2130968878,
            2130968879, 2130968880, 2130968881, 2130968882, 2130968889, 2130968890, 2130968897, 2130968934, 2130968985,
            2130968990, 2130968991, 2130969003, 2130969006, 2130969081, 2130969085, 2130969088, 2130969089, 2130969091,
            2130969244, 2130969301, 2130969503, 2130969504, 2130969505, 2130969506, 2130969509, 2130969510, 2130969511,
            2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969680, 2130969681, 2130969682,
            2130969704, 2130969706, 2130969774, 2130969777, 2130969778, 2130969779, 2130969869, 2130969877, 2130969882,
            2130969883, 2130969948, 2130969949, 2130970008, 2130970066, 2130970068, 2130970069, 2130970070, 2130970072,
            2130970073, 2130970074, 2130970075, 2130970078, 2130970079, 2130970170, 2130970171, 2130970179, 2130970180,
            2130970245, 2130970279, 2130970280, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286,
            2130970287, 2130970288};
    public static int[] attrsP = {2130968634};
    public static int[] attrsQ = {2130969766, 2130969901};
    public static int[] attrsR = {16843173, 16843551, 16844359, 2130968635, 2130969391};
    public static int[] attrsS = {16843015, 2130968745, 2130968751, 2130968752};
    public static int[] attrsT = {2130968663, 2130968664, 2130968693, 2130968875, 2130969075, 2130969215, 2130969947,
            2130970087};
    public static int[] attrsU = {2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197};
    public static int[] attrsV = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969189, 2130969198, 2130969199,
            2130969200, 2130970207};
    public static int[] attrsW = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] attrsX = {16843173, 16844052};
    public static int[] attrsY = {2130968898, 2130969214};
    public static int[] styleableB = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968998, 2130969004, 2130969572,
            2130969909};
    public static int[] styleableC = {16842931, 16842996, 16842997, 16843137};
    public static int[] styleableD = {16843436, 16843437};
    public static int[] styleableE = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] styleableF = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968597, 2130968617, 2130968619, 2130968636, 2130968918,
            2130969294, 2130969295, 2130969652, 2130969904, 2130970182};
    public static int[] styleableG = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969722,
            2130969985};
    public static int[] styleableH = {16843126, 16843465, 2130969665};
    public static int[] styleableI = {2130969973};
    /**
     * The 24 values are consecutive integers in ascending order, matching styleableJ_0 through
     * styleableJ_23 by position.
     */
    public static int[] styleableJ = {2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735,
            2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744,
            2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752};
    public static int[] attrsF0 = {2130969667, 2130969675};
    public static int[] attrsG0 = {16842948, 16842987, 16842993, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
            2130969400, 2130969816, 2130969943, 2130969966};
    public static int[] attrsH0 = {16842970, 16843039, 16843296, 16843364, 2130968861, 2130968909, 2130968973, 2130969221,
            2130969300, 2130969397, 2130969764, 2130969765, 2130969867, 2130969868, 2130969986, 2130969997, 2130970248};
    public static int[] attrsI0 = {16842930, 16843126, 16843131, 16843362, 2130969705};
    public static int[] attrsJ0 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] attrsK0 = {16843161};
    /**
     * Because attrsL0_1 to attrsL0_14 name positions here, inserting a value before position 14
     * would shift what they select.
     */
    public static int[] attrsL0 = {16842879, 16842965, 16842966, 16842967, 16842968, 16842969, 16842976, 16842987, 16843003,
            16843004, 16843006, 16843009, 16843049, 16843050, 16843051, 16843302, 16843685, 2130969225, 2130969354};
    public static int[] styleableE0 = {16843044, 16843045, 16843074, 2130969913, 2130969957, 2130970004, 2130970005, 2130970009,
            2130970093, 2130970094, 2130970095, 2130970189, 2130970196, 2130970197};
    public static int[] styleableF0 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969190, 2130969199, 2130970055, 2130970083};
    public static int[] styleableG0 = {16842927, 16843072, 2130968746, 2130968869, 2130968870, 2130968919, 2130968920,
            2130968921, 2130968922, 2130968923, 2130968924, 2130969524, 2130969525, 2130969562, 2130969573, 2130969636,
            2130969637, 2130969705, 2130969989, 2130969991, 2130969992, 2130970108, 2130970112, 2130970113, 2130970114,
            2130970115, 2130970116, 2130970117, 2130970120, 2130970121};
    public static int[] styleableH0 = {16842752, 16842970, 2130969669, 2130969674, 2130970085};
    public static int[] styleableI0 = {16842964, 2130968687, 2130968688};
    /**
     * Like every array here, styleableJ0 is public, static and non-final: callers can replace the
     * reference or overwrite elements, and since the array is shared, any such change is seen by
     * every other reader of the field.
     */
    public static int[] styleableJ0 = {16842960, 16842994, 16842995};
}
