/*
 * Shows the user's read history as a paged list with pull-to-refresh and automatic loading at the
 * bottom. setupLazyView reads the tab from the arguments and calls loadData2, which either shows a
 * permission prompt or binds the views, fills the list from the local cache and asks
 * InfoHistoryManager for the current page. Results come back through onSuccess and onFailed, which
 * hand their work to ThreadPool.post before changing infoList, pageIndex and pageCursor.
 * updateListState then picks the retry, empty or list view. Follow-state events go to
 * FollowStateUpdateTask, which edits the same infoList and notifies the adapter.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoAttrIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.InfoHistoryManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InfoHistoryBean;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.router.SettingRouter;
import com.tencent.gamehelper.statistics.InformationExposureTracker;
import com.tencent.gamehelper.ui.adapter.InformationAdapter;
import com.tencent.gamehelper.ui.information.model.HistoryTabInfo;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class InfoReadHistoryFragment extends LeagueContentFragment implements  SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ContentViewProvider, InfoHistoryManager.OnRequestInfoHistoryListener {

    /**
     * 没有更多数据标记
     */
    private volatile boolean noMoreData = false;
    /**
     * 正在加载更多标记
     */
    private boolean isLoadingMore = false;
    /**
     * 加载进度条
     */
    private LoadingFooterView footerView;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 数据列表
     */
    ArrayList infoList = new ArrayList();
    /**
     * infoList and adapter are package-visible because FollowStateUpdateTask reads the list and
     * notifies the adapter directly.
     */
    InformationAdapter adapter;
    private ListView listView;
    /**
     * Counts the pages loaded since the last reset; while it is 0 the next result replaces the
     * list instead of appending, and loadMore does nothing.
     */
    private int pageIndex = 0;
    /**
     * Cursor from the last successful reply, sent with the next request and reset to empty
     * together with pageIndex.
     */
    private String pageCursor = "";

    /**
     * The first loadData2 call does the initial load; later calls only redraw the list state.
     */
    private boolean initialized;
    private HistoryTabInfo tabInfo;

    private InfoStateView stateView;
    public String tabTitle;
    /**
     * Remembers that the last state was an error, so a later loadData2 redraws the retry view
     * instead of the empty message.
     */
    private boolean isRetryShown;
    private InformationExposureTracker exposureReporter;
    /**
     * onScroll reports exposure only once, the first time the list has items.
     */
    private boolean hasReportedScroll;
    /**
     * Returned by isLazyEnabled; false unless setLoadMoreEnabled is called.
     */
    private boolean loadMoreEnabled = false;
    //无数据视图
    private View emptyView;
    private TextView tipView;

    @Override
    protected boolean isLazyEnabled() {
        return loadMoreEnabled;
    }

    /**
     * 设置 isLazyEnabled 的返回值
     *
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.viewIdH;
    }

    @Override
    protected void setupLazyView(ViewGroup contentView) {
        super.setupLazyView(contentView);
        // Without a "channel" argument a default tab with tag 0 is used, so later reads of
        // tabInfo.tabTagid always have an object to read.
        Bundle args = getArguments();
        if (args != null) {
            tabInfo = args.getParcelable("channel");
        }
        if (tabInfo == null) {
            tabInfo = new HistoryTabInfo();
            tabInfo.tabTagid = 0;
        }
        // The state view must exist before loadData2, because both the permission prompt and
        // initViews use it.
        View progressView = getContentView().findViewById(BizInfoResourceIds.progressView);
        stateView = new InfoStateView(getActivity(), (LinearLayout)getContentView().findViewById(BizInfoResourceIds.stateContainer), progressView);
        // Subscribes to follow-state changes and to changes of the history-recording setting.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_INFO_FOLLOW_USER_CHANGE, EventId.ON_RECORD_HISTORY_CONFIG_CHANGE)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
        loadData2();
    }

    @Override
    public View getContentView2() {
        View root = getContentView();
        // Null until the fragment's content view has been created.
        if (root == null) return null;
        return root.findViewById(BizInfoResourceIds.infoListView);
    }


    private  void initViews(View root) {
        BaseActivity activity = (BaseActivity) getActivity();
        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) root.findViewById(BizInfoResourceIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        //列表
        listView = root.findViewById(BizInfoResourceIds.infoListView);
        // Returning true while a refresh runs consumes the touch, so the list cannot be scrolled
        // or tapped until the refresh ends.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout.isRefreshing();
            }

        });
        //加载更多
        footerView = new LoadingFooterView(activity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        //列表
        if (adapter == null) {
            Channel channel = new Channel();
            channel.type = "text";
            channel.channelName = "浏览历史";
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            InfoPageState pageState = new InfoPageState();
            pageState.gameItem = gameItem;
            pageState.bannerList = infoList;
            pageState.channel = channel;
            pageState.pageSize = 0;
            pageState.currentPage = 0;
            pageState.hasMore = true;
            pageState.tabName ="history";
            adapter = new InformationAdapter(getActivity(),  pageState);
            adapter.sourceTag = tabTitle;


            exposureReporter = new InformationExposureTracker(listView, channel.channelId, channel.buttonType, channel.channelName, 1);
        }

        listView.setAdapter(adapter);
        //加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //到底部自动加载更多
                if (view.getLastVisiblePosition() >= (view.getCount()-1)) {
                    if (noMoreData||refreshLayout.isRefreshing()) {
                        return;
                    }
                    // Without network noMoreData is set, so the bottom check stops trying until a
                    // pull-to-refresh clears it.
                    if (!NetworkHelper.isNetworkAvailable(getActivity())) {
                        showToast("网络不可用，请检查网络");
                        noMoreData = true;
                        return;
                    }
                    loadMore();
                }
                //可见项上报
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Adapter positions are turned into item indices by subtracting the header
                    // views, clamped at 0: with one header, positions 3 to 8 become 2 to 7.
                    int headerCount = ((ListView)view).getHeaderViewsCount();
                    int first = view.getFirstVisiblePosition();
                    int last  = view.getLastVisiblePosition();
                    if (headerCount > 0) {
                        first = Math.max(first - headerCount, 0);
                        last  = Math.max(last - headerCount, 0);
                    }
                    View child0 = view.getChildAt(0);
                    // When the first child's top lies above the list's top edge, that row is not
                    // counted in the visible range.
                    if (child0 != null && child0.getTop() < 0) {
                        first += 1;
                    }
                    if (exposureReporter != null) {
                        exposureReporter.setVisibleRange(first, last);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Exposure from onScroll is sent at most once, and only after the list and adapter
                // hold items.
                if (hasReportedScroll) return;
                if (adapter == null || adapter.getCount() <= 0) return;
                if (infoList == null || infoList.size() <= 0) return;
                hasReportedScroll = true;
                if (exposureReporter != null) {
                    exposureReporter.setVisibleRange(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
                }
            }
        });
        emptyView = root.findViewById(BizInfoResourceIds.emptyView);
        tipView = root.findViewById(BizInfoResourceIds.tipTextView);
        stateView.showProgress();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadData() {}

    /**
     * Rerunning loadData2 shows either the permission prompt or the list, depending on the new
     * setting.
     */
    private void onConfigChanged(){
        loadData2();
    }

    /**
     * 接收业务事件
     */
    private Unit handleEvent(EventId id, Object payload) {
        // Returns null because the Kotlin handler lambda needs a Unit result; the config change is
        // run through runOnMainThread, while follow changes are processed by
        // FollowStateUpdateTask.
        switch (id) {
            case ON_RECORD_HISTORY_CONFIG_CHANGE: {
                runOnMainThread(this::onConfigChanged);
            }
            break;
            case ON_INFO_FOLLOW_USER_CHANGE:
                ThreadPool.post(new FollowStateUpdateTask(this, payload));
                break;
            default:
                break;
        }
        return null;
    }

    private void onSettingsClick(CustomDialogFragment dialog, View view) {
        dialog.dismiss();
        SettingRouter.openSettings(getActivity());
    }

    /**
     * 加载指定页的数据
     *
     * @param page 页码
     */
    private void requestPage(int page) {
        loadPage(page, false);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // pageIndex below 1 means the first page has not arrived yet; the current pageIndex is
        // used as the page number, so after the first success the next request asks for page 1.
        if (noMoreData||pageIndex<1||isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        int currentPage = pageIndex;
        footerView.setVisibility(View.VISIBLE);
        requestPage(currentPage);
    }

    private void loadCachedHistory() {
        // The cache is read off the main thread; entries without an informationBean are skipped,
        // and an empty cache changes nothing, leaving the progress view until the network reply.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<InfoHistoryBean> cacheData = InfoHistoryManager.getInstance(getActivity()).getInfoDatasFromCache(tabInfo.tabTagid);
                if (cacheData == null || cacheData.size() <= 0) return;
                ArrayList<InformationBean> tempList = new ArrayList<>(0);
                for (InfoHistoryBean dataBean : cacheData) {
                    if (dataBean == null || dataBean.informationBean == null) continue;
                    tempList.add(dataBean.informationBean);
                }
                ThreadPool.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageIndex < 1) {
                            infoList.addAll(tempList);
                            updateListState(false);
                        }
                    }
                });
            }
        });
    }

    private void loadData2() {
        // The switch is stored per user by appending the user id to the key, and it blocks only
        // the tab with tag 2.
        boolean isCloseRecordHistory = MmkvPrefs.getDefault().getBoolean4("KEY_IS_CLOSE_RECORD_HISTORY" + AccountManager.getUserIdAsLong());
        if (isCloseRecordHistory && tabInfo.tabTagid == 2) {
            stateView.showRetryWithMessage("你当前未打开浏览历史权限，打开后即可正常查看浏览记录", "去打开", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingRouter.openSettings(getActivity());
                }
            });
            return;
        }
        // Views are bound before any load, because the callbacks use refreshLayout, footerView and
        // the adapter.
        if (!initialized) {
            initViews(getContentView());
            initialized = true;
            pageIndex = 0;
            pageCursor = "";
            loadCachedHistory();
            refreshPage(false);
        } else {
            updateListState(isRetryShown);
        }
    }

    /**
     * With items the list is shown; with no items an error shows the retry view and no error shows
     * the empty message with the list hidden.
     */
    private void updateListState(boolean hasError) {
        dismissProgressDialog();
        refreshLayout.setRefreshing(false);
        footerView.setContentVisibility(View.GONE);
        if (this.infoList.size() <= 0) {
            if (hasError) {
                isRetryShown = true;
                // Retry empties the list, then reloads the cache and the current page.
                stateView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoList.clear();
                        adapter.notifyDataSetChanged();
                        loadCachedHistory();
                        refreshPage(false);
                    }
                });
            } else {
                isRetryShown = false;
                stateView.showEmptyMessage("暂无历史记录");
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        } else {
            isRetryShown = false;
            stateView.hide();
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The tip fades in over 500 ms; the out animation then waits 1500 ms and runs 500 ms, and at
     * its end the tip is hidden.
     */
    private void showTip(String tip) {
        if (getActivity() == null) {
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tip);
        Animation animationIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), InfoAttrIds.resourceIdOne);
        animationIn.setDuration(500L);
        final Animation animationOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), InfoAttrIds.resourceIdTwo);
        animationOut.setDuration(500L);
        animationOut.setStartOffset(1500L);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                tipView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                tipView.startAnimation(animationOut);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        tipView.startAnimation(animationIn);
    }

    /**
     * 刷新列表
     */
    private void refreshPage(boolean force) {
        // The page number is read before loadPage runs, so a forced refresh only resets pageIndex
        // after the argument is fixed; onRefresh sets pageIndex to 0 first.
        loadPage(pageIndex, force);
    }

    /**
     * 加载指定页的数据
     *
     * @param page  页码
     * @param force 是否强制刷新
     */
    private void loadPage(int page, boolean force) {
        // Forcing resets the index and cursor before the request, so the empty cursor is sent.
        if (force) {
            pageIndex = 0;
            pageCursor = "";
        }
        InfoHistoryManager.getInstance(getActivity()).loadInfoTagsData(tabInfo, page, pageCursor, this);
    }

    @Override
    public void onFailed(int errCode, final String errInfo) {
        // The server text is shown if present, otherwise a default tip; the retry view appears
        // only if the list is still empty.
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = false;
                if (TextUtils.isEmpty(errInfo)){
                    showTip("刷新失败，请稍候重试");
                }else {
                    showTip(errInfo);
                }
                updateListState(true);
            }
        });

    }

    /**
     * 下拉刷新监听器
     */
    @Override
    public void onRefresh() {
        // Without network the spinner is stopped and the current list and paging state are kept.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            showTip("网络不可用，请检查网络");
            return;
        }
        noMoreData = false;
        pageIndex = 0;
        pageCursor = "";
        refreshPage(true);

    }

    @Override
    public void onSuccess(ArrayList qidianBeans, boolean loadMore, String cursor) {
        final ArrayList infos = qidianBeans;
        final String tmpCursor = cursor;
        final boolean tmpLoadMore = loadMore;
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = false;
                // A reply that says there is no more data stops further bottom loads.
                if (!tmpLoadMore) {
                    noMoreData = true;
                }
                // Only an empty reply after pageIndex 1 ends paging by this check; an empty second
                // page, when pageIndex is 1, does not.
                if (pageIndex > 1 && (infos == null || infos.size() < 1)) {
                    noMoreData = true;
                }
                // On the first page the old items, including cached ones, are replaced; pageIndex
                // then goes from 0 to 1 and the reply's cursor is stored for the next request.
                if (pageIndex < 1) {
                    infoList.clear();
                }
                if (infos != null) {
                    ArrayList<InformationBean> tempList = new ArrayList<>(0);
                    for (Object obj : infos) {
                        InfoHistoryBean data = (InfoHistoryBean) obj;
                        if (data == null || data.informationBean == null) continue;
                        tempList.add(data.informationBean);
                    }
                    infoList.addAll(tempList);
                }
                adapter.notifyDataSetChanged();
                pageIndex++;
                pageCursor = tmpCursor;
                // The tip appears only if a pull-to-refresh is still spinning, before
                // updateListState stops it.
                if (refreshLayout.isRefreshing()) {
                    showTip("(づ￣ 3￣)づ已刷新！");
                }
                updateListState(false);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On the first visit to the tab with tag 2 the welcome dialog is shown once per user; the
        // flag is written synchronously right after showing, so it is not shown again.
        if (isVisibleToUser && tabInfo != null && tabInfo.tabTagid == 2) {
            boolean isHasVisit = MmkvPrefs.getDefault().getBoolean4("KEY_IS_HAS_VISIT_RECORD_HISTORY" + AccountManager.getUserIdAsLong());
            if (!isHasVisit) {
                CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setTitleText("欢迎使用访问历史");
                dialog.setMessage("访问历史功能已开启，你可在【系统设置】中进行关闭此功能");
                dialog.setConfirmText("好的");
                dialog.setCancelText("去设置");
                dialog.setCancelable(false);
                dialog.setConfirmTextColor(InfoStringIds.confirmTextColorId);
                dialog.setCancelTextColor(InfoStringIds.cancelTextColorId);
                // The cancel button dismisses the dialog and opens the settings page.
                dialog.setCancelClickListener(v -> onSettingsClick(dialog, v));
                dialog.show(getChildFragmentManager(), "show_tips");
                MmkvPrefs.getDefault().putBooleanSync("KEY_IS_HAS_VISIT_RECORD_HISTORY" + AccountManager.getUserIdAsLong(), true);

            }
        }
    }

}
