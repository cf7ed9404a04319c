/*
 * Builds the rows of a user's club home page from one network response. buildRequest issues a
 * ClubMainPageScene for the viewed friend and club, and parseItems turns the returned JSON into an
 * ordered list of ClubFeedWrapper rows: top info, schedule, in-game moments, circle moments and
 * works, with "more" footer rows where the server says more exist. getRawItemType maps each row to
 * a view type, createItem builds the matching holder, and onBindViewHolder2 hands the row to it.
 * Like toggling goes through onShare, whose network callback locates the feed with findFeedItem
 * and redraws it with refreshItem on the UI thread. All methods share the inherited items list,
 * contextWrapper and activity.
 */
package com.tencent.gamehelper.personcenter.club;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ClubMainPageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubTopinfo;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.InfoListCallback;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.BaseFeedViewHolder;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户个人中心首页adapter
 */
public class ClubMainMomentRecyclerAdapter extends FocusMomentRecyclerAdapter {

    public ClubMainMomentRecyclerAdapter(Activity activity, RecyclerView fromView, ContextWrapper wrapper) {
        super(activity, fromView, wrapper);
    }

    /**
     * Left empty, so this adapter never asks for a follow-up page; every module comes from the
     * single response parsed in parseItems.
     */
    @Override
    public void loadMore() {

    }

    @Override
    public BaseNetScene buildRequest() {
        // A missing wrapper or a club id below 1 (for example 0) yields no request at all.
        if (contextWrapper == null || contextWrapper.clubid < 1) {
            return null;
        }
        return new ClubMainPageScene(contextWrapper.friendUserId, contextWrapper.clubid, "0");
    }

    //组织各个模块的信息
    @Override
    public List parseItems(JSONObject json, boolean empty) {
        // Without a valid club this returns null only when the empty flag is set; otherwise
        // parsing goes on, and a null json still gives an empty list rather than null.
        if (contextWrapper == null || contextWrapper.clubid < 1) {
            if (empty) {
                return null;
            }
        }
        ArrayList<ClubFeedWrapper> itemList = new ArrayList<ClubFeedWrapper>();
        if (json != null) {
            //首先解析俱乐部最上方的信息栏
            ClubFeedWrapper tIteminfo = parseTopInfo(json);
            // The order of the adds below is the display order: top info, schedule, moments,
            // circle moments, works.
            if (tIteminfo != null) {
                itemList.add(tIteminfo);
            }
            ClubFeedWrapper sitem = parseSchedule(json);
            // parseSchedule only creates an item together with its subItems list, so this check
            // mainly filters out the null result.
            if (sitem != null && sitem.subItems != null) {
                itemList.add(sitem);
            }

            //解析游戏内的动态
            ArrayList<ClubFeedWrapper> mitems = parseMomentInfos(json);
            if (mitems != null) {
                itemList.addAll(mitems);
            }

            //解析圈子内的动态
            ArrayList<ClubFeedWrapper> citems = parseCircleMoments(json);
            if (citems != null) {
                itemList.addAll(citems);
            }

            //解析作品内容
            ArrayList<ClubFeedWrapper> aitems = parseArticles(json);
            if (aitems != null) {
                itemList.addAll(aitems);
            }
        }
        return itemList;
    }

    @Override
    public void onPageLoaded() {
        super.onPageLoaded();
        // Runs after the parent's handling, so loadMode is 0 whenever a page has finished loading.
        loadMode = 0;
    }

