/*
 * Shows a game channel's columns as one list: subscribed columns under one section header and
 * unsubscribed ones under another, each column row followed by its sub-items. setupLazyView reads
 * the channel, list type and user id from the arguments and builds the views. On the first setup
 * it shows stored columns and then starts a network load. With list type 1, one request fills
 * subscribedColumns and there is no paging. Otherwise two requests run in parallel, a latch joins
 * them, and scrolling to the end fetches more unsubscribed columns. Every list change runs on the
 * main thread and ends in refreshList.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoAttrIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ColumnInfoListScene;
import com.tencent.gamehelper.netscene.ColumnListScene;
import com.tencent.gamehelper.netscene.GetUserInfoColumnsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.ui.adapter.InformationAdapter;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章程
 */
public class ColumnInfoFragment extends LeagueContentFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ContentViewProvider {
    //区别筛选列表参数
    public static String COLUMN_LIST_TYPE = "COLUMN_LIST_TYPE";
    /**
     * Read from the "channel" argument on every setup; its channelId and gameId drive every
     * request and storage query, and initViews and the loaders dereference it.
     */
    private Channel channel;
    private GameItem gameItem;
    /**
     * Built once per fragment instance and reattached to each new ListView; its rows come from
     * adapterConfig.bannerList, which refreshList rewrites in place.
     */
    private InformationAdapter columnAdapter;
    private ListView listView;
    /**
     * Made visible when a next-page load starts and hidden only after a successful page response
     * is parsed.
     */
    private LoadingFooterView loadingFooterView;
    private ViewGroup footerContainer;

    //队头，订阅的章程
    List subscribedColumns = new ArrayList<ColumnInfo>();
    //队尾，未订阅的章程
    List unsubscribedColumns = new ArrayList<ColumnInfo>();
    private SwipeRefreshLayout refreshLayout;
    //空白页
    private View emptyView;
    /**
     * True after a failed load left both lists empty and the retry view was shown; handed back to
     * refreshList on later setups and subscription changes so the same empty state is rebuilt.
     */
    boolean emptyShown;
    //是否正在加载
    private volatile boolean isLoading = false;
    /**
     * Set when a response carries hasMore 0, when list type 1 finishes, or when the network is
     * down at the list end; it blocks further page loads. Only the concurrent load can clear it
     * again, when hasMore is nonzero.
     */
    private volatile boolean noMoreData = false;
    /**
     * Stays 0 until unsubscribed columns are held, then becomes 1 and counts up per fetched page;
     * the page number is never sent, since requests use the last unsubscribed id as cursor.
     */
    private int currentPage = 0;
    /**
     * 1 selects the single-request, unpaged list without section headers; 0, the default, selects
     * the sectioned channel list. Any other value makes refreshList produce no rows.
     */
    private int listType;
    //个人主页用户id
    private long homePageUserId;
    //吐司
    private TextView tipTextView;
    //空白页
    private InfoStateView emptyStateHelper;
    /**
     * The same list object is handed to the adapter config as infoList, so pagers added later are
     * seen there too.
     */
    private List viewPagers = new ArrayList();
    //列表适配器参数
    private InfoPageState adapterConfig;
    /**
     * Makes the storage read and the first network load happen once per fragment instance, even
     * though setupLazyView can run again.
     */
    private boolean isInitialized;

    /**
     * 找到未订阅章程最后一位
     */
    private long findLastUnsubscribedColumnId() {
        // Walks backwards and returns the id of the last entry whose f_isSubscribed is false,
        // skipping entries flipped by SubscriptionSyncTask. Example: ids 5, 8, 9 with 9 now
        // subscribed gives 8. An empty or fully flipped list gives 0, the same cursor the
        // first-page request sends.
        long lastUnsubscribedColumnId = 0;
        if (unsubscribedColumns != null && unsubscribedColumns.size() > 0) {
            for (int i = unsubscribedColumns.size() - 1; i >= 0; i--) {
                ColumnInfo columnInfo = (ColumnInfo) unsubscribedColumns.get(i);
                if (columnInfo.f_isSubscribed == false) {
                    lastUnsubscribedColumnId = columnInfo.f_columnId;
                    break;
                }
            }
        }
        return lastUnsubscribedColumnId;
    }

