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
  public static int collapseText = R.string.collapse_text;
  public static int commentSeparator = R.string.comment_separator;
  public static int comment_empty = R.string.comment_empty;
  public static int comment_title = R.string.comment_title;
  public static int emptyComment = R.string.empty_comment;
  public static int expandText = R.string.expand_text;
  public static int info_author_format = R.string.info_author_format;
  public static int moreComments = R.string.more_comments;
  public static int replyTo = R.string.reply_to;
  public static int replyWord = R.string.reply_word;
  public static int titleBottom = R.string.title_bottom;
  public static int titleTop = R.string.title_top;
}