    //切换点赞状态
    @Override
    public void onShare(FeedItem item) {
        // The request asks for the opposite of the current state: f_isLike 0 sends type 1, any
        // other value sends type 0.
        int type;
        if (item.f_isLike == 0) {
            type = 1;
        } else {
            type = 0;
        }
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long roleId;
        // With no current role the like is sent with role id 0.
        if (currentRole == null) {
            roleId = 0L;
        } else {
            roleId = currentRole.f_roleId;
        }
        BaseNetScene scene = createLikeRequest(item, type, roleId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultType, int resultCode, String resultMsg, JSONObject resultJson, Object obj) {
                // The callback gets no item reference; it reads the role, moment id and type back
                // from the map attached with setObject below, and does nothing unless both result
                // values are 0.
                if (resultType == 0 && resultCode == 0) {
                    Map params = (Map) obj;
                    if (params != null) {
                        // These unboxing casts depend on the map built below: roleId is boxed from
                        // a long, momentId from the feed id and type from an int.
                        long likeRoleId = (Long) params.get("roleId");
                        long momentId = (Long) params.get("momentId");
                        int likeType = (Integer) params.get("type");
                        // The moment is looked up again by id, so a feed removed from the list in
                        // the meantime is skipped.
                        FeedItem feedItem = ClubMainMomentRecyclerAdapter.this.findFeedItem(momentId);
                        if (feedItem != null) {
                            feedItem.addOrRemoveLike(likeType, ClubMainMomentRecyclerAdapter.this.contextWrapper.userId, likeRoleId,
                                    ClubMainMomentRecyclerAdapter.this.contextWrapper.nickName);
                            ClubMainMomentRecyclerAdapter.this.refreshItem(feedItem, 2);
                        }
                    }
                }
            }
        });
        // The map must be attached before execute so the callback above receives it as obj.
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("momentId", item.getFeedId());
        params.put("type", type);
        scene.setObject(params);
        SceneCenter.getInstance().execute(scene);
    }

    @Override
    public void onBindViewHolder2(BaseFeedViewHolder holder, int position) {
        // Only club rows are bound; work rows also need their position, while every other club
        // holder gets just the data.
        IMomentFeedItem item = (IMomentFeedItem) items.get(position);
        if (holder instanceof BaseClubViewHolder) {
            if (item instanceof ClubFeedWrapper) {
                if ((holder instanceof ClubWorkViewHolder)) {
                    ((ClubWorkViewHolder) holder).bindItem((ClubFeedWrapper) item, position);
                } else {
                    ((BaseClubViewHolder) holder).bindData((ClubFeedWrapper) item);
                }
            }
        }
    }

    @Override
    public void refreshItem(IMomentFeedItem item, int notifyType) {
        // Only FeedItem updates are handled: the first club row wrapping a feed with the same id
        // is updated and the scan stops there.
        if (item instanceof FeedItem) {
            final FeedItem alter = (FeedItem) item;
            for (int i = 0; i < items.size(); i++) {
                IMomentFeedItem feedItem = (IMomentFeedItem) items.get(i);
                if (!(feedItem instanceof ClubFeedWrapper)) {
                    continue;
                }
                ClubFeedWrapper seneitem = (ClubFeedWrapper) feedItem;
                if (seneitem.feedItem == null) {
                    continue;
                }
                FeedItem feedItem2 = seneitem.feedItem;
                if (alter.getFeedId() == feedItem2.getFeedId()) {
                    final FeedItem changed = alter;
                    final int status = notifyType;
                    final int index = i;
                    // The changed item is parsed on the calling thread; the copy into the list's
                    // feed and the view update are then posted to the UI thread.
                    alter.parseFeedData(status);
                    // Without an activity nothing is posted, so the feed held in the list keeps
                    // its old state.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                feedItem2.setAlter(changed, status);
                                // findItemView can return null, for example when the row is off
                                // screen, in which case only the data is updated.
                                View targetView = findItemView(index);
                                if (targetView != null) {
                                    // The two view classes match the two layouts createItem picks
                                    // from contextWrapper.momentUIType, so each gets its own
                                    // update call.
                                    if (targetView instanceof com.tencent.gamehelper.ui.moment.feed.FeedItemView) {
                                        com.tencent.gamehelper.ui.moment.feed.FeedItemView entryview = (com.tencent.gamehelper.ui.moment.feed.FeedItemView) targetView;
                                        entryview.updateFeed(feedItem2, status);
                                    } else if (targetView instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                                        com.tencent.gamehelper.ui.moment2.feed.FeedItemView entryview = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) targetView;
                                        entryview.bindOperateAndComments(feedItem2, status);
                                    }
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    @Override
    public FeedItem findFeedItem(long feedid) {
        // Linear scan over club rows that wrap a feed; returns the first one with a matching id,
        // or null when none matches.
        for (IMomentFeedItem item : (List<IMomentFeedItem>) items) {
            if (!(item instanceof ClubFeedWrapper)) {
                continue;
            }
            ClubFeedWrapper feedItem = (ClubFeedWrapper) item;
            if (feedItem.feedItem == null) {
                continue;
            }
            FeedItem feeditem = feedItem.feedItem;
            if (feeditem.getFeedId() == feedid) {
                return feeditem;
            }
        }
        return null;
    }

    @Override
    public BaseClubViewHolder createItem(ViewGroup viewGroup, final int viewType) {
        BaseClubViewHolder holder = null;
        // View types come from getRawItemType: 0 placeholder, 1 top info, 2 schedule, 3 in-game
        // moment, 4 circle header, 5 circle moment, 7 works header, 8 more footer, and 100 or
        // above for article rows.
        switch (viewType) {
            case 0:
            case 3:
            case 5: {
                View view = null;
                if (viewType == 0) {
                    view = LayoutInflater.from(activity).inflate(ResourceIdsH.feedPlaceholderLayout, viewGroup, false);
                } else {
                    // momentUIType 1 selects the newer feed layout; every other value uses the
                    // older one, which gets no click callback.
                    if (contextWrapper.momentUIType == 1) {
                        view = LayoutInflater.
                                from(activity).
                                inflate(ResourceIdsH.feedItemViewV2Layout, viewGroup, false);
                        com.tencent.gamehelper.ui.moment2.feed.FeedItemView itemview = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view;
                        itemview.setupViews(activity, contextWrapper);
                        itemview.setContentCallback(new com.tencent.gamehelper.ui.moment.section.ContentBaseView.ClickCallback() {
                            @Override
                            public void onFinished() {
                                // The captured view type tells circle moments (5) apart from
                                // in-game moments (3) in the reported event.
                                if (viewType == 5) {
                                    GameStat.reportEvent("700", "25007");
                                } else {
                                    GameStat.reportEvent("700", "25003");
                                }
                            }
                        });
                    } else {
                        view = LayoutInflater.from(activity).inflate(ResourceIdsH.feedItemViewLayout, viewGroup, false);
                        ((com.tencent.gamehelper.ui.moment.feed.FeedItemView) view).initViews(activity, contextWrapper);
                    }

                }
                holder = new ClubFeedViewHolder(view);
                break;
            }
            case 1: {
                ClubTopView topView = new ClubTopView(activity);
                topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubTopViewHolder(topView);
                break;
            }
            case 2: {//赛程
                ClubScheduleView scheduleView = new ClubScheduleView(activity);
                scheduleView.bindContext(contextWrapper, activity);
                scheduleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubScheduleViewHolder(scheduleView);
                break;
            }
            case 4: {
                ClubCircleTopView topView = new ClubCircleTopView(activity);
                topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubCircleTopViewHolder(topView);
                break;
            }
            case 8: {//更多
                ClubMoreView topView = new ClubMoreView(activity);
                topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubMoreViewHolder(topView);
                break;
            }
            case 7: {
                ClubworkTopView topView = new ClubworkTopView(activity);
                topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ClubWorkTopViewHolder(topView);
                break;
            }
            default: {
                if (viewType >= 100) {
                    // Article rows carry their InformationBean type plus 100; for example f_type 2
                    // arrives as 102 and builds the info item view for type 2.
                    int type = viewType - 100;
                    InformationItem info = new InformationItem();
                    info.viewType = type;
                    InfoListCallback itemView = InformationItem.createItemView(activity, info);
                    View view = (View) itemView;
                    //绑定数据, 填入数据
                    InfoPageState pageState = new InfoPageState();
                    pageState.gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    pageState.bannerList = new ArrayList<>();
                    Channel channel = new Channel();
                    channel.type = "text";
                    channel.channelName = "";
                    pageState.channel = channel;
                    pageState.tabName = "userhome";
                    itemView.bindWrapper(pageState);

                    itemView.setOnItemActionListener(new InfoItemView.OnItemActionListener() {
                        @Override
                        public void onItemAction() {
                            GameStat.reportEvent("700", "25010");//资讯模块点击
                        }
                    });
                    holder = new ClubWorkViewHolder(view);
                    break;
                }
                // Any other type gets a bare TextView holder, so holder is never null when the
                // wrapper is set below.
                holder = new BaseClubViewHolder(new TextView(activity));
                break;
            }
        }

        // Every holder gets the same wrapper, which the holders read friend and club data from
        // while binding.
        holder.setContextWrapper(contextWrapper);

        return holder;
    }

    @Override
    public int getRawItemType(int position) {
        // Non-club items and club rows of type 0 map to 0; rows with an InformationBean map to
        // f_type + 100, so work rows (itemType 6) never report 6; all others report their own
        // itemType.
        IMomentFeedItem item = (IMomentFeedItem) items.get(position);
        if (item instanceof ClubFeedWrapper) {
            ClubFeedWrapper senseitem = (ClubFeedWrapper) item;
            if (senseitem.getItemType() == 0) {
                return 0;
            }

            if (senseitem.infoBean != null) {
                return senseitem.infoBean.f_type + 100;
            }
            return senseitem.getItemType();
        }
        return 0;
    }

    /**
     * Wraps the "topInfo" object as the single type 1 header row; returns null when the object is
     * missing.
     */
    private ClubFeedWrapper parseTopInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject objjson = json.optJSONObject("topInfo");
        if (objjson == null) {
            return null;
        }
        ClubTopinfo topinfo = ClubTopinfo.parseInfo(objjson, contextWrapper.clubid);
        ClubFeedWrapper sitem = new ClubFeedWrapper();
        sitem.itemType = 1;//用于辨别俱乐部头部的ITEM
        sitem.topInfo = topinfo;
        return sitem;
    }

    //解析内部动态
    private ArrayList<ClubFeedWrapper> parseMomentInfos(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject momentObj = json.optJSONObject("momentInfos");
        if (momentObj == null) {
            return null;
        }
        ArrayList items = new ArrayList();
        try {
            JSONArray jmoments = momentObj.getJSONArray("list");
            int hasMore = momentObj.optInt("hasMore");
            for (int i = 0; i < jmoments.length(); i++) {
                JSONObject jmoment = jmoments.getJSONObject(i);
                FeedItem mitem = FeedItem.initFromJson(jmoment);
                mitem.parseFeedData();
                ClubFeedWrapper sitem = new ClubFeedWrapper();
                sitem.itemType = 3;
                sitem.itemIndex = hasMore;
                sitem.feedItem = mitem;
                items.add(sitem);
            }

            if (hasMore > 0) {
                items.add(buildMoreItem(3, "", "0"));
            }
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Like parseMomentInfos but reads "cleMomentInfos" and makes type 5 rows. When the list is not
     * empty the circle header row is added first and supplies the circle name and id for the
     * footer; without it the footer gets an empty name and id "0".
     */
    private ArrayList<ClubFeedWrapper> parseCircleMoments(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject momentObj = json.optJSONObject("cleMomentInfos");
        if (momentObj == null) {
            return null;
        }
        ArrayList<ClubFeedWrapper> items = new ArrayList();
        try {
            JSONArray jmoments = momentObj.getJSONArray("list");
            int hasMore = momentObj.optInt("hasMore");
            String clubname = "";
            int clubid = 0;
            if (jmoments.length() > 0) {
                ClubFeedWrapper abitem = buildCircleTopItem();
                if (abitem != null) {
                    clubname = abitem.circleInfo.circlename;
                    clubid = abitem.circleInfo.circleid;
                    abitem.itemIndex = hasMore;
                    items.add(abitem);
                }
            }

            for (int i = 0; i < jmoments.length(); i++) {
                JSONObject jmoment = jmoments.getJSONObject(i);
                FeedItem mitem = FeedItem.initFromJson(jmoment);
                mitem.parseFeedData();
                ClubFeedWrapper sitem = new ClubFeedWrapper();
                sitem.itemType = 5;
                sitem.itemIndex = hasMore;
                sitem.feedItem = mitem;
                items.add(sitem);
            }
            if (hasMore > 0) {
                // A null circle name is replaced by an empty string so the footer text never
                // contains "null".
                items.add(buildMoreItem(5, clubname == null ? "" : clubname, String.valueOf(clubid)));
            }
        } catch (Exception e) {
        }
        return items;
    }

    //解析作品
    private ArrayList<ClubFeedWrapper> parseArticles(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject articleObj = json.optJSONObject("article");
        if (articleObj == null) {
            return null;
        }
        int hasMore = articleObj.optInt("isFinish");
        //作品
        //加载作品的逻辑
        JSONArray articles = articleObj.optJSONArray("list");
        if (articles == null || articles.length() <= 0) {
            return null;
        }
        ArrayList<ClubFeedWrapper> resultItesm = new ArrayList<ClubFeedWrapper>(0);

        if (articles.length() > 0) {
            ClubFeedWrapper workItem = buildWorkTopItem();
            if (workItem != null) {
                workItem.itemIndex = hasMore > 0 ? 0 : 1;
                resultItesm.add(workItem);
            }
        }

        for (int i = 0; i < articles.length(); i++) {
            JSONObject articleJosn = articles.optJSONObject(i);
            // optJSONObject gives null for entries that are not objects, and those are skipped
            // instead of ending the loop.
            if (articleJosn != null) {
                //展示咨询列表, 渲染不同的内容
                InformationBean bean = new InformationBean(articleJosn);
                ClubFeedWrapper sitem = new ClubFeedWrapper();
                sitem.itemType = 6;
                sitem.infoBean = bean;
                sitem.itemIndex = hasMore > 0 ? 0 : 1;
                resultItesm.add(sitem);
            }
        }
        if (hasMore < 1) {
            resultItesm.add(buildMoreItem(6, "", "0"));
        }
        return resultItesm;
    }

    //解析赛程
    private ClubFeedWrapper parseSchedule(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject scheduleObj = json.optJSONObject("schedule");
        if (scheduleObj == null) {
            return null;
        }
        ClubFeedWrapper schedule = null;
        try {
            JSONArray jitems = scheduleObj.getJSONArray("list");
            if (jitems.length() > 0) {
                schedule = new ClubFeedWrapper();
                schedule.subItems = new ArrayList<>(0);
                schedule.itemType = 2;
                for (int i = 0; i < jitems.length(); i++) {
                    JSONObject item = jitems.getJSONObject(i);
                    ChartItem chartItem = new ChartItem(item, "1");
                    schedule.subItems.add(chartItem);
                }
                return schedule;
            }
        } catch (Exception e) {

        }
        return schedule;
    }

    /**
     * Works header row (type 7); none is made without a wrapper.
     */
    private ClubFeedWrapper buildWorkTopItem() {
        if (contextWrapper != null) {
            ClubFeedWrapper topitem = new ClubFeedWrapper();
            topitem.itemType = 7;
            return topitem;
        }
        return null;
    }

    /**
     * Circle header row (type 4) built from the viewed friend's cached contact. It returns null
     * without a wrapper or contact, or when f_clubinfo is empty; otherwise the circle info is
     * parsed from f_circleinfo, the contact's user id and avatar.
     */
    private ClubFeedWrapper buildCircleTopItem() {
        if (contextWrapper != null) {
            AppContact contact = AppContactManager.getInstance().getAppContact(contextWrapper.friendUserId);
            if (contact != null) {
                if (TextUtils.isEmpty(contact.f_clubinfo)) {
                    return null;
                } else {
                    ClubFeedWrapper topinfo = new ClubFeedWrapper();
                    topinfo.circleInfo = ClubCircleInfo.parseCircleInfo(contact.f_circleinfo, contact.f_userId, contact.f_avatar);
                    topinfo.itemType = 4;
                    return topinfo;
                }
            }
        }
        return null;
    }

    /**
     * Footer row (type 8, itemIndex 1) whose moretype records the section it follows. Text is
     * fixed for types 6 and 3; for 5 it joins the circle name with the configured circle label,
     * defaulting to "圈子". Other types leave moreStr unset, and ClubMoreView then shows its default
     * text.
     */
    private ClubFeedWrapper buildMoreItem(int viewytpe, String name, String moreId) {
        ClubFeedWrapper sitem = new ClubFeedWrapper();
        ClubMainMoreInfo info = new ClubMainMoreInfo();
        String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
        if (viewytpe == 6) {
            info.moreStr = "更多TA的作品";
        } else if (viewytpe == 3) {
            info.moreStr = "更多TA的动态";
        } else if (viewytpe == 5) {
            info.moreStr = "更多" + name + circleName + "的动态";
        }
        info.moreid = moreId;
        info.moretype = viewytpe;
        sitem.itemType = 8;
        sitem.moreInfo = info;
        sitem.itemIndex = 1;
        return sitem;
    }

    /**
     * The row shown at this position, or null while it is off screen.
     */
    protected View findItemView(int index) {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        return manager == null ? null : manager.findViewByPosition(index);
    }
}
