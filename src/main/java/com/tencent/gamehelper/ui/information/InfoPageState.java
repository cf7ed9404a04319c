/*
 * Mutable holder of paging and content state for one information tab: its channel and game, the
 * banner and item lists, counters, the refresh layout and a callback. Other code reads and writes
 * the public fields directly.
 */
package com.tencent.gamehelper.ui.information;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;

import java.util.List;

public class InfoPageState {
    public Channel channel;
    public GameItem gameItem;
    public boolean hasMore;
    public List bannerList;
    public List infoList;
    public InformationCallback infoCallback;
    public int loadedCount;
    public int offset;
    public int pageIndex = 1;
    public int pageSize;
    public SwipeRefreshLayout refreshLayout;
    public String tabName;
    public int totalCount;
    public int currentPage;
    public List parentPagers;

    /**
     * Installs a do-nothing callback so infoCallback is never null until someone replaces it.
     */
    public InfoPageState() {
        InformationCallback callback = new InformationCallback() {
            @Override
            public void onCancelCollect(InformationBean informationBean) {
            }
        };
        this.infoCallback = callback;
    }
}
