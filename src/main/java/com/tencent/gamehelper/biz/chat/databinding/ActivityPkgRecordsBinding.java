/*
 * Binds the red-packet records layout to typed fields: a LinearLayout holding an avatar, two tab
 * RadioButtons, five TextViews and a ViewPager. The inflate overloads create the tree from
 * ResourceIdsLarge.activityPkgRecords and call bind. bind checks the nine child ids from
 * ChatResourceIds in order, then either builds the binding or throws, naming the first id it could
 * not find. The avatar is found under the same ChatResourceIds.pkgAvatar id that the
 * receive-detail binding uses.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.view.CircleImageView;

/**
 * 红包记录页面视图绑定类
 *
 * 包含头像、两个切换按钮、若干文本视图以及分页显示的 ViewPager
 *
 * 对应布局文件：R.layout.activity_pkg_records.xml
 */
public final class ActivityPkgRecordsBinding implements ViewBinding {
  /**
   * 内部根布局，类型为LinearLayout
   */
  private final LinearLayout root;

  /**
   * 头像视图（CircleImageView）
   */
  @NonNull
  public final CircleImageView avatar;

  /**
   * 第一个切换按钮（RadioButton）
   */
  @NonNull
  public final RadioButton tabOne;

  /**
   * 第二个切换按钮（RadioButton）
   */
  @NonNull
  public final RadioButton tabTwo;

  /**
   * 数量文本视图
   */
  @NonNull
  public final TextView countText;

  /**
   * 金额文本视图
   */
  @NonNull
  public final TextView amountText;

  /**
   * 时间文本视图
   */
  @NonNull
  public final TextView timeText;

  /**
   * 名称文本视图
   */
  @NonNull
  public final TextView nameText;

  /**
   * 状态文本视图
   */
  @NonNull
  public final TextView statusText;

  /**
   * 页面主体内容的 ViewPager
   */
  @NonNull
  public final ViewPager pager;

  /**
   * 私有构造函数，绑定根布局及所有视图组件
   */
  private ActivityPkgRecordsBinding(@NonNull LinearLayout root, @NonNull CircleImageView avatar,
      @NonNull RadioButton tabOne, @NonNull RadioButton tabTwo, @NonNull TextView countText,
      @NonNull TextView amountText, @NonNull TextView timeText, @NonNull TextView nameText,
      @NonNull TextView statusText, @NonNull ViewPager pager) {
    // Called only from bind, with nine non-null child views. Parameters are positional, so their
    // order here must match the argument order in bind.
    this.root = root;
    this.avatar = avatar;
    this.tabOne = tabOne;
    this.tabTwo = tabTwo;
    this.countText = countText;
    this.amountText = amountText;
    this.timeText = timeText;
    this.nameText = nameText;
    this.statusText = statusText;
    this.pager = pager;
  }

  /**
   * 获取当前页面的根布局（LinearLayout）
   *
   * @return LinearLayout类型的根布局
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * 通过LayoutInflater膨胀出ActivityPkgRecordsBinding实例
   *
   * @param inflater LayoutInflater实例
   * @return 创建的ActivityPkgRecordsBinding实例
   */
  @NonNull
  public static ActivityPkgRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and attachToParent false; the
    // result is a detached root.
    return inflate(inflater, null, false);
  }

  /**
   * 通过LayoutInflater膨胀出ActivityPkgRecordsBinding实例，
   * 可指定父容器和是否添加到父容器
   *
   * @param inflater      LayoutInflater实例
   * @param parent        父容器ViewGroup，可为null
   * @param attachToParent 是否将所属布局添加到父容器
   * @return 创建的ActivityPkgRecordsBinding实例
   */
  @NonNull
  public static ActivityPkgRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root rather than parent;
    // bind needs that, since it casts the view to LinearLayout.
    View root = inflater.inflate(ResourceIdsLarge.activityPkgRecords, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null for this addView call.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 静态方法，绑定指定视图（根视图）到ActivityPkgRecordsBinding
   *
   * @param rootView 绑定的根视图（即布局渲染后的View）
   * @return 已绑定所有子视图的ActivityPkgRecordsBinding实例
   * @throws NullPointerException 如果未找到所需视图之一
   */
  @NonNull
  public static ActivityPkgRecordsBinding bind(@NonNull View rootView) {
    // id carries the last attempted resource id out of the labelled block so it can be used in the
    // error message.
    int id;
    missingId:
    {
      id = ChatResourceIds.pkgAvatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      // Any null lookup leaves the block at once and skips the later ids. For example, if tabTwo
      // were missing, id would hold ChatResourceIds.pkgRecordsTabTwo and the pager would never be
      // searched.
      if (avatar == null) break missingId;

      id = ChatResourceIds.pkgRecordsTabOne;
      RadioButton tabOne = ViewBindings.findChildViewById(rootView, id);
      if (tabOne == null) break missingId;

      id = ChatResourceIds.pkgRecordsTabTwo;
      RadioButton tabTwo = ViewBindings.findChildViewById(rootView, id);
      if (tabTwo == null) break missingId;

      id = ChatResourceIds.pkgRecordsCountText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) break missingId;

      id = ChatResourceIds.pkgRecordsAmountText;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) break missingId;

      id = ChatResourceIds.pkgRecordsTimeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) break missingId;

      id = ChatResourceIds.pkgRecordsNameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) break missingId;

      id = ChatResourceIds.pkgRecordsStatusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) break missingId;

      // The ViewPager is the last lookup, so a layout missing both a text view and the pager
      // reports the text view.
      id = ChatResourceIds.pkgRecordsPager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) break missingId;

      // The root cast throws ClassCastException if the layout's root element is not a
      // LinearLayout, even after every child was found.
      return new ActivityPkgRecordsBinding((LinearLayout) rootView, avatar, tabOne, tabTwo,
          countText, amountText, timeText, nameText, statusText, pager);
    }
    // The failing id becomes its package:type/entry resource name, which is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
