/*
 * Implements ViewBinding so that getRoot returns the EditText in rootView; the root is the editor
 * itself and no children are bound.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

public final class FeedCommentAddHeatBinding implements ViewBinding {
  // Never assigned in this class.
  private EditText rootView;

  @Override
  public EditText getRoot() {
    return rootView;
  }
}
