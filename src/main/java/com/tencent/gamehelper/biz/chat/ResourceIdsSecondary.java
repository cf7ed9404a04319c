/*
 * Declares 160 public static int fields on ResourceIdsSecondary, each set to the number that
 * follows id in its name, for example id2131820764 holding 2131820764. The class has no behavior
 * of its own: callers read a field by class and name, and the value is assigned once when the
 * class initializes on first access. None of the fields is final, so values are read at run time
 * instead of being copied into callers at compile time. An assignment anywhere changes them for
 * every later read.
 */
package com.tencent.gamehelper.biz.chat;

/**
 * Abstract without abstract members, so it exists only as a static holder and cannot be
 * instantiated directly.
 */
public abstract class ResourceIdsSecondary {
  /**
   * As with every field here, the name's digits and the value must match. Java refuses duplicate
   * names, so the match also keeps all 160 values distinct.
   */
  public static int id2131820764 = 2131820764;
  
  /**
   * Being non-final, this field cannot be used where Java requires a constant expression, such as
   * a switch case label or an annotation element.
   */
  public static int id2131821378 = 2131821378;
  
  public static int id2131821501 = 2131821501;
  
  public static int id2131820766 = 2131820766;
  
  public static int id2131821394 = 2131821394;
  
  public static int id2131821502 = 2131821502;
  
  public static int id2131820769 = 2131820769;
  
  public static int id2131821396 = 2131821396;
  
  public static int id2131821503 = 2131821503;
  
  public static int id2131820770 = 2131820770;
  
  public static int id2131821422 = 2131821422;
  
  public static int id2131821504 = 2131821504;
  
  /**
   * Values are not contiguous: 2131820770 jumps to 2131820773 and then to 2131820819, so most
   * integers in the range have no field.
   */
  public static int id2131820773 = 2131820773;
  
  public static int id2131821426 = 2131821426;
  
  public static int id2131821506 = 2131821506;
  
  public static int id2131820819 = 2131820819;
  
  public static int id2131821427 = 2131821427;
  
  public static int id2131821592 = 2131821592;
  
  public static int id2131820846 = 2131820846;
  
  public static int id2131821429 = 2131821429;
  
  public static int id2131821595 = 2131821595;
  
  public static int id2131820847 = 2131820847;
  
  public static int id2131821430 = 2131821430;
  
  public static int id2131821604 = 2131821604;
  
  public static int id2131820864 = 2131820864;
  
  public static int id2131821431 = 2131821431;
  
  public static int id2131821605 = 2131821605;
  
  public static int id2131820865 = 2131820865;
  
  public static int id2131821432 = 2131821432;
  
  public static int id2131821614 = 2131821614;
  
  public static int id2131820866 = 2131820866;
  
  public static int id2131821433 = 2131821433;
  
  public static int id2131821621 = 2131821621;
  
  public static int id2131820881 = 2131820881;
  
  public static int id2131821434 = 2131821434;
  
  public static int id2131821633 = 2131821633;
  
  public static int id2131820882 = 2131820882;
  
  public static int id2131821435 = 2131821435;
  
  public static int id2131821637 = 2131821637;
  
  public static int id2131820955 = 2131820955;
  
  public static int id2131821442 = 2131821442;
  
  public static int id2131821638 = 2131821638;
  
  public static int id2131820958 = 2131820958;
  
  public static int id2131821444 = 2131821444;
  
  public static int id2131821666 = 2131821666;
  
  public static int id2131820959 = 2131820959;
  
  public static int id2131821445 = 2131821445;
  
  public static int id2131821681 = 2131821681;
  
  public static int id2131820960 = 2131820960;
  
  public static int id2131821446 = 2131821446;
  
  public static int id2131821703 = 2131821703;
  
  public static int id2131820974 = 2131820974;
  
  public static int id2131821451 = 2131821451;
  
  public static int id2131821735 = 2131821735;
  
  public static int id2131820975 = 2131820975;
  
  public static int id2131821454 = 2131821454;
  
  /**
   * Consecutive numbers such as 2131820974 through 2131820978 still sit on separate lines in
   * separate blocks, each an independent field.
   */
  public static int id2131821736 = 2131821736;
  
  public static int id2131820976 = 2131820976;
  
  public static int id2131821455 = 2131821455;
  
  public static int id2131821740 = 2131821740;
  
  public static int id2131820977 = 2131820977;
  
  public static int id2131821456 = 2131821456;
  
  public static int id2131821742 = 2131821742;
  
  public static int id2131820978 = 2131820978;
  
  public static int id2131821457 = 2131821457;
  
  public static int id2131821744 = 2131821744;
  
  public static int id2131820982 = 2131820982;
  
  public static int id2131821460 = 2131821460;
  
  public static int id2131821745 = 2131821745;
  
  public static int id2131820986 = 2131820986;
  
  public static int id2131821463 = 2131821463;
  
  public static int id2131821748 = 2131821748;
  
  public static int id2131820996 = 2131820996;
  
  public static int id2131821464 = 2131821464;
  
