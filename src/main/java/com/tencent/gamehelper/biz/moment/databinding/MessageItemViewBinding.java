/*
 * Exposes a layout whose root is a MessageItemView through the ViewBinding contract; getRoot
 * returns the private rootView field with that type.
 */
package com.tencent.gamehelper.biz.moment.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.moment.message.MessageItemView;

public final class MessageItemViewBinding implements ViewBinding {
  @NonNull
  private MessageItemView rootView;

  @Override
  @NonNull
  public MessageItemView getRoot() {
    return rootView;
  }
}
