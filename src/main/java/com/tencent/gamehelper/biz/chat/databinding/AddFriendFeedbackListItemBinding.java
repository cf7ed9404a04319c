/*
 * Hands back a RelativeLayout root through ViewBinding.getRoot; the class has no child view fields
 * and no inflate or bind methods.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * 添加好友功能反馈列表项布局的视图绑定类
 *
 * 对应布局文件：R.layout.add_friend_feedback_list_item.xml
 *
 * 本类仅保存根布局字段，并提供根布局的获取方法。
 */
public final class AddFriendFeedbackListItemBinding implements ViewBinding {
  /**
   * 根布局视图，类型为RelativeLayout
   */
  private RelativeLayout root;

  /**
   * 获取当前布局的根布局（RelativeLayout）
   *
   * @return 根布局实例
   */
  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
