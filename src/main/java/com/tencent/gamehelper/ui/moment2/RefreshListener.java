/*
 * Callback with a single onRefresh notification that takes no arguments.
 */
package com.tencent.gamehelper.ui.moment2;

public interface RefreshListener {
    void onRefresh();
}
