/*
 * Implemented by pager adapters whose indicator tabs need a value per page from the adapter
 * (a width, or a drawable resource beside the title; 0 means none).
 */
package com.tencent.gamehelper.view.pagerindicator;

public interface TabSizeProvider {
    int getItemWidth(int position);
}
