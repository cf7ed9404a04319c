/*
 * Implemented by pager adapters shown by an ImagePageIndicator: per page an icon, the item the
 * indicator's binder draws, and a title.
 */
package com.tencent.gamehelper.view.pagerindicator;

public interface TabAdapter {
    int getIconResId(int position);

    Object getItem(int position);

    int getCount();

    String getTitle(int position);
}
