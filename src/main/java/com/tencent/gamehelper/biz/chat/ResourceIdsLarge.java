/*
 * Declares 214 public static int fields on ResourceIdsLarge, each set to the number written after
 * the id prefix in its name, such as id2131493054 holding 2131493054. There are no methods,
 * constructors or instance fields, so the class is a flat set of named values read by class name.
 * The values are set once when the class initializes on first use. None is final, so readers fetch
 * the current value at run time, and an assignment anywhere replaces it for all later reads.
 * Values run from 2131492893 to 2131494256 and never repeat.
 */
package com.tencent.gamehelper.biz.chat;

/**
 * Abstract with no abstract methods, so the class cannot be instantiated directly. All access goes
 * through static fields such as ResourceIdsLarge.id2131493233.
 */
public abstract class ResourceIdsLarge {
  /**
   * Not final, so not a compile-time constant. It cannot be used as a switch case label, and code
   * that reads it sees whatever value the field holds at that moment.
   */
  public static int id2131493054 = 2131493054;
  
  /**
   * The suffix-equals-value rule holds on every line: id2131493233 is 2131493233. Java rejects
   * duplicate field names, so keeping the rule also stops two fields in this class from holding
   * the same number.
   */
  public static int id2131493233 = 2131493233;
  
  public static int id2131493670 = 2131493670;
  
  public static int id2131493984 = 2131493984;
  
  public static int id2131493055 = 2131493055;
  
  public static int id2131493234 = 2131493234;
  
  public static int id2131493671 = 2131493671;
  
  public static int id2131493985 = 2131493985;
  
  /**
   * 2131493054, 2131493055 and 2131493056 are consecutive, but runs break elsewhere (2131493092
   * jumps to 2131493094). Not every integer in the range has a field.
   */
  public static int id2131493056 = 2131493056;
  
  public static int id2131493235 = 2131493235;
  
  /**
   * Lines are grouped by position, not sorted: this value follows 2131493235 and comes before
   * 2131493986. Each initializer is an independent literal, so moving a line changes nothing.
   */
  public static int id2131493690 = 2131493690;
  
  public static int id2131493986 = 2131493986;
  
  public static int id2131493089 = 2131493089;
  
  public static int id2131493236 = 2131493236;
  
  public static int id2131493693 = 2131493693;
  
  public static int id2131494005 = 2131494005;
  
  public static int id2131493090 = 2131493090;
  
  public static int id2131493237 = 2131493237;
  
  public static int id2131493694 = 2131493694;
  
  public static int id2131494007 = 2131494007;
  
  public static int id2131493091 = 2131493091;
  
  public static int id2131493238 = 2131493238;
  
  public static int id2131493695 = 2131493695;
  
  public static int id2131494008 = 2131494008;
  
  public static int id2131493092 = 2131493092;
  
  public static int id2131493239 = 2131493239;
  
  public static int id2131493696 = 2131493696;
  
  public static int id2131494009 = 2131494009;
  
  public static int id2131493094 = 2131493094;
  
  public static int id2131493240 = 2131493240;
  
  public static int id2131493697 = 2131493697;
  
  public static int id2131494010 = 2131494010;
  
  public static int id2131493095 = 2131493095;
  
  public static int id2131493242 = 2131493242;
  
  public static int id2131493701 = 2131493701;
  
  public static int id2131494011 = 2131494011;
  
  public static int id2131493096 = 2131493096;
  
  public static int id2131493243 = 2131493243;
  
  public static int id2131493718 = 2131493718;
  
  public static int id2131494023 = 2131494023;
  
  public static int id2131493097 = 2131493097;
  
  public static int id2131493245 = 2131493245;
  
  public static int id2131493721 = 2131493721;
  
  public static int id2131494024 = 2131494024;
  
  public static int id2131493099 = 2131493099;
  
  public static int id2131493246 = 2131493246;
  
  public static int id2131493724 = 2131493724;
  
  public static int id2131494028 = 2131494028;
  
  public static int id2131493100 = 2131493100;
  
  public static int id2131493261 = 2131493261;
  
  public static int id2131493727 = 2131493727;
  
  public static int id2131494029 = 2131494029;
  
  public static int id2131493101 = 2131493101;
  
  public static int id2131493279 = 2131493279;
  
  public static int id2131493742 = 2131493742;
  
  public static int id2131494032 = 2131494032;
  
  public static int id2131493103 = 2131493103;
  
  public static int id2131493283 = 2131493283;
  
