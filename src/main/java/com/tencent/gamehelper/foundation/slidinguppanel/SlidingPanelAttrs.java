/*
 * Holds static int arrays of resource attribute values, plus fifteen position constants for one of
 * them, attrsSlidingUpPanel. Nothing in this class reads the arrays, so what they mean depends on
 * the code that indexes into them. Every array lists its values in ascending order, and many
 * values recur across arrays. All fields are public, static and not final, so any caller can
 * replace an array, write into one, or reassign a constant, and every reader sees the change.
 * Because the index constants are not final, they are not compile-time constants and cannot serve
 * as switch case labels.
 */
package com.tencent.gamehelper.foundation.slidinguppanel;

public abstract class SlidingPanelAttrs {
    // attrsSlidingUpPanel 中各属性的下标
    public static int SLIDING_UP_PANEL_ATTR_0 = 0;
    public static int SLIDING_UP_PANEL_ATTR_1 = 1;
    public static int SLIDING_UP_PANEL_ATTR_2 = 2;
    public static int SLIDING_UP_PANEL_ATTR_3 = 3;
    public static int SLIDING_UP_PANEL_ATTR_4 = 4;
    public static int SLIDING_UP_PANEL_ATTR_5 = 5;
    public static int SLIDING_UP_PANEL_ATTR_6 = 6;
    public static int SLIDING_UP_PANEL_ATTR_7 = 7;
    public static int SLIDING_UP_PANEL_ATTR_8 = 8;
    public static int SLIDING_UP_PANEL_ATTR_9 = 9;
    public static int SLIDING_UP_PANEL_ATTR_10 = 10;
    public static int SLIDING_UP_PANEL_ATTR_11 = 11;
    public static int SLIDING_UP_PANEL_ATTR_12 = 12;
    public static int SLIDING_UP_PANEL_ATTR_13 = 13;
    /**
     * ATTR_14 is the last valid index: attrsSlidingUpPanel holds 15 values, so constants 0 to 14
     * cover it exactly and ATTR_14 reads its final entry, 2130970222; any higher index would be
     * out of bounds.
     */
    public static int SLIDING_UP_PANEL_ATTR_14 = 14;

