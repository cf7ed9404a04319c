/*
 * Binds the simple feed title layout. bind finds thirteen children under any root View: the role
 * game icon, the avatar and nickname groups, the images and texts, two LinearLayout bars and the
 * footer. inflate first inflates that layout into a parent and then binds the parent. The first
 * missing child stops bind with a NullPointerException that carries its resource name, so a
 * returned binding always has every field set. The root stays a plain View and is never cast, so
 * any container type is accepted.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.view.commonheader.ComAuthUserView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;

public final class FeedTitleSimpleViewBinding implements ViewBinding {
  /**
   * Plain View root: bind accepts any container without casting it, and after inflate this holds
   * the parent, not the inflated layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RoleGameIconView roleGameIcon;

  @NonNull
  public final ComAvatarViewGroup avatarGroup;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ComLeftNickNameGroup nickNameGroup;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ComAuthUserView authUserView;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final LinearLayout firstBar;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final LinearLayout secondBar;

  @NonNull
  public final RelativeLayout footerLayout;

  /**
   * Private; only bind creates instances, and only after checking that each child is non-null.
   */
  private FeedTitleSimpleViewBinding(@NonNull View rootView,
      @NonNull RoleGameIconView roleGameIcon, @NonNull ComAvatarViewGroup avatarGroup,
      @NonNull TextView titleText, @NonNull ComLeftNickNameGroup nickNameGroup,
      @NonNull ImageView firstImage, @NonNull TextView secondText, @NonNull ImageView secondImage,
      @NonNull ComAuthUserView authUserView, @NonNull ImageView thirdImage,
      @NonNull LinearLayout firstBar, @NonNull TextView thirdText, @NonNull LinearLayout secondBar,
      @NonNull RelativeLayout footerLayout) {
    this.rootView = rootView;
    this.roleGameIcon = roleGameIcon;
    this.avatarGroup = avatarGroup;
    this.titleText = titleText;
    this.nickNameGroup = nickNameGroup;
    this.firstImage = firstImage;
    this.secondText = secondText;
    this.secondImage = secondImage;
    this.authUserView = authUserView;
    this.thirdImage = thirdImage;
    this.firstBar = firstBar;
    this.thirdText = thirdText;
    this.secondBar = secondBar;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedTitleSimpleViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each failed lookup breaks out with id set to the id just tried, so the code after the block
    // names the exact missing view; a successful run never gets there because the return inside
    // the block has already run.
    missingId: {
      id = MomentResIds.feedTitleRoleGameIcon;
      // Custom view types are checked by the assignment's cast, so a matching id on a view of a
      // different class throws a ClassCastException instead of being reported as missing.
      RoleGameIconView roleGameIcon = ViewBindings.findChildViewById(rootView, id);
      if (roleGameIcon == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleAvatarGroup;
      ComAvatarViewGroup avatarGroup = ViewBindings.findChildViewById(rootView, id);
      if (avatarGroup == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleNickNameGroup;
      ComLeftNickNameGroup nickNameGroup = ViewBindings.findChildViewById(rootView, id);
      if (nickNameGroup == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleFirstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleSecondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleSecondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleAuthUserView;
      ComAuthUserView authUserView = ViewBindings.findChildViewById(rootView, id);
      if (authUserView == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleThirdImage;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleFirstBar;
      LinearLayout firstBar = ViewBindings.findChildViewById(rootView, id);
      if (firstBar == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleThirdText;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleSecondBar;
      LinearLayout secondBar = ViewBindings.findChildViewById(rootView, id);
      if (secondBar == null) {
        break missingId;
      }

      id = MomentResIds.feedTitleFooterLayout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; same-typed views such as the
      // three ImageViews or the TextViews could be swapped here and still compile, silently
      // binding the wrong view to a field.
      return new FeedTitleSimpleViewBinding(rootView, roleGameIcon, avatarGroup, titleText,
          nickNameGroup, firstImage, secondText, secondImage, authUserView, thirdImage, firstBar,
          thirdText, secondBar, footerLayout);
    }
    // getResourceName turns the int id into a readable name for the error message; for instance, a
    // missing footer reports the name behind MomentResIds.feedTitleFooterLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates MomentIdRes.feedTitleSimpleView straight into parent and then binds parent itself, so
   * lookups search everything under parent and getRoot returns parent.
   */
  @NonNull
  public static FeedTitleSimpleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this explicit check throws a NullPointerException
    // naming parent before any inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to the non-null parent, which is why
    // bind can find them under parent; the view it returns is not kept.
    inflater.inflate(MomentIdRes.feedTitleSimpleView, parent);
    return bind(parent);
  }
}