  public static int id2131493745 = 2131493745;
  
  public static int id2131494033 = 2131494033;
  
  public static int id2131493106 = 2131493106;
  
  public static int id2131493291 = 2131493291;
  
  public static int id2131493750 = 2131493750;
  
  public static int id2131494034 = 2131494034;
  
  public static int id2131493107 = 2131493107;
  
  public static int id2131493295 = 2131493295;
  
  public static int id2131493763 = 2131493763;
  
  public static int id2131494035 = 2131494035;
  
  /**
   * Values in the same position of neighboring blocks mostly rise down the file, as with
   * 2131493106, 2131493107 and 2131493108. The blocks interleave several separate runs.
   */
  public static int id2131493108 = 2131493108;
  
  public static int id2131493302 = 2131493302;
  
  public static int id2131493765 = 2131493765;
  
  public static int id2131494076 = 2131494076;
  
  public static int id2131493110 = 2131493110;
  
  public static int id2131493306 = 2131493306;
  
  public static int id2131493776 = 2131493776;
  
  public static int id2131494077 = 2131494077;
  
  public static int id2131493111 = 2131493111;
  
  public static int id2131493315 = 2131493315;
  
  public static int id2131493798 = 2131493798;
  
  public static int id2131494098 = 2131494098;
  
  public static int id2131493112 = 2131493112;
  
  public static int id2131493316 = 2131493316;
  
  public static int id2131493809 = 2131493809;
  
  public static int id2131494099 = 2131494099;
  
  public static int id2131493113 = 2131493113;
  
  public static int id2131493317 = 2131493317;
  
  public static int id2131493813 = 2131493813;
  
  public static int id2131494105 = 2131494105;
  
  public static int id2131493115 = 2131493115;
  
  public static int id2131493320 = 2131493320;
  
  public static int id2131493826 = 2131493826;
  
  public static int id2131494113 = 2131494113;
  
  public static int id2131493116 = 2131493116;
  
  public static int id2131493340 = 2131493340;
  
  public static int id2131493827 = 2131493827;
  
  public static int id2131494114 = 2131494114;
  
  public static int id2131493117 = 2131493117;
  
  public static int id2131493341 = 2131493341;
  
  public static int id2131493828 = 2131493828;
  
  public static int id2131494115 = 2131494115;
  
  public static int id2131493118 = 2131493118;
  
  public static int id2131493342 = 2131493342;
  
  public static int id2131493830 = 2131493830;
  
  public static int id2131494116 = 2131494116;
  
  /**
   * Smallest value in the class, 2131492893. From here each block briefly holds five fields
   * instead of four. This is layout only, and the order has no effect on any value.
   */
  public static int id2131492893 = 2131492893;
  
  public static int id2131493119 = 2131493119;
  
  public static int id2131493343 = 2131493343;
  
  public static int id2131493831 = 2131493831;
  
  public static int id2131494208 = 2131494208;
  
  public static int id2131492894 = 2131492894;
  
  public static int id2131493120 = 2131493120;
  
  public static int id2131493344 = 2131493344;
  
  public static int id2131493832 = 2131493832;
  
  public static int id2131494209 = 2131494209;
  
  public static int id2131492895 = 2131492895;
  
  public static int id2131493121 = 2131493121;
  
  public static int id2131493353 = 2131493353;
  
  public static int id2131493833 = 2131493833;
  
  public static int id2131494215 = 2131494215;
  
  public static int id2131492917 = 2131492917;
  
  public static int id2131493122 = 2131493122;
  
  public static int id2131493354 = 2131493354;
  
  public static int id2131493834 = 2131493834;
  
  public static int id2131494246 = 2131494246;
  
  public static int id2131492922 = 2131492922;
  
  public static int id2131493124 = 2131493124;
  
  public static int id2131493355 = 2131493355;
  
  public static int id2131493835 = 2131493835;
  
  public static int id2131494247 = 2131494247;
  
  public static int id2131492933 = 2131492933;
  
  public static int id2131493125 = 2131493125;
  
  public static int id2131493359 = 2131493359;
  
  public static int id2131493836 = 2131493836;
  
  /**
   * Largest value in the class, 2131494256. The class therefore spans 2131494256 minus 2131492893,
   * or 1363 numbers, and only 214 of them have fields.
   */
  public static int id2131494256 = 2131494256;
  
  public static int id2131492934 = 2131492934;
  
  public static int id2131493128 = 2131493128;
  
