/*
 * One row of a moment feed list: a moment, or an inserted card (recommended users, a download).
 */
package com.tencent.gamehelper.model;

public interface IMomentFeedItem {
    /** The kind of row, which picks its view holder. */
    int getItemType();

    long getFeedId();
}
