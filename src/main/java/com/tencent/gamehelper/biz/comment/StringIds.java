/*
 * String resource ids stored as public static ints that any code may read or reassign. The values
 * increase in declaration order from stringA to stringN. Unlike LayoutIds, they carry no
 * resource-type annotation for lint to check.
 */
package com.tencent.gamehelper.biz.comment;

/**
 * 字符串列表。
 */
public abstract class StringIds {
  public static int stringA = 2131820654;

  public static int stringB = 2131820784;

  public static int stringC = 2131820788;

  public static int stringD = 2131820789;

  public static int stringE = 2131820790;

  public static int stringF = 2131820795;

  public static int stringG = 2131820796;

  public static int stringH = 2131820797;

  public static int stringI = 2131820870;

  public static int stringJ = 2131820871;

  public static int stringK = 2131820879;

  public static int stringL = 2131820883;

  public static int stringM = 2131821143;

  public static int stringN = 2131821144;
}
