/*
 * Declares how a host passes key events, back presses, restarts and a floating-mode flag to a
 * handler.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.KeyEvent;

public interface LifecycleKeyHandler {
    boolean dispatchKeyEvent(KeyEvent event);

    void setFloatingMode(boolean isFloatingMode);

    boolean onBackPressed();

    void onRestart();
}
