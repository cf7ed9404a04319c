/*
 * Binds the select-friend layout, a LinearLayout root holding a search EditText and a ListView, to
 * typed fields. inflate builds the tree from ResourceIdsLarge.activitySelectFriend and passes its
 * root to bind. bind finds the two children by their ChatResourceIds ids and throws, naming the
 * first one that is absent.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.R;

/**
 * 选择好友页面视图绑定类
 *
 * 包含关键字（EditText）、列表视图（ListView）等基础视图，
 * 用于实现好友选择功能
 *
 * 对应布局文件：R.layout.activity_select_friend.xml
 */
public final class ActivitySelectFriendBinding implements ViewBinding {
  /**
   * 内部根布局，类型为LinearLayout
   */
  private final LinearLayout root;

  /**
   * 关键字输入框（EditText）
   */
  @NonNull
  public final EditText searchInput;

  /**
   * 好友列表视图（ListView）
   */
  @NonNull
  public final ListView friendList;

  /**
   * 私有构造函数，绑定根布局及所有视图组件
   */

  public final EditText searchEditText;

  public final ListView contactListView;

  private ActivitySelectFriendBinding(@NonNull LinearLayout root, @NonNull EditText searchInput,
      @NonNull ListView friendList, EditText searchEditText, ListView contactListView) {
    this.searchEditText = searchEditText;
    this.contactListView = contactListView;
    // Reached only from bind, with both children already found and non-null.
    this.root = root;
    this.searchInput = searchInput;
    this.friendList = friendList;
  }

  /**
   * 获取当前布局的根布局（LinearLayout）
   *
   * @return 当前布局的根布局
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * 通过LayoutInflater膨胀出ActivitySelectFriendBinding实例
   *
   * @param inflater LayoutInflater实例
   * @return 创建的ActivitySelectFriendBinding实例
   */
  @NonNull
  public static ActivitySelectFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is left detached.
    return inflate(inflater, null, false);
  }

  /**
   * 通过LayoutInflater膨胀出ActivitySelectFriendBinding实例，
   * 并指定父容器及是否添加到父容器
   *
   * @param inflater     LayoutInflater实例
   * @param parent        父容器ViewGroup，可为null
   * @param attachToParent 是否将所属布局添加到父容器
   * @return 创建的ActivitySelectFriendBinding实例
   */
  @NonNull
  public static ActivitySelectFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is this layout's own root, which bind casts to
    // LinearLayout, and not the parent.
    View root = inflater.inflate(ResourceIdsLarge.activitySelectFriend, parent, false);
    if (attachToParent) {
      // Attaching here needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 静态方法，绑定指定视图（根视图）到ActivitySelectFriendBinding（即将布局渲染后的View绑定）
   *
   * @param rootView 布局的根视图（即渲染后的View）
   * @return 已绑定所有子视图的ActivitySelectFriendBinding实例
   * @throws NullPointerException 未找到所需视图之一
   */
  @NonNull
  public static ActivitySelectFriendBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = ChatResourceIds.selectFriendSearchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      // If the search input is missing, the list is never looked up and id still names the search
      // input.
      if (searchInput == null) break missingId;

      id = ChatResourceIds.selectFriendList;
      ListView friendList = ViewBindings.findChildViewById(rootView, id);
      if (friendList == null) break missingId;

      // The root cast fails with ClassCastException if the layout's root element is not a
      // LinearLayout.
      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.contact_list_view;
      ListView contactListView = ViewBindings.findChildViewById(rootView, id);
      if (contactListView == null) {
        break missingId;
      }
      return new ActivitySelectFriendBinding((LinearLayout) rootView, searchInput, friendList, searchEditText, contactListView);
    }
    // Converts the failing id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
