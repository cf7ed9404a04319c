/*
 * Returns its FrameLayout root field from ViewBinding.getRoot; the class declares no child views
 * and no inflate or bind methods.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 群聊界面操作栏布局的视图绑定类
 *
 * 对应布局文件：R.layout.chat_action_bar_group.xml
 *
 * 本类仅保存根布局字段，并提供根布局的获取方法。
 */
public final class ChatActionBarGroupBinding implements ViewBinding {
  /**
   * 根布局视图，类型为FrameLayout
   */
  private FrameLayout root;

  /**
   * 获取当前布局的根布局（FrameLayout）
   *
   * @return 根布局实例
   */
  @Override
  public FrameLayout getRoot() {
    return root;
  }
}
