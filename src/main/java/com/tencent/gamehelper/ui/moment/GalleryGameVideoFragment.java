/*
 * Shows one user's game-moment feed for a chosen role in a paged list backed by MomentListAdapter,
 * logging lifecycle steps through xlog. onCreate registers role-change listeners. onCreateView
 * inflates the layout once and keeps it, but rebuilds the context and adapter through initData and
 * initViews on every call. Role changes for the shown user pass through setRoleId, which updates
 * the adapter and posts a scroll-to-top refresh.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.os.Bundle;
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
import com.tencent.mars.xlog.Log;

import kotlin.Unit;

public class GalleryGameVideoFragment extends BaseContentFragment implements ContentViewProvider {
    /**
     * The tag used by every xlog verbose line in this fragment.
     */
    private static final String TAG = "GalleryGameVideoFragment";
    private ContextWrapper context;
    private FeedPageListView listView;
    private String tips;
    private SwipeRefreshLayout swipeRefresh;
    private MomentListAdapter adapter;
    private View rootView;
    private int topOffset;
    private long roleId;

    @Override
    public void loadData() {
        // Only logs; nothing is loaded here.
        Log.v(TAG, "updateView");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v(TAG, "OnAttach");
    }

    private void initData() {
        // Defaults to the signed-in account. With arguments present but no "friendUserId" key,
        // Bundle.getLong gives 0.
        long friendUserId = AccountManager.getUserIdAsLong();
        if (getArguments() != null) {
            friendUserId = getArguments().getLong("friendUserId");
            tips = getArguments().getString("param_tips");
            // A missing "roleId" key gives 0, and the adapter starts with that role.
            roleId = getArguments().getLong("roleId");
        }
        context = new ContextWrapper();
        context.init(friendUserId, 0, 2);
    }

    private void initViews(View view) {
        swipeRefresh = view.findViewById(MomentResIds.swipeRefreshLayout);
        listView = view.findViewById(MomentResIds.feedListView);
        listView.setActivity(getActivity());
        // Depends on the context and roleId that initData has just set. Unlike the screenshot
        // fragment, a null tips string is passed through unchanged.
        adapter = new MomentListAdapter(getActivity(), listView, context, tips, roleId);
        listView.setFeedAdapter(adapter);
        listView.setRefreshLayout(swipeRefresh);
        listView.setBackgroundColor(getResources().getColor(ColorIds.gameGalleryBackground));
        View emptyView = view.findViewById(MomentResIds.emptyView);
        GalleryMainFragment.bindEmptyView("暂时还没有精彩的游戏时刻，加油！", getArguments() != null ? getArguments().getString("PARAM_EMPTY") : "", emptyView.findViewById(MomentResIds.emptyTips));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        // Subtracts topOffset from the layout's top margin for the empty view.
        layoutParams.topMargin -= topOffset;
        emptyView.setLayoutParams(layoutParams);
        listView.setEmptyView(emptyView);
        emptyView.findViewById(MomentResIds.emptyLoading).setVisibility(View.VISIBLE);
        // The empty view starts by showing the loading indicator; the callback below replaces it
        // with the tip text.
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
        Log.v(TAG, "onCreateView");
        // Keeps the first inflated view across later onCreateView calls. initData and initViews
        // still run each time, so a new ContextWrapper and adapter replace the old ones on the
        // same list view.
        if (rootView == null) {
            rootView = inflater.inflate(MomentIdRes.galleryFeedList, null);
        }
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_ROLE_AREA_CHANGED, EventId.ON_ROLE_LIST_CHANGE_ROLE)
                .addEventIdHandler(this::onEvent);
    }

    /**
     * Each payload is an Object[] whose user id must match friendUserId. ON_ROLE_AREA_CHANGED
     * reads the role from [0] and the user from [2] and needs more than three entries.
     * ON_ROLE_LIST_CHANGE_ROLE reads the role from [0] and the user from [1] and needs more than
     * one entry. Anything else returns null with no effect.
     */
    private Unit onEvent(EventId eventId, Object param) {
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
            // Shared exit for the second case, whose block has no break of its own.
            break;
        }
        return null;
    }

    /**
     * Does nothing when the role is unchanged. Otherwise it stores the role, tells the adapter,
     * and queues a reload; for example, moving from role 3 to role 8 triggers exactly one refresh.
     * It uses adapter and listView, so it needs initViews to have run.
     */
    private void setRoleId(long roleId) {
        if (roleId == this.roleId) return;
        this.roleId = roleId;
        adapter.setUserRoleId(this.roleId);
        // Posting to the main thread handler defers the scroll and refresh until the current event
        // dispatch finishes, and runs them on the UI thread.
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
        // Announces the tab change as soon as the view exists, matching what logVisibilityShown
        // posts on later displays.
        EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
        Log.v(TAG, "onViewCreated");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, "onDestroyView");
    }
}
