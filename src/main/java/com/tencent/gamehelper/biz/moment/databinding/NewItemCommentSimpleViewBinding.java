/*
 * Exposes the item's root, typed as NewCommentSimpleView, through the ViewBinding getRoot method;
 * no child view fields are bound here.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment2.section.NewCommentSimpleView;

public final class NewItemCommentSimpleViewBinding implements ViewBinding {
  @NonNull
  private NewCommentSimpleView rootView;

  @Override
  @NonNull
  public NewCommentSimpleView getRoot() {
    return rootView;
  }
}
