/*
 * Binds the activity_search layout, rooted at a LinearLayout, to typed references for fifteen
 * required children. One of those children is an included title layout, held as its own binding
 * object rather than as a raw view. Both inflate overloads end in bind, which checks the children
 * in a fixed order and throws on the first one that is absent, so a returned binding has every
 * field set. The fields are final, so the binding never changes once built.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.modulebasecommon.databinding.TitleGradientBgLayoutBinding;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.skin.SkinTextView;

public final class ActivitySearchBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText searchEdit;

  public final ListView historyList;

  /**
   * Taken from the search_clear_button ID, not from a clear_button ID.
   */
  public final ImageView clearButton;

  public final FrameLayout contentFrame;

  public final View divider;

  /**
   * Taken from the search_result_list ID.
   */
  public final ListView resultList;

  /**
   * Taken from the search_container ID; the plain container ID feeds leftPanel instead.
   */
  public final LinearLayout container;

  public final FrameLayout resultFrame;

  public final CenterTabPageIndicator tabIndicator;

  public final View overlay;

  /**
   * Holds the included layout's own binding rather than its root view, so the title bar's children
   * are reached through this object.
   */
  public final TitleGradientBgLayoutBinding titleBar;

  /**
   * Bound to the container ID, which is distinct from the search_container ID behind the container
   * field.
   */
  public final LinearLayout leftPanel;

  public final LinearLayout rightPanel;

  public final SkinTextView tabTitle;

  public final ViewPager viewPager;

  private ActivitySearchBinding(LinearLayout rootView, EditText searchEdit, ListView historyList,
      ImageView clearButton, FrameLayout contentFrame, View divider, ListView resultList,
      LinearLayout container, FrameLayout resultFrame, CenterTabPageIndicator tabIndicator,
      View overlay, TitleGradientBgLayoutBinding titleBar, LinearLayout leftPanel,
      LinearLayout rightPanel, SkinTextView tabTitle, ViewPager viewPager) {
    this.rootView = rootView;
    this.searchEdit = searchEdit;
    this.historyList = historyList;
    this.clearButton = clearButton;
    this.contentFrame = contentFrame;
    this.divider = divider;
    this.resultList = resultList;
    this.container = container;
    this.resultFrame = resultFrame;
    this.tabIndicator = tabIndicator;
    this.overlay = overlay;
    this.titleBar = titleBar;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.tabTitle = tabTitle;
    this.viewPager = viewPager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached.
   */
  public static ActivitySearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root itself; it is added afterwards when attachToParent is
   * true. In that case the parent must be non-null, since addView is called on it.
   */
  public static ActivitySearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySearchBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = IdRes.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = IdRes.history_list;
      ListView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = IdRes.search_clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = IdRes.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = IdRes.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.search_result_list;
      ListView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = IdRes.search_container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.result_frame;
      FrameLayout resultFrame = ViewBindings.findChildViewById(rootView, id);
      if (resultFrame == null) {
        break missingId;
      }

      id = IdRes.tab_indicator;
      CenterTabPageIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = IdRes.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // The title bar is found as a plain View because it is an included layout, and only its
      // presence is checked at this step.
      id = IdRes.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Wraps the found view in the included layout's binding class, which is what the titleBar
      // field stores.
      TitleGradientBgLayoutBinding binding_titleBar = TitleGradientBgLayoutBinding.bind(titleBar);

      id = IdRes.container;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = IdRes.right_panel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = IdRes.tab_title;
      SkinTextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      id = IdRes.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, searchEdit, historyList, clearButton,
          contentFrame, divider, resultList, container, resultFrame, tabIndicator, overlay,
          binding_titleBar, leftPanel, rightPanel, tabTitle, viewPager);
    }
    // Reached only through a break, so id names the first absent child in lookup order. For
    // example, if history_list and tab_title were both missing, the message names history_list.
    // getResourceName gives the name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
