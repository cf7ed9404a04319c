/*
 * Drawable resource ids kept as public static ints. The class is abstract, so it is never
 * instantiated directly and serves only as a holder that other code reads by field name.
 */
package com.tencent.gamehelper.biz.comment;

/**
 * Drawable ID列表。非final的静态变量，编译期不会被内联为值
 */
public abstract class DrawableIds {
  public static int iconA = 2131231283;

  public static int iconB = 2131231284;

  public static int iconC = 2131231512;

  public static int iconD = 2131231517;

  public static int iconE = 2131231769;

  public static int iconF = 2131232291;

  public static int iconG = 2131232463;
  public static int collapseIcon = R.drawable.collapse_icon;
  public static int expandIcon = R.drawable.expand_icon;
  public static int iconBottomTitle = R.drawable.icon_bottom_title;
  public static int iconPraise = R.drawable.icon_praise;
  public static int iconPraised = R.drawable.icon_praised;
  public static int iconTopTitle = R.drawable.icon_top_title;
  public static int iconTopTitleAlt = R.drawable.icon_top_title_alt;
}
