/*
 * Binds the activity_sign_in_for_gift layout, whose root is a ScrollView, to typed references for
 * nineteen required child views plus a second reference to the root. The children include a grid,
 * a horizontal list, a circular avatar image and eight day labels. Both inflate overloads build
 * the tree and pass it to bind. Bind checks each child in a fixed order and either returns a
 * binding with every field set or throws, naming the first child that is missing. The scrollView
 * field is filled from the root itself, so it needs no lookup and can never be the view named in
 * that error.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.MyGridView;

public final class ActivitySignInForGiftBinding implements ViewBinding {
  /**
   * The same object as scrollView; both come from the view handed to bind.
   */
  private final ScrollView rootView;

  public final CheckBox checkBox;

  public final LinearLayout rewardLayout;

  public final MyGridView gridView;

  public final HorizontalListView horizontalList;

  public final CircleImageView avatarImage;

  public final ImageView iconImage;

  public final LinearLayout leftLayout;

  public final LinearLayout rightLayout;

  public final RelativeLayout headerLayout;

  /**
   * Not a separate child: bind assigns the root itself here, so this field and getRoot return the
   * same ScrollView.
   */
  public final ScrollView scrollView;

  public final LinearLayout footerLayout;

  public final TextView titleText;

  /**
   * dayText1 through dayText8 come from day_text1 through day_text8, looked up in that order after
   * titleText.
   */
  public final TextView dayText1;

  public final TextView dayText2;

  public final TextView dayText3;

  public final TextView dayText4;

  public final TextView dayText5;

  public final TextView dayText6;

  public final TextView dayText7;

  public final TextView dayText8;

  private ActivitySignInForGiftBinding(ScrollView rootView, CheckBox checkBox,
      LinearLayout rewardLayout, MyGridView gridView, HorizontalListView horizontalList,
      CircleImageView avatarImage, ImageView iconImage, LinearLayout leftLayout,
      LinearLayout rightLayout, RelativeLayout headerLayout, ScrollView scrollView,
      LinearLayout footerLayout, TextView titleText, TextView dayText1, TextView dayText2,
      TextView dayText3, TextView dayText4, TextView dayText5, TextView dayText6, TextView dayText7,
      TextView dayText8) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.rewardLayout = rewardLayout;
    this.gridView = gridView;
    this.horizontalList = horizontalList;
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.headerLayout = headerLayout;
    this.scrollView = scrollView;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.dayText1 = dayText1;
    this.dayText2 = dayText2;
    this.dayText3 = dayText3;
    this.dayText4 = dayText4;
    this.dayText5 = dayText5;
    this.dayText6 = dayText6;
    this.dayText7 = dayText7;
    this.dayText8 = dayText8;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout params.
   */
  public static ActivitySignInForGiftBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is attached by hand rather than by the inflater. A true attachToParent needs a
   * non-null parent, since addView is called on it.
   */
  public static ActivitySignInForGiftBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.activity_sign_in_for_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySignInForGiftBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = IdRes.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = IdRes.reward_layout;
      LinearLayout rewardLayout = ViewBindings.findChildViewById(rootView, id);
      if (rewardLayout == null) {
        break missingId;
      }

      id = IdRes.grid_view;
      MyGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = IdRes.horizontal_list;
      HorizontalListView horizontalList = ViewBindings.findChildViewById(rootView, id);
      if (horizontalList == null) {
        break missingId;
      }

      id = IdRes.avatar_image;
      CircleImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = IdRes.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = IdRes.left_layout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = IdRes.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = IdRes.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, so this step cannot break out. A root that is not
      // a ScrollView ends bind with ClassCastException rather than with the missing-view error.
      ScrollView scrollView = (ScrollView) rootView;

      id = IdRes.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = IdRes.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Each of the eight day labels is required. If day_text3 were absent, bind stops there, even
      // when later labels exist.
      id = IdRes.day_text1;
      TextView dayText1 = ViewBindings.findChildViewById(rootView, id);
      if (dayText1 == null) {
        break missingId;
      }

      id = IdRes.day_text2;
      TextView dayText2 = ViewBindings.findChildViewById(rootView, id);
      if (dayText2 == null) {
        break missingId;
      }

      id = IdRes.day_text3;
      TextView dayText3 = ViewBindings.findChildViewById(rootView, id);
      if (dayText3 == null) {
        break missingId;
      }

      id = IdRes.day_text4;
      TextView dayText4 = ViewBindings.findChildViewById(rootView, id);
      if (dayText4 == null) {
        break missingId;
      }

      id = IdRes.day_text5;
      TextView dayText5 = ViewBindings.findChildViewById(rootView, id);
      if (dayText5 == null) {
        break missingId;
      }

      id = IdRes.day_text6;
      TextView dayText6 = ViewBindings.findChildViewById(rootView, id);
      if (dayText6 == null) {
        break missingId;
      }

      id = IdRes.day_text7;
      TextView dayText7 = ViewBindings.findChildViewById(rootView, id);
      if (dayText7 == null) {
        break missingId;
      }

      id = IdRes.day_text8;
      TextView dayText8 = ViewBindings.findChildViewById(rootView, id);
      if (dayText8 == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed. rootView fills both the root argument and
      // the scrollView argument.
      return new ActivitySignInForGiftBinding((ScrollView) rootView, checkBox, rewardLayout,
          gridView, horizontalList, avatarImage, iconImage, leftLayout, rightLayout, headerLayout,
          scrollView, footerLayout, titleText, dayText1, dayText2, dayText3, dayText4, dayText5,
          dayText6, dayText7, dayText8);
    }
    // id still holds the lookup that failed, so getResourceName names that view in
    // package:type/entry form. With avatar_image and day_text5 both missing, avatar_image is the
    // one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