    /**
     * 29 values; its first two, 2130968678 and 2130968685, also open attrsPanelSecondary, and its
     * run 2130968919 to 2130968924 reappears in attrsThirty.
     */
    public static int[] attrsPanelMain = new int[] {
            2130968678, 2130968685, 2130968686, 2130968919, 2130968920, 2130968921, 2130968922,
            2130968923, 2130968924, 2130968965, 2130968996, 2130968998, 2130969092, 2130969230, 2130969237, 2130969244,
            2130969245, 2130969287, 2130969309, 2130969369, 2130969524, 2130969639, 2130969705, 2130969725, 2130969726,
            2130969989, 2130969993, 2130970108, 2130970122
    };
    /**
     * A single value, which is also the first entry of attrsFourLong.
     */
    public static int[] attrsFrameGravity = new int[] {
            16842931
    };
    public static int[] attrsAndroidBare = new int[] {
            16843071
    };
    /**
     * Zero-length array: any index into it throws ArrayIndexOutOfBoundsException, and a loop over
     * it runs no iterations.
     */
    public static int[] attrsEmpty = new int[] {};
    /**
     * Six values; all of them except 2130968868 also appear in attrsPanelMain.
     */
    public static int[] attrsPanelSecondary = new int[] {
            2130968678, 2130968685, 2130968868, 2130969230, 2130969993, 2130970122
    };
    public static int[] attrsPanelPair = new int[] {
            2130969118, 2130969350
    };
    /**
     * Its first value, 16842994, is the second entry of attrsIdThree.
     */
    public static int[] attrsLinearLayout = new int[] {
            16842994, 2130968747, 2130968748, 2130969507, 2130969508, 2130969626, 2130969914,
            2130969916
    };
    /**
     * Holds the same six values as attrsCompoundDuplicate, but each initializer builds its own
     * array, so writing into one leaves the other unchanged.
     */
    public static int[] attrsCompound = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * 16843161 appears here, again in attrsFrameworkFour, and alone in attrsSingleAlt.
     */
    public static int[] attrsFrameworkPair = new int[] {
            16842960, 16843161
    };
    public static int[] attrsFrameworkFour = new int[] {
            16843161, 16843849, 16843850, 16843851
    };
    public static int[] attrsSourceFour = new int[] {
            16843033, 2130969958, 2130970106, 2130970107
    };
    public static int[] attrsThumbFour = new int[] {
            16843074, 2130970102, 2130970103, 2130970104
    };
    /**
     * Shares its first value, 16842804, with attrsLongList.
     */
    public static int[] attrsMarginPadding = new int[] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Despite the name it holds 22 values, fewer than attrsTwentyThree or attrsThirty; its last
     * four values also end attrsSixteen.
     */
    public static int[] attrsLongList = new int[] {
            16842804, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130969065,
            2130969069, 2130969071, 2130969074, 2130969076, 2130969077, 2130969078, 2130969079, 2130969095, 2130969165,
            2130969190, 2130969199, 2130969395, 2130969495, 2130970055, 2130970083
    };
    public static int[] attrsFullList = new int[] {
            16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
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
            2130970287, 2130970288
    };
    public static int[] attrsSingleId = new int[] {
            2130968634
    };
    public static int[] attrsPairIds = new int[] {
            2130969766, 2130969901
    };
    /**
     * Begins with 16843173, the same first value as attrsTwoIds.
     */
    public static int[] attrsFiveIds = new int[] {
            16843173, 16843551, 16844359, 2130968635, 2130969391
    };
    public static int[] attrsFourIds = new int[] {
            16843015, 2130968745, 2130968751, 2130968752
    };
    public static int[] attrsEightIds = new int[] {
            2130968663, 2130968664, 2130968693, 2130968875, 2130969075, 2130969215, 2130969947,
            2130970087
    };
    public static int[] attrsSevenIds = new int[] {
            2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197
    };
    public static int[] attrsTenIds = new int[] {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969189, 2130969198, 2130969199,
            2130969200, 2130970207
    };
    public static int[] attrsTwelveIds = new int[] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static int[] attrsTwoIds = new int[] {
            16843173, 16844052
    };
    public static int[] attrsNineIds = new int[] {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968998, 2130969004, 2130969572,
            2130969909
    };
    /**
     * Four values, the first being the single value of attrsFrameGravity.
     */
    public static int[] attrsFourLong = new int[] {
            16842931, 16842996, 16842997, 16843137
    };
    public static int[] attrsAdjacentPair = new int[] {
            16843436, 16843437
    };
    public static int[] attrsSixFramework = new int[] {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 values: 13 in the 1684 range followed by 10 in the 2130 range, which keeps the whole
     * array ascending.
     */
    public static int[] attrsTwentyThree = new int[] {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968597, 2130968617, 2130968619, 2130968636, 2130968918,
            2130969294, 2130969295, 2130969652, 2130969904, 2130970182
    };
    public static int[] attrsNineMixed = new int[] {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969722,
            2130969985
    };
    public static int[] attrsThreeMixed = new int[] {
            16843126, 16843465, 2130969665
    };
    public static int[] attrsSingleApp = new int[] {
            2130969973
    };
    public static int[] attrsTwoApp = new int[] {
            2130969667, 2130969675
    };
    public static int[] attrsSeventeen = new int[] {
            16842970, 16843039, 16843296, 16843364, 2130968861, 2130968909, 2130968973, 2130969221,
            2130969300, 2130969397, 2130969764, 2130969765, 2130969867, 2130969868, 2130969986, 2130969997, 2130970248
    };
    /**
     * Fifteen consecutive values, 2130970208 to 2130970222. The SLIDING_UP_PANEL_ATTR_n constants
     * are positions in this array, so inserting or removing an entry shifts every later index.
     * Example: ATTR_3 reads 2130970208 + 3 = 2130970211.
     */
    public static int[] attrsSlidingUpPanel = new int[] {
            2130970208, 2130970209, 2130970210, 2130970211, 2130970212, 2130970213, 2130970214,
            2130970215, 2130970216, 2130970217, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222
    };
    /**
     * Shares 16843126 with attrsThreeMixed, and its last value, 2130969705, with attrsPanelMain
     * and attrsThirty.
     */
    public static int[] attrsFiveMixed = new int[] {
            16842930, 16843126, 16843131, 16843362, 2130969705
    };
    public static int[] attrsCompoundDuplicate = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static int[] attrsSingleAlt = new int[] {
            16843161
    };
    public static int[] attrsTextAlt = new int[] {
            16843044, 16843045, 16843074, 2130969913, 2130969957, 2130970004, 2130970005, 2130970009,
            2130970093, 2130970094, 2130970095, 2130970189, 2130970196, 2130970197
    };
    public static int[] attrsSixteen = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969190, 2130969199, 2130970055, 2130970083
    };
    /**
     * 30 values; its entries 2130968919 through 2130968924 match the run in attrsPanelMain.
     */
    public static int[] attrsThirty = new int[] {
            16842927, 16843072, 2130968746, 2130968869, 2130968870, 2130968919, 2130968920,
            2130968921, 2130968922, 2130968923, 2130968924, 2130969524, 2130969525, 2130969562, 2130969573, 2130969636,
            2130969637, 2130969705, 2130969989, 2130969991, 2130969992, 2130970108, 2130970112, 2130970113, 2130970114,
            2130970115, 2130970116, 2130970117, 2130970120, 2130970121
    };
    public static int[] attrsThemeFive = new int[] {
            16842752, 16842970, 2130969669, 2130969674, 2130970085
    };
    public static int[] attrsBackgroundThree = new int[] {
            16842964, 2130968687, 2130968688
    };
    /**
     * Its first value, 16842960, also appears in attrsFrameworkPair, attrsSixFramework and
     * attrsTwentyThree, and its second value opens attrsLinearLayout.
     */
    public static int[] attrsIdThree = new int[] {
            16842960, 16842994, 16842995
    };
}
