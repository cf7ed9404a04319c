/*
 * Turns parts of a list-page JSON response into InformationBean entries and merges them into an
 * existing list. parseClubFollow wraps all followed-team objects into one bean of type 19 and
 * appends it at the end. parsePromotes inserts each promotion at its own 1-based insertPos, then
 * flags the first qualifying entry for the rounded background when the channel asks for corners.
 * Promotions are inserted relative to the list as it stands, so the regular entries should already
 * be present, and each insertion shifts the indexes seen by the promotions after it.
 */
package com.tencent.gamehelper.ui.information;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.ui.information.schedule.data.FollowTeamInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoJsonParser {
    /**
     * Builds a single bean however many teams there are, skipping non-object elements; because the
     * add comes last, any exception drops the whole bean.
     */
    public static void parseFollowTeams(JSONArray o, List<InformationBean> informationItems) {
        try {
            if (o != null && informationItems != null && o.length() > 0) {
                InformationBean bean = new InformationBean();
                bean.followTeamInfos = new ArrayList<>(0);
                bean.f_type = 19;
                for (int i = 0; i < o.length(); i++) {
                    if (o.optJSONObject(i) != null) {
                        FollowTeamInfo followTeamInfo = FollowTeamInfo.parse(o.optJSONObject(i));
                        bean.followTeamInfos.add(followTeamInfo);
                    }
                }
                informationItems.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseClubFollow(JSONObject o, List<InformationBean> informationItems) {
        if(o != null && informationItems != null) {
            JSONArray jsonArray = o.optJSONArray("clubFollow");
            if (jsonArray != null && jsonArray.length() > 0) {//有战队关注信息时添加
                parseFollowTeams(jsonArray, informationItems);
            }
        }
    }

    /**
     * Insertions happen one by one. With 3 items, insertPos 1 then insertPos 5 puts the first at
     * index 0 and the second at index 4, the new end. insertPos 0, or anything past size+1, is
     * silently dropped.
     */
    public static void parsePromotions(JSONArray o, List<InformationBean> informationItems) {
        try {
            if (o != null && informationItems != null && o.length() > 0) {
                for (int i = 0; i < o.length(); i++) {
                    JSONObject jo = o.optJSONObject(i);
                    if (jo != null) {
                        InfoPromotion promotion = InfoPromotion.parse(o.optJSONObject(i));
                        InformationBean bean = new InformationBean();
                        // toInfoType maps promotion types 0, 1 and 2 to 12, 13 and 14, and
                        // anything else to 5.
                        bean.f_type = InformationItem.toInfoType(promotion.type);
                        // A type-13 promotion with a positive author id and either a name or an
                        // icon becomes 20, which createItemView renders with
                        // InfoPromoAuthorFollowItemView.
                        if (promotion.authoruserid > 0 && (!TextUtils.isEmpty(promotion.authorusername) || !TextUtils.isEmpty(promotion.authoricon))) {
                            if (bean.f_type == 13) {
                                bean.f_type = 20;
                            }
                        }
                        bean.f_title = promotion.title;
                        bean.infoPromotion = promotion;
                        // The game id is read from the raw JSON, not from InfoPromotion.
                        bean.f_gameId = jo.optInt("gameId");
                        int pos = promotion.insertPos - 1;
                        // pos equal to size appends at the end; out-of-range positions are skipped
                        // instead of throwing.
                        if (pos >= 0 && pos <= informationItems.size()) {
                            informationItems.add(pos, bean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parsePromotes(JSONObject o, List<InformationBean> informationItems, Channel currentChannel) {
        if(o != null && informationItems != null) {
            JSONArray jsonArray = o.optJSONArray("promotes");
            if (jsonArray != null && jsonArray.length() > 0) {//有推广信息时添加
                parsePromotions(jsonArray, informationItems);
            }

            //标记第一个需要显示圆角背景的条目
            if (currentChannel != null && currentChannel.isUseCorner == 1 && !TextUtils.isEmpty(currentChannel.bgPic) && informationItems.size() > 0) {
                // Walks from the top and stops at the first match, so at most one entry is
                // flagged. A match is any entry not of type 12, a promotion with a non-zero
                // promoteColor, or, when GameManager.isDNFIP() holds, a promotion whose insertPos
                // is above 1.
                for (int i = 0; i < informationItems.size(); i++) {
                    InformationBean infoItem = informationItems.get(i);
                    if (infoItem != null) {
                        if (!isPromoButton(infoItem) ||
                                (infoItem.infoPromotion != null && infoItem.infoPromotion.promoteColor != 0) ||
                                (GameManager.isDNFIP() && infoItem.infoPromotion != null && infoItem.infoPromotion.insertPos > 1)) {
                            infoItem.mNeedFirstBackground = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for a non-null bean of type 12, which toInfoType produces for promotion type 0.
     */
    public static boolean isPromoButton(InformationBean infoItem) {
        if(infoItem == null)
            return false;
        return infoItem != null && infoItem.f_type == 12 ;
    }
}
