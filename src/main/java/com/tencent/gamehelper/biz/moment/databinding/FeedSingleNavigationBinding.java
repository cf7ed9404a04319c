/*
 * Binds a FeedSingleNavView's layout to typed fields. bind looks up six RelativeLayout rows with
 * their TextView titles, plus a LinearLayout bottom bar and two more titles, and builds the
 * binding only once every one is found. The private constructor just stores what bind found, so
 * bind is the only way to get an instance, and every public field is then non-null for the
 * binding's lifetime. A missing child stops bind with a NullPointerException naming the resource.
 * A root that is not a FeedSingleNavView fails the cast with a ClassCastException.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment2.FeedSingleNavView;

public final class FeedSingleNavigationBinding implements ViewBinding {
  /**
   * Kept as the concrete FeedSingleNavView so that getRoot can return it without callers having to
   * cast.
   */
  @NonNull
  private final FeedSingleNavView rootView;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  public final RelativeLayout thirdLayout;

  @NonNull
  public final TextView firstTitle;

  @NonNull
  public final RelativeLayout fourthLayout;

  @NonNull
  public final TextView secondTitle;

  @NonNull
  public final TextView thirdTitle;

  @NonNull
  public final TextView fourthTitle;

  @NonNull
  public final RelativeLayout fifthLayout;

  @NonNull
  public final TextView fifthTitle;

  @NonNull
  public final RelativeLayout sixthLayout;

  @NonNull
  public final TextView sixthTitle;

  /**
   * The bottom bar container; bottomTitleOne and bottomTitleTwo are searched for from rootView
   * directly, not from inside this bar.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView bottomTitleOne;

  @NonNull
  public final TextView bottomTitleTwo;

  /**
   * Private, so instances come only from bind, which has already proved every argument non-null;
   * the constructor copies references and does no checking of its own.
   */
  private FeedSingleNavigationBinding(@NonNull FeedSingleNavView rootView,
      @NonNull RelativeLayout topLayout, @NonNull RelativeLayout secondLayout,
      @NonNull RelativeLayout thirdLayout, @NonNull TextView firstTitle,
      @NonNull RelativeLayout fourthLayout, @NonNull TextView secondTitle,
      @NonNull TextView thirdTitle, @NonNull TextView fourthTitle,
      @NonNull RelativeLayout fifthLayout, @NonNull TextView fifthTitle,
      @NonNull RelativeLayout sixthLayout, @NonNull TextView sixthTitle,
      @NonNull LinearLayout bottomBar, @NonNull TextView bottomTitleOne,
      @NonNull TextView bottomTitleTwo) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.firstTitle = firstTitle;
    this.fourthLayout = fourthLayout;
    this.secondTitle = secondTitle;
    this.thirdTitle = thirdTitle;
    this.fourthTitle = fourthTitle;
    this.fifthLayout = fifthLayout;
    this.fifthTitle = fifthTitle;
    this.sixthLayout = sixthLayout;
    this.sixthTitle = sixthTitle;
    this.bottomBar = bottomBar;
    this.bottomTitleOne = bottomTitleOne;
    this.bottomTitleTwo = bottomTitleTwo;
  }

  @Override
  @NonNull
  public FeedSingleNavView getRoot() {
    return rootView;
  }

  /**
   * Resolves every child under rootView and returns a fully filled binding, or throws; it never
   * returns null or a partly filled binding.
   */
  @NonNull
  public static FeedSingleNavigationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump to the error path below while id still holds
    // the id just tried; a full success leaves through the return inside the block, so the throw
    // runs only on a miss.
    missingId: {
      id = MomentResIds.navTopLayout;
      // The generic return type is inferred from the variable, so a view with this id but of
      // another class fails here with a ClassCastException rather than being reported as missing.
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = MomentResIds.navSecondLayout;
      RelativeLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = MomentResIds.navThirdLayout;
      RelativeLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = MomentResIds.navFirstTitle;
      TextView firstTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstTitle == null) {
        break missingId;
      }

      id = MomentResIds.navFourthLayout;
      RelativeLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = MomentResIds.navSecondTitle;
      TextView secondTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondTitle == null) {
        break missingId;
      }

      id = MomentResIds.navThirdTitle;
      TextView thirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (thirdTitle == null) {
        break missingId;
      }

      id = MomentResIds.navFourthTitle;
      TextView fourthTitle = ViewBindings.findChildViewById(rootView, id);
      if (fourthTitle == null) {
        break missingId;
      }

      id = MomentResIds.navFifthLayout;
      RelativeLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = MomentResIds.navFifthTitle;
      TextView fifthTitle = ViewBindings.findChildViewById(rootView, id);
      if (fifthTitle == null) {
        break missingId;
      }

      id = MomentResIds.navSixthLayout;
      RelativeLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = MomentResIds.navSixthTitle;
      TextView sixthTitle = ViewBindings.findChildViewById(rootView, id);
      if (sixthTitle == null) {
        break missingId;
      }

      id = MomentResIds.navBottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = MomentResIds.navBottomTitleOne;
      TextView bottomTitleOne = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitleOne == null) {
        break missingId;
      }

      id = MomentResIds.navBottomTitleTwo;
      TextView bottomTitleTwo = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitleTwo == null) {
        break missingId;
      }

      // The cast comes last, so a missing child is reported before a wrong root type; rootView
      // must be a FeedSingleNavView or this line throws a ClassCastException.
      return new FeedSingleNavigationBinding((FeedSingleNavView) rootView, topLayout, secondLayout,
          thirdLayout, firstTitle, fourthLayout, secondTitle, thirdTitle, fourthTitle, fifthLayout,
          fifthTitle, sixthLayout, sixthTitle, bottomBar, bottomTitleOne, bottomTitleTwo);
    }
    // Turns the numeric id into its package:type/entry resource name for the message; for example,
    // a missing bottom bar reports the name behind MomentResIds.navBottomBar.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure type is an unchecked NullPointerException, so callers that want to handle a
    // layout mismatch must catch that and not a checked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
