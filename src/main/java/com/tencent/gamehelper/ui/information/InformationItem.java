/*
 * Holds one row of the information list and maps numeric types to row views. getFType derives a
 * view type from a channel type and an item's format string, and toInfoType does the same for
 * promotion types. createItemView turns the view type into a new InfoListCallback view, with
 * unknown values falling to InfoEmptyView. The same numbers appear in InfoJsonParser's f_type
 * values, so a new type needs a case in every mapping that should recognise it.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;

import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.view.CFInfoNormalItemView;
import com.tencent.gamehelper.ui.information.view.CFInfoPromoInfoItemView;
import com.tencent.gamehelper.ui.information.view.DownLoadInfoRecView;
import com.tencent.gamehelper.ui.information.view.InfoActionItemView;
import com.tencent.gamehelper.ui.information.view.InfoAuthorVideoColumnView;
import com.tencent.gamehelper.ui.information.view.InfoAuthorVideoRowView;
import com.tencent.gamehelper.ui.information.view.InfoAuthorVideoTitleView;
import com.tencent.gamehelper.ui.information.view.InfoColumnView;
import com.tencent.gamehelper.ui.information.view.InfoDoubleColumnItemView;
import com.tencent.gamehelper.ui.information.view.InfoEmptyView;
import com.tencent.gamehelper.ui.information.view.InfoFollowTeamView;
import com.tencent.gamehelper.ui.information.view.InfoHeroEntryItemView;
import com.tencent.gamehelper.ui.information.view.InfoLongPicItemView;
import com.tencent.gamehelper.ui.information.view.InfoMomentItemView;
import com.tencent.gamehelper.ui.information.view.InfoMultiPicItemView;
import com.tencent.gamehelper.ui.information.view.InfoNormalItemView;
import com.tencent.gamehelper.ui.information.view.InfoPkItemView;
import com.tencent.gamehelper.ui.information.view.InfoPlayableVideoItemView;
import com.tencent.gamehelper.ui.information.view.InfoPromoAuthorFollowItemView;
import com.tencent.gamehelper.ui.information.view.InfoPromoButtonItemView;
import com.tencent.gamehelper.ui.information.view.InfoPromoInfoItemView;
import com.tencent.gamehelper.ui.information.view.InfoPromoUserItemView;
import com.tencent.gamehelper.ui.information.view.InfoSectionView;
import com.tencent.gamehelper.ui.information.view.InfoSingleLargePicItemView;
import com.tencent.gamehelper.ui.information.view.InfoThreePicView;
import com.tencent.gamehelper.ui.information.view.InfoTopicItemView;
import com.tencent.gamehelper.ui.information.view.InfoVideoItemView;
import com.tencent.gamehelper.ui.information.view.InfoVoteItemView;

public class InformationItem {

    public InformationBean bean;
    public int index;
    /**
     * Selects the row class in createItemView; it uses the numbering of getFType and toInfoType.
     */
    public int viewType;
    public boolean hidden;


    /**
     * Builds a fresh view on every call and reads only item.viewType, so item must not be null.
     */
    public static InfoListCallback createItemView(Context context, InformationItem item) {
        LogUtil.d("InformationItem", "createItemView:" + item.viewType);
        switch (item.viewType) {
            case 0://常规
                // Two types depend on the running game: when GameManager.isCFIP() holds, types 0
                // and 13 use the CFInfo view classes.
                if(GameManager.isCFIP())
                    return new CFInfoNormalItemView(context);
                return new InfoNormalItemView(context);

            case 1://官方视频
                return new InfoVideoItemView(context);

            case 2://pk
                return new InfoPkItemView(context);

            case 3://vote
                return new InfoVoteItemView(context);

            case 4://多图
                return new InfoMultiPicItemView(context);

            case 6://英雄入口
                return new InfoHeroEntryItemView(context);

            case 7://方图
                return new InfoSingleLargePicItemView(context);

            case 8://视频图
                return new InfoPlayableVideoItemView(context);

            case 9://长图
                return new InfoLongPicItemView(context);

            case 10://混合图文
                return new InfoDoubleColumnItemView(context);

            case 11://合成-直播视频
            case 15://合成-直播窗口
                return new InfoAuthorVideoColumnView(context);

            case 12://推广-按钮
                return new InfoPromoButtonItemView(context);

            case 13://推广-资讯
                if(GameManager.isCFIP()) {
                    return new CFInfoPromoInfoItemView(context);
                }
                return new InfoPromoInfoItemView(context);

            case 14://推广-作者
                return new InfoPromoUserItemView(context);

            case 16://作者视频-标题
                return new InfoAuthorVideoTitleView(context);

            case 17://作者视频-列表
                return new InfoAuthorVideoRowView(context);

            case 18://三图
                return new InfoThreePicView(context);

            case 19://战队关注
                return new InfoFollowTeamView(context);

            case 20://推广-作者-关注
                return new InfoPromoAuthorFollowItemView(context);

            case 21://活动
                return new InfoActionItemView(context);
            case 22://拍点
                return new InfoMomentItemView(context);

            case 23://下载游戏推荐
                return new DownLoadInfoRecView(context);

            case 24://专栏
                return new InfoColumnView(context);

            case 25://专区
                return new InfoSectionView(context);
            case 26://网游话题
                return new InfoTopicItemView(context);

            // Any unlisted value reaches here. This includes 5, which toInfoType returns for
            // unknown promotion types, so such promotions render as empty views.
            default:
                return new InfoEmptyView(context);
        }
    }

    /**
     * Promotion types 0, 1 and 2 map to 12, 13 and 14; anything else maps to 5, which has no row
     * view of its own.
     */
    public static int toInfoType(int type) {
        switch (type) {
            case 1:
                return 13;
            case 2:
                return 14;
            case 0:
                return 12;
            default:
                return 5;
        }
    }

    /**
     * Checks run in order and the first match wins, so the channel type beats f: in a channel
     * where Channel.isVideo holds, an item with f "pk" still gets 1. f is matched exactly and
     * case-sensitively, and a null or unknown f gives 0, the regular row.
     */
    public static int getFType(String channelType, String f) {
        if (Channel.isVideo(channelType)) {//合成-用户视频
            return 1;
        } else if (Channel.isLive2(channelType)) {//合成-直播视频
            return 11;
        } else if (Channel.isLive3(channelType)) {//合成-直播窗口
            return 15;
        } else if ("pk".equals(f)) {
            return 2;
        } else if ("vote".equals(f)) {
            return 3;
        } else if ("multiPic".equals(f)) {//图文-组图
            return 4;
        } else if ("squarePic".equals(f)) {//图文-单图-方图
            return 7;
        } else if ("videoPic".equals(f)) {//图文-单图-视频图
            return 8;
        } else if ("widePic".equals(f)) {//图文-单图-长图
            return 9;
        } else if ("mergePic".equals(f)) {//合成-图文
            return 10;
        } else if ("mergeLive".equals(f)) {//合成-直播视频
            return 11;
        } else if ("window".equals(f)) {//合成-直播窗口
            return 15;
        } else if ("threePic".equals(f)) {//三图
            return 18;
        } else if ("followTeam".equals(f)) {//战队
            return 19;
        } else if ("activity".equals(f)) {
            return 21;
        } else if ("moment".equals(f)) {
            return 22;
        } else if ("column".equals(f)) {
            return 24;
        } else if ("section".equals(f)) {
            return 25;
        } else if ("multiTopic".equals(f)) {
            return 26;
        }

        return 0;
    }

    /**
     * True for 1, 8, 11 and 15. Of these, 8 comes only from f "videoPic", while 1, 11 and 15 can
     * come from the channel type.
     */
    public static boolean isLiveType(int fType) {
        return fType == 1 ||
                fType == 11 ||
                fType == 15 ||
                fType == 8;
    }
}
