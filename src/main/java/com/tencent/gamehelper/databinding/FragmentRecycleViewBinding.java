/*
 * Binds a layout whose root is a RecyclerView and returns that root through the ViewBinding
 * getRoot method.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentRecycleViewBinding implements ViewBinding {
  @NonNull
  private RecyclerView rootView;

  @NonNull
  @Override
  public RecyclerView getRoot() {
    return rootView;
  }
}
