/*
 * Shows a game-screenshot feed for one user and one game role in a paged list backed by
 * MomentPhotoAdapter2, with swipe-to-refresh and an empty view that starts as a loading indicator.
 * Event listening starts in onCreate, before any view exists. onCreateView then runs initData,
 * which reads user, tips and role from the arguments, and initViews, which builds the adapter from
 * them. Role-change events for the shown user go through setRoleId, which passes the new role to
 * the adapter and reloads the list from the top.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import kotlin.Unit;

public class GalleryGamePicFragment extends BaseContentFragment implements ContentViewProvider {
    private ContextWrapper context;
    private FeedPageListView listView;
    private String tips;
    private SwipeRefreshLayout swipeRefresh;
    private MomentPhotoAdapter2 adapter;
    private View rootView;
    private int topOffset;
    /**
     * The role whose screenshots are shown. It comes from the arguments (0 when the key is
     * missing) and is replaced later through setRoleId, which compares against it to skip repeats.
     */
    private long roleId;

    @Override
    public void loadData() {
    }

    private void initData() {
        // Defaults to the signed-in account. If arguments exist but lack "friendUserId",
        // Bundle.getLong yields 0 instead.
        long friendUserId = AccountManager.getUserIdAsLong();
        if (getArguments() != null) {
            friendUserId = getArguments().getLong("friendUserId");
            tips = getArguments().getString("param_tips");
            roleId = getArguments().getLong("roleId");
        }
        context = new ContextWrapper();
        context.init(friendUserId, 0, 2);
    }

    private void initViews(View view) {
        swipeRefresh = view.findViewById(MomentResIds.swipeRefreshLayout);
        listView = view.findViewById(MomentResIds.feedListView);
        listView.setActivity(getActivity());
        listView.setBackgroundColor(getResources().getColor(ColorIds.gameGalleryBackground));
        // TextUtils.isEmpty covers both null and "", so a missing or blank param_tips argument
        // gets the built-in hint.
        if (TextUtils.isEmpty(tips)) {
            tips = "游戏截图仅保留最近300张，快点分享到动态吧";
        }
        // The adapter is built with the context and roleId from initData, so initData must run
        // before this.
        adapter = new MomentPhotoAdapter2(getActivity(), listView, context, tips, roleId);
        listView.setFeedAdapter(adapter);
        listView.setRefreshLayout(swipeRefresh);
        View emptyView = view.findViewById(MomentResIds.emptyView);
        GalleryMainFragment.bindEmptyView("暂时还没有精彩的游戏截图，加油！", getArguments() != null ? getArguments().getString("PARAM_EMPTY") : "", emptyView.findViewById(MomentResIds.emptyTips));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        // Subtracts topOffset from whatever top margin the layout gave the empty view.
        layoutParams.topMargin -= topOffset;
        emptyView.setLayoutParams(layoutParams);
        listView.setEmptyView(emptyView);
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

    // 优先从根布局中查找列表
    @Override
    public View getContentView2() {
        if (rootView != null) {
            return rootView.findViewById(MomentResIds.feedListView);
        }
        return listView;
    }

    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();
        if (getView() != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MomentIdRes.galleryFeedList, null);
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, so events can arrive before onCreateView. setRoleId uses adapter
        // and listView, which exist only after initViews.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_ROLE_AREA_CHANGED, EventId.ON_ROLE_LIST_CHANGE_ROLE)
                .addEventIdHandler(this::onEvent);
    }

    /**
     * Both events carry an Object[], and the user id inside must equal friendUserId or the event
     * is dropped. ON_ROLE_AREA_CHANGED needs more than three entries, with the role at [0], the
     * user at [2] and [1] only checked to be a Long. ON_ROLE_LIST_CHANGE_ROLE needs more than one
     * entry, with the role at [0] and the user at [1].
     */
    private Unit onEvent(EventId eventId, Object param) {
        if (context == null || adapter == null) return null;
        switch (eventId) {
            case ON_ROLE_AREA_CHANGED: {
                if (param != null) {
                    Object[] objects = (Object[]) param;
                    if (objects.length > 3 && objects[0] instanceof Long && objects[1] instanceof Long && objects[2] instanceof Long) {
                        if ((Long) objects[2] != context.friendUserId) return null;
                        setRoleId((Long) objects[0]);
                    }
                }
                break;
            }
            case ON_ROLE_LIST_CHANGE_ROLE: {
                if (param != null) {
                    Object[] objects = (Object[]) param;
                    if (objects.length > 1 && objects[0] instanceof Long && objects[1] instanceof Long) {
                        if ((Long) objects[1] != context.friendUserId) return null;
                        setRoleId((Long) objects[0]);
                    }
                }
            }
            // The second case's block has no break of its own and reaches this shared break.
            break;
        }
        return null;
    }

    /**
     * Repeated roles are skipped. For example, with roleId 5, an event for role 5 does nothing,
     * while role 7 stores 7, hands it to the adapter and queues a reload.
     */
    private void setRoleId(long roleId) {
        if (roleId == this.roleId) return;
        this.roleId = roleId;
        adapter.setRoleId(this.roleId);
        // Posted through the main thread handler, so the scroll and refresh run on the UI thread
        // after the current event dispatch returns.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listView.scrollToTopAndRefresh();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Announces the tab change on first display; logVisibilityShown posts the same event when
        // the fragment is shown again.
        EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
