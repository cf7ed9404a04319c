/*
 * Implemented by pager adapters that mark some indicator tabs: canSelect(position) tells whether
 * the tab at position shows its dot.
 */
package com.tencent.gamehelper.view.pagerindicator;

public interface ClickInterceptor {
    boolean canSelect(int position);
}