  public static int id2131821749 = 2131821749;
  
  public static int id2131820999 = 2131820999;
  
  public static int id2131821465 = 2131821465;
  
  public static int id2131821777 = 2131821777;
  
  /**
   * Smallest value in the class, 2131820629. It appears mid-file because declaration order is not
   * numeric order. That has no effect, since each initializer is a literal independent of the
   * others.
   */
  public static int id2131820629 = 2131820629;
  
  public static int id2131821000 = 2131821000;
  
  public static int id2131821467 = 2131821467;
  
  public static int id2131821783 = 2131821783;
  
  public static int id2131820632 = 2131820632;
  
  public static int id2131821002 = 2131821002;
  
  public static int id2131821468 = 2131821468;
  
  public static int id2131821790 = 2131821790;
  
  public static int id2131820633 = 2131820633;
  
  public static int id2131821003 = 2131821003;
  
  public static int id2131821470 = 2131821470;
  
  public static int id2131821791 = 2131821791;
  
  public static int id2131820639 = 2131820639;
  
  public static int id2131821004 = 2131821004;
  
  public static int id2131821471 = 2131821471;
  
  /**
   * Largest value, 2131821796, giving a span of 2131821796 minus 2131820629, or 1167.
   */
  public static int id2131821796 = 2131821796;
  
  public static int id2131820646 = 2131820646;
  
  public static int id2131821006 = 2131821006;
  
  public static int id2131821472 = 2131821472;
  
  public static int id2131820647 = 2131820647;
  
  public static int id2131821008 = 2131821008;
  
  public static int id2131821473 = 2131821473;
  
  public static int id2131820650 = 2131820650;
  
  public static int id2131821009 = 2131821009;
  
  public static int id2131821475 = 2131821475;
  
  public static int id2131820651 = 2131820651;
  
  public static int id2131821010 = 2131821010;
  
  public static int id2131821476 = 2131821476;
  
  public static int id2131820657 = 2131820657;
  
  /**
   * Gaps within a column can be wide: 2131821010 is followed by 2131821061 and then by 2131821120.
   */
  public static int id2131821061 = 2131821061;
  
  public static int id2131821477 = 2131821477;
  
  public static int id2131820658 = 2131820658;
  
  public static int id2131821120 = 2131821120;
  
  public static int id2131821479 = 2131821479;
  
  public static int id2131820698 = 2131820698;
  
  public static int id2131821191 = 2131821191;
  
  public static int id2131821480 = 2131821480;
  
  public static int id2131820699 = 2131820699;
  
  public static int id2131821192 = 2131821192;
  
  public static int id2131821481 = 2131821481;
  
  public static int id2131820726 = 2131820726;
  
  public static int id2131821224 = 2131821224;
  
  public static int id2131821483 = 2131821483;
  
  public static int id2131820727 = 2131820727;
  
  public static int id2131821324 = 2131821324;
  
  public static int id2131821484 = 2131821484;
  
  public static int id2131820730 = 2131820730;
  
  public static int id2131821325 = 2131821325;
  
  /**
   * The whole range sits between ResourceIdsLarge, which ends at 2131494256, and
   * ResourceIdsTertiary, which begins at 2131886108. No value here is shared with another class.
   */
  public static int id2131821485 = 2131821485;
  
  public static int id2131820744 = 2131820744;
  
  public static int id2131821327 = 2131821327;
  
  public static int id2131821486 = 2131821486;
  
  public static int id2131820745 = 2131820745;
  
  public static int id2131821328 = 2131821328;
  
  public static int id2131821487 = 2131821487;
  
  public static int id2131820746 = 2131820746;
  
  public static int id2131821330 = 2131821330;
  
  public static int id2131821488 = 2131821488;
  
  public static int id2131820751 = 2131820751;
  
  public static int id2131821331 = 2131821331;
  
  public static int id2131821489 = 2131821489;
  
  public static int id2131820752 = 2131820752;
  
  public static int id2131821332 = 2131821332;
  
  public static int id2131821491 = 2131821491;
  
  public static int id2131820754 = 2131820754;
  
  public static int id2131821347 = 2131821347;
  
  public static int id2131821492 = 2131821492;
  
  public static int id2131820755 = 2131820755;
  
  public static int id2131821348 = 2131821348;
  
  public static int id2131821493 = 2131821493;
  
  public static int id2131820756 = 2131820756;
  
  public static int id2131821352 = 2131821352;
  
  public static int id2131821494 = 2131821494;
  
  public static int id2131820760 = 2131820760;
  
  public static int id2131821353 = 2131821353;
  
  public static int id2131821497 = 2131821497;
  
  public static int id2131820761 = 2131820761;
  
  public static int id2131821358 = 2131821358;
  
  public static int id2131821498 = 2131821498;
  
  public static int id2131820762 = 2131820762;
  
  public static int id2131821359 = 2131821359;
  
  /**
   * Last field. Integer.MAX_VALUE, 2147483647, exceeds this literal by 15662147, and a literal
   * beyond that limit would not compile.
   */
  public static int id2131821500 = 2131821500;
}
