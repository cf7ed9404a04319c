/*
 * Turns a club or user home page JSON response into list rows and shows them in a ListView.
 * parseItems merges three sections (moments, club circle moments and articles) into
 * ClubFeedWrapper rows tagged by itemType. setData copies those rows into items2, which getCount,
 * getItem and getView read. getItemViewType maps each row to a view type, with articles offset by
 * 100, and createViewHolder builds the matching view. The constructor registers feed, like and
 * comment events that update or remove rows on the UI thread. It also installs this adapter as the
 * wrapper's action and comment listener, so feed views call back here to send scenes or navigate.
 */
package com.tencent.gamehelper.personcenter.club;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ClubMainPageScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.ui.information.InfoListCallback;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.common.FeedActionHelper;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionCallback;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.ui.search.SearchHistoryExAdapter;
import com.tencent.gamehelper.ui.search.SearchMomentBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows live in items2 rather than any base-class list, so every ListView callback here reads
 * items2.
 */
public class ClubMainAdapter extends BaseFeedAdapter implements MomentActionListener,
        CommentActionCallback {
    /**
     * Holds the Activity given to the constructor and is cast to Activity or BaseActivity
     * throughout. It stays null when the constructor receives null, and handleEvent then ignores
     * all events.
     */
    private Context context;
    /**
     * getChildViewAt returns null for every position while this is null.
     */
    private ListView listView2;
    private static final String LOG_TAG = "clubdev|" + ClubMainAdapter.class.getSimpleName();
    /**
     * Rows currently shown: setData replaces the whole list, and removeFeedById removes entries on
     * the UI thread.
     */
    private List items2 = new ArrayList();
    interface Callback2 {
    }

    private EventHandleHelper eventHelper;
    /**
     * Built by initWrapper from context and wrapper; onMore delegates the operation menu to it.
     */
    private FeedActionHelper feedHelper;
    /**
     * This adapter's own ContextWrapper, which carries the listeners, ids and UI type. It is
     * separate from the inherited contextWrapper that buildUserClubItem and createSceneRequest
     * read.
     */
    private ContextWrapper wrapper;
    private SearchHistoryExAdapter.HistoryType historyType;
    private String title;

    /**
     * super runs first. With a null activity the constructor logs and returns early, so context,
     * wrapper and feedHelper stay unset and no events are registered.
     */
    public ClubMainAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
        if (activity == null) {
            TLog.e(LOG_TAG, "context is null");
            return;
        }
        historyType = SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL;
        this.context = activity;
        this.listView2 = listView;
        this.wrapper = wrapper;
        // context must already be assigned here, because initWrapper casts it to Activity for
        // FeedActionHelper.
        initWrapper();
        registerEvents();
    }

    /**
     * Builds the circle header row (type 4, drawn by ClubCircleTopView) only when the friend's
     * AppContact exists and its f_clubinfo is non-empty. Circle info is parsed from f_circleinfo,
     * the user id and the avatar. It returns null when contextWrapper or the contact is missing.
     */
    private ClubFeedWrapper buildUserClubItem(){
        if (contextWrapper != null) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(contextWrapper.friendUserId);
            if ( appContact != null && !TextUtils.isEmpty(appContact.f_clubinfo) ){
                ClubFeedWrapper wrapper = new ClubFeedWrapper();
                ClubCircleInfo circleInfo = ClubCircleInfo.parseCircleInfo(appContact.f_circleinfo, appContact.f_userId, appContact.f_avatar);
                wrapper.circleInfo = circleInfo;
                wrapper.itemType = 4;
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Builds a type-8 "more" row. moretype picks the label: 6 for articles, 3 for moments, 5 for
     * circle moments with title inserted. Any other moretype leaves moreStr unset. For example,
     * buildMoreItem(5, "X", "12") yields a label containing X with moreid "12" and moretype 5.
     */
    private ClubFeedWrapper buildMoreItem(int moretype,String title,String moreid){
        ClubFeedWrapper wrapper = new ClubFeedWrapper();
        ClubMainMoreInfo clubMainMoreInfo = new ClubMainMoreInfo();
        if(moretype == 6){
            clubMainMoreInfo.moreStr = "更多TA的作品";
        }else if(moretype == 3){
            clubMainMoreInfo.moreStr = "更多TA的动态";
        }else if(moretype == 5){
            clubMainMoreInfo.moreStr = "更多" + title + "的动态";
        }
        clubMainMoreInfo.moreid = moreid;
        clubMainMoreInfo.moretype = moretype;
        wrapper.itemType = 8;
        wrapper.moreInfo = clubMainMoreInfo;
        return wrapper;
    }


    /**
     * Routes all six registered event ids to handleEvent; the lambda returns handleEvent's kotlin
     * Unit result.
     */
    private void registerEvents() {
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_STG_INFO_CLICKED, EventId.ON_STG_FEED_LIKE_MOD,
                        EventId.ON_STG_FEED_ITEM_MOD, EventId.ON_STG_FEED_ITEM_DEL,
                        EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL)
                .addEventIdHandler((id, object) -> handleEvent(id, object));
    }

    /**
     * Creates a ContextWrapper when none was passed in, then makes this adapter both
     * adapterListener and commentListener, so feed item views route like, comment and menu actions
     * back here.
     */
    private void initWrapper() {
        if (wrapper == null) {
            wrapper = new ContextWrapper();
        }
        wrapper.adapterListener = this;
        wrapper.commentListener = this;
        feedHelper = new FeedActionHelper((Activity) context, wrapper);
    }

    private Unit handleEvent(EventId id, Object object) {
        // Drops events once the activity is finishing or destroyed, so no row update runs against
        // a dead screen.
        if (context == null ||
                !(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()){
            return null;
        }
        switch (id) {
            case ON_STG_INFO_CLICKED:
                MainThreadHandler.getSharedInstance().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Info clicks need no list update here.
                            }
                        });
                break;
            // Feed add and modify events update a row with alterType 1, and only when the feed's
            // author is the wrapper's friendUserId.
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD:
                FeedItem feedItem = (FeedItem) object;
                if (feedItem.f_userId == this.wrapper.friendUserId) {
                    updateFeedItem(feedItem, 1);
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                // The payload of this event is the deleted feed id, boxed as a Long.
                Long feedId = (Long) object;
                removeFeedById(feedId);
                break;
            // Like changes update with alterType 2 for any author, but only when the payload is a
            // FeedItem.
            case ON_STG_FEED_LIKE_MOD:
                if (object instanceof FeedItem) {
                    updateFeedItem((FeedItem)object, 2);
                }
                break;
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                // Comment add and delete payloads must be FeedComment; the comment's parent feed
                // is then updated with alterType 3.
                if (object == null || !(object instanceof FeedComment)){
                    return null;
                }
                FeedComment comment = (FeedComment) object;
                if (comment.feed != null) {
                    updateFeedItem(comment.feed, 3);
                }
                break;
        }
        return null;
    }


    @Override
    public boolean appendParsedItems(List items, JSONObject jsonObject) {
        return true;
    }

    @Override
    public void loadData() {

    }

    /**
     * Reads the "cleMomentInfos" section. A non-empty list is preceded by the circle header row
     * when buildUserClubItem returns one. Each entry becomes a type-5 row whose itemIndex holds
     * hasMore. When hasMore is positive, a type-5 more row follows. Example: two entries, hasMore
     * 1 and club info present give [header, feed, feed, more].
     */
    private ArrayList parseClubMoments(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject cleMomentInfos = jsonObject.optJSONObject("cleMomentInfos");
            if (cleMomentInfos != null) {
                ArrayList wrappers = new ArrayList();
                try {
                    // getJSONArray throws when "list" is missing. The catch below then returns
                    // whatever rows were built so far, which is an empty but non-null list in this
                    // case.
                    JSONArray jsFeedArray = cleMomentInfos.getJSONArray("list");
                    int hasMore = cleMomentInfos.optInt("hasMore");
                    if (jsFeedArray.length() > 0) {
                        ClubFeedWrapper wrapper = buildUserClubItem();
                        if (wrapper != null) {
                            wrappers.add(wrapper);
                        }
                    }
                    for (int i = 0; i < jsFeedArray.length(); i++) {
                        JSONObject jsFeed = jsFeedArray.getJSONObject(i);
                        FeedItem things = FeedItem.initFromJson(jsFeed);
                        things.parseFeedData();
                        ClubFeedWrapper wrapper = new ClubFeedWrapper();
                        wrapper.itemType = 5;
                        wrapper.itemIndex = hasMore;
                        wrapper.feedItem = things;
                        wrappers.add(wrapper);
                    }
                    if (hasMore > 0) {
                        String circleid = "";
                        String circlename = "";
                        // Re-reads the contact to fill the more row's moreid and title. Both
                        // default to "" when the contact or its circle info is missing.
                        AppContact appContact = AppContactManager.getInstance().getAppContact(contextWrapper.friendUserId);
                        if ( appContact != null && !TextUtils.isEmpty(appContact.f_clubinfo) ){
                            ClubCircleInfo circleInfo = ClubCircleInfo.parseCircleInfo(appContact.f_circleinfo, appContact.f_userId, appContact.f_avatar);
                            if (circleInfo != null) {
                                circleid = String.valueOf(circleInfo.circleid);
                                circlename = circleInfo.circlename;
                            }
                        }
                        wrappers.add(buildMoreItem(5,circlename,circleid));
                    }
                }catch (Exception e){}
                return wrappers;
            }
        }
        return null;
    }


    /**
     * Same scheme as parseClubMoments for the "momentInfos" section, but with no header row.
     * Entries become type-3 rows, and the more row uses moretype 3 with moreid "0". A parse
     * exception keeps only the rows built so far.
     */
    private ArrayList parseMoments(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject momentInfos = jsonObject.optJSONObject("momentInfos");
            if (momentInfos != null) {
                ArrayList wrappers = new ArrayList();
                try {
                    JSONArray jsFeedArray = momentInfos.getJSONArray("list");
                    int hasMore = momentInfos.optInt("hasMore");
                    for (int i = 0; i < jsFeedArray.length(); i++) {
                        JSONObject jsFeed = jsFeedArray.getJSONObject(i);
                        FeedItem things = FeedItem.initFromJson(jsFeed);
                        things.parseFeedData();
                        ClubFeedWrapper wrapper = new ClubFeedWrapper();
                        wrapper.itemType = 3;
                        wrapper.itemIndex = hasMore;
                        wrapper.feedItem = things;
                        wrappers.add(wrapper);
                    }
                    if (hasMore > 0) {
                        wrappers.add(buildMoreItem(3,"","0"));
                    }
                }catch (Exception e){}
                return wrappers;
            }
        }
        return null;
    }

    /**
     * Reads the "article" section. Entries that are not JSON objects are skipped. Each remaining
     * entry becomes a type-6 row carrying an InformationBean, which getItemViewType turns into
     * view type f_type + 100. It returns null when the section or its list is missing or empty.
     */
    private ArrayList parseArticles(JSONObject jsonObject){
        if (jsonObject != null) {
            JSONObject article = jsonObject.optJSONObject("article");
            if (article == null) {
                return null;
            }
            // The flag that decides the more row comes from "isFinish": any positive value appends
            // a moretype-6 more row and is also stored as each row's itemIndex.
            int hasMore = article.optInt("isFinish");
            JSONArray jsonArray = article.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<ClubFeedWrapper> articleList = new ArrayList<>(0);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    if (jsonObject1 != null) {
                        InformationBean informationBean = new InformationBean(jsonObject1);
                        ClubFeedWrapper wrapper = new ClubFeedWrapper();
                        wrapper.itemType = 6;
                        wrapper.infoBean = informationBean;
                        wrapper.itemIndex = hasMore;
                        articleList.add(wrapper);
                    }
                }
                if (hasMore > 0) {
                    articleList.add(buildMoreItem(6,"","0"));
                }
                return articleList;
            }
        }
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindListView(ListView listView) {
        listView2 = listView;
    }

    @Override
    public void release() {

    }

    /**
     * Appends sections in a fixed order: moments, then club moments, then articles. A section
     * whose parser returns null is skipped. The result is never null, and a null jsonObject yields
     * an empty list.
     */
    @Override
    public List parseItems(JSONObject jsonObject) {
        ArrayList items = new ArrayList<>();
        if (jsonObject != null) {
            ArrayList moments = parseMoments(jsonObject);
            if (moments != null) {
                items.addAll(moments);
            }
            ArrayList clubs = parseClubMoments(jsonObject);
            if (clubs != null) {
                items.addAll(clubs);
            }
            ArrayList articles = parseArticles(jsonObject);
            if (articles != null) {
                items.addAll(articles);
            }
        }
        return items;
    }

    /**
     * Non-positive ids return false straight away. The scan stops at the first SearchMomentBean or
     * ClubFeedWrapper whose feedItem has this id. It returns true once a match is found, even when
     * context is null and nothing is removed.
     */
    public boolean removeFeedById(long id) {
        if (id <= 0) {
            return false;
        }
        for (int a = 0; a < items2.size(); a++) {
            FeedItem feedItem = null;
            Object item = items2.get(a);
            if (item instanceof SearchMomentBean) {
                SearchMomentBean history = (SearchMomentBean) item;
                feedItem = history.feedItem;
            } else if (item instanceof ClubFeedWrapper) {
                feedItem = ((ClubFeedWrapper) item).feedItem;
            }
            if (feedItem != null && feedItem.f_feedId == id) {
                if (context != null) {
                    // The removal runs later on the UI thread, so the index is captured here.
                    final int index = a;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bound is rechecked because items2 may shrink, for example
                            // through setData, before the posted runnable runs.
                            if (index < ClubMainAdapter.this.items2.size()) {
                                ClubMainAdapter.this.items2.remove(index);
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    // Returns the visible row for the given adapter position, or null when it is off screen.
    public View getChildViewAt(final int index) {
        if (listView2 == null) {
            return null;
        }

        // Header rows shift adapter positions. Example: with 1 header, index 3 is list position 4,
        // and if position 2 is the first visible one, the child at 2 is returned.
        int pos = index + listView2.getHeaderViewsCount();
        int firstVisiblePos = listView2.getFirstVisiblePosition();
        int lastVisiblePos = listView2.getLastVisiblePosition();
        if (pos >= firstVisiblePos && pos <= lastVisiblePos) {
            return listView2.getChildAt(pos - firstVisiblePos);
        }
        return null;
    }

    /**
     * Only ClubFeedWrapper rows are bound. Every row must implement IMomentFeedItem for the cast,
     * and a null holder is skipped.
     */
    public void bindViewHolder(BaseClubViewHolder holder, int position) {
        IMomentFeedItem data = (IMomentFeedItem) items2.get(position);
        if (holder != null && data instanceof ClubFeedWrapper) {
            holder.bindData((ClubFeedWrapper) data);
        }
    }


    /**
     * Maps view types to views: 0, 3 and 5 are feed rows; 1, 2 and 4 are top, schedule and circle
     * header views; 8 is the more row; 100 and above are articles. Any other type falls back to a
     * bare TextView.
     */
    public BaseClubViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 3:
            case 0:
            case 5: {
                View view;
                // Type 0 always uses its own layout. Types 3 and 5 pick a layout by
                // wrapper.momentUIType: 1 selects the moment2 FeedItemView set up with setupViews,
                // and anything else selects the older moment FeedItemView set up with initViews.
                // Both need context to be an Activity.
                if (viewType == 0) {
                    view = LayoutInflater.from(context).inflate(ResourceIdsH.resourceIdK3, viewGroup, false);
                } else if (this.wrapper.momentUIType == 1) {
                    view = LayoutInflater.from(context).inflate(ResourceIdsH.resourceIdE1, viewGroup, false);
                    ((FeedItemView) view).setupViews((Activity)context,wrapper);
                } else {
                    view = LayoutInflater.from(context).inflate(ResourceIdsH.resourceIdD1, viewGroup, false);
                    ((com.tencent.gamehelper.ui.moment.feed.FeedItemView) view).initViews((Activity)context,wrapper);
                }
                return new ClubFeedViewHolder(view);
            }
            case 1: {
                ClubTopView clubTopView = new ClubTopView(context);
                clubTopView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ClubTopViewHolder(clubTopView);
            }
            case 2: {
                ClubScheduleView clubScheduleView = new ClubScheduleView(context);
                clubScheduleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ClubScheduleViewHolder(clubScheduleView);
            }
            case 4: {
                ClubCircleTopView clubScheduleView = new ClubCircleTopView(context);
                // -1 and -2 are the Android values of MATCH_PARENT and WRAP_CONTENT.
                clubScheduleView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new ClubCircleTopViewHolder(clubScheduleView);
            }
            case 8:{
                ClubMoreView moreView = new ClubMoreView(context);
                moreView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                return new ClubMoreViewHolder(moreView);
            }
            default: {
                // Article view types are offset by 100 from the article's own type.
                if (viewType >= 100) {
                    InformationItem infoItem = new InformationItem();
                    // Recovers the article's own type. For example, an InformationBean with f_type
                    // 2 arrives as view type 102 and becomes viewType 2.
                    infoItem.viewType = viewType - 100;
                    InfoListCallback callback = InformationItem.createItemView(context, infoItem);
                    View view = (View) callback;
                    // The item view gets a page state before the holder wraps it: the "userhome"
                    // tab, the current game, an empty banner list and a "text" channel.
                    InfoPageState state = new InfoPageState();
                    state.tabName = "userhome";
                    state.gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    state.bannerList = new ArrayList<>();
                    Channel channel = new Channel();
                    channel.type = "text";
                    channel.channelName = "";
                    state.channel = channel;
                    callback.bindWrapper(state);
                    return new ClubWorkViewHolder(view);
                } else {
                    // Type-6 rows always carry an infoBean and so never reach this branch; only
                    // unmapped types below 100 get this blank row.
                    return new BaseClubViewHolder(new TextView(context));
                }
            }
        }
    }

    /**
     * Replaces the rows in place and redraws. data must not be null, because ArrayList.addAll
     * throws on null.
     */
    public void setData(String title, List data) {
        this.title = title;
        items2.clear();
        items2.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onShare(FeedItem feedItem) {
        // Toggles the like state: f_isLike 0 sends status 1, and any other value sends 0.
        int f_status = (feedItem.f_isLike == 0) ? 1 : 0;
        Role role = AccountMgr.getInstance().getCurrentRole();
        // Without a current role, the request carries role id 0.
        long roleId = role == null ? 0 : role.f_roleId;
        MomentLikeScene scene = new MomentLikeScene(feedItem.f_gameId, wrapper.userId, wrapper.nickName,
                roleId, feedItem.f_feedId, f_status);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onLike(FeedItem feedItem) {

    }

    // 更新动态
    public void updateFeedItem(final FeedItem _feedItem, final int alterType) {
        // Works on the FeedManager's cached copy of the feed and does nothing when the feed is not
        // cached. It updates only the first SearchMomentBean or ClubFeedWrapper row whose feed id
        // matches.
        if (_feedItem != null) {
            final FeedItem feedItem = FeedManager.getInstance().getItemById(_feedItem.f_feedId);
            if (feedItem == null) {
                return;
            }
            for (int a = 0; a < items2.size(); a++) {
                FeedItem temp = null;
                Object item = items2.get(a);
                if (item instanceof SearchMomentBean) {
                    SearchMomentBean history = (SearchMomentBean) item;
                    temp = history.feedItem;
                } else if (item instanceof ClubFeedWrapper) {
                    temp = ((ClubFeedWrapper) item).feedItem;
                }

                if (temp != null && feedItem.f_feedId == temp.f_feedId) {
                    final FeedItem listItem = temp;
                    // The cached item is re-parsed for this alterType before its changes are
                    // copied onto the row's own item.
                    feedItem.parseFeedData(alterType);
                    if (context != null) {
                        final int pos = a;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The visible view is looked up inside the runnable, because the
                                // visible rows can change before it runs. Only a moment2
                                // FeedItemView is redrawn in place; rows that are off screen just
                                // keep the updated data.
                                final View v = getChildViewAt(pos);
                                listItem.setAlter(feedItem, alterType);
                                if (v != null && v instanceof FeedItemView) {
                                    FeedItemView feedItemView = (FeedItemView) v;
                                    feedItemView.updateFeed(listItem, alterType);
                                }
                            }
                        });
                    }
                    return;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items2.size();
    }

    @Override
    public Object getItem(int position) {
        return items2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift whenever rows are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = rawItemViewType(position);
        return type < getViewTypeCount() ? type : Adapter.IGNORE_ITEM_VIEW_TYPE;
    }

    private int rawItemViewType(int position) {
        // Row type 0 stays 0 even when the row has an infoBean. Other rows with an infoBean map to
        // f_type + 100, the remaining ClubFeedWrapper rows use their itemType, and anything else
        // maps to 0.
        IMomentFeedItem info = (IMomentFeedItem) items2.get(position);
        if (info instanceof ClubFeedWrapper) {
            ClubFeedWrapper item = (ClubFeedWrapper) info;
            if (item.getItemType() == 0) {
                return 0;
            }
            if (item.infoBean != null) {
                return item.infoBean.f_type + 100;
            }
            return item.getItemType();
        }
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Creates and binds a new holder on every call; the recycled view argument is not used.
        BaseClubViewHolder holder = createViewHolder(viewGroup,rawItemViewType(position));
        bindViewHolder(holder,position);
        return holder.itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public void onReport(FeedItem feedItem) {

    }

    @Override
    public void onMore(FeedItem feedItem, View view) {
        // Opens the operation menu through the FeedActionHelper built in initWrapper, so
        // feedHelper must exist; it does not when the constructor got a null activity.
        feedHelper.showOperationMenu(feedItem, view);
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onDelete(CommentItem commentItem) {

    }

    @Override
    public void onCircleDelete(long cookies, CommentItem commentItem) {
        // Sends a comment delete using the wrapper's game and user ids; cookies is passed through
        // as received.
        DeleteCommentScene deleteCommentScene = new DeleteCommentScene(wrapper.gameId,wrapper.userId,cookies,commentItem);
        SceneCenter.getInstance().sendWithPriority(deleteCommentScene);
    }

    @Override
    public void onCircleAction(long cookies,CommentItem commentItem) {
        // Sends the comment add for the wrapper's game, passing cookies through unchanged.
        CommentAddScene addScene = new CommentAddScene(commentItem, wrapper.gameId, cookies);
        SceneCenter.getInstance().sendWithPriority(addScene);
    }

    @Override
    public void onBlack(long userId) {
        // Asks for confirmation first. The block is sent through MomentNavigator only after
        // confirm, and the dialog closes before that call.
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ResStrings.stringUpperO);
        dialog.setMessage(context.getResources().getString(ResourceIdsI.resourceIdLowerL0));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SceneCenter.getInstance().sendWithPriority(new AddBlacklistScene(userId));
            }
        });
        // context must be a BaseActivity here to supply the support FragmentManager.
        dialog.show(((BaseActivity) context).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onForbid(long cookies, CommentItem commentItem) {

    }

    @Override
    public void onSetTop(CommentParams commentParams, CommentItem commentItem) {

    }

    @Override
    public void onAddFriend(long userId) {

    }

    @Override
    public void onComment(FeedItem feedItem) {
        // Opens the feed author's home page.
        MomentNavigator.openHomepage((Activity) context, wrapper.userId, feedItem.f_userId, wrapper.scene);
    }

    @Override
    public void onOpen(ContextWrapper wrapper, FeedItem feedItem) {

    }

    @Override
    public BaseNetScene createSceneRequest() {
        // The page request is keyed by the inherited contextWrapper's friendUserId and clubid.
        return new ClubMainPageScene(contextWrapper.friendUserId,contextWrapper.clubid,"0");
    }

    @Override
    public void onStatusChange(long cookies,int status) {
        // cookies is passed as the user id of the home page to open.
        MomentNavigator.openHomepage((Activity) context, wrapper.userId, cookies, wrapper.scene);
    }

    @Override
    public void onStatusCheck(int gameId, long statusId) {
        // Looks for a loaded row whose feed id equals statusId. If none matches, a blank FeedItem
        // is used instead. Either way its game and feed ids are overwritten (this changes the
        // row's own item when one matched) before SingleMomentActivity opens with wrapper.scene.
        FeedItem target = null;
        if (items2 != null) {
            for (Object wrapperObj : items2) {
                if (wrapperObj instanceof ClubFeedWrapper) {
                    ClubFeedWrapper clubWrapper = (ClubFeedWrapper) wrapperObj;
                    if (clubWrapper.feedItem != null && clubWrapper.feedItem.f_feedId == statusId) {
                        target = clubWrapper.feedItem;
                        break;
                    }
                }
            }
        }
        if (target == null) {
            target = new FeedItem();
        }
        target.f_gameId = gameId;
        target.f_feedId = statusId;
        if (context != null) {
            SingleMomentActivity.startDetailSimple(context, wrapper.scene, target);
        }
    }
}
