/*
 * Binds a layout whose LinearLayout root holds a search bar with an input, back and clear buttons,
 * a divider, title text, a nested title bar binding, and list and content containers. inflate
 * creates the view tree from LayoutIds.activity_child_search and passes it to bind. bind looks up
 * each required child by id in a fixed order and builds the binding only when all of them are
 * found. A missing child stops the lookups and raises a NullPointerException naming the resource
 * id that failed.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.databinding.TitleGradientBgLayoutBinding;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinLinearLayout;

public final class ActivityChildSearchBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final SkinLinearLayout searchBar;

  public final EditText searchInput;

  public final SkinImageView backButton;

  public final ImageView clearButton;

  public final View divider;

  public final TextView titleText;

  public final TitleGradientBgLayoutBinding titleBar;

  public final LinearLayout listContainer;

  public final FrameLayout contentContainer;

  /**
   * Private so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private ActivityChildSearchBinding(LinearLayout rootView,
      SkinLinearLayout searchBar, EditText searchInput,
      SkinImageView backButton, ImageView clearButton, View divider,
      TextView titleText, TitleGradientBgLayoutBinding titleBar,
      LinearLayout listContainer, FrameLayout contentContainer) {
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.searchInput = searchInput;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.divider = divider;
    this.titleText = titleText;
    this.titleBar = titleBar;
    this.listContainer = listContainer;
    this.contentContainer = contentContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params are not resolved against any container.
   */
  public static ActivityChildSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChildSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the root itself when asked, so bind
    // receives the layout root rather than the parent. attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(LayoutIds.activity_child_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's LinearLayout root, since it is cast to LinearLayout at the end.
   * A child of the wrong class fails its cast with ClassCastException, not the missing-view error.
   */
  public static ActivityChildSearchBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup break out to the error path while id still holds
    // the id that failed, so only the first missing view is reported.
    missingId: {
      id = IdRes.search_bar;
      SkinLinearLayout searchBar = (SkinLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = IdRes.search_input;
      EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = IdRes.back_button;
      SkinImageView backButton = (SkinImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = IdRes.clear_button;
      ImageView clearButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = IdRes.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is bound as its own nested binding, so its inner views are resolved by
      // TitleGradientBgLayoutBinding.bind before the list and content containers are looked up.
      TitleGradientBgLayoutBinding binding_titleBar = TitleGradientBgLayoutBinding.bind(titleBar);

      id = IdRes.list_container;
      LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = IdRes.content_container;
      FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      return new ActivityChildSearchBinding((LinearLayout) rootView, searchBar, searchInput,
          backButton, clearButton, divider, titleText, binding_titleBar, listContainer,
          contentContainer);
    }
    // Reached only through break; getResourceName turns the failed id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
