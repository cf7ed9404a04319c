/*
 * Wraps the inflated red-packet receive-detail layout and exposes its child views as typed final
 * fields. The two inflate overloads build the view tree from
 * ResourceIdsLarge.activityPkgReceiveDetail and pass its root to bind. bind looks up each child id
 * from ChatResourceIds in a fixed order and hands the views to the private constructor. The two
 * included sections become their own bindings, PkgEmptyLayoutBinding and
 * PkgExpireNoRecordLayoutBinding, so callers reach their views through those objects. Once bind
 * returns, every field is set and the object holds no other state.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.view.CircleImageView;

/**
 * 红包领取详情页视图绑定类
 *
 * 包含头像、两张图片、列表、空状态布局、过期/无记录布局以及若干文本视图和布局容器
 *
 * 对应布局文件：R.layout.activity_pkg_receive_detail.xml
 */
public final class ActivityPkgReceiveDetailBinding implements ViewBinding {
  /**
   * 内部根布局，类型为 LinearLayout
   */
  private final LinearLayout root;

  /**
   * 头像视图
   */
  @NonNull
  public final CircleImageView avatar;

  /**
   * 第一张图片
   */
  @NonNull
  public final ImageView firstImage;

  /**
   * 第二张图片
   */
  @NonNull
  public final ImageView secondImage;

  /**
   * 列表视图
   */
  @NonNull
  public final ListView list;

  /**
   * 空状态视图绑定对象
   */
  @NonNull
  public final PkgEmptyLayoutBinding emptyLayout;

  /**
   * 底部额外信息视图
   */
  @NonNull
  public final View bottomView;

  /**
   * 过期/无记录布局绑定对象
   */
  @NonNull
  public final PkgExpireNoRecordLayoutBinding expireLayout;

  /**
   * 信息页面布局容器（LinearLayout）
   */
  @NonNull
  public final LinearLayout infoLayout;

  /**
   * 标题文本视图
   */
  @NonNull
  public final TextView titleText;

  /**
   * 名称文本视图
   */
  @NonNull
  public final TextView nameText;

  /**
   * 金额文本视图
   */
  @NonNull
  public final TextView amountText;

  /**
   * 计数文本视图
   */
  @NonNull
  public final TextView countText;

  /**
   * 时间文本视图
   */
  @NonNull
  public final TextView timeText;

  /**
   * 状态文本视图
   */
  @NonNull
  public final TextView statusText;

  /**
   * 祝福语文本视图
   */
  @NonNull
  public final TextView wishText;

  /**
   * 底部布局容器（LinearLayout）
   */
  @NonNull
  public final LinearLayout footerLayout;

  /**
   * 底部第一段文本视图
   */
  @NonNull
  public final TextView footerText1;

  /**
   * 底部第二段文本视图
   */
  @NonNull
  public final TextView footerText2;

  /**
   * 底部第三段文本视图
   */
  @NonNull
  public final TextView footerText3;

  /**
   * 底部第四段文本视图
   */
  @NonNull
  public final TextView footerText4;

  /**
   * 底部第五段文本视图
   */
  @NonNull
  public final TextView footerText5;

  /**
   * 私有构造函数，使用传入的所有视图实例化 ActivityPkgReceiveDetailBinding 对象
   */
  private ActivityPkgReceiveDetailBinding(@NonNull LinearLayout root, @NonNull CircleImageView avatar,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull ListView list,
      @NonNull PkgEmptyLayoutBinding emptyLayout, @NonNull View bottomView,
      @NonNull PkgExpireNoRecordLayoutBinding expireLayout, @NonNull LinearLayout infoLayout,
      @NonNull TextView titleText, @NonNull TextView nameText, @NonNull TextView amountText,
      @NonNull TextView countText, @NonNull TextView timeText, @NonNull TextView statusText,
      @NonNull TextView wishText, @NonNull LinearLayout footerLayout, @NonNull TextView footerText1,
      @NonNull TextView footerText2, @NonNull TextView footerText3, @NonNull TextView footerText4,
      @NonNull TextView footerText5) {
    // Only bind calls this constructor, after every lookup has returned non-null, so none of these
    // assignments stores null. Arguments are positional, so reordering the parameter list or the
    // call in bind would silently swap views of the same type, such as two TextViews.
    this.root = root;
    this.avatar = avatar;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.list = list;
    this.emptyLayout = emptyLayout;
    this.bottomView = bottomView;
    this.expireLayout = expireLayout;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.nameText = nameText;
    this.amountText = amountText;
    this.countText = countText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.wishText = wishText;
    this.footerLayout = footerLayout;
    this.footerText1 = footerText1;
    this.footerText2 = footerText2;
    this.footerText3 = footerText3;
    this.footerText4 = footerText4;
    this.footerText5 = footerText5;
  }