  public static int id2131493360 = 2131493360;
  
  public static int id2131493837 = 2131493837;
  
  /**
   * This class's range lies wholly between ResourceIdsSmall, which tops out at 2131361814, and
   * ResourceIdsSecondary, which starts at 2131820629. A value alone tells which class declares it.
   */
  public static int id2131492948 = 2131492948;
  
  public static int id2131493129 = 2131493129;
  
  public static int id2131493363 = 2131493363;
  
  public static int id2131493838 = 2131493838;
  
  public static int id2131492964 = 2131492964;
  
  public static int id2131493130 = 2131493130;
  
  public static int id2131493364 = 2131493364;
  
  public static int id2131493839 = 2131493839;
  
  public static int id2131492966 = 2131492966;
  
  public static int id2131493131 = 2131493131;
  
  public static int id2131493365 = 2131493365;
  
  public static int id2131493840 = 2131493840;
  
  public static int id2131492971 = 2131492971;
  
  public static int id2131493132 = 2131493132;
  
  public static int id2131493366 = 2131493366;
  
  public static int id2131493841 = 2131493841;
  
  public static int id2131492988 = 2131492988;
  
  public static int id2131493133 = 2131493133;
  
  public static int id2131493449 = 2131493449;
  
  public static int id2131493842 = 2131493842;
  
  public static int id2131492990 = 2131492990;
  
  public static int id2131493134 = 2131493134;
  
  public static int id2131493487 = 2131493487;
  
  public static int id2131493843 = 2131493843;
  
  public static int id2131492991 = 2131492991;
  
  public static int id2131493135 = 2131493135;
  
  public static int id2131493488 = 2131493488;
  
  public static int id2131493844 = 2131493844;
  
  public static int id2131492992 = 2131492992;
  
  public static int id2131493136 = 2131493136;
  
  public static int id2131493504 = 2131493504;
  
  public static int id2131493845 = 2131493845;
  
  public static int id2131492993 = 2131492993;
  
  public static int id2131493137 = 2131493137;
  
  public static int id2131493505 = 2131493505;
  
  public static int id2131493848 = 2131493848;
  
  /**
   * Gaps between neighbors in a run can be large: 2131492993 jumps to 2131492999 in this column,
   * and 2131493507 later jumps to 2131493524.
   */
  public static int id2131492999 = 2131492999;
  
  public static int id2131493138 = 2131493138;
  
  public static int id2131493506 = 2131493506;
  
  public static int id2131493867 = 2131493867;
  
  public static int id2131493000 = 2131493000;
  
  public static int id2131493139 = 2131493139;
  
  public static int id2131493507 = 2131493507;
  
  public static int id2131493868 = 2131493868;
  
  public static int id2131493001 = 2131493001;
  
  public static int id2131493140 = 2131493140;
  
  public static int id2131493524 = 2131493524;
  
  public static int id2131493912 = 2131493912;
  
  public static int id2131493002 = 2131493002;
  
  public static int id2131493141 = 2131493141;
  
  public static int id2131493548 = 2131493548;
  
  public static int id2131493958 = 2131493958;
  
  public static int id2131493003 = 2131493003;
  
  public static int id2131493143 = 2131493143;
  
  public static int id2131493550 = 2131493550;
  
  public static int id2131493960 = 2131493960;
  
  public static int id2131493004 = 2131493004;
  
  public static int id2131493144 = 2131493144;
  
  public static int id2131493551 = 2131493551;
  
  public static int id2131493973 = 2131493973;
  
  public static int id2131493018 = 2131493018;
  
  public static int id2131493145 = 2131493145;
  
  public static int id2131493592 = 2131493592;
  
  public static int id2131493980 = 2131493980;
  
  public static int id2131493020 = 2131493020;
  
  public static int id2131493146 = 2131493146;
  
  public static int id2131493629 = 2131493629;
  
  public static int id2131493981 = 2131493981;
  
  public static int id2131493045 = 2131493045;
  
  public static int id2131493148 = 2131493148;
  
  public static int id2131493630 = 2131493630;
  
  public static int id2131493982 = 2131493982;
  
  public static int id2131493046 = 2131493046;
  
  public static int id2131493149 = 2131493149;
  
  public static int id2131493634 = 2131493634;
  
  /**
   * Last field. Its literal sits 2147483647 minus 2131493983, which is 15989664, below
   * Integer.MAX_VALUE. Any literal past that limit would stop compilation.
   */
  public static int id2131493983 = 2131493983;
}
