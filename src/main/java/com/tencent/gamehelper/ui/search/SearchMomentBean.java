/*
 * Pairs a feed item from a moment search result with the result type it came from;
 * SearchResultParser fills feedItem after construction.
 */
package com.tencent.gamehelper.ui.search;

import com.tencent.gamehelper.model.FeedItem;

public class SearchMomentBean {
    public FeedItem feedItem;
    public String source;

    public SearchMomentBean(String source) {
        this.source = source;
    }

}
