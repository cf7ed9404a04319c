/*
 * Binds the moment tag filter bar: inflate produces the view tree and passes its root to bind,
 * which resolves two icons and four tag labels and packs them with the root into a holder of final
 * fields. The root doubles as the container, so rootView and container refer to the same
 * LinearLayout. Lookups run in a fixed order and stop at the first absent child, which is reported
 * by resource name in a NullPointerException.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public final class LayoutMomentTagFilterbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final TextView tagOne;

  @NonNull
  public final TextView tagTwo;

  @NonNull
  public final TextView tagThree;

  @NonNull
  public final TextView tagFour;

  private LayoutMomentTagFilterbarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView iconOne, @NonNull ImageView iconTwo,
      @NonNull TextView tagOne, @NonNull TextView tagTwo, @NonNull TextView tagThree,
      @NonNull TextView tagFour) {
    this.rootView = rootView;
    this.container = container;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.tagOne = tagOne;
    this.tagTwo = tagTwo;
    this.tagThree = tagThree;
    this.tagFour = tagFour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentTagFilterbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards only when asked, so bind always sees
    // the inflated root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(MomentIdRes.layoutMomentTagFilterbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentTagFilterbarBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing child view.
    int id;
    // id always holds the id of the lookup in progress, so after a break it names the absent view.
    // For example, if iconOne resolves and iconTwo does not, id is tagFilterIconTwo and the
    // message reports that name.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when every child exists.
      LinearLayout container = (LinearLayout) rootView;

      id = MomentResIds.tagFilterIconOne;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = MomentResIds.tagFilterIconTwo;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = MomentResIds.tagFilterTagOne;
      TextView tagOne = ViewBindings.findChildViewById(rootView, id);
      if (tagOne == null) {
        break missingId;
      }

      id = MomentResIds.tagFilterTagTwo;
      TextView tagTwo = ViewBindings.findChildViewById(rootView, id);
      if (tagTwo == null) {
        break missingId;
      }

      id = MomentResIds.tagFilterTagThree;
      TextView tagThree = ViewBindings.findChildViewById(rootView, id);
      if (tagThree == null) {
        break missingId;
      }

      id = MomentResIds.tagFilterTagFour;
      TextView tagFour = ViewBindings.findChildViewById(rootView, id);
      if (tagFour == null) {
        break missingId;
      }

      return new LayoutMomentTagFilterbarBinding((LinearLayout) rootView, container, iconOne,
          iconTwo, tagOne, tagTwo, tagThree, tagFour);
    }
    // getResourceName turns the numeric id into its full resource name for the message; an id with
    // no name makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
