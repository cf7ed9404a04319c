/*
 * Collects feed analytics and sends them to two reporting back ends. reportFeedShow builds a
 * Properties bag from buildStatProperties and the list context, then fires one GameStat event per
 * feed shown. The two behavior methods fill a Behavior record and hand it to
 * BehaviorReportManager. The helper keeps no state of its own; only the behavior methods need the
 * singleton from getInstance, while the property builders are static.
 */
package com.tencent.gamehelper.ui.moment2;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.moment.stat.AppActionType;
import com.tencent.gamehelper.moment.stat.Behavior;
import com.tencent.gamehelper.moment.stat.BehaviorReportManager;
import com.tencent.gamehelper.moment.stat.FeedsType;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.Properties;

import org.json.JSONArray;

public class FeedStatHelper {
    private static volatile FeedStatHelper instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static FeedStatHelper getInstance() {
        if (instance == null) {
            synchronized (FeedStatHelper.class) {
                if (instance == null) {
                    instance = new FeedStatHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 构建统计的公共参数，供如有组件使用
     */
    public static Properties buildStatProperties(FeedItem feedItem) {
        // Returns an empty Properties when feedItem is null, so callers can always add their own
        // keys to the result.
        Properties properties = new Properties();
        if (feedItem != null) {
            properties.put("feedId", feedItem.f_feedId);
            properties.put("dataSrc", feedItem.f_dataSrc);
        }
        return properties;
    }

    /**
     * 上报内容展示
     */
    public static int reportFeedShow(FeedItem feedItem, ContextWrapper contextWrapper, boolean returnOnly) {

        // With returnOnly set and a non-null context, only the list type is computed and returned
        // and nothing is reported. A null context ignores returnOnly, and a null feedItem sends no
        // event and returns 0.
        Properties properties = buildStatProperties(feedItem);

        //上报动态列表的类型
        int momentListType = 0;
        // Branch order matters because later branches are reached only when earlier ones miss. For
        // example, momentIncomeType 1 with momentType 9 gives 0, not 6, and momentIncomeType 5
        // with momentType 2050 gives 3. "host" is set only for income types 3 and 4.
        if (contextWrapper != null) {
            if (contextWrapper.momentIncomeType == 3) {
                momentListType = 1;
                properties.put("host", 1);
            } else if (contextWrapper.momentIncomeType == 4) {
                momentListType = 1;
                properties.put("host", 0);
            } else if (contextWrapper.momentIncomeType == 1
                    && contextWrapper.momentType > 0) {
                if (contextWrapper.momentType == 2053) {
                    momentListType = 8;
                } else if (contextWrapper.momentType == 2050) {
                    momentListType = 3;
                } else if (contextWrapper.momentType == 2 || contextWrapper.momentType == 2051) {
                    momentListType = 2;
                } else {
                    momentListType = 0;
                }
            } else if (contextWrapper.momentIncomeType == 8 || contextWrapper.momentType == 2050) {
                momentListType = 3;
            } else if (contextWrapper.momentType == 2053) {
                momentListType = 8;
            } else if (contextWrapper.momentType == 9) {
                momentListType = 6;
            } else {
                momentListType = 0;
            }
            // Returns before any circle lookup or event, so asking for the type alone has no side
            // effects.
            if (returnOnly) {
                return momentListType;
            }
        }
        if (feedItem != null) {
            //圈子id
            long cleId = 0;
            // The circle id is the first element of f_feedCleIds parsed as a JSON array. A parse
            // failure or an empty array leaves 0, and then neither circleId nor clename is added.
            try {
                JSONArray array = new JSONArray(feedItem.f_feedCleIds);
                if (array.length() > 0) {
                    cleId = array.optLong(0);
                }
            } catch (Exception e) {
                cleId = 0;
            }
            if (cleId > 0) {
                properties.put("circleId", cleId);
                //圈子名字
                Circle circle = CircleManager.getInstance().getCirclesByCircleId(cleId);
                if (circle != null && !TextUtils.isEmpty(circle.f_name)) {
                    properties.put("clename", circle.f_name);
                }
            }
            properties.put("momentListType", momentListType);
            //文章标题
            if (!TextUtils.isEmpty(feedItem.f_title)) {
                properties.put("title", feedItem.f_title);
            }
            //帖子类型
            properties.put("type", feedItem.f_type);

            if (contextWrapper != null) {
                //频道
                int tagid = 0;
                // Channel id falls back from tagid to parentTagId, then to the feed's
                // "reportChannelId" extra. The extra is used only when both are not positive and
                // it is stored as an Integer.
                if (contextWrapper.tagid > 0) {
                    tagid = contextWrapper.tagid;
                } else {
                    tagid = contextWrapper.parentTagId;
                }
                //频道名称
                String tabname = contextWrapper.tagName;
                if (feedItem.extra != null) {
                    if (tagid <= 0) {
                        Object channelId = feedItem.extra.get("reportChannelId");
                        if (channelId instanceof Integer) {
                            tagid = (Integer) channelId;
                        }
                    }
                    //频道名称
                    if (TextUtils.isEmpty(tabname)) {
                        Object channelName = feedItem.extra.get("reportTagName");
                        if (channelName instanceof String) {
                            tabname = (String) channelName;
                        }
                    }
                }
                properties.put("channelId", tagid);
                //频道名字
                properties.put("tabname", "" + tabname);
                //tab名字
                properties.put("channelName", "" + contextWrapper.sceneTagName);
                //来源
                properties.put("source", contextWrapper.momentIncomeType == 4 || contextWrapper.momentIncomeType == 3 ? "userHome" : "moment");
            }

            // The event is sent only when feedItem is non-null. The returned list type is the same
            // value that was put under "momentListType".
            GameStat.reportEventWithProperties("403", "92009", properties);
            return momentListType;
        }

        return 0;
    }

    /**
     * Does nothing for a null feedItem. The recommendation algorithm, model, parameter and id come
     * from the feed itself; model goes into ext1 and parameter into ext2.
     */
    public void reportBehavior(int appid, FeedItem feedItem, AppActionType actionType) {
        if (feedItem != null) {
            Behavior behavior = new Behavior();

                behavior.setAppid(appid);
                behavior.setFeedId(String.valueOf(feedItem.f_feedId));
                behavior.setFeedType(FeedsType.fromId(feedItem.f_type));
                behavior.setAppActionType(actionType);
                behavior.setRecommendedAlgorithmID(feedItem.recommandAlg);
                behavior.setExt1(feedItem.recommandModel);
                behavior.setExt2(feedItem.recommandParm);
                behavior.setRecommendedID(feedItem.recommandId);

            BehaviorReportManager.getInstance().report(behavior);
        }
    }

    /**
     * Same as reportBehavior, except the four recommendation values come from the caller instead
     * of from feedItem, in the same ext1/ext2 order.
     */
    public void reportBehaviorWithRecommend(int appid, FeedItem feedItem, AppActionType actionType, String recommendAlg, String recommendModel, String recommendId, String recommendParm) {
        if (feedItem != null) {
            Behavior behavior = new Behavior();

            behavior.setAppid(appid);
            behavior.setFeedId(String.valueOf(feedItem.f_feedId));
            behavior.setFeedType(FeedsType.fromId(feedItem.f_type));
            behavior.setAppActionType(actionType);
            behavior.setRecommendedAlgorithmID(recommendAlg);
            behavior.setExt1(recommendModel);
            behavior.setExt2(recommendParm);
            behavior.setRecommendedID(recommendId);

            BehaviorReportManager.getInstance().report(behavior);
        }
    }
}
