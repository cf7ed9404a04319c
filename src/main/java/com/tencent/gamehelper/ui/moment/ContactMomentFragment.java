/*
 * Shows one contact's moment feed in a paged list and keeps it in step with app-wide events.
 * onCreateView inflates the page and registers for feed, comment, friendship and follow events,
 * whose handler patches the adapter in place. onViewCreated then wires the list, header, adapter,
 * empty view and scroll listener, so the list exists only after that step. The shared
 * ContextWrapper (wrapper) supplies the contact's friendUserId and the current userId to requests,
 * event filters, the report page and the exposure reporter. Scroll stops feed the visible range to
 * the data loader, and getParamsJson saves the scroll state that onViewCreated restores from
 * params.
 */
package com.tencent.gamehelper.ui.moment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.NumberUtils2;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedItemFlutterEventHelper;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.router.ReportRouter;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Acts as its own click listener for title-bar and popup buttons, as the selection listener handed
 * to the wrapper, and as the provider of the list view as content view.
 */
public class ContactMomentFragment extends MomentBaseFragment implements View.OnClickListener, MomentSelectionListener, ContentViewProvider {
    private FeedPageListView pageListView;
    private MomentFeedAdapter feedAdapter;
    private GestureDetector gestureDetector;
    private MomentHeaderView momentHeader;
    /**
     * Set by the first scroll callback that sees a non-empty adapter; nothing here resets it, so
     * later ranges come only from scroll stops.
     */
    private boolean hasReportedScroll = false;
    /**
     * Attached to the title text through gestureDetector, so a double tap there reloads the list
     * from the start.
     */
    private GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 双击时刷新列表
            refreshList();
            return true;
        }
    };
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动停止时更新可见范围
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // List positions count header views, but the loader is given adapter positions, so
                // headers are subtracted and clamped at zero; e.g. with one header, first 0 and
                // last 5 become 0 and 4.
                int headerCount = ((ListView) view).getHeaderViewsCount();
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                // 减去 header 偏移量
                if (headerCount > 0) {
                    first = Math.max(first - headerCount, 0);
                    last = Math.max(last - headerCount, 0);
                }
                // 检查第一个可见项是否部分超出屏幕
                View firstView = view.getChildAt(0);
                // A first child whose top sits above the list's top is partly scrolled off, so it
                // is skipped; in the example above the range becomes 1 to 4.
                if (firstView != null && firstView.getTop() < 0) {
                    first++;
                }
                if (dataLoader != null) {
                    dataLoader.setVisibleRange(first, last);
                }
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 列表首次有数据时上报一次可见范围
            if (!hasReportedScroll && feedAdapter != null && feedAdapter.getCount() > 0) {
                hasReportedScroll = true;
                if (dataLoader != null) {
                    dataLoader.setVisibleRange(firstVisibleItem, visibleItemCount);
                }
            }
        }
    };
    /**
     * Created anew on each tap of the more button and read by onClick to dismiss it; it stays null
     * until the first showReportPopup.
     */
    private PopupWindow popupWindow;
    /**
     * Sends the scene from MomentProvider.fetchMomentByUser for the contact's friendUserId with -1
     * as the second argument, and sends nothing when no scene is returned. The callback shows a
     * fixed success toast only when both sceneType and errCode are 0, otherwise it shows the
     * returned errMsg.
     */
    private void addMomentFriend() {
        BaseNetScene w = MomentProvider.fetchMomentByUser(String.valueOf(wrapper.friendUserId), -1L);
        if (w != null) {
            w.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int sceneType, int errCode, String errMsg, JSONObject jsonObject, Object extraData) {
                    if (sceneType == 0 && errCode == 0) {
                        TGTToast.showToast("已添加为社区好友");
                    } else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(w);
        }
    }
    private void registerEvents() {
        // Every listed event goes to handleEvent. Registration happens in onCreateView, before
        // onViewCreated creates the adapter, which is why the feed handlers check feedAdapter for
        // null.
        EventCenter.newHelperFor(this)
                .registerEventIds(EventId.ON_STG_FEED_LIKE_MOD, EventId.ON_STG_FEED_ITEM_ADD, EventId.ON_STG_FEED_ITEM_MOD,
                        EventId.ON_STG_FEED_ITEM_DEL, EventId.ON_STG_FEED_COMMENT_ADD,
                        EventId.ON_STG_FEED_COMMENT_DEL,
                        EventId.ON_STG_APPFRIENDSHIP_ADD,
                        EventId.ON_STG_APPFRIENDSHIP_MOD,
                        EventId.ON_INFO_FOLLOW_USER_CHANGE)
                .addEventIdHandler((l, r) -> handleEvent(l, r));
    }
    /**
     * Hides the bottom bar and sets the refresh layout's bottom margin to zero so the list can use
     * the space the bar took; it does nothing once the view is gone.
     */
    private void resetLayoutMargins() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(MomentResIds.bottomBar).setVisibility(View.GONE);
        ViewGroup layout = getView().findViewById(MomentResIds.swipeRefreshLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        params.bottomMargin = 0;
        layout.setLayoutParams(params);
    }
    private void refreshLayout() {
        resetLayoutMargins();
    }
    /**
     * Only JSONObject payloads reach the adapter; any other payload is ignored.
     */
    private void onFollowUserChanged(Object data) {
        if (feedAdapter == null) {
            return;
        }
        if (data instanceof JSONObject) {
            feedAdapter.updateFollowState((JSONObject) data);
        }
    }
    /**
     * Returns the Kotlin Unit that registerTransform expects, always as null. Each feed case stops
     * when the fragment is detached or has no adapter. It accepts either a native model (FeedItem
     * or FeedComment) or a Map carrying momentId, which is first matched to the adapter's item and
     * then merged by FeedItemFlutterEventHelper.
     */
    private Unit handleEvent(EventId type, Object data) {
        switch (type) {
            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() == null || feedAdapter == null) {
                    return null;
                }
                if (data instanceof FeedItem) {
                    FeedItem item = (FeedItem) data;
                    feedAdapter.updateFeedItem(item, 2);
                } else if (data instanceof Map) {
                    Map<String, Object> items = (Map<String, Object>)data;
                    // The map form names the feed by momentId; when the helper returns no item,
                    // nothing is updated.
                    int momentId = NumberUtils2.toInt(items.get("momentId"));
                    FeedItem mine = feedAdapter.findFeedById(momentId);
                    mine = FeedItemFlutterEventHelper.feedFlutterLikeEvent(items, mine);
                    if (mine == null) {
                        return null;
                    }
                    feedAdapter.updateFeedItem(mine, 2);
                }
                // 更新点赞
            }
            break;
            case ON_STG_FEED_COMMENT_ADD: {
                if (getActivity() == null || feedAdapter == null) {
                    return null;
                }
                // 更新评论数
                FeedItem value = null;
                if (data instanceof FeedComment) {
                    FeedComment comment = (FeedComment) data;
                    value = comment.feed;
                } else if (data instanceof Map) {
                    Map<String, Object> items = (Map<String, Object>)data;
                    int momentId = NumberUtils2.toInt(items.get("momentId"));
                    FeedItem mine = feedAdapter.findFeedById(momentId);
                    value = FeedItemFlutterEventHelper.feedFlutterAddCommentEvent(items, mine);
                    if (value == null) {
                        return null;
                    }
                }
                // A FeedComment with no feed, or a payload of any other type, leaves value null,
                // so nothing is updated.
                if (value != null) {
                    feedAdapter.updateFeedItem(value, 3);
                }
            }
            break;
            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() == null || feedAdapter == null) {
                    return null;
                }
                // 更新评论数
                FeedItem value = null;
                if (data instanceof FeedComment) {
                    FeedComment comment = (FeedComment) data;
                    value = comment.feed;
                } else if (data instanceof Map) {
                    Map<String, Object> items = (Map<String, Object>)data;
                    int momentId = NumberUtils2.toInt(items.get("momentId"));
                    FeedItem mine = feedAdapter.findFeedById(momentId);
                    value = FeedItemFlutterEventHelper.feedFlutterDelCommentEvent(items, mine);
                    if (value == null) {
                        return null;
                    }
                }
                if (value != null) {
                    feedAdapter.updateFeedItem(value, 3);
                }
            }
            break;
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD: {
                // 添加并且更新Feed
                FeedItem feedItem = (FeedItem) data;
                if (feedItem.f_userId == wrapper.friendUserId) {
                    if (getActivity() == null || feedAdapter == null) {
                        return null;
                    }
                    feedAdapter.updateFeedItem(feedItem, 1);
                }
            }
            break;
            case ON_STG_FEED_ITEM_DEL: {
                //移除Feed
                if (getActivity() == null || feedAdapter == null) {
                    return null;
                }
                // The payload must be the feed id as a Long.
                feedAdapter.removeFeedById((Long)data);
            }
            break;
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_MOD:
                MomentProvider.MomentDataSource datasourceVo = MomentProvider.getDataSource();
                // The layout is refreshed only when the data source grants access between the
                // contact and the current user; the refresh runs on the UI thread because it
                // changes views.
                if (getActivity() != null && datasourceVo != null && datasourceVo.hasAccess(wrapper.friendUserId, wrapper.userId)) {
                    getActivity().runOnUiThread(() -> {
                        refreshLayout();
                    });
                }
                break;
            case ON_INFO_FOLLOW_USER_CHANGE:
                // The follow-state update is posted to the main thread because the adapter it
                // changes backs the visible list.
                runOnMainThread(()->{
                    onFollowUserChanged(data);
                });
                break;
            default: {
            }
            break;
        }
        return null;
    }
    /**
     * Reloads from the first page; before onViewCreated there is no list and the call does
     * nothing.
     */
    @Override
    public void refreshList() {
        if (pageListView != null) {
            pageListView.resetFeedState();
        }
    }
    @Override
    public View getContentView2() {
        return pageListView;
    }
    /**
     * Builds a full-screen popup from the report layout with only the report option and cancel
     * visible; clicks on those and on the popup's empty area come back to onClick.
     */
    private void showReportPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View rootView = layoutInflater.inflate(MomentIdRes.reportPopupLayout, null);
        rootView.findViewById(MomentResIds.popupFirstOption).setVisibility(View.GONE);
        rootView.findViewById(MomentResIds.popupSecondOption).setVisibility(View.GONE);
        TextView reportTv = rootView.findViewById(MomentResIds.popupReportOption);
        reportTv.setText("举报动态背景");
        rootView.findViewById(MomentResIds.popupReportOption).setOnClickListener(this);
        rootView.findViewById(MomentResIds.popupCancel).setOnClickListener(this);
        rootView.findViewById(MomentResIds.emptyContainer).setOnClickListener(this);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set alongside setOutsideTouchable so that touches outside the
        // window can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Anchored to the activity's first content child, so the fragment must be attached when
        // this runs.
        ViewGroup vv = getActivity().findViewById(android.R.id.content);
        vv = (ViewGroup) vv.getChildAt(0);
        popupWindow.showAtLocation(vv, Gravity.TOP, 0, 0);
    }
    /**
     * The popup-option branches are wired in showReportPopup, which assigns popupWindow before the
     * popup can be clicked.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MomentResIds.backButton) {
            getActivity().finish();
        } else if (id == MomentResIds.addFriendButton) {
            addMomentFriend();
        } else if (id == MomentResIds.moreButton) {
            showReportPopup();
        } else if (id == MomentResIds.popupReportOption) {
            // Opens the report page for the contact's friendUserId with the fixed arguments 8 and
            // an empty string, then closes the popup.
            ReportRouter.openReport(getContext(),String.valueOf(wrapper.friendUserId),8,"");
            popupWindow.dismiss();
        } else if (id == MomentResIds.emptyContainer || id == MomentResIds.popupCancel) {
            popupWindow.dismiss();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MomentIdRes.contactMomentLayout, container, false);
        registerEvents();
        view.findViewById(MomentResIds.backButton).setOnClickListener(this);
        view.findViewById(MomentResIds.addFriendButton).setOnClickListener(this);
        View titleLn = view.findViewById(MomentResIds.titleBar);
        if (titleLn != null) {
            titleLn.setBackgroundColor(getResources().getColor(ColorIds.titleBarBackground));
        }
        // The more button is made visible on this page and opens the report popup.
        ImageView moreIv = view.findViewById(MomentResIds.moreButton);
        moreIv.setVisibility(View.VISIBLE);
        moreIv.setOnClickListener(this);
        return view;
    }
    @Override
    public void onDestroyView() {
        // Releases the list and unregisters the header's events; either may be null if the view
        // was never fully set up.
        super.onDestroyView();
        if (pageListView != null) {
            pageListView.onDestroy();
        }
        // 取消事件注册
        if (momentHeader != null) {
            momentHeader.unregisterEvents();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resets the header's alpha to 0 on every resume; pageListView is assigned in
        // onViewCreated, which runs before onResume.
        pageListView.setHeaderAlpha(0);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getView();
        TextView textView = root.findViewById(MomentResIds.titleText);
        textView.setText(getResources().getString(MomentStringRes.momentTitle));
        // The touch listener forwards every event to the detector and consumes it, so the title
        // responds only to the double tap.
        gestureDetector = new GestureDetector(getActivity(), doubleTapListener);
        textView.findViewById(MomentResIds.titleText).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        pageListView = root.findViewById(MomentResIds.feedListView);
        pageListView.setActivity(getActivity());
        pageListView.setOffset(1);
        applyDivider(pageListView);
        if (savedInstanceState != null) {
            // The saved hide-header flag is restored before createHeaderView runs.
            setHideHeader(savedInstanceState.getBoolean("ARG_KEY_HIDE_HEAD", false));
        }
        // 创建Header
        this.momentHeader = createHeaderView(false, null);
        if (this.momentHeader != null) {
            // The header is added before setFeedAdapter, matching the ListView rule on older
            // Android versions that headers come before the adapter.
            pageListView.addHeaderView(momentHeader.getRootView());
        }
        feedAdapter = new MomentFeedAdapter(getActivity(), pageListView, wrapper);
        // Scroll state saved by getParamsJson comes back through params and is restored before the
        // adapter is attached to the list.
        if (!TextUtils.isEmpty(super.params)) {
            // 恢复滚动位置
            feedAdapter.restoreScrollState(params);
        }
        pageListView.setFeedAdapter(feedAdapter);
        // The wrapper keeps this fragment weakly as its selection listener and the list as its
        // completion listener.
        wrapper.setListener(this, pageListView);
        final SwipeRefreshLayout layout = root.findViewById(MomentResIds.swipeRefreshLayout);
        pageListView.setRefreshLayout(layout);
        final View emptyView = root.findViewById(MomentResIds.emptyContainer);
        // The empty-view config is the "empty" object inside the TAB_PARAM argument. A missing or
        // unparsable argument is caught and leaves it null, which becomes an empty string below.
        JSONObject jsonObject = null;
        if (getArguments() != null) {
            String data = getArguments().getString("TAB_PARAM");
            try {
                JSONObject jsonObject1 = new JSONObject(data);
                jsonObject = jsonObject1.optJSONObject("empty");
            } catch (Exception err) {

            }
        }
        GalleryMainFragment.bindEmptyView(AppContextHolder.getContext().getString(MomentStringRes.emptyMomentText), jsonObject != null ? jsonObject.toString() : "", emptyView.findViewById(MomentResIds.emptyContent));
        ViewGroup.MarginLayoutParams emptyContainerLp = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        // The empty container is moved up by tabPosition and sized to listPosition, both from the
        // base fragment; e.g. a top margin of 100 with tabPosition 40 becomes 60.
        emptyContainerLp.topMargin -= tabPosition;
        emptyContainerLp.height = listPosition;
        emptyView.setLayoutParams(emptyContainerLp);
        pageListView.setEmptyView(emptyView);
        // The loading indicator stays visible until the loader reports empty data, when
        // onDataEmpty swaps it for the empty message.
        emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.VISIBLE);
        emptyView.findViewById(MomentResIds.emptyContent).setVisibility(View.GONE);
        pageListView.setPageLoader(new SimpleLoadCallback(){
            @Override
            public void onDataEmpty(boolean ret) {
                emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.GONE);
                emptyView.findViewById(MomentResIds.emptyContent).setVisibility(View.VISIBLE);
            }
        });
        // 外部滚动监听器
        pageListView.setExternalScrollListener(scrollListener);

        // 初始化 DataLoader
        ensureDataLoader();
    }
    @Override
    public MomentExposureReporter createDataLoader() {
        // Builds the exposure reporter over the list from the wrapper's tagid and fixed values;
        // pageListView must already be assigned.
        return new MomentExposureReporter(pageListView, wrapper.tagid, 0, "动态", 2);
    }
    @Override
    public JSONObject getParamsJson() {
        // Returns null while the list or adapter is absent, so no state is saved before
        // onViewCreated.
        if (pageListView != null && feedAdapter != null) {
            return feedAdapter.saveScrollState(pageListView);
        }
        return null;
    }
}
