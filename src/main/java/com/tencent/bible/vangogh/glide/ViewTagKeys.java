package com.tencent.bible.vangogh.glide;

/**
 * <p>记录UI的Tag的Key</p>
 */
public abstract class ViewTagKeys {
  // 在View上保存Glide请求的Tag Key
  public static int requestTagId = R.id.vangogh_glide_preload_tag;
}
