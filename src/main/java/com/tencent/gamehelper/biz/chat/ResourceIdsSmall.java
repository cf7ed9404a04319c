/*
 * Holds four static int fields, each initialized to the number after its id prefix.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ResourceIdsSmall {
  public static int id2131361794 = 2131361794;
  
  public static int id2131361801 = 2131361801;
  
  public static int id2131361803 = 2131361803;
  
  public static int id2131361814 = 2131361814;
}
