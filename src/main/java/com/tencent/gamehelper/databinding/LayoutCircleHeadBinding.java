/*
 * Binds the circle header layout to typed fields for its thirty-two required child views. inflate
 * builds the tree from LayoutRes.layout_circle_head and always passes it to bind; bind can also be
 * called alone on a tree that is already inflated. bind looks up each child by its IdRes id in a
 * fixed order and stops at the first one that is missing, reporting it by resource name in a
 * NullPointerException. If every lookup succeeds, the private constructor stores them all. The
 * empty_page child is kept as its own NothingPageBinding, not as a raw view. All fields are final,
 * so the set of views never changes after bind returns.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.bible.ui.widget.image.AsyncImageView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.modulebasecommon.databinding.NothingPageBinding;
import com.tencent.gamehelper.ui.circle.CircleFilterBar;
import com.tencent.gamehelper.ui.circle.MemberList;
import com.tencent.gamehelper.ui.circle.TopList;
import com.tencent.gamehelper.ui.circle.TopMomentList;
import com.tencent.gamehelper.view.ViewList;
import com.tencent.gamehelper.R;

public final class LayoutCircleHeadBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is the view that bind received, cast to LinearLayout, and
   * getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final LinearLayout thirdContainer;

  @NonNull
  public final CircleFilterBar filterBar;

  @NonNull
  public final AsyncImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final RelativeLayout topPanel;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final LinearLayout statsContainer;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final View separatorOne;

  @NonNull
  public final View separatorTwo;

  @NonNull
  public final View separatorThree;

  @NonNull
  public final View separatorFour;

  @NonNull
  public final FrameLayout badgeFrame;

  @NonNull
  public final View separatorFive;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ViewList viewList;

  /**
   * Unlike the other fields, this is a nested binding: bind finds the empty_page view and passes
   * it to NothingPageBinding.bind. Callers reach that layout's children through this object rather
   * than through a View.
   */
  @NonNull
  public final NothingPageBinding emptyPage;

  @NonNull
  public final MemberList memberList;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TopList topList;

  @NonNull
  public final TopMomentList topMomentList;

  @NonNull
  public final TextView footerText;

  public final View headContainer;

  public final View iconContainer;

  public final TextView famousTitle;

  public final RecyclerView famousList;

  public final ImageView iconView;

  public final TextView nameView;

  public final TextView idView;

  public final TextView locationView;

  public final TextView userNumView;

  public final TextView activeNumView;

  public final TextView rankNumView;

  public final TextView visitNumView;

  public final View operationView;

  public final TopList rankList;

  public final ViewList netbarList;

  public final View userNumLayout;

  public final View activeNumLayout;

  public final View rankNumLayout;

  public final View visitNumLayout;

  public final TextView rankTitle;


  private LayoutCircleHeadBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView firstLabel, @NonNull LinearLayout firstContainer,
      @NonNull TextView secondLabel, @NonNull LinearLayout secondContainer,
      @NonNull TextView thirdLabel, @NonNull LinearLayout thirdContainer,
      @NonNull CircleFilterBar filterBar, @NonNull AsyncImageView avatarImage,
      @NonNull TextView nameText, @NonNull LinearLayout infoContainer,
      @NonNull RelativeLayout topPanel, @NonNull TextView countText, @NonNull TextView rankText,
      @NonNull LinearLayout statsContainer, @NonNull LinearLayout detailContainer,
      @NonNull TextView subtitleText, @NonNull TextView descriptionText, @NonNull View separatorOne,
      @NonNull View separatorTwo, @NonNull View separatorThree, @NonNull View separatorFour,
      @NonNull FrameLayout badgeFrame, @NonNull View separatorFive, @NonNull ImageView coverImage,
      @NonNull ViewList viewList, @NonNull NothingPageBinding emptyPage,
      @NonNull MemberList memberList, @NonNull RecyclerView recyclerView, @NonNull TopList topList,
      @NonNull TopMomentList topMomentList, @NonNull TextView footerText, View headContainer, View iconContainer, TextView famousTitle, RecyclerView famousList, ImageView iconView, TextView nameView, TextView idView, TextView locationView, TextView userNumView, TextView activeNumView, TextView rankNumView, TextView visitNumView, View operationView, TopList rankList, ViewList netbarList, View userNumLayout, View activeNumLayout, View rankNumLayout, View visitNumLayout, TextView rankTitle) {
    this.headContainer = headContainer;
    this.iconContainer = iconContainer;
    this.famousTitle = famousTitle;
    this.famousList = famousList;
    this.iconView = iconView;
    this.nameView = nameView;
    this.idView = idView;
    this.locationView = locationView;
    this.userNumView = userNumView;
    this.activeNumView = activeNumView;
    this.rankNumView = rankNumView;
    this.visitNumView = visitNumView;
    this.operationView = operationView;
    this.rankList = rankList;
    this.netbarList = netbarList;
    this.userNumLayout = userNumLayout;
    this.activeNumLayout = activeNumLayout;
    this.rankNumLayout = rankNumLayout;
    this.visitNumLayout = visitNumLayout;
    this.rankTitle = rankTitle;
    this.rootView = rootView;
    this.divider = divider;
    this.firstLabel = firstLabel;
    this.firstContainer = firstContainer;
    this.secondLabel = secondLabel;
    this.secondContainer = secondContainer;
    this.thirdLabel = thirdLabel;
    this.thirdContainer = thirdContainer;
    this.filterBar = filterBar;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.infoContainer = infoContainer;
    this.topPanel = topPanel;
    this.countText = countText;
    this.rankText = rankText;
    this.statsContainer = statsContainer;
    this.detailContainer = detailContainer;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.separatorOne = separatorOne;
    this.separatorTwo = separatorTwo;
    this.separatorThree = separatorThree;
    this.separatorFour = separatorFour;
    this.badgeFrame = badgeFrame;
    this.separatorFive = separatorFive;
    this.coverImage = coverImage;
    this.viewList = viewList;
    this.emptyPage = emptyPage;
    this.memberList = memberList;
    this.recyclerView = recyclerView;
    this.topList = topList;
    this.topMomentList = topMomentList;
    this.footerText = footerText;
  }

  /**
   * Satisfies ViewBinding by returning the stored root, typed as LinearLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly. When attachToParent is false, parent may be null.
   */
  @NonNull
  public static LayoutCircleHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so LayoutInflater returns the layout's own root rather
    // than parent. parent is still passed so it can supply layout params.
    View root = inflater.inflate(LayoutRes.layout_circle_head, parent, false);
    // The root is attached here, not by the inflater, so that root always holds the layout's own
    // root view, which bind then casts to LinearLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view that is absent ends the lookups at that point, and the method never returns a partial
   * binding. A root that is not a LinearLayout passes the lookups but fails the cast at
   * construction with a ClassCastException.
   */
  @NonNull
  public static LayoutCircleHeadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup, so at a break id names exactly the view that was not
      // found. For example, if divider and first_label are found but first_container is not, id
      // still holds IdRes.first_container when control leaves the block.
      id = IdRes.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.first_label;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = IdRes.first_container;
      LinearLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = IdRes.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = IdRes.second_container;
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = IdRes.third_label;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = IdRes.third_container;
      LinearLayout thirdContainer = ViewBindings.findChildViewById(rootView, id);
      if (thirdContainer == null) {
        break missingId;
      }

      id = IdRes.filter_bar;
      CircleFilterBar filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = IdRes.avatar_image;
      AsyncImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = IdRes.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = IdRes.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = IdRes.top_panel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = IdRes.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = IdRes.rank_text;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = IdRes.stats_container;
      LinearLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      id = IdRes.detail_container;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = IdRes.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IdRes.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = IdRes.separator_one;
      View separatorOne = ViewBindings.findChildViewById(rootView, id);
      if (separatorOne == null) {
        break missingId;
      }

      id = IdRes.separator_two;
      View separatorTwo = ViewBindings.findChildViewById(rootView, id);
      if (separatorTwo == null) {
        break missingId;
      }

      id = IdRes.separator_three;
      View separatorThree = ViewBindings.findChildViewById(rootView, id);
      if (separatorThree == null) {
        break missingId;
      }

      id = IdRes.separator_four;
      View separatorFour = ViewBindings.findChildViewById(rootView, id);
      if (separatorFour == null) {
        break missingId;
      }

      id = IdRes.badge_frame;
      FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = IdRes.separator_five;
      View separatorFive = ViewBindings.findChildViewById(rootView, id);
      if (separatorFive == null) {
        break missingId;
      }

      id = IdRes.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = IdRes.view_list;
      ViewList viewList = ViewBindings.findChildViewById(rootView, id);
      if (viewList == null) {
        break missingId;
      }

      id = IdRes.empty_page;
      View emptyPage = ViewBindings.findChildViewById(rootView, id);
      if (emptyPage == null) {
        break missingId;
      }
      // Runs only after the null check above, so NothingPageBinding.bind always receives a
      // non-null view. The resulting binding, not the raw view, goes to the constructor.
      NothingPageBinding binding_emptyPage = NothingPageBinding.bind(emptyPage);

      id = IdRes.member_list;
      MemberList memberList = ViewBindings.findChildViewById(rootView, id);
      if (memberList == null) {
        break missingId;
      }

      id = IdRes.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.top_list;
      TopList topList = ViewBindings.findChildViewById(rootView, id);
      if (topList == null) {
        break missingId;
      }

      id = IdRes.top_moment_list;
      TopMomentList topMomentList = ViewBindings.findChildViewById(rootView, id);
      if (topMomentList == null) {
        break missingId;
      }

      id = IdRes.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all thirty-two lookups have succeeded. The argument order must match the
      // constructor's parameter order, because many parameters share a type (TextView, View,
      // LinearLayout) and a swap would still compile.
      id = R.id.head_container;
      View headContainer = ViewBindings.findChildViewById(rootView, id);
      if (headContainer == null) {
        break missingId;
      }

      id = R.id.icon_container;
      View iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.famous_title;
      TextView famousTitle = ViewBindings.findChildViewById(rootView, id);
      if (famousTitle == null) {
        break missingId;
      }

      id = R.id.famous_list;
      RecyclerView famousList = ViewBindings.findChildViewById(rootView, id);
      if (famousList == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.id_view;
      TextView idView = ViewBindings.findChildViewById(rootView, id);
      if (idView == null) {
        break missingId;
      }

      id = R.id.location_view;
      TextView locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = R.id.user_num_view;
      TextView userNumView = ViewBindings.findChildViewById(rootView, id);
      if (userNumView == null) {
        break missingId;
      }

      id = R.id.active_num_view;
      TextView activeNumView = ViewBindings.findChildViewById(rootView, id);
      if (activeNumView == null) {
        break missingId;
      }

      id = R.id.rank_num_view;
      TextView rankNumView = ViewBindings.findChildViewById(rootView, id);
      if (rankNumView == null) {
        break missingId;
      }

      id = R.id.visit_num_view;
      TextView visitNumView = ViewBindings.findChildViewById(rootView, id);
      if (visitNumView == null) {
        break missingId;
      }

      id = R.id.operation_view;
      View operationView = ViewBindings.findChildViewById(rootView, id);
      if (operationView == null) {
        break missingId;
      }

      id = R.id.rank_list;
      TopList rankList = ViewBindings.findChildViewById(rootView, id);
      if (rankList == null) {
        break missingId;
      }

      id = R.id.netbar_list;
      ViewList netbarList = ViewBindings.findChildViewById(rootView, id);
      if (netbarList == null) {
        break missingId;
      }

      id = R.id.user_num_layout;
      View userNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (userNumLayout == null) {
        break missingId;
      }

      id = R.id.active_num_layout;
      View activeNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (activeNumLayout == null) {
        break missingId;
      }

      id = R.id.rank_num_layout;
      View rankNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankNumLayout == null) {
        break missingId;
      }

      id = R.id.visit_num_layout;
      View visitNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (visitNumLayout == null) {
        break missingId;
      }

      id = R.id.rank_title;
      TextView rankTitle = ViewBindings.findChildViewById(rootView, id);
      if (rankTitle == null) {
        break missingId;
      }
      return new LayoutCircleHeadBinding((LinearLayout) rootView, divider, firstLabel,
          firstContainer, secondLabel, secondContainer, thirdLabel, thirdContainer, filterBar,
          avatarImage, nameText, infoContainer, topPanel, countText, rankText, statsContainer,
          detailContainer, subtitleText, descriptionText, separatorOne, separatorTwo, separatorThree, separatorFour,
          badgeFrame, separatorFive, coverImage, viewList, binding_emptyPage, memberList, recyclerView,
          topList, topMomentList, footerText, headContainer, iconContainer, famousTitle, famousList, iconView, nameView, idView, locationView, userNumView, activeNumView, rankNumView, visitNumView, operationView, rankList, netbarList, userNumLayout, activeNumLayout, rankNumLayout, visitNumLayout, rankTitle);
    }
    // Reached only through a break, so id is set to the first missing view. getResourceName turns
    // the numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown here on purpose to report a missing required view, not
    // because of a null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
