/*
 * Carries a news search result: its type, channel type and parsed information, which
 * SearchResultParser fills in after construction.
 */
package com.tencent.gamehelper.ui.search;

import com.tencent.gamehelper.model.InformationBean;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsBean {
    public String source;
    public String channelType;
    public InformationBean info;
    /**
     * Starts as an empty list, so it is never null.
     */
    public List items = new ArrayList();

    public SearchNewsBean(String source) {
        this.source = source;
    }

}
