package com.tencent.gamehelper.personcenter.club.data;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.InformationBean;

import java.util.ArrayList;

public class ClubFeedWrapper implements IMomentFeedItem {
    public FeedItem feedItem;
    public ClubMainMoreInfo moreInfo;
    public ClubCircleInfo circleInfo;
    public InformationBean infoBean;
    public ClubTopinfo topInfo;
    public ArrayList subItems;
    public int itemIndex;
    public int itemType = 0;

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public long getFeedId() {
        return 0;
    }
}
