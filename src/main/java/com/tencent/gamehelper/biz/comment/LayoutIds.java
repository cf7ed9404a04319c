/*
 * Layout resource ids kept as non-final static ints. Each is marked @LayoutRes, so lint checks
 * that callers use it where a layout id is expected. The values rise in declaration order from
 * layoutA to layoutM.
 */
package com.tencent.gamehelper.biz.comment;

import androidx.annotation.LayoutRes;

/**
 * 布局Layout Id列表。
 */
public abstract class LayoutIds {
  @LayoutRes
  public static int layoutA = 2131492961;

  @LayoutRes
  public static int layoutB = 2131493192;

  @LayoutRes
  public static int layoutC = 2131493194;

  @LayoutRes
  public static int layoutD = 2131493197;

  @LayoutRes
  public static int layoutE = 2131493198;

  @LayoutRes
  public static int layoutF = 2131493229;

  @LayoutRes
  public static int layoutG = 2131493309;

  @LayoutRes
  public static int layoutH = 2131493310;

  @LayoutRes
  public static int layoutI = 2131493455;

  @LayoutRes
  public static int layoutJ = 2131493619;

  @LayoutRes
  public static int layoutK = 2131493620;

  @LayoutRes
  public static int layoutL = 2131493631;

  @LayoutRes
  public static int layoutM = 2131494120;
  public static int activity_information_comment = R.layout.activity_information_comment;
  public static int commentContentView = R.layout.comment_content_view;
  public static int commentReplyView = R.layout.comment_reply_view;
  public static int commentTitleView = R.layout.comment_title_view;
  public static int fragmentComment = R.layout.fragment_comment;
  public static int layoutComment = R.layout.layout_comment;
  public static int layoutFooter = R.layout.layout_footer;
}
