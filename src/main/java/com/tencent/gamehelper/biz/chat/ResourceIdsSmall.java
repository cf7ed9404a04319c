/*
 * Holds four static int fields, each initialized to the number after its id prefix.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ResourceIdsSmall {
  public static int id2131361794 = 2131361794;
  
  public static int id2131361801 = 2131361801;
  
  public static int id2131361803 = 2131361803;
  
  public static int id2131361814 = 2131361814;
  public static int friendHeaderStyle = R.integer.friend_header_style;
  public static int pathCount = R.integer.path_count;
  public static int pathSegmentDivisor = R.integer.path_segment_divisor;
  public static int titleType = R.integer.title_type;
}
