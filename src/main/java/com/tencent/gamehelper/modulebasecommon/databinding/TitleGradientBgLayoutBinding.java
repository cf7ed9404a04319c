/*
 * Wraps a layout whose only view is a ConfigSkinImageView, so getRoot and bgImage always refer to
 * the same object.
 */
package com.tencent.gamehelper.modulebasecommon.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.skin.ConfigSkinImageView;

public final class TitleGradientBgLayoutBinding implements ViewBinding {
  private final ConfigSkinImageView root;

  public final ConfigSkinImageView bgImage;

  private TitleGradientBgLayoutBinding(ConfigSkinImageView root, ConfigSkinImageView bgImage) {
    this.root = root;
    this.bgImage = bgImage;
  }

  @Override
  public ConfigSkinImageView getRoot() {
    return root;
  }

  public static TitleGradientBgLayoutBinding bind(View rootView) {
    // A null rootView fails here with a NullPointerException naming the parameter; a view of any
    // other type fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bgImage is the root itself rather than a child found by ID, so no lookup can fail.
    ConfigSkinImageView bgImage = (ConfigSkinImageView) rootView;

    return new TitleGradientBgLayoutBinding((ConfigSkinImageView) rootView, bgImage);
  }
}
