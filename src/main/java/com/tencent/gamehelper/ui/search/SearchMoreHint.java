/*
 * Picks the more-results hint text from an id and falls back to a general text.
 */
package com.tencent.gamehelper.ui.search;

public class SearchMoreHint {
    public long tipId = 0;

    public SearchMoreHint(long lastItemId) {
        this.tipId = lastItemId;
    }

    public String getTipText() {
        // Three specific ids each get their own text; any other id, including the default 0, gets
        // the last one.
        if (tipId == 10011) {
            return "\u8FD8\u6709\u66F4\u591ACF\u5185\u5BB9";
        } else if (tipId == 20003) {
            return "\u8FD8\u6709\u66F4\u591ACFM\u5185\u5BB9";
        } else if (tipId == 10038) {
            return "\u8FD8\u6709\u66F4\u591ACFHD\u5185\u5BB9";
        }
        return "\u8FD8\u6709\u66F4\u591A\u5185\u5BB9";
    }
}