    /**
     * init view
     */
    private void initViews(View view) {
        refreshLayout =  view.findViewById(BizInfoResourceIds.columnRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = view.findViewById(BizInfoResourceIds.columnListView);
        // Returning true consumes every touch while refreshing, so the list can be neither
        // scrolled nor tapped. This also keeps the scroll listener from starting a page load in
        // the middle of a refresh.
        listView.setOnTouchListener(new View.OnTouchListener() {
            //锁定刷新流程，必须等待当前的刷新执行完成，才可以发起新的刷新
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout.isRefreshing();
            }
        });

        BaseActivity activity = (BaseActivity) getActivity();
        // The loading view is inserted at index 0 of the footer container and starts hidden; the
        // container stays attached as the list's last row.
        footerContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(ViewIds.listFooter, null);
        loadingFooterView = new LoadingFooterView(activity.getApplicationContext());
        loadingFooterView.setVisibility(View.GONE);
        footerContainer.addView(loadingFooterView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footerContainer);
        // The config and adapter are made only on the first build; later builds reuse them and
        // their bannerList.
        if (columnAdapter == null) {
            adapterConfig = new InfoPageState();
            adapterConfig.refreshLayout = refreshLayout;
            adapterConfig.channel = channel;
            adapterConfig.gameItem = gameItem;
            adapterConfig.infoList = viewPagers;
            adapterConfig.bannerList = new ArrayList();
            adapterConfig.tabName = "information";
            channel.mHideChannelIdOnClick = true;
            columnAdapter = new InformationAdapter(getActivity(), adapterConfig);
        }
        listView.setAdapter(columnAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        View stateTarget = view.findViewById(BizInfoResourceIds.stateContainer);
        emptyStateHelper = new InfoStateView(activity, (LinearLayout) view.findViewById(BizInfoResourceIds.stateLayout), stateTarget);
        emptyView= view.findViewById(BizInfoResourceIds.emptyContainer);
        tipTextView = view.findViewById(BizInfoResourceIds.tipText);
        // The loading state remains until refreshList switches to hide, retry or the empty card.
        emptyStateHelper.showLoading(null);

    }


    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires on every scroll-state change once the last visible position reaches the final
            // row. getCount includes the footer, so the footer must be reached. The load starts
            // only when no more-data flag, refresh or load is active.
            if (view.getLastVisiblePosition() >= view.getCount() - 1 && !noMoreData && !refreshLayout.isRefreshing() && !isLoading) {
                if (!NetworkHelper.isNetworkAvailable(getActivity())) {
                    showToast("网络不可用，请检查网络");
                    // Without a network, noMoreData is set so that later scrolls stop trying; only
                    // a later concurrent load with hasMore nonzero clears it.
                    noMoreData = true;
                    return;
                }
                loadNextPage();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (columnAdapter == null) {
                return;
            }
            // Rows whose bean has no column, such as the section headers built in refreshList, do
            // nothing.
            InformationBean info = columnAdapter.getItem(position);
            if (info.mColumnInfo == null) {
                return;
            }
            ColumnInfo columnInfo = info.mColumnInfo;
            if (columnInfo.f_columnId <= 0) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // Time in seconds. The later of now and f_nextRemind is stored under COLUMN_REMIND_
            // plus the id: now 1000 and nextRemind 1200 store 1200, while now 1300 stores 1300.
            // The adapter is then told to redraw.
            long now = System.currentTimeMillis() / 1000;
            long tmpRemind = now;
            if (tmpRemind > columnInfo.f_nextRemind) {
                tmpRemind = tmpRemind;
            } else {
                tmpRemind = columnInfo.f_nextRemind;
            }
            MmkvPrefs.getDefault().putLongSync("COLUMN_REMIND_" + columnInfo.f_columnId, tmpRemind);
            columnAdapter.notifyDataSetChanged();
            // The remote switch, off by default, opens the Flutter page with id and subscription
            // flag in the query; otherwise the native detail activity gets the parcelable column
            // under "columninfo".
            if (RDeliveryManager.isOnByKeyDefault("open_column_detail_flutter", false)) {
                String routerPath = String.format("column_detail?columnId=%s&isSub=%s", columnInfo.f_columnId, columnInfo.f_isSubscribed);
                FlutterSchemeRouter.openFlutterPage(getContext(), routerPath);
            } else {
                Intent intent = new Intent(getActivity(), ColumnInfoDetailActivity.class);
                intent.putExtra("columninfo", columnInfo);
                startActivity(intent);
            }

            // Same rule for the channel: the later of now and channel.lastUpdate is stored under a
            // key ending in the channel id.
            if (channel != null) {
                String keyUpdate = "CHANNEL_LAST_UPDAT_" + channel.channelId;
                long tmpUpdate = now;
                if (tmpUpdate > channel.lastUpdate) {
                    tmpUpdate = tmpUpdate;
                } else {
                    tmpUpdate = channel.lastUpdate;
                }
                MmkvPrefs.getDefault().putLongSync(keyUpdate, tmpUpdate);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return ViewIds.columnInfoFragment;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once and a tip is shown instead of loading.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            showTip("网络不可用，请检查网络");
            return;
        }
        // true marks a pull-to-refresh, so the loader later stops the spinner and, on the
        // concurrent path, shows a result tip.
        loadData(true);
    }

    @Override
    public void loadData() {

    }


    /**
     * 事件总线
     */
    private Unit onColumnInfoChange(EventId id, Object payload) {
        // Posting to the main handler keeps the list edits and refreshList on the main thread,
        // whatever thread delivers the event. Null is returned because the Kotlin lambda needs a
        // Unit result.
        switch (id) {
            case ON_COLUMNINFO_CHANGE:
                //关注状态改变
                if (payload != null && payload instanceof ColumnInfo) {
                    MainThreadHandler.getHandler().post(new SubscriptionSyncTask(this, payload));
                }
                break;
            default:
                break;
        }
        return null;
    }

    //该列表类型没有更多分页，直接结束加载
    private void finishLocalLoad(int newPage) {
        // Leaves currentPage unchanged; for list type 1 the next page is never requested, and
        // noMoreData stops later attempts.
        noMoreData = true;
        isLoading = false;
    }

    //查询unsubscribedColumns
    private void loadPageFromNet(final int newPage) {
        // The cursor is the last unsubscribed column id, not a page number; newPage is only stored
        // in currentPage after a successful reply.
        BaseNetScene columnList = new ColumnInfoListScene(channel.channelId, findLastUnsubscribedColumnId(), channel.gameId);
        columnList.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int errType, final String errMsg, final JSONObject data, final Object object) {
                // The callback's work is posted to the main thread because it edits the lists and
                // views.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before checking the result, so an error still lets the next
                        // scroll try again.
                        isLoading = false;
                        if (errCode == 0 && errType == 0 && data != null) {
                            JSONObject resp = (JSONObject) data.optJSONObject("data");
                            if (resp != null) {
                                noMoreData = resp.optInt("hasMore") == 0;
                                loadingFooterView.setVisibility(View.GONE);
                                currentPage = newPage;
                                JSONArray array = resp.optJSONArray("list");
                                if (array != null) {
                                    List columnList = new ArrayList();
                                    for (int i = 0; i < array.length(); i++) {
                                        // Parsed as unsubscribed, with the response index i as the
                                        // last argument.
                                        ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(array.optJSONObject(i), channel.gameId, false, i);
                                        if (columnInfo != null) {
                                            columnList.add(columnInfo);
                                        }
                                    }
                                    // Drops every parsed column whose id is already in
                                    // subscribedColumns, so no column appears in both sections.
                                    // Example: response ids 4 and 7 with 7 subscribed leave
                                    // filters holding only 4.
                                    List filters = new ArrayList();
                                    for (int i = 0; i < columnList.size(); i++) {
                                        ColumnInfo d1 = (ColumnInfo) columnList.get(i);
                                        boolean flag = false;
                                        for (int j = 0; j < subscribedColumns.size(); j++) {
                                            ColumnInfo d2 = (ColumnInfo) subscribedColumns.get(j);
                                            if (d2.f_columnId == d1.f_columnId) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if (!flag)
                                            filters.add(d1);
                                    }
                                    // If every returned column is already subscribed, adding
                                    // nothing would leave the cursor unchanged and the next
                                    // request would repeat the same page. Instead the last
                                    // returned item is moved out of subscribedColumns and appended
                                    // to unsubscribedColumns. Since it was parsed as unsubscribed,
                                    // its id becomes the new cursor.
                                    if (columnList.size() > 0 && filters.size() == 0) {
                                        //解决订阅章程分页问题，只返回已订阅的章程时，把最后一条从已订阅移到未订阅
                                        ColumnInfo endItem = (ColumnInfo) columnList.get(columnList.size() - 1);
                                        int minIndex = -1;
                                        for (int i = 0; i < subscribedColumns.size(); i++) {
                                            ColumnInfo info = (ColumnInfo) subscribedColumns.get(i);
                                            if (info.f_columnId == endItem.f_columnId) {
                                                minIndex = i;
                                                break;
                                            }
                                        }
                                        // The move happens only when a match is found; with no
                                        // match, neither list changes.
                                        if (minIndex >= 0) {
                                            subscribedColumns.remove(minIndex);
                                            filters.add(endItem);
                                            unsubscribedColumns.addAll(filters);
                                        }
                                    } else {
                                        unsubscribedColumns.addAll(filters);
                                    }
                                    // false means a success: if both lists happen to be empty, the
                                    // empty card is shown, not the retry view.
                                    refreshList(false);
                                }
                            }
                        } else {
                            // A null message shows as the text "null", because of the string
                            // concatenation.
                            TGTToast.showToast(errMsg + "");
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(columnList);
    }


    /**
     * 继续获取未订阅章程
     */
    private void loadNextPage() {
        //开始一次异步读取就意味着准备工作全部完成，一旦开始，就不能再做其它耗时较长的操作了
        if (isLoading || noMoreData || currentPage < 1) {
            // Needs currentPage of at least 1, i.e. a first page of unsubscribed columns from
            // storage or from a full load; until then reaching the end does nothing.
            return;
        }
        int newPage = currentPage + 1;
        // Set before dispatch; the scroll listener fires on every state change, and this flag
        // stops it from sending a second request.
        isLoading = true;
        loadingFooterView.setVisibility(View.VISIBLE);
        if (listType == 1) {
            finishLocalLoad(newPage);
        } else {
            loadPageFromNet(newPage);
        }
    }

    /**
     * 优先从db获取
     */
    private void loadColumns() {
        // List type 1 has no stored copy; its rows come only from the network.
        if (listType != 1) {
            loadColumnsFromStorage();
        }

    }

    /**
     * 从db获取章程列表
     */
    private void loadColumnsFromStorage() {
        // Both reads run on the calling thread and replace the in-memory lists with the stored,
        // ordered columns.
        List<ColumnInfo> data = ColumnInfoStorage.getInstance().getColumnListByGameIdOrder(channel.gameId);
        subscribedColumns.clear();
        subscribedColumns.addAll(data);
        List<ColumnInfo> fata = ColumnInfoStorage.getInstance().getUnSubscribedColumnListByGameIdOrder(channel.gameId);
        unsubscribedColumns.clear();
        unsubscribedColumns.addAll(fata);
        // Paging is only enabled when stored unsubscribed columns exist to take a cursor from.
        if (fata.size() > 0) {
            currentPage = 1;
        }
        // When storage is empty the loading view stays until the network load finishes.
        if (subscribedColumns.size() > 0 || unsubscribedColumns.size() > 0) {
            refreshList(false);
        }
    }

    /**
     * 刷新列表
     */
    void refreshList(boolean executed) {

        // The argument means the last load failed: with both lists empty, a failure shows the
        // retry view, and a successful but empty result shows the empty card.
        if (subscribedColumns.size() <= 0 && unsubscribedColumns.size() <= 0) {
            if (executed) {
                //空白页
                emptyShown = true;
                // Retry reloads from storage and then starts a plain load without spinner or tip.
                emptyStateHelper.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscribedColumns.clear();
                        unsubscribedColumns.clear();
                        loadColumns();
                        loadData(false);
                    }
                });
            } else {
                //空情况
                this.emptyShown = false;
                // A TAB_PARAM argument that parses as JSON and has an "empty" object supplies a
                // custom empty card. A missing or malformed value lands in the catch and the
                // default card is used.
                JSONObject emptyJson = null;
                if (getArguments() != null) {
                    String tabParam = getArguments().getString("TAB_PARAM");
                    try {
                        JSONObject json = new JSONObject(tabParam);
                        emptyJson = json.optJSONObject("empty");
                    } catch (Exception ignored) {
                    }
                }
                if (emptyJson != null) {
                    emptyStateHelper.showFunctionCardJson(emptyJson, false);
                } else {
                    String title = AppContextHolder.getContext().getString(StringIds.emptyColumnTitle);
                    emptyStateHelper.showInfoCard(title, null, null, "刷新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefresh();
                        }
                    }, false);
                }
                // The empty container takes the place of the refresh layout; the success branch
                // swaps them back.
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        } else {
            // The whole row list is rebuilt from both column lists on every call and copied into
            // bannerList, the list the adapter reads.
            emptyShown = false;
            emptyStateHelper.hide();
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            List list = new ArrayList();
            switch (listType) {
                // Example: 2 subscribed columns with 1 sub-item each and 1 unsubscribed column
                // with none give 1 header + 4 rows + 1 header + 1 row = 7 rows. A header is left
                // out when its list is empty.
                case 0:
                    if (subscribedColumns.size() > 0) {
                        InformationBean catBean = new InformationBean();
                        catBean.f_infoType = "section";
                        catBean.f_title = "已订阅";
                        catBean.f_type = 25;
                        list.add(catBean);
                        for (int i = 0; i < subscribedColumns.size(); i++) {
                            ColumnInfo columnInfo = (ColumnInfo) subscribedColumns.get(i);
                            InformationBean info = new InformationBean();
                            info.mColumnInfo = columnInfo;
                            info.f_infoType = "column";
                            list.add(info);
                            // Sub-items are rebuilt from the column on each refresh and follow
                            // their column row directly.
                            columnInfo.buildSubInfoList();
                            for (InformationBean inf : (List<InformationBean>) columnInfo.subInfoList) {
                                list.add(inf);
                            }
                        }
                    }
                    if (unsubscribedColumns.size() > 0) {
                        InformationBean catBean = new InformationBean();
                        catBean.f_infoType = "section";
                        catBean.f_type = 25;
                        catBean.f_title = "精选";
                        list.add(catBean);
                        for (int i = 0; i < unsubscribedColumns.size(); i++) {
                            ColumnInfo columnInfo = (ColumnInfo) unsubscribedColumns.get(i);
                            InformationBean info = new InformationBean();
                            info.mColumnInfo = columnInfo;
                            info.f_infoType = "column";
                            list.add(info);
                            columnInfo.buildSubInfoList();
                            for (InformationBean inf : (List<InformationBean>) columnInfo.subInfoList) {
                                list.add(inf);
                            }
                        }
                    }
                    break;
                case 1:
                    // List type 1 rows carry only mColumnInfo: no section headers, no f_infoType
                    // and no sub-items.
                    for (int i = 0; i < subscribedColumns.size(); i++) {
                        ColumnInfo columnInfo = (ColumnInfo) subscribedColumns.get(i);
                        InformationBean info = new InformationBean();
                        info.mColumnInfo = columnInfo;
                        list.add(info);
                    }
                    break;
                default:
                    break;
            }
            // Cleared and refilled in place, so the adapter keeps seeing the same list object.
            adapterConfig.bannerList.clear();
            adapterConfig.bannerList.addAll(list);
            columnAdapter.notifyDataSetChanged();
        }

    }


    //顶部小提示
    private void showTip(String tip) {
        // Skipped once detached, since the animations need the activity's context.
        if (getActivity() == null) {
            return;
        }
        tipTextView.setVisibility(View.VISIBLE);
        tipTextView.setText(tip);

        // Fades in over 500 ms. When that ends, the out animation starts, waits 1500 ms and runs
        // for 500 ms, so the tip is visible for about 2.5 s before being hidden.
        final Animation in = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), InfoAttrIds.tipIn);
        in.setDuration(500);
        final Animation out = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), InfoAttrIds.tipOut);
        out.setDuration(500);
        out.setStartOffset(1500);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        // 每个动画的事件监听
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipTextView.startAnimation(out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        tipTextView.startAnimation(in);
    }


    /**
     * 加载数据
     */
    private void loadData(boolean executed) {
        // Held for the whole load, so the scroll-triggered page load stays blocked until a
        // callback clears it.
        this.isLoading = true;
        if (listType == 1) {
            loadDataFromNet(executed);
        } else {
            //并发下拉刷新
            loadDataConcurrently(executed);
        }
    }


    private void loadDataFromNet(boolean executed) {
        // Fetches the columns of homePageUserId in one response; no cursor or paging.
        BaseNetScene scene = new GetUserInfoColumnsScene(homePageUserId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject data, Object object) {
                // Written on the callback's thread, not the main thread; both fields are volatile,
                // so the main-thread scroll checks see the new values.
                noMoreData = true;
                isLoading = false;
                // A one-element array lets the posted Runnable read a flag set in this callback.
                final boolean failed[] = new boolean[1];
                failed[0] = false;
                final List list = new ArrayList();

                if (errCode == 0 && errType == 0) {
                    if (data != null) {
                        JSONArray array = data.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            // Parsed with the current account's game id and marked as subscribed.
                            int gameId = AccountMgr.getInstance().getCurrentGameId();
                            for (int i = 0; i < array.length(); i++) {
                                ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(array.optJSONObject(i), gameId, true, i);
                                if (columnInfo != null) {
                                    list.add(columnInfo);
                                }
                            }
                        }
                    }
                } else {
                    failed[0] = true;
                }
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even on failure, when list is empty, so a failed load clears the
                        // list and refreshList(true) shows the retry view.
                        subscribedColumns.clear();
                        subscribedColumns.addAll(list);
                        refreshList(failed[0]);
                        // Only a pull-to-refresh turned the spinner on, so only then is it
                        // stopped.
                        if (executed) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    //并发刷新
    private void loadDataConcurrently(boolean executed) {
        // Runs on a pool thread because latch.await blocks until both requests answer.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // 只有2个请求，多个可以用ExecutorService实现
                final CountDownLatch latch = new CountDownLatch(2);
                // 两个请求是否失败
                final boolean failed[] = new boolean[2];
                failed[0] = false;
                failed[1] = false;
                // First request; only whether it succeeded is recorded, and its data is not read
                // here.
                BaseNetScene columnList = new ColumnListScene(channel.channelId, channel.gameId);
                columnList.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int errType, String errMsg, final JSONObject data, Object object) {
                        if (errCode != 0 || errType != 0 || data == null) {
                            failed[0] = true;
                        }
                        // Counted down on both success and failure, so the wait ends once each
                        // callback has run.
                        latch.countDown();
                    }
                });
                SceneCenter.getInstance().sendWithPriority(columnList);

                // Second request: the first page of unsubscribed columns, with cursor 0.
                BaseNetScene scene = new ColumnInfoListScene(channel.channelId, 0L, channel.gameId);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int errType, String errMsg, JSONObject data, Object object) {
                        if (errCode == 0 && errType == 0 && data != null) {
                            JSONObject resp = (JSONObject) data.optJSONObject("data");
                            if (resp != null) {
                                // The only place that can clear noMoreData; hasMore 0 sets it.
                                noMoreData = resp.optInt("hasMore") == 0;
                            }
                        } else {
                            failed[1] = true;
                        }
                        latch.countDown();
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
                try {
                    // Blocks the pool thread until both counts arrive; on interrupt it goes on
                    // with the flags as they stand.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;

                        // Each list is reloaded from ColumnInfoStorage, not from the response, and
                        // only if its own request succeeded; a failed request leaves that list
                        // unchanged. Example: first fails and second succeeds, so subscribed is
                        // kept and unsubscribed is replaced with currentPage 1.
                        if (!failed[0]) {
                            subscribedColumns.clear();
                            List<ColumnInfo> columnInfos0 = ColumnInfoStorage.getInstance().getColumnListByGameIdOrder(channel.gameId);
                            if (columnInfos0 != null) {
                                subscribedColumns.addAll(columnInfos0);
                            }

                        }
                        if (!failed[1]) {
                            currentPage = 1;
                            unsubscribedColumns.clear();
                            List<ColumnInfo> columnInfos1 = ColumnInfoStorage.getInstance().getUnSubscribedColumnListByGameIdOrder(channel.gameId);
                            if (columnInfos1 != null) {
                                unsubscribedColumns.addAll(columnInfos1);
                            }
                        }
                        // Either failure counts as failed: empty lists then show the retry view,
                        // while lists with data still show normally.
                        refreshList(failed[0] || failed[1]);
                        if (executed) {
                            refreshLayout.setRefreshing(false);
                            // The failure tip needs both requests to fail; a single success shows
                            // the refreshed tip.
                            if (failed[0] && failed[1]) {
                                showTip("刷新失败，请稍候重试");
                            } else {
                                showTip("(づ￣ 3￣)づ已刷新！");
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Ignores null and pagers already present; the list is shared with the adapter config.
     */
    public void addViewPager(ParentViewPager pager) {
        if (pager == null || viewPagers.contains(pager)) {
            return;
        }
        viewPagers.add(pager);
    }

    @Override
    protected void setupLazyView(ViewGroup contentView) {
        super.setupLazyView(contentView);
        // Game info and arguments are reread on every setup, before initViews uses the channel.
        this.gameItem = AccountMgr.getInstance().getCurrentGameInfo();

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.channel = bundle.getParcelable("channel");
            listType = bundle.getInt(COLUMN_LIST_TYPE, 0);
            homePageUserId = bundle.getLong("homePageUserId", 0L);
        }
        initViews(getContentView());
        // The first setup shows stored columns first and then loads from the network without
        // spinner or tip. Later setups only rebuild rows from the lists already held, with the
        // previous empty state.
        if (!isInitialized) {
            isInitialized = true;
            loadColumns();
            loadData(false);
        } else {
            refreshList(emptyShown);
        }

        // Registers for ON_COLUMNINFO_CHANGE and routes each event to onColumnInfoChange.
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_COLUMNINFO_CHANGE)
                .addEventIdHandler((id, obj) -> ColumnInfoFragment.this.onColumnInfoChange((EventId) id, obj));

    }

    @Override
    public View getContentView2() {
        // Gives the list view to ContentViewProvider callers, or null before the content view
        // exists.
        if (null == this.getContentView()) {
            return null;
        }
        return this.getContentView().findViewById(BizInfoResourceIds.columnListView);
    }

}
