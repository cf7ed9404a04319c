/*
 * Holds a single RelativeLayout root field returned by getRoot, with no child views and no inflate
 * or bind methods.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 聊天头像视图布局的视图绑定类
 *
 * 对应布局文件：R.layout.chat_avatar_view.xml
 *
 * 本类仅保存根布局字段，并提供根布局的获取方法。
 */
public final class ChatAvatarViewBinding implements ViewBinding {
  /**
   * 根布局视图，类型为RelativeLayout
   */
  private RelativeLayout root;

  /**
   * 获取对应布局的根布局（RelativeLayout）
   *
   * @return 根布局实例
   */
  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
