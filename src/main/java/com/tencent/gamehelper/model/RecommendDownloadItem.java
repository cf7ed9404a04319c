/*
 * Wraps a game download entry as a moment-feed item with fixed item type 4 and fixed feed id -2.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;

public class RecommendDownloadItem implements IMomentFeedItem{

    public GameDownloadInfo gameDownloadInfo;

    public RecommendDownloadItem(GameDownloadInfo gameDownloadInfo){
        this.gameDownloadInfo = gameDownloadInfo;
    }
    @Override
    public int getItemType() {
        return 4;
    }

    /**
     * Constant, so every instance reports the same id.
     */
    @Override
    public long getFeedId() {
        // 设定一个固定值
        return -2;
    }
}
