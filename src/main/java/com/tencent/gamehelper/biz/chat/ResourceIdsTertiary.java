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
  public static int bottom_dialog_animation = R.style.bottom_dialog_animation;
  public static int custom_dialog = R.style.custom_dialog;
  public static int dialogStyle = R.style.dialog_style;
  public static int dialogTheme = R.style.dialog_theme;
  public static int dialogWindowAnimation = R.style.dialog_window_animation;
  public static int equip_dialog_theme = R.style.equip_dialog_theme;
  public static int infoShareDialogStyle = R.style.info_share_dialog_style;
  public static int limitDialogStyle = R.style.limit_dialog_style;
  public static int pkgDialogTheme = R.style.pkg_dialog_theme;
  public static int strangerBoxDialogStyle = R.style.stranger_box_dialog_style;
  public static int styleLoading = R.style.style_loading;
  public static int styleMore = R.style.style_more;
  public static int themeInputDialog = R.style.theme_input_dialog;
  public static int themeNoteDialog = R.style.theme_note_dialog;
}
