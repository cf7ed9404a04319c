/*
 * Holds a search entry's title, subtitle and extra JSON object, plus a separate Long id set
 * through setExtraId.
 */
package com.tencent.gamehelper.ui.search;

import org.json.JSONObject;

final public class SearchJsonBean {
    /**
     * Returns the JSON object stored by setExtra, not the Long set by setExtraId, which this class
     * never returns.
     */
    public final JSONObject getExtra() {
        return extra2;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setExtra(JSONObject extra) {
        this.extra2 = extra;
    }

    public final void setExtraId(Long extraId) {
        this.extra = extraId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Stays 0 until setExtraId is called.
     */
    private Long extra = 0L;
    private JSONObject extra2;
    private String title;
    private String subtitle;

}
