/*
 * Holds the root DrawerLayout for this binding and returns it through ViewBinding's getRoot
 * method.
 */
package com.tencent.gamehelper.databinding;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

public final class MainDrawerBinding implements ViewBinding {
  private DrawerLayout root;

  @Override
  public DrawerLayout getRoot() {
    return root;
  }

}
