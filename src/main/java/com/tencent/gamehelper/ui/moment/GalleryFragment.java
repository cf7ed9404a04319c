/*
 * Shows one user's moment photo feed in a paged list backed by MomentPhotoAdapter, with
 * swipe-to-refresh and an empty view that starts as a loading indicator. onCreateView runs setup
 * in a fixed order. initData builds the ContextWrapper from the fragment arguments, initViews
 * creates the adapter around that context and wires up the list, and only then are feed events
 * registered. onEvent then updates the adapter in place when feeds, likes or comments change,
 * matching each event against the user held in the context. The nested DataHolder is a
 * process-wide slot that hands out a stored feed list once.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.List;

import kotlin.Unit;

/**
 * 游戏相册
 */
public class GalleryFragment extends BaseContentFragment implements ContentViewProvider {

    /**
     * Built in initData and read both by the adapter and by onEvent, which compares event feeds
     * against its friendUserId; initViews needs it to exist already.
     */
    private ContextWrapper context;
    private FeedPageListView listView;
    private String tips;
    private SwipeRefreshLayout swipeRefresh;
    private MomentPhotoAdapter adapter;
    private View rootView;
    private int topOffset;
    /**
     * Android layout params read -1 as MATCH_PARENT, so initViews makes the empty view fill its
     * parent's height.
     */
    private int emptyHeight = -1;

    @Override
    public void loadData() {
    }

    private void registerEventListeners() {
        // The listeners are tied to this fragment as owner, and all five ids go to onEvent.
        EventHandleHelper
                .createForOwner(this)
                .registerEventIds(
                        EventId.ON_STG_FEED_ITEM_ADD,  // 删除/添加/更新feed
                        EventId.ON_STG_FEED_ITEM_MOD,
                        EventId.ON_STG_FEED_ITEM_DEL,
                        EventId.ON_STG_FEED_LIKE_MOD,
                        EventId.ON_STG_FEED_COMMENT_ADD
                )
                .addEventIdHandler(this::onEvent);
    }

    private void initData() {
        // Defaults to the signed-in account. When arguments exist, Bundle.getLong returns 0 for a
        // missing "friendUserId" key, so the default is replaced even in that case.
        long friendUserId = AccountManager.getUserIdAsLong();
        if (getArguments() != null) {
            friendUserId = getArguments().getLong("friendUserId");
            tips = getArguments().getString("param_tips");
        }
        context = new ContextWrapper();
        context.init(friendUserId, 0, 2);
    }

    private void initViews(View view) {
        swipeRefresh = view.findViewById(MomentResIds.swipeRefreshLayout);
        listView = view.findViewById(MomentResIds.feedListView);
        listView.setActivity(getActivity());
        listView.setBackgroundColor(getResources().getColor(ColorIds.galleryBackground));
        // The adapter receives the context built in initData, which is why onCreateView calls
        // initData first.
        adapter = new MomentPhotoAdapter(getActivity(), listView, context, tips);
        listView.setFeedAdapter(adapter);
        listView.setRefreshLayout(swipeRefresh);
        View emptyView = view.findViewById(MomentResIds.emptyView);
        GalleryMainFragment.bindEmptyView("分享下你有趣的游戏经历！", getArguments() != null ? getArguments().getString("PARAM_EMPTY") : "", emptyView.findViewById(MomentResIds.emptyTips));
        // The cast assumes the empty view's parent hands out MarginLayoutParams; any other type
        // throws ClassCastException here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)emptyView.getLayoutParams();
        params.height = emptyHeight;
        emptyView.setLayoutParams(params);
        listView.setEmptyView(emptyView);
        // Until the first page result arrives, the empty view shows the loading indicator instead
        // of the tip text.
        emptyView.findViewById(MomentResIds.emptyLoading).setVisibility(View.VISIBLE);
        emptyView.findViewById(MomentResIds.emptyTips).setVisibility(View.GONE);
        listView.setPageLoader(new SimpleLoadCallback() {
            @Override
            public void onDataEmpty(boolean isEmpty) {
                emptyView.findViewById(MomentResIds.emptyLoading).setVisibility(View.GONE);
                emptyView.findViewById(MomentResIds.emptyTips).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Events about other users' feeds are ignored, and each update stops early when the fragment
     * is detached or the adapter is not yet built. Every path returns null; the Unit type only
     * fits the handler signature.
     */
    private Unit onEvent(EventId eventId, Object param) {
        switch (eventId) {
            case ON_STG_FEED_ITEM_ADD:  // 删除/添加/更新feed
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem item = (FeedItem) param;
                if (item.f_userId == context.friendUserId) {
                    if (getActivity() == null || adapter == null) return null;
                    // The second argument differs per event: 1 here for add or modify, 2 for likes
                    // and 3 for comments.
                    adapter.updateFeed(item, 1);
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null && adapter != null) {
                    // Unlike the other cases, deletion has no user filter: the param unboxes to a
                    // feed id and goes straight to the adapter.
                    adapter.removeFeedById((long) param);
                }
                break;
            }
            case ON_STG_FEED_LIKE_MOD: { // 点赞更新
                if (param instanceof FeedItem) {
                    FeedItem item = (FeedItem) param;
                    if (item.f_userId == context.friendUserId) {
                        if (getActivity() == null || adapter == null) return null;
                        adapter.updateFeed(item, 2);
                    }
                }
                break;
            }
            case ON_STG_FEED_COMMENT_ADD: { // 评论更新
                // A comment carries its feed, and a comment whose feed is missing or belongs to
                // another user changes nothing.
                if (param != null && param instanceof FeedComment) {
                    FeedComment feedComment = (FeedComment) param;
                    FeedItem feedItem = feedComment.feed;
                    if (feedItem != null && feedItem.f_userId == context.friendUserId) {
                        if (getActivity() == null || adapter == null) return null;
                        adapter.updateFeed(feedItem, 3);
                    }
                }
                break;
            }
        }
        return null;
    }

    // 优先从根布局中查找列表
    @Override
    public View getContentView2() {
        // Before onCreateView both rootView and listView are null, so this returns null;
        // afterwards both paths reach the same list view.
        if (rootView != null) {
            return rootView.findViewById(MomentResIds.feedListView);
        }
        return listView;
    }

    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();
        // Posts only once a view exists, with 0L as data. onViewCreated posts the same event, so
        // the first display is announced as well.
        if (getView() != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached; the fragment
        // framework adds the returned view.
        rootView = inflater.inflate(MomentIdRes.galleryFeedList, container, false);
        initData();
        initViews(rootView);
        registerEventListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * An enum singleton, so one feed list is shared across the whole process.
     */
    public enum DataHolder{
        INSTANCE;
        private List<FeedItem> mData;

        /**
         * Checks for a list without consuming it.
         */
        public static boolean hasData() {
            return DataHolder.INSTANCE.mData != null;
        }
        public static void setData(List<FeedItem> data) {
            DataHolder.INSTANCE.mData = data;
        }

        /**
         * A take-once read that returns the stored list and clears the slot. For example, after
         * setData(list), hasData() is true and getData() returns list; then hasData() is false and
         * another getData() returns null.
         */
        public static List<FeedItem> getData() {
            List<FeedItem> mData = DataHolder.INSTANCE.mData;
            DataHolder.INSTANCE.mData = null;
            return mData;
        }
    }
}
