/*
 * Callback that receives a new position through onPositionChanged.
 */
package com.tencent.gamehelper.ui.moment2;

public interface OnPositionChangedListener {
    void onPositionChanged(int newPos);
}
