/*
 * Holds eleven static int fields, each initialized to the number its name spells after id. The
 * values ascend from 2131886108 to 2131887039.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ResourceIdsTertiary {
  public static int id2131886108 = 2131886108;
  
  public static int id2131886338 = 2131886338;
  
  public static int id2131886848 = 2131886848;
  
  public static int id2131886975 = 2131886975;
  
  public static int id2131886977 = 2131886977;
  
  public static int id2131886982 = 2131886982;
  
  public static int id2131887008 = 2131887008;
  
  public static int id2131887013 = 2131887013;
  
  public static int id2131887027 = 2131887027;
  
  public static int id2131887033 = 2131887033;
  
  /**
   * Largest value across all five classes, 15596608 below Integer.MAX_VALUE.
   */
  public static int id2131887039 = 2131887039;
}
