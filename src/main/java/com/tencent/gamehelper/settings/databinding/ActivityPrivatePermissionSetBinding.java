/*
 * Implements ViewBinding where the root itself is a RecyclerView, returned from getRoot so callers
 * can set adapters without casting.
 */
package com.tencent.gamehelper.settings.databinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityPrivatePermissionSetBinding implements ViewBinding {
  private RecyclerView rootView;

  @Override
  public RecyclerView getRoot() {
    return rootView;
  }
}
