/*
 * Implemented by pager adapters that give each indicator tab a second per-page value (a
 * drawable resource on the other side of the title, or the page a tab maps to; 0 means none).
 */
package com.tencent.gamehelper.view.pagerindicator;

public interface PositionMapper {
    int mapPosition(int position);
}
