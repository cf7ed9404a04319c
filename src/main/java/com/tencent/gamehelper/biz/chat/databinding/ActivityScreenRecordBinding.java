/*
 * Exposes a RelativeLayout root field through ViewBinding.getRoot; it declares no child fields and
 * no inflate or bind methods.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 屏幕录制页面视图绑定类
 *
 * 对应布局文件：R.layout.activity_screen_record.xml
 *
 * 本类仅保存根布局字段，并提供根布局的获取方法。
 */
public final class ActivityScreenRecordBinding implements ViewBinding {
  /**
   * 根布局视图，类型为RelativeLayout
   */
  private RelativeLayout root;

  /**
   * 获取当前页面的根布局（RelativeLayout）
   *
   * @return 根布局实例
   */
  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
