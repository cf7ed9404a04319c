/*
 * Exposes a LinearLayout root field through ViewBinding.getRoot; the class declares no child views
 * and no inflate or bind methods.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 聊天输入布局的视图绑定类
 *
 * 对应布局文件：R.layout.chat_input_layout.xml
 *
 * 本类仅保存根布局字段，并提供根布局的获取方法。
 */
public final class ChatInputLayoutBinding implements ViewBinding {
  /**
   * 根布局视图，类型为LinearLayout
   */
  private LinearLayout root;

  /**
   * 获取当前布局的根布局（LinearLayout）
   *
   * @return 根布局实例
   */
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
