/*
 * Runnable that sets the fragment's post button visibility; the fragment posts it to the UI thread
 * on list scroll state changes.
 */
package com.tencent.gamehelper.ui.moment.circle;

import com.tencent.gamehelper.IdRes;

/**
 * view显示隐藏的task类
 */
class ViewVisibilityTask implements java.lang.Runnable {
  final CirMomentListFragment fragment;
  final int visibility;

  ViewVisibilityTask(CirMomentListFragment fragment, int visibility) {
    this.fragment = fragment;
    this.visibility = visibility;
  }

  @Override
  public void run() {
    // Does nothing when the fragment has no view.
    if (fragment.getView() != null) {
      fragment.getView().findViewById(IdRes.btn_add_moment).setVisibility(visibility);
    }
  }
}