  /**
   * 获取布局文件根视图方法
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view that was passed to bind and cast to LinearLayout there, not a view found by
    // id.
    return root;
  }

  /**
   * 静态方法：通过 LayoutInflater 膨胀出 ActivityPkgReceiveDetailBinding 实例
   */
  @NonNull
  public static ActivityPkgReceiveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached and
    // the caller decides where to add it.
    return inflate(inflater, null, false);
  }

  /**
   * 重载方法，通过 inflater、父视图和是否附加到父容器，创建 ActivityPkgReceiveDetailBinding 实例
   */
  @NonNull
  public static ActivityPkgReceiveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build LayoutParams for the root from it.
    // attachToRoot is false, so the call returns the layout's own root rather than the parent, and
    // bind receives the LinearLayout it expects.
    View root = inflater.inflate(ResourceIdsLarge.activityPkgReceiveDetail, parent, false);
    // Attaching is done by hand after inflation, which needs a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing child id throws only once the root is already
    // inside the parent.
    return bind(root);
  }

  /**
   * 绑定布局中的所有视图到 ActivityPkgReceiveDetailBinding
   *
   * @param rootView 拥有本布局的 View
   * @return 绑定完成的 ActivityPkgReceiveDetailBinding 实例
   * @throws NullPointerException 若找不到任何必需的视图 ID
   */
  @NonNull
  public static ActivityPkgReceiveDetailBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that after any break it still holds the
    // resource id whose lookup just failed, and that id can be turned into a name below.
    int id;
    missingId:
    {
      // Each step assigns id before the lookup. findChildViewById is generic, so a view with this
      // id but another type fails with ClassCastException at the assignment instead of reaching
      // the null check.
      id = ChatResourceIds.pkgAvatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        // Breaking out skips every later lookup, so only the first missing id in this order is
        // reported. For example, if the list is absent but the three image views exist, id equals
        // ChatResourceIds.pkgReceiveList when control leaves the block.
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveFirstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveSecondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveList;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The empty-state section is first found as a plain View, so the null check covers the
      // included view itself before its own children are bound.
      id = ChatResourceIds.pkgReceiveEmptyLayout;
      View emptyLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutView == null) {
        break missingId;
      }
      // The included view is wrapped into its nested binding at once, before the next id is looked
      // up; only the nested binding is kept, not the raw View.
      PkgEmptyLayoutBinding emptyLayout = PkgEmptyLayoutBinding.bind(emptyLayoutView);

      id = ChatResourceIds.pkgReceiveBottomView;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveExpireLayout;
      View expireLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (expireLayoutView == null) {
        break missingId;
      }
      // Same pattern as the empty-state section: expireLayout stores only the nested
      // PkgExpireNoRecordLayoutBinding, built from the view just found.
      PkgExpireNoRecordLayoutBinding expireLayout = PkgExpireNoRecordLayoutBinding.bind(expireLayoutView);

      id = ChatResourceIds.pkgReceiveInfoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveNameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveAmountText;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveCountText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveTimeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveStatusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveWishText;
      TextView wishText = ViewBindings.findChildViewById(rootView, id);
      if (wishText == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The five footer texts are looked up one by one in numeric order, so when several are
      // missing the lowest-numbered one is the id reported.
      id = ChatResourceIds.pkgReceiveFooterText1;
      TextView footerText1 = ViewBindings.findChildViewById(rootView, id);
      if (footerText1 == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveFooterText2;
      TextView footerText2 = ViewBindings.findChildViewById(rootView, id);
      if (footerText2 == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveFooterText3;
      TextView footerText3 = ViewBindings.findChildViewById(rootView, id);
      if (footerText3 == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveFooterText4;
      TextView footerText4 = ViewBindings.findChildViewById(rootView, id);
      if (footerText4 == null) {
        break missingId;
      }

      id = ChatResourceIds.pkgReceiveFooterText5;
      TextView footerText5 = ViewBindings.findChildViewById(rootView, id);
      if (footerText5 == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeed. The cast assumes the layout's root
      // element is a LinearLayout and throws ClassCastException otherwise, even though every child
      // lookup has already passed.
      return new ActivityPkgReceiveDetailBinding((LinearLayout) rootView, avatar, firstImage, secondImage,
          list, emptyLayout, bottomView, expireLayout, infoLayout, titleText, nameText, amountText,
          countText, timeText, statusText, wishText, footerLayout, footerText1, footerText2,
          footerText3, footerText4, footerText5);
    }
    // getResourceName renders the failing id as a package:type/entry string, and throws
    // Resources.NotFoundException if the current resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reporting a NullPointerException that names the missing view means a layout that drops or
    // renames an id fails as soon as bind runs, not later when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
