/*
 * Popup of the role switcher and of the guide bubbles over it.
 */
package com.tencent.gamehelper.view;

import android.view.View;
import android.widget.PopupWindow;

public class RoleSwitchPopupWindow extends PopupWindow {
    public RoleSwitchPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
