/*
 * A page (fragment) whose visibility to the user and the times it became visible are tracked for
 * page-view reports.
 */
package com.tencent.gamehelper;

public interface FlutterPageVisibility {
    boolean isPageVisible();

    void setPageVisible(boolean pageVisible);

    long getOnPageVisibleTime();

    void setOnPageVisibleTime(long onPageVisibleTime);

    long getOnUserVisibleTime();

    void setOnUserVisibleTime(long onUserVisibleTime);
}
