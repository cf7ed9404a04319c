/*
 * Holds a FrameLayout root field and returns it through ViewBinding.getRoot; the class declares no
 * child views and no inflate or bind methods.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 聊天游戏聊天房间指示器布局的视图绑定类
 *
 * 对应布局文件：R.layout.chat_game_chatroom_indicator.xml
 *
 * 本类仅保存根布局字段，并提供根布局的获取方法。
 */
public final class ChatGameChatroomIndicatorBinding implements ViewBinding {
  /**
   * 根布局视图，类型为FrameLayout
   */
  private FrameLayout root;

  /**
   * 获取对应布局的根布局（FrameLayout）
   *
   * @return 根布局实例
   */
  @Override
  public FrameLayout getRoot() {
    return root;
  }
}
