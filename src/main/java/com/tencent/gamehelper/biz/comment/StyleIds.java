/*
 * A single style resource id, annotated @StyleRes so lint can check where it is used.
 */
package com.tencent.gamehelper.biz.comment;

import androidx.annotation.StyleRes;

/**
 * 样式列表。
 */
public abstract class StyleIds {
  @StyleRes
  public static int styleA = 2131886353;
}
