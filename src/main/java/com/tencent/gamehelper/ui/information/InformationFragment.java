/*
 * Renders one channel's paged information feed, with stacked list headers for banners, ads, league
 * charts, recommended users, column info and a game download promotion. initViews builds the
 * headers and adapter, then either consumes a preloaded response or starts InformationDataLoader,
 * which shows the disk cache first and then requests page one. loadDataFromServer picks a scene by
 * channel.buttonType, and every callback is posted to the main handler and funnels into
 * handleResult, then handleInfoResult or handleLoadFailure. infoList, pageNo, finished, isLoading,
 * fromNetwork and isPullRefresh are the shared paging state. Scroll-idle, visibility changes and
 * onStop drive exposure reporting.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TimingLogger;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.AttrIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.information.preload.PreloadDataManager;
import com.tencent.gamehelper.biz.information.preload.PreloadDataType;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BusiNetScene;
import com.tencent.gamehelper.netscene.CommentAmountScene;
import com.tencent.gamehelper.netscene.DnfJobChannelConfigScene;
import com.tencent.gamehelper.netscene.GameInfoByTagScene;
import com.tencent.gamehelper.netscene.GetCollectionsScene;
import com.tencent.gamehelper.netscene.InfoColumnDetailScene;
import com.tencent.gamehelper.netscene.ListColumnInfoScene;
import com.tencent.gamehelper.netscene.ListInfoV2Scene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SmobaMomentScene;
import com.tencent.gamehelper.netscene.SubscribeColumnScene;
import com.tencent.gamehelper.netscene.UserNewsScene;
import com.tencent.gamehelper.netscene.model.SceneCache;
import com.tencent.gamehelper.netscene.storage.SceneCacheStorage;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.MomentRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.statistics.ExposureReporter;
import com.tencent.gamehelper.statistics.InformationExposureTracker;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.InformationShowHistoryStorage;
import com.tencent.gamehelper.ui.adapter.InformationAdapter;
import com.tencent.gamehelper.ui.information.adapter.RecommendUserListAdapter;
import com.tencent.gamehelper.ui.information.model.LiveParamInfo;
import com.tencent.gamehelper.ui.information.model.OperationInfo;
import com.tencent.gamehelper.ui.information.view.InfoBigRecommendView;
import com.tencent.gamehelper.ui.information.view.InfoOpAdsColumnView;
import com.tencent.gamehelper.ui.information.view.NewLeagueHeaderView;
import com.tencent.gamehelper.ui.league.GameLeagueActivity;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.ui.league.LeagueListLoader;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.PageLoadingTask;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.downloadbutton.BigCommDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.CommonRecView;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.gamehelper.view.downloadbutton.NormalRecView;
import com.tencent.mars.xlog.Log;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.fragment.FixedSubPageAdapter;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.ViewImageListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends LeagueContentFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ContentViewProvider, FixedSubPageAdapter.Identifiable {

    private BannerView bannerView;

    /**
     * The top download promotion view. It is created lazily in handleDownloadAd the first time a
     * negative showIndex arrives, and its concrete class is fixed at that moment:
     * BigCommDownLoadView, CommonDownLoadView or NormalRecView. updateDownloadAdVisibility only
     * acts when it is a BigCommDownLoadView.
     */
    private CommonRecView downloadAdView;

    /**
     * Registered through registerNetworkReceiver only after a page-one response carries a
     * "download" block. When the active network becomes an available, connected mobile network, it
     * pauses the big recommend view's download. Other network types and disconnects are ignored.
     */
    class ConnectivityReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if(networkInfo != null){
                        int type = networkInfo.getType();
                        if (networkInfo.isAvailable() && networkInfo.isConnected()
                                && type == ConnectivityManager.TYPE_MOBILE && bigRecommendView != null) {
                            bigRecommendView.pauseDownload();
                        }
                    }
                }
            }
        }

    }

    /**
     * Collections and counters start empty, with pageNo at 1. gameItem is taken from the account's
     * current game here and is never reassigned in this class, so the fragment keeps the game it
     * was created under even if the current game changes later.
     */
    public InformationFragment() {
        Log.i(TAG, " create...." + hashCode());
        infoList = new ArrayList();
        additionList = new ArrayList();
        leagueList = new ArrayList();
        pageNo = 1;
        dataLoaded = false;
        retryCount = 0;
        lastIndex = 0;
        targets = new HashMap();
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        readTime = 0L;
        startTime = 0L;
        isIdle = false;
        tipAnimator = new TipTextAnimator();
    }

    /**
     * Receives whether infoList is empty after each handled result, from both handleResult and
     * handleKolResult. A null infoList also counts as empty.
     */
    public interface EmptyStateListener {

        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * Defaults to 1. readArguments overwrites it from the "openVideoWithRecomm" argument, and
     * initViews hands it to the adapter through InfoPageState, so it must be set before the
     * adapter is first built.
     */
    public int openVideoWithRecomm = 1;

    private static final String TAG = "InformationFragment";

    /**
     * Copied into the adapter only when the adapter is created in initViews. Changing it
     * afterwards does not reach an adapter that already exists.
     */
    public String sourceTag;

    Channel channel;

    ColumnInfo columnInfo;

    /**
     * Info ids of the beans loaded so far, cleared whenever page one replaces the list.
     * loadInfoListWithHistory passes them to getFirstPageInfoIds when requesting page 2 for
     * recommend-report channels.
     */
    private List infoIds = new ArrayList();

    /**
     * Next page to request, starting at 1. refreshData resets it, and handleInfoResult sets it to
     * currPage + 1 while the feed is not finished. reportLeaveEvent reports pageNo - 1 as the
     * number of loaded pages.
     */
    private int pageNo;

    /**
     * Set before a request is sent and cleared in handleResult and handleKolResult. The scroll
     * listener refuses to load more while it is true, so fast repeated scroll-idle events cannot
     * send duplicate page requests.
     */
    private volatile boolean isLoading = false;

    /**
     * Becomes true once any result has been handled, whether success or failure. runFirstLoad
     * skips the disk cache after that, and setUserVisibleHint uses it to choose between a first
     * load and a simple redisplay.
     */
    private boolean dataLoaded;

    private View viewEmpty;

    private TextView tipsView;

    InformationAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ListView listView;

    Handler mHandler = MainThreadHandler.getHandler();

    private ViewGroup footerContainer;

    /**
     * Set at the end of initViews and never reset. handleResult drops responses that arrive before
     * it is true, and refreshFromCache ignores cache data until it is set.
     */
    private boolean viewInited;

    private InfoStateView states;

    private String conferBackground;

    private ViewGroup leagueHeaderContainer;

    private LeagueHeadSection leagueHeadSection;

    private List chartItems = new ArrayList();

    private List leagueList;

    private List additionList;

    /**
     * Automatic retries after a failure while infoList is empty. At most two are made before the
     * retry button appears, and a successful result resets the count to 0.
     */
    private int retryCount;

    /**
     * Cursor for GetCollectionsScene. It is 0 for the first request and is replaced by the
     * "lastIndex" of each response. A returned 0 marks the collection as finished, and refreshData
     * and the retry button reset it to 0.
     */
    private int lastIndex;

    private Toast subscribeToast;

    private View columnHeaderView;

    /**
     * Maps each bean's comment target id to the bean, so updateCommentNum can write counts back.
     * Duplicate ids keep the last bean, and the map is cleared together with infoList.
     */
    private Map targets;

    /**
     * False until a network response, successful or failed, has been handled. refreshData resets
     * it. handleInfoResult treats false as meaning headers still need refreshing, and handleResult
     * uses false to delay hiding the refresh spinner by 500 ms.
     */
    private boolean fromNetwork;

    private GameItem gameItem;

    /**
     * Set by buildBanners as soon as any banner has groupLiving. It is recomputed for each banner
     * list, and while it is set that list is filtered down to group-living entries.
     */
    private boolean hasGroupLiving = false;

    /**
     * True when the server says no further page exists. Load-more on scroll is blocked only when
     * it is true and the list already has items.
     */
    private boolean finished = false;

    private int commentSource;

    private String commentDomain;

    /**
     * Read from the "enableLazyLoad" argument, where a missing key yields false, and returned by
     * isLazyEnabled to the base class.
     */
    private boolean enableLazyLoad = true;

    private boolean heroMoved = false;

    private LoadingFooterView loadingFooterView;

    /**
     * eventId, modId, pos1, pos2 and roleId are statistics and request parameters. readArguments
     * reads them only when the channel comes from arguments, saveArguments writes them back, and
     * they are forwarded to scenes, the adapter state and the reporters.
     */
    private int eventId;

    private int modId;

    private int pos1;

    private int pos2;

    private int paddingBottom;

    private long roleId;

    /**
     * Milliseconds the page has been visible. startTime marks the start of the current visible
     * stretch, and 0 means the clock is not running. readTime gathers finished stretches, and
     * onStop uses the total to decide whether the visible rows count as read.
     */
    private long readTime;

    private long startTime;

    /**
     * Set once scrolling has come to rest, and reset by refreshData. When true, the scroll-idle
     * task has already collected the visible unreported rows, so onStop skips its own time-based
     * collection.
     */
    private volatile boolean isIdle;

    private TipTextAnimator tipAnimator;

    private View adView;

    private View adBottomArea;

    private View adImageContainer;

    private ImageView adImageView;

    private View adTitleArea;

    private ViewGroup recUserContainer;

    /**
     * Last non-empty op-ads array. addOpAdsHeader replays it when the header is created again on a
     * new view.
     */
    private JSONArray opAdsArray;

    private InsideHorizontalListView mInsideHorizontalListView;

    private String tagId;

    private long infoId;

    /**
     * Shared by the adapter and the banner view for item exposure. It is flushed on pull refresh,
     * on the forced-logout event and in onDestroy.
     */
    private final ExposureReporter exposureReporter = new ExposureReporter();

    /**
     * Deduplicated by addPager. This list object is handed to the adapter's page state in
     * initViews.
     */
    private final List parentPagers = new ArrayList();

    /**
     * Data-index range most recently reported by reportVisibleItems. Rows inside it are not
     * reported again, and resetting both bounds to -1 on stop or hide makes every visible row
     * count again on return.
     */
    private int lastReportedFirst = -1;

    private int lastReportedLast = -1;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

        // Does two independent things on each scroll-state change. First, load-more fires when the
        // last visible position reaches getCount() - 1; getCount includes header and footer rows,
        // so this happens when the footer row comes into view. Second, on SCROLL_STATE_IDLE,
        // background work records exposure and publishes the visible range.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滑到底部时加载下一页
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                boolean canLoadMore;
                // && binds tighter than ||, so a finished feed blocks load-more only when it
                // already has items. An empty finished list may still request again, while an
                // active refresh or an in-flight load always blocks.
                if (infoList.size() > 0 && finished || swipeRefreshLayout.isRefreshing() || isLoading) {
                    canLoadMore = false;
                } else {
                    canLoadMore = true;
                }
                if (canLoadMore && !NetworkHelper.isNetworkAvailable(getActivity())) {
                    showToast("网络不可用，请检查网络");
                    canLoadMore = false;
                }
                if (canLoadMore) {
                    // The flag is raised before the request is sent, so a second idle event
                    // arriving before the response sees isLoading and does nothing.
                    isLoading = true;
                    loadDataFromServer();
                    loadingFooterView.setVisibility(View.VISIBLE);
                }
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isIdle = true;
                ThreadPool.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (infoList != null && infoList.size() > 0) {
                            // Rows that were shown but not yet reported are written to
                            // InfoCacheStorage marked as pending, so onStop can later pick them up
                            // through getReportingData.
                            List list = collectUnreportedItems(view, infoList);
                            if (list != null && list.size() > 0) {
                                InfoCacheStorage.getInstance().updateList(list, false);
                            }
                        }
                        // Converts adapter positions to data indices by subtracting the header
                        // count and clamping at 0. Example: 9 headers with visible positions 7..15
                        // give data range 0..6.
                        int headerViewsCount = ((ListView) view).getHeaderViewsCount();
                        int firstVisiblePosition = view.getFirstVisiblePosition();
                        int lastVisiblePosition = view.getLastVisiblePosition();
                        if (headerViewsCount > 0) {
                            firstVisiblePosition -= headerViewsCount;
                            if (firstVisiblePosition < 0) {
                                firstVisiblePosition = 0;
                            }
                            lastVisiblePosition -= headerViewsCount;
                            if (lastVisiblePosition <= 0) {
                                lastVisiblePosition = 0;
                            }
                        }
                        View childAt = view.getChildAt(0);
                        // If the first child is partly scrolled above the list's top edge, that
                        // row is skipped, so only rows that can be fully seen are marked visible.
                        if (childAt != null && childAt.getTop() < 0) {
                            firstVisiblePosition++;
                        }
                        // The event payload is channelId, first data index and last data index, in
                        // that order. Listeners read it as an Object array.
                        Object[] positions = {channel.channelId, firstVisiblePosition, lastVisiblePosition};
                        EventCenter.getInstance().postEventWithData(EventId.ON_INFORMATION_SCROLL_IDLE, positions);
                        if (adapter != null) {
                            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                                adapter.reportItemExposure(i);
                            }
                        }
                        // Runs on the background thread here, which is why reportVisibleItems
                        // works on a snapshot copy of the list.
                        reportVisibleItems(view, infoList);
                        if (exposureTracker != null) {
                            exposureTracker.setVisibleRange(firstVisiblePosition, lastVisiblePosition);
                        }
                    }
                });
            }
        }
    };

    /**
     * Only acts when both infoList and bannerList are empty. A JSON "empty" object inside the
     * TAB_PARAM argument wins and is shown as a function card. Otherwise, after network data, an
     * empty view sits below the league or column header with a matching top margin. In all
     * remaining cases it fills the container. When content exists, the state view and the empty
     * view are hidden. applyEmptyLayout then decides the final empty content.
     */
    private void updateEmpty() {
        if (infoList.size() <= 0 && bannerList.isEmpty()) {
            JSONObject empty;
            if (getArguments() != null) {
                String tabParam = getArguments().getString("TAB_PARAM");
                if (!TextUtils.isEmpty(tabParam)) {
                    try {
                        empty = new JSONObject(tabParam).optJSONObject("empty");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        empty = null;
                    }
                } else {
                    empty = null;
                }
            } else {
                empty = null;
            }
            if (empty != null) {
                states.showFunctionCardJson(empty, false);
            } else if ((leagueList != null && leagueList.size() > 0 || columnInfo != null && columnHeaderView != null) && fromNetwork) {
                int topMargin;
                if (leagueList != null && leagueList.size() > 0) {
                    // The league header height comes from a dimension resource. Without league
                    // data, a column header's measured height is used instead, which is 0 if it
                    // has not been laid out yet.
                    topMargin = (int) AppContextHolder.getContext().getResources().getDimension(InfoDimenIds.leagueHeaderHeight);
                } else if (columnInfo != null && columnHeaderView != null) {
                    topMargin = columnHeaderView.getHeight();
                } else {
                    topMargin = 0;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewEmpty.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (lp.topMargin != topMargin) {
                    lp.setMargins(0, topMargin, 0, 0);
                }
                states.hide();
                applyEmptyLayout(lp);
            } else if (fromNetwork) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewEmpty.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (lp.topMargin != 0)// 去掉边距
                {
                    lp.setMargins(0, 0, 0, 0);
                }
                states.hide();
                applyEmptyLayout(lp);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewEmpty.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (lp.topMargin != 0)// 去掉边距
                {
                    lp.setMargins(0, 0, 0, 0);
                }
                states.hide();
                applyEmptyLayout(lp);
            }
        } else {
            states.hide();
            viewEmpty.setVisibility(View.GONE);
        }
        if (bigRecommendView != null && bigRecommendView.getVisibility() == View.VISIBLE) {
            bigRecommendView.onUserVisibleHintChanged();
        }
    }

    /**
     * Matches the channel name exactly against the literal "赛事". handleEvents uses it to keep
     * refreshing the league section even when no events arrive.
     */
    private boolean isSportsChannel() {
        return channel != null && "赛事".equals(channel.channelName);
    }

    /**
     * buttonType 3 path. It requests the column list for pageNo and reuses the common callback, so
     * the result goes through handleResult like every other path.
     */
    private void loadChannelPage() {
        BaseNetScene scene = new ListColumnInfoScene(channel.channelId, pageNo);
        scene.setCallback(createCallback());
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * buttonType 5 path. The tag id comes from "infoTagId" in channel.param and stays empty when
     * param is missing or is not valid JSON. The callback posts only while the fragment is
     * attached to an activity.
     */
    private void loadUserNews() {
        // This local shadows the tagId field used by loadTagInfo, so nothing set here is kept.
        String tagId = "";
        if (!TextUtils.isEmpty(channel.param)) {
            try {
                tagId = new JSONObject(channel.param).optString("infoTagId", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BaseNetScene scene = new UserNewsScene(channel.gameId, channel.channelId, pageNo, tagId);
        scene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject response,
                    final Object reason) {
                if (getActivity() != null && mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (flag == 0 && errCode == 0) {
                                try {
                                    JSONObject data = response.optJSONObject("data");
                                    // When data is present, handleInfoResult later recomputes
                                    // finished from currPage and totalPages, so this isFinish
                                    // value holds only when that method returns before its paging
                                    // step.
                                    finished = data.optInt("isFinish") == 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            handleResult(flag, errCode, response, errMsg);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    List bannerList = new ArrayList();

    List infoList;

    private boolean isPullRefresh;

    /**
     * Synchronized with handleLoadFailure and handleInfoResult. Without network it only stops the
     * spinner and shows a tip. Otherwise it resets paging, collection cursor, timing and
     * addition-channel state, flushes pending exposure, then requests page one.
     */
    private synchronized void refreshData() {
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            tipAnimator.showTipText(getActivity(), tipsView, "网络不可用，请检查网络");
            return;
        }

        loadingFooterView.setVisibility(View.GONE);

        isPullRefresh = true;
        isLoading = true;
        finished = false;// 清除结束状态
        fromNetwork = false;
        // Page one replaces infoList in handleInfoResult, so pageNo must be 1 before the request
        // goes out.
        pageNo = 1;
        swipeRefreshLayout.setRefreshing(true);
        lastIndex = 0;// 清除收藏的记录

        startTime = System.currentTimeMillis();
        readTime = 0L;
        isIdle = false;
        useAdditionChannel = false;
        exposureReporter.flushAll();
        loadDataFromServer();
    }

    private ViewGroup recContainer;

    private View roleHeaderView;

    /**
     * Checks the download promotion first; that request is sent only when pageNo is 1. Dispatch by
     * buttonType: 1 collections, 3 column list, 4 tag info, 5 user news, 6 time-based moments, and
     * anything else the default channel list.
     */
    private void loadDataFromServer() {
        checkDownloadInfo();
        TLog.d(TAG, "loadData.server..." + hashCode());
        int buttonType = channel.buttonType;
        if (buttonType == 1) {
            loadCollectionData();
        } else if (buttonType == 3) {
            loadChannelPage();
        } else if (buttonType == 4) {
            loadTagInfo();
        } else if (buttonType == 5) {
            loadUserNews();
        } else if (buttonType == 6) {
            loadByTime();
        } else {
            loadChannelData();
        }
    }

    /**
     * buttonType 6 path, paged by time instead of page number. Page one starts from the server's
     * current time. Later pages start from the last item's f_releaseTime, parsed as yyyy-MM-dd
     * HH:mm:ss in the device time zone; a parse failure falls back to server time. The value is
     * sent in seconds, for example 12_345_678 ms becomes 12_345.
     */
    private void loadByTime() {
        long newestTime = ServerTimeUtils.currentServerTimeMillis();
        if(infoList != null && infoList.size() > 0 && pageNo > 1){
            String releaseTime = ((InformationBean) infoList.get(infoList.size() - 1)).f_releaseTime;
            try {
                newestTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(releaseTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        BaseNetScene scene = new SmobaMomentScene(roleId, newestTime / 1000L);
        scene.setCallback(createCallback());
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * buttonType 4 path. tagId and iInfoId are parsed from channel.param only while tagId is still
     * empty, so later pages reuse them. A JSON failure means no request is sent for that call.
     */
    private void loadTagInfo() {
        loadCommentConfig();
        try {
            if (TextUtils.isEmpty(tagId)) {
                JSONObject root = new JSONObject(channel.param);
                tagId = root.optString("tagId");
                infoId = JsonUtils.getLong(root, "iInfoId");
            }
            BaseNetScene scene = new GameInfoByTagScene(infoId, tagId, pageNo);
            scene.setCallback(new SceneResultListener() {

                @Override
                public void onNetEnd(final int result, final int errCode, final String errMsg, final JSONObject response, final Object reason) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleResult(result, errCode, response, errMsg);
                        }
                    });
                }
            });

            SceneCenter.getInstance().sendWithPriority(scene);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Default path; it needs both gameItem and channel. Channels with neither history filtering
     * nor recommend reporting are sent as is. Otherwise the show-history storage must be loaded
     * from its database first, so when it is not ready yet the send waits for the
     * initHasShowVideoList callback.
     */
    private void loadChannelData() {
        if (gameItem != null && channel != null) {
            long channelId = channel.channelId;
            // useAdditionChannel is false after every refresh, so normally the channel's own id is
            // requested, with additionchan passed separately.
            long useId = useAdditionChannel ? additionchan : channelId;
            ListInfoV2Scene listInfoV2Scene = new ListInfoV2Scene(gameItem.f_gameId, useId, pageNo, pos1, pos2, eventId,
                    channel.parenChannelid, additionType, additionchan);
            //判断控制位filterInfoHistory和主动上报的全局开关触发点
            if (!channel.filterInfoHistory && channel.isRecommendReport <= 0) {
                loadInfoListWithHistory(listInfoV2Scene, false, false);
                return;
            }
            boolean filterInfoHistory = channel.filterInfoHistory;
            boolean isRecommendReport = channel.isRecommendReport > 0;
            if (InformationShowHistoryStorage.getInstance().isHasInitFormDb()) {//从数据库初始化完成
                loadInfoListWithHistory(listInfoV2Scene, filterInfoHistory, isRecommendReport);
                return;
            }
            InformationShowHistoryStorage.getInstance().initHasShowVideoList(new Runnable() {
                @Override
                public void run() {
                    loadInfoListWithHistory(listInfoV2Scene, filterInfoHistory, isRecommendReport);
                }
            });
        }
    }

    /**
     * filterHistory attaches the ids of every video already shown, or null when there is no
     * exposureTracker. Recommend-report mode attaches all shown info ids on page one (again only
     * with a tracker), the page-one ids derived from infoIds on page 2, and null on later pages.
     * With both flags false, nothing is attached.
     */
    private void loadInfoListWithHistory(ListInfoV2Scene listInfoV2Scene, boolean filterHistory, boolean ifRecommendReport){
        String formIds = null;
        if(filterHistory){
            listInfoV2Scene.setFromIdsAndFilterHistory(exposureTracker != null ? InformationShowHistoryStorage.getInstance().getHasShowVideoIds() : formIds);
        }else if(ifRecommendReport){
            if(pageNo == 1){
                if (exposureTracker != null) {
                    formIds = InformationShowHistoryStorage.getInstance().getAllShowInfoIds();
                }
            }else if(pageNo == 2){
                formIds = InformationShowHistoryStorage.getInstance().getFirstPageInfoIds(infoIds);
            }
            listInfoV2Scene.setFromIds(formIds);
        }

        listInfoV2Scene.setCallback(createCallback());
        SceneCenter.getInstance().sendWithPriority(listInfoV2Scene);
    }

    /**
     * Any failure counts as network data, so later refreshes treat it as such. With an empty list,
     * the first two failures retry automatically: retryCount goes 0→1 and then 1→2. The third
     * failure shows the retry button. The button reloads page one but does not reset retryCount,
     * so once the button has appeared, further failures keep showing it until a success resets the
     * count.
     */
    private synchronized void handleLoadFailure(int errCode, String errMsg) {
        if (isPullRefresh) {
            tipAnimator.showTipText(getActivity(), tipsView, "刷新失败，请稍候重试");
            isPullRefresh = false;
        }

        fromNetwork = true;
        loadingFooterView.setVisibility(View.GONE);

        if (retryCount < 2 && infoList.size() == 0) {
            retryCount++;
            loadDataFromServer();
            return;
        }
        if (infoList.size() == 0) {
            states.showRetry(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pageNo = 1;
                    lastIndex = 0;
                    loadDataFromServer();
                    states.showProgress();
                }
            });
        } else {
            states.hide();
        }
    }

    /**
     * Applies a column change broadcast by another screen. It acts only when user id and
     * description match the displayed column, copies the subscriber total and subscribed flag, and
     * redraws the header.
     */
    private class ColumnSubscribeUpdater implements Runnable {

        private Object data;

        public ColumnSubscribeUpdater(Object reason) {
            this.data = reason;
        }

        @Override
        public void run() {
            ColumnInfo changed = (ColumnInfo) data;
            if (columnInfo != null && changed.f_userId == columnInfo.f_userId && TextUtils.equals(changed.f_desc, columnInfo.f_desc)) {
                columnInfo.f_subTotal = changed.f_subTotal;
                columnInfo.f_isSubscribed = changed.f_isSubscribed;
                refreshColumnHeader();
            }
        }
    }

    /**
     * Any non-null follow-change payload triggers a full adapter redraw so follow buttons inside
     * rows pick up the new state.
     */
    private class FollowStateUpdater implements Runnable {

        private Object eventObj;

        public FollowStateUpdater(Object reason) {
            this.eventObj = reason;
        }

        @Override
        public void run() {
            if (eventObj != null && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Synchronized with refreshData and handleLoadFailure. It parses one response, from cache or
     * network, into infoList, updates paging, and refreshes header sections only when handled is
     * true. Page-one network responses are persisted, and the first visible rows are reported
     * after layout.
     */
    private synchronized void handleInfoResult(final JSONObject response, boolean isFromCache) {
        StaticRefHolder.cache.trace("InfomationFragment.handleInformationSuccessResult start" + channel.parentChannelName + "." + channel.channelName + " isFromCache:" + isFromCache);
        if (response == null) {
            return;
        }
        JSONObject data = response.optJSONObject("data");

        // 手动刷新或首次拿到网络数据时才刷新头部内容
        boolean handled = isPullRefresh || !fromNetwork;

        // handled is captured before fromNetwork is updated. Example: cache result gives handled
        // true and fromNetwork stays false; the first network result gives handled true again; a
        // later page-2 result gives false, so headers keep their page-one content.
        List infoBeans = new ArrayList();
        fromNetwork = !isFromCache;

        retryCount = 0;
        loadingFooterView.setVisibility(View.GONE);

        TLog.d(TAG, "handleInformationSuccessResult.. " + hashCode());

        if (data == null) {
            return;
        }

        int currPage;
        // Collections (buttonType 1) page by lastIndex, so currPage is forced to 0 there.
        // Otherwise a missing field reads as -1.
        if (channel.buttonType != 1) {
            int totalPage = data.optInt("totalPages", -1);
            currPage = data.optInt("currPage", -1);
            if (!isFromCache) {
                // Cache responses never change paging. Example: currPage 2 of totalPages 5 gives
                // not finished and pageNo 3; currPage 5 gives finished and pageNo unchanged. When
                // both fields are missing, -1 >= -1 marks the feed finished.
                finished = currPage >= totalPage;

                if (!finished) {
                    pageNo = currPage + 1;
                }
            }
        } else {
            currPage = 0;
        }

        if (handled) {
            JSONObject conferInfo = data.optJSONObject("conferInfo");
            if (conferInfo != null) {
                conferBackground = conferInfo.optString("background");
            }
        }

        if (handled) {
            channel.banners = data.optJSONArray("banners");
        }
        // Only page one rebuilds the big recommend view, the download promotion and the banners.
        // bindData receives null when no "download" block exists, which lets the view clear
        // itself. The big recommend view is skipped entirely for CFIP games.
        if (currPage == 1) {
            if (!GameManager.isCFIP()) {
                JSONObject download = data.optJSONObject("download");
                com.tencent.gamehelper.ui.information.model.GameDownloadInfo recommendInfo;
                if(download != null){
                    registerNetworkReceiver();
                    recommendInfo = com.tencent.gamehelper.ui.information.model.GameDownloadInfo.parse(download);
                } else {
                    recommendInfo = null;
                }
                bigRecommendView.bindData(recommendInfo);
            }
            handleDownloadAd(isFromCache);
            handleBannerData();
        }

        StaticRefHolder.cache.trace("InfomationFragment.handleInformationSuccessResult bannners");
        // The KOL array is cached per game on a background thread, and the recommended-user header
        // is updated right away, hidden when the array is absent or empty.
        JSONArray kolArray = data.optJSONArray("kols");
        cacheKolArray(kolArray);
        handleRecommendUsers(kolArray);

        StaticRefHolder.cache.trace("InfomationFragment.handleInformationSuccessResult recommend");
        // Club-follow items are added to infoBeans before the parsed list, so they appear ahead of
        // ordinary rows on every page.
        InfoJsonParser.parseClubFollow(data, infoBeans);
        List responseInfoBeans = InformationDataHelper.parseInfoList(data, channel, gameItem, roleId);
        if (responseInfoBeans.size() > 0) {
            // Page one replaces the list instead of appending. For collections currPage is always
            // 0, so their first-load replacement depends on the channel being named "我的收藏".
            if (currPage == 1 || "我的收藏".equals(channel.channelName) && currPage == 0 && handled) {
                infoList.clear();
                targets.clear();
                infoIds.clear();
            }

            List commentTargetIds = new ArrayList();
            int n = responseInfoBeans.size();
            for (int i = 0; i < n; i++) {// 真正的资讯数据
                InformationBean responseInfoBean = (InformationBean) responseInfoBeans.get(i);
                String f_targetId = responseInfoBean.f_targetId;
                // Only rows with f_cmtType 1, f_isNew 0 and a real target id (not empty and not
                // "0") join the comment-count request. Every row is still indexed in targets.
                if(responseInfoBean.f_cmtType == 1 && responseInfoBean.f_isNew == 0 && !TextUtils.isEmpty(f_targetId) && !"0".equals(f_targetId)){
                    commentTargetIds.add(f_targetId);
                }
                targets.put(f_targetId, responseInfoBean);
                infoIds.add(Long.valueOf(responseInfoBean.f_infoId));
            }
            infoBeans.addAll(responseInfoBeans);

            // Local read state is applied before display, so rows opened earlier stay marked read
            // after a refresh.
            InfoCacheStorage.getInstance().updateReadStatus(infoBeans);

            if (!isFromCache && currPage == 1) {
                tipAnimator.showTipText(getActivity(), tipsView, "(づ￣ 3￣)づ已刷新！");
            }
            if (handled) {
                isPullRefresh = false;
            }
            StaticRefHolder.cache.trace("InfomationFragment.handleInformationSuccessResult infolist 1");

            // Promotes are merged into infoBeans, receiving the channel only on page one. Both
            // cases happen before the batch joins infoList.
            InfoJsonParser.parsePromotes(data, infoBeans, currPage == 1 ? channel : null);
            StaticRefHolder.cache.trace("InfomationFragment.handleInformationSuccessResult infolist 2");
            infoList.addAll(infoBeans);
            adapter.notifyDataSetChanged();

            // 加载评论的评论数
            if (commentTargetIds.size() > 0) {
                loadCommentNums(commentTargetIds);
            }

            StaticRefHolder.cache.trace("InfomationFragment.handleInformationSuccessResult infolist");
        } else {
            // The response list is empty. For a non-handled later page, only promotes are
            // appended. Otherwise the list is cleared when promotes arrived, or when the channel
            // may legitimately be empty: "我的收藏", a follow tab with no promotes, or buttonType 5.
            // This lets the empty state show instead of stale rows.
            if (!handled && currPage != 1) {
                InfoJsonParser.parsePromotes(data, infoBeans, currPage == 1 ? channel : null);
            } else {
                if (isPullRefresh) {
                    tipAnimator.showTipText(getActivity(), tipsView, "(づ￣ 3￣)づ已刷新！");
                }
                isPullRefresh = false;

                InfoJsonParser.parsePromotes(data, infoBeans, currPage == 1 ? channel : null);

                boolean isUserSub = !TextUtils.isEmpty(channel.channelName) && channel.channelName.contains("关注") && infoBeans.isEmpty();
                boolean isEmpty = "我的收藏".equals(channel.channelName) ||
                        isUserSub ||
                        channel.buttonType == 5;

                if (infoBeans.size() > 0 || isEmpty) {
                    infoList.clear();
                    targets.clear();
                    infoIds.clear();
                }
            }

            infoList.addAll(infoBeans);
            adapter.notifyDataSetChanged();
        }

        if (handled) {
            // With an empty or missing array, handleEvents returns early except on the 赛事 channel.
            handleEvents(data.optJSONArray("events"));

            if (!isFromCache && "1".equals(data.optString("newEvents"))) {
                // A network response flagged newEvents "1" fetches the league list asynchronously,
                // and the result is shown on the UI thread. Otherwise the league header is hidden.
                LeagueListLoader.loadLeagueList((items, state) -> showLeagueHeaderAsync(items, state));
            } else if (leagueHeaderContainer != null) {
                leagueHeaderContainer.setVisibility(View.GONE);
            }

            handleAds(data.optJSONArray("ads"));//运营位
            // Runs after the list is rebuilt, because it inserts the hero row at index 0 of the
            // final list.
            addHeroHeader();

            updateOpAds(data.optJSONArray("opAds"));
        }

        if (!isFromCache && currPage == 1) {
            // Only page-one network responses are saved. The write runs on a background thread one
            // second later, away from the UI update.
            persistDataDelayed(response);
        }

        // Called again after the list was rebuilt. On page one the clear above can remove the
        // index-placed promotion bean that the earlier call inserted, and this call puts it back.
        handleDownloadAd(isFromCache);
        updateEmpty();
        final int page = currPage;
        // Posted so the list has laid out its rows before visible positions are read. Only first
        // pages report, which includes collections (0) and missing page numbers (-1).
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getCount() > 0
                        && infoList != null && infoList.size() > 0 && page <= 1) {
                    ThreadPool.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            reportVisibleItems(listView, infoList);
                        }
                    });
                    if(exposureTracker != null){
                        exposureTracker.setVisibleRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
                    }
                }
            }
        });
        StaticRefHolder.cache.trace("InfomationFragment.handleInformationSuccessResult end");
    }

    private void persistDataDelayed(JSONObject data) {
        // Delays the cache write by 1000 ms on a background thread.
        ThreadPool.runOnBackgroundDelayed(() -> persistData(data), 1000L);
    }

    private void persistData(JSONObject data) {
        if (data != null) {
            InformationDataHelper.saveChannelCache(data, channel, gameItem);
        }
    }

    /**
     * Preloaded responses are handled on the UI thread because handleKolResult touches views.
     */
    private void handleKolResultAsync(JSONObject data) {
        ThreadPool.runOnUiThread(() -> handleKolResult(data));
    }

    /**
     * The counterpart of handleResult for a preloaded response. It marks data as loaded,
     * re-enables the loader, clears isLoading, and treats the data as network data, so cache
     * handling and load-more work as after a normal first request.
     */
    private void handleKolResult(JSONObject data) {
        dataLoaded = true;
        dataLoader.setEnabled(true);
        isLoading = false;
        handleInfoResult(data, false);
        notifyEmptyState();
    }

    private InformationDataLoader dataLoader;

    /**
     * Two-phase page loading. runFirstLoad reads the disk cache and onFirstLoaded renders it.
     * runSecondLoad copies the channel's addition type and channel, then starts the network
     * request and returns null, so onSecondLoaded only dumps the timing log. Network results
     * arrive through the scene callbacks, not through this task.
     */
    class InformationDataLoader extends PageLoadingTask {

        /**
         * android.util.TimingLogger records splits only when its tag is loggable at VERBOSE, so in
         * normal builds these splits cost almost nothing.
         */
        TimingLogger timingLogger = new TimingLogger(TAG, "DataRefresh " + channel.parentChannelName + "|" + channel.channelName);

        public InformationDataLoader(Activity activity, Object first, Object second) {
            super(activity, first, second);
        }

        /**
         * The parameter comes from runFirstLoad's return value, the cached JSON or null.
         */
        @Override
        public void onFirstLoaded(Object r) {
            // 数据来自runFirstLoad
            refreshFromCache((JSONObject) r);
        }

        @Override
        public void onSecondLoaded(Object r) {
            refreshFromBackground((JSONObject) r);
        }

        public void refreshFromCache(JSONObject result) {
            timingLogger.addSplit("通过缓存刷新UI start " + (result != null));
            StaticRefHolder.cache.trace("readFromeCache, refresh ui");
            // Cache data is ignored until the views exist. If the list is still empty after
            // applying the cache, the progress state shows until the network answers.
            if (viewInited) {// 处理UI相关
                if (result != null) {
                    handleInfoResult(result, true);
                }
                timingLogger.addSplit("通过缓存刷新UI " + (result != null));
                if (infoList.isEmpty()) {
                    states.showProgress();
                }
            }
        }

        public void refreshFromBackground(JSONObject result) {
            timingLogger.addSplit("通过后台数据刷新UI");
            timingLogger.dumpToLog();
        }

        @Override
        public JSONObject runSecondLoad(Object info) {
            additionType = channel.type;
            additionchan = channel.additionchan;
            loadDataFromServer();
            return null;
        }

        @Override
        public JSONObject runFirstLoad(Object info) {
            JSONObject root = null;
            // The cache is read only for channels with cache enabled and only before any result
            // was handled. A read failure returns null, which leaves the progress state in place.
            if (channel.cache && !dataLoaded) {
                timingLogger.addSplit("read cache start");
                try {
                    root = InformationDataHelper.loadCachedJson(channel, gameItem);
                    timingLogger.addSplit("read cache from disk");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StaticRefHolder.cache.trace("readFromeCache complete");
            return root;
        }
    }

    /**
     * Duplicates and null are ignored. This list object is handed to the adapter's page state in
     * initViews.
     */
    public void addPager(ParentViewPager pager) {
        if (pager != null && !parentPagers.contains(pager)) {
            parentPagers.add(pager);
        }
    }

    /**
     * Shared callback for most scenes. It hops to the main handler because handleResult updates
     * views and paging state.
     */
    public SceneResultListener createCallback() {
        return new SceneResultListener() {

            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg,
                    final JSONObject response, final Object reason) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        handleResult(flag, errCode, response, errMsg);
                    }
                });
            }
        };
    }

    /**
     * Writes the KOL array's UTF-8 bytes under a per-game key with zipBody 0 on a background
     * thread. A null array writes nothing, and exceptions are only logged.
     */
    private void cacheKolArray(JSONArray kolArray) {
        ThreadPool.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (kolArray != null) {
                        saveSceneCache(getKolCacheKey(), kolArray.toString().getBytes("UTF-8"), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void saveSceneCache(String key, byte[] bytes, int zipBody) {
        SceneCache sceneCache = new SceneCache();
        sceneCache.f_key = key;
        sceneCache.f_sceneCache = bytes;
        sceneCache.f_zipBody = zipBody;
        SceneCacheStorage.getInstance().addOrUpdate(sceneCache);
    }

    /**
     * Only read in initViews for buttonType 5 channels, so it must be set before the view is
     * built.
     */
    public void setPaddingBottom(int padding) {
        this.paddingBottom = padding;
    }

    public void setEmptyListener(EmptyStateListener listener) {
        this.emptyStateListener = listener;
    }

    private EmptyStateListener emptyStateListener;

    private void notifyEmptyState() {
        if (emptyStateListener != null) {
            emptyStateListener.onEmptyStateChanged(infoList == null || infoList.isEmpty());
        }
    }

    @Override
    protected boolean isLazyEnabled() {
        return this.enableLazyLoad;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.fragmentLayout;
    }

    /**
     * A channel set here takes priority: readArguments ignores the argument channel and the
     * statistics arguments whenever channel is already non-null.
     */
    public void setChannel(Channel dest) {
        this.channel = dest;
        if (dest != null) {
            setTraceName(dest.channelName);
        }
        initFollowHelper();
    }

    /**
     * Only buttonType 0 and 4 have preloaded lists, keyed by preload type plus "_" plus channel
     * id. Every other type returns null and falls back to InformationDataLoader.
     */
    private JSONObject getPreloadList() {
        int channelType = channel.buttonType;
        if (channelType == 0) {
            return (JSONObject) PreloadDataManager.pollPreloadResult(PreloadDataType.NormalInfoList + "_" + channel.channelId);
        }
        if (channelType == 4) {
            return (JSONObject) PreloadDataManager.pollPreloadResult(PreloadDataType.TagInfoList + "_" + channel.channelId);
        }
        return null;
    }

    /**
     * Called when the lazy view is built. initViews must run before registerEvents because event
     * handlers use views and adapter.
     */
    @Override
    protected void setupLazyView(ViewGroup contentView) {
        StaticRefHolder.cache.trace("InformationFragment.setup start");
        super.setupLazyView(contentView);
        Log.i("AppLaunch", " InformatioNFragment setup...." + hashCode() + " enableLazyLoad:" + this.enableLazyLoad + " " + channel.channelName + "#" + channel.parentChannelName);
        initViews(contentView);
        registerEvents();
        StaticRefHolder.cache.trace("InformationFragment.setup end");
    }

    @Override
    public long getID() {
        if (channel != null) {
            return channel.channelId;
        }

        return 0L;
    }

    @Override
    public View getContentView2() {
        View view = getContentView();
        if (view == null) {
            return null;
        }

        return view.findViewById(BizInfoResourceIds.listView);
    }

    /**
     * Rebuilds chartItems from the events array, skipping null entries. An empty array leaves the
     * league section untouched, except on the 赛事 channel, where it is updated anyway (possibly to
     * an empty list). It is hidden there when no banners exist.
     */
    private void handleEvents(JSONArray eventArray) {
        chartItems.clear();
        boolean hide = false;
        if (eventArray != null && eventArray.length() != 0) {
            for (int i = 0; i < eventArray.length(); i++) {
                JSONObject eventObj = eventArray.optJSONObject(i);
                if(eventObj != null) {
                    chartItems.add(new ChartItem(eventObj));
                }
            }
        } else if(!isSportsChannel()){      //赛事页面没有赛事数据时仍需刷新
            return;
        }

        if (leagueHeadSection != null) {
            if ((bannerList == null || bannerList.isEmpty()) && channel != null && "赛事".equals(channel.channelName)) {
                hide = true;
            }
            leagueHeadSection.updateData(chartItems, hide, conferBackground);
        }
    }

    private NewLeagueHeaderView leagueHeaderView;

    private ConnectivityReceiver2 connectivityReceiver;

    /**
     * Does nothing once the activity is finishing or destroyed. The header view is created once
     * and reused, and an empty chart list hides its container.
     */
    private void showLeagueHeader(final List chartList, final int showMore) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (chartList != null && chartList.size() != 0) {
                if (leagueHeaderView == null) {
                    leagueHeaderView = new NewLeagueHeaderView(getActivity());
                    leagueHeaderView.setSiblingView(swipeRefreshLayout);
                    leagueHeaderContainer.addView(leagueHeaderView);
                }
                leagueHeaderView.updateData(chartList, showMore);
                leagueHeaderContainer.setVisibility(View.VISIBLE);
                return;
            }
            if (leagueHeaderContainer != null) {
                leagueHeaderContainer.setVisibility(View.GONE);
            }
        }
    }

    private void showLeagueHeaderAsync(final List chartList, final int showMore) {
        ThreadPool.runOnUiThread(() -> showLeagueHeader(chartList, showMore));
    }

    /**
     * Subscriptions are tied to this fragment through EventCenter's helper. The handler returns
     * Unit because the callback is a Kotlin function type.
     */
    private void registerEvents() {
        EventCenter.newHelperFor(this)
                .registerEventIds(EventId.ON_CLOSE_INFORMATION_TAGS, EventId.ON_COLUMNINFO_CHANGE,
                        EventId.ON_MAIN_ROLE_CHANGE, EventId.ON_JOB_SUBSCRIBE_STATE_CHANGE, EventId.ON_INFO_TAB_VISIBLE_CHANGE, EventId.ON_INFO_FOLLOW_USER_CHANGE,
                        EventId.NEW_USER_GUIDE_FINISH, EventId.ON_LOGOUT_FORCE_PENGUIN_REPORT)
                .addEventIdHandler((id, reason) -> handleEvent((EventId) id, reason));
    }

    private Unit handleEvent(EventId id, Object reason) {
        switch (id) {
            case ON_CLOSE_INFORMATION_TAGS: {
                Activity activity = getActivity();
                // Closes the hosting activity for tag channels (buttonType 4) when
                // checkActivityAllowed returns false for it.
                if (activity != null && !checkActivityAllowed(activity) && channel.buttonType == 4) {
                    activity.finish();
                }
                break;
            }
            case ON_COLUMNINFO_CHANGE:
                if (reason instanceof ColumnInfo) {
                    MainThreadHandler.getHandler().post(new ColumnSubscribeUpdater(reason));
                }
                break;
            case ON_MAIN_ROLE_CHANGE:
                // Only DNF job channels refetch their config, and the role header is rebound on
                // the main thread after success.
                if (Channel.isDNFJob(channel.type)) {
                    BaseNetScene scene = new DnfJobChannelConfigScene();
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int result, int errCode, String errMsg, JSONObject response, Object data) {
                            if (result == 0 && errCode == 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindRoleHeader();
                                    }
                                });
                            }
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
                break;
            case ON_JOB_SUBSCRIBE_STATE_CHANGE:
                // Only for f_gameId 10014 and the matching channel. The new origin JSON is copied
                // into the channel and into the first row when that row has type 6, the header row
                // that addHeroHeader builds from originJson.
                if (gameItem != null && gameItem.f_gameId == 10014) {
                    if (channel != null && reason != null && reason instanceof Channel && infoList != null && infoList.size() > 0) {
                        Channel param = (Channel) reason;
                        if (channel.channelId == param.channelId) {
                            channel.originJson = param.originJson;
                            InformationBean info = (InformationBean) infoList.get(0);
                            if (info.getType() == 6) {
                                info.f_param = param.originJson;
                            }
                        }
                    }
                    break;
                }
                return null;
            case ON_INFO_TAB_VISIBLE_CHANGE:
                if (reason instanceof Boolean) {
                    boolean visible = (Boolean) reason;
                    if (getUserVisibleHint()) {
                        // 离开当前tab
                        if (!visible) {
                            // Leaving the tab adds the finished stretch to readTime. Example:
                            // startTime 1000 and leaving at 4500 add 3500 ms. Returning restarts
                            // the clock. Both apply only while this fragment is the user-visible
                            // page.
                            readTime += startTime > 0L ? System.currentTimeMillis() - startTime : 0L;
                            startTime = 0L;
                            break;
                        }
                        startTime = System.currentTimeMillis();
                    }
                }
                break;
            case ON_INFO_FOLLOW_USER_CHANGE:
                ThreadPool.runOnUiThread(new FollowStateUpdater(reason));
                break;
            case ON_LOGOUT_FORCE_PENGUIN_REPORT:
                ThreadPool.runOnUiThread(() -> clearExposure());
                break;
            case NEW_USER_GUIDE_FINISH:
                ThreadPool.runOnUiThread(() -> onNewUserGuideFinish());
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Only while the page is visible. It stores the promotion as not yet shown and asks a
     * BigCommDownLoadView to leave its smaller form.
     */
    private void onNewUserGuideFinish() {
        if (isPageVisible()) {
            updateDownloadAdVisibility(false);
        }
    }

    private void clearExposure() {
        if (exposureReporter != null) {
            exposureReporter.flushAll();
        }
    }

    /**
     * Loading flags are cleared before the viewInited check, so a response that arrives before the
     * views exist still unblocks further loading, but its data is dropped.
     */
    private void handleResult(final int result, final int errCode, final JSONObject response, final String errMsg) {
        dataLoaded = true;
        TLog.d(TAG, "handleResultData result=" + result + " msg=" + errMsg);
        dataLoader.setEnabled(true);

        dismissProgressDialog();
        isLoading = false;

        if (!viewInited) {
            return;
        }

        if (result == 0 && errCode == 0) {
            handleInfoResult(response, false);
        } else {
            handleLoadFailure(errCode, errMsg);
        }

        // Cache-driven results keep the spinner for 500 ms so the refresh animation does not
        // flicker off instantly. Network results stop it immediately.
        if (!fromNetwork) {// 非网络数据时延迟结束刷新
            swipeRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 500L);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

        notifyEmptyState();
    }

    /**
     * Chooses the empty content by channel. buttonType 5 shows a full-size subscription hint, with
     * an add button only when the channel id equals the logged-in user's id. buttonType 3 shows a
     * refresh button. The "关注" channel shows a loading title. All others show a refreshable tip,
     * with "暂无历史记录" and no button text for collections.
     */
    private void applyEmptyLayout(FrameLayout.LayoutParams lp) {
        if (viewEmpty != null && lp != null) {
            if (channel != null && channel.buttonType == 5) {
                viewEmpty.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewEmpty.setVisibility(View.VISIBLE);
                TextView tvEmptyView = (TextView) viewEmpty.findViewById(BizInfoResourceIds.emptyText);
                Button mAddSubBtn = (Button) viewEmpty.findViewById(BizInfoResourceIds.emptyButton);

                tvEmptyView.setGravity(Gravity.CENTER_HORIZONTAL);
                tvEmptyView.setText(AppContextHolder.getContext().getString(StringIds.emptySubscribed));
                if (channel.channelId == AccountManager.getUserIdAsLong()) {
                    mAddSubBtn.setVisibility(View.VISIBLE);
                    mAddSubBtn.setText(AppContextHolder.getContext().getString(StringIds.addSubscribe));
                } else {
                    mAddSubBtn.setVisibility(View.GONE);
                }

                mAddSubBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageRouter.openUrl(AppContextHolder.getContext(), AppContextHolder.getContext().getString(StringIds.subscribeUrl));
                    }
                });
                return;
            }
            if (channel != null && channel.buttonType == 3) {
                viewEmpty.setLayoutParams(lp);
                viewEmpty.setVisibility(View.VISIBLE);
                String tip = AppContextHolder.getContext().getString(StringIds.emptyTip);
                String tab = AppContextHolder.getContext().getString(StringIds.refreshTab);

                TextView emptyView = (TextView) viewEmpty.findViewById(BizInfoResourceIds.emptyText);
                emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
                emptyView.setText(tip);
                Button mAddSubBtn = (Button) viewEmpty.findViewById(BizInfoResourceIds.emptyButton);
                mAddSubBtn.setVisibility(View.VISIBLE);
                mAddSubBtn.setText(tab);
                mAddSubBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Refresh starts 200 ms after the tap. The same 200 ms delay is used by
                        // the two state-view retries below.
                        ThreadPool.runOnUiThreadDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshData();
                            }
                        }, 200L);
                    }
                });
                return;
            }
            if (channel != null && "关注".equals(channel.channelName)) {
                viewEmpty.setVisibility(View.GONE);
                String tip = AppContextHolder.getContext().getString(StringIds.followEmptyTip);
                states.showLoadingWithTitle(tip, new Runnable() {
                    @Override
                    public void run() {
                        states.showProgress();
                        ThreadPool.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        }, 200L);
                    }
                });
                return;
            }
            viewEmpty.setVisibility(View.GONE);
            String tip = AppContextHolder.getContext().getString(StringIds.emptyTip);
            String tab = AppContextHolder.getContext().getString(StringIds.refreshTab);

            if (channel != null && channel.buttonType == 1) {
                tip = "暂无历史记录";
                tab = "";
            }
            states.showRefreshableLoading(tip, tab, new Runnable() {
                @Override
                public void run() {
                    states.showProgress();
                    ThreadPool.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshData();
                        }
                    }, 200L);
                }
            });
        }
    }

    /**
     * Only the first element of the array is used, and all four ad views must exist. The array is
     * kept so addHeaders can replay it on a rebuilt view. The image container stays hidden until
     * the bitmap arrives.
     */
    private void handleAds(JSONArray adsArray) {
        if (adView != null && adImageContainer != null && adBottomArea != null && adTitleArea != null) {
            if (adsArray != null && adsArray.length() > 0) {
                JSONObject ads = adsArray.optJSONObject(0);
                if (ads == null) {
                    adView.setVisibility(View.GONE);
                    adImageContainer.setVisibility(View.GONE);
                    adBottomArea.setVisibility(View.GONE);
                    adTitleArea.setVisibility(View.GONE);
                    return;
                }
                this.adsArray = adsArray;
                adView.setVisibility(View.VISIBLE);
                adTitleArea.setVisibility(View.VISIBLE);
                adBottomArea.setVisibility(View.VISIBLE);
                final String url = ads.optString("icon");
                adView.setTag(BizInfoResourceIds.tagAdJson, ads);
                adView.setTag(BizInfoResourceIds.tagAdUrl, url);
                adImageView.setTag(BizInfoResourceIds.tagAdJson, ads);
                adImageView.setTag(BizInfoResourceIds.tagAdUrl, url);

                ImageLoader.load(AppContextHolder.getContext(), url, VangoghConfigs.primaryConfig, new ViewImageListener(null) {
                    @Override
                    public void onBitmapLoaded(String uri, View view, Bitmap bitmap) {
                        // The URL tag on the image view identifies the current ad, so a late
                        // bitmap for an older ad is ignored.
                        Object imgUrlFlag = adImageView.getTag(BizInfoResourceIds.tagAdUrl);

                        // 只处理当前运营位对应的图片
                        if (!TextUtils.isEmpty(uri) && imgUrlFlag != null && imgUrlFlag instanceof String && TextUtils.equals(uri, (String) imgUrlFlag) && bitmap != null) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            ViewGroup.LayoutParams params = adImageView.getLayoutParams();
                            if (params != null) {
                                params.width = DeviceInfoUtils.getScreenWidth(AppContextHolder.getContext());
                                // Height scales with the screen width, multiplying before dividing
                                // to keep integer precision. Example: screen 1080, bitmap 750x300
                                // gives 1080 * 300 / 750 = 432.
                                params.height = params.width * bitmapHeight / bitmapWidth;
                                adImageView.setLayoutParams(params);
                                adImageView.setImageBitmap(bitmap);
                                adImageContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                return;
            }
            adView.setVisibility(View.GONE);
            adImageContainer.setVisibility(View.GONE);
            adBottomArea.setVisibility(View.GONE);
            adTitleArea.setVisibility(View.GONE);
        }
    }

    /**
     * Registers at most once, on the application context, so the receiver does not depend on the
     * fragment's view.
     */
    private void registerNetworkReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver2();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            AppContextHolder.getContext().registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (connectivityReceiver != null) {
            AppContextHolder.getContext().unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Needs both an activity and a content view. Otherwise it only logs and bannerList keeps its
     * previous content.
     */
    private void handleBannerData() {
        if (getActivity() != null && getContentView() != null) {
            TLog.d(TAG, "handleBannerDataV2: " + hashCode() + " " + channel.parentChannelName + "|" + channel.channelName
                    + ", barners:" + channel.banners);
            bannerList = buildBanners(channel.banners);
            bannerView.setBannerData(bannerList, exposureReporter, hasGroupLiving);
            bannerView.startScroll();
            return;
        }
        TLog.d(TAG, "handleBannerDataV2: null " + channel.channelName);
    }

    /**
     * Each banner gets the current conference background. When any banner is group-living, only
     * group-living banners are returned.
     */
    private List buildBanners(JSONArray banners) {
        List retList = new ArrayList();
        hasGroupLiving = false;

        for (int i = 0; banners != null && i < banners.length(); ++i) {
            LiveParamInfo info = new LiveParamInfo(banners.optJSONObject(i));
            info.background = conferBackground;
            if (!hasGroupLiving && info.groupLiving) {
                hasGroupLiving = true;
            }
            retList.add(info);
        }

        // 有团战直播时只展示团战直播
        if (hasGroupLiving) {
            return CollectionUtils.filter(retList, new CollectionUtils.ObjectFilter() {
                @Override
                public boolean accept(Object object) {
                    return isGroupLiving((LiveParamInfo) object);
                }

                public boolean isGroupLiving(LiveParamInfo info) {
                    return info.groupLiving;
                }
            });
        }

        return retList;
    }

    /**
     * The key is "has_show_game_ad_" followed by the package name. The %1s and %2s widths pad only
     * values shorter than one and two characters, so ordinary package names are joined unchanged.
     * handleDownloadAd reads the same key, so BigCommDownLoadView is chosen only before the flag
     * is stored as true.
     */
    private void updateDownloadAdVisibility(boolean show) {
        if(downloadAdView instanceof BigCommDownLoadView){
            String packageName = gameDownloadInfo == null ? "" : gameDownloadInfo.andPkg;
            MmkvPrefs.getDefault().putBooleanSync(String.format("%1s%2s", "has_show_game_ad_", packageName), show);
            ((BigCommDownLoadView) downloadAdView).setSmallerView(show);
        }
    }

    private GameDownloadInfo gameDownloadInfo;

    private InformationBean gameDownloadBean;

    private JSONArray adsArray;

    @Override
    public void onResume() {
        super.onResume();
        if (leagueList != null && leagueList.size() > 1 && bannerView != null) {
            bannerView.stopScroll();
        }
        if (bigRecommendView != null && bigRecommendView.getVisibility() == View.VISIBLE) {
            bigRecommendView.onUserVisibleHintChanged();
        }

        // firstDownloadExposure is false once the first exposure was sent, so every later resume
        // reports the promotion again.
        if (!firstDownloadExposure) {
            reportDownloadExposure("onResume");
        }

        // Only the user-visible page resumes video state and reports its visible rows.
        if (getUserVisibleHint()) {
            EventCenter.getInstance().postEventWithoutData(EventId.ON_INFO_VIDEO_RESUME_STATE);
            reportVisibleItems(listView, infoList);
        }
    }

    /**
     * Flushes the tracker's pending reports, reports leaving the channel, and tells video rows the
     * feed is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (leagueList != null && leagueList.size() > 1 && bannerView != null) {
            bannerView.stopScroll();// 停止轮播
        }
        if(exposureTracker != null){
            exposureTracker.flushReports();
        }
        reportLeaveEvent();
        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_VIDEO_FEED_VISIBLE_CHANGE, Boolean.FALSE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the reported range makes every visible row count again when the page comes
        // back.
        lastReportedLast = -1;
        lastReportedFirst = -1;

        updateDownloadAdVisibility(true);

        ThreadPool.runOnBackground(new Runnable() {

            @Override
            public void run() {
                if (gameItem != null) {
                    // Collects pending rows stored earlier by the scroll-idle task. Column-list
                    // channels (buttonType 3) are queried by their own id slot.
                    List list = InfoCacheStorage.getInstance().getReportingData(gameItem.f_gameId, channelIdNotType3(channel),
                            channelIdOfType3(channel));
                    if (!isIdle) {
                        // Without a scroll-idle pass, the visible rows count as read once visible
                        // time exceeds 3000 ms. Example: readTime 2500 plus a running 1000 gives
                        // 3500, so the current unreported rows are added.
                        if (getUserVisibleHint() && startTime > 0L) {
                            readTime = readTime + (System.currentTimeMillis() - startTime);
                        }

                        // 停留超过3秒才上报当前可见条目
                        if (readTime > 3000L) {
                            List list2 = collectUnreportedItems(listView, infoList);
                            if (list2 != null && list2.size() > 0) {
                                if (list == null) {
                                    list = list2;
                                } else {
                                    list.addAll(list2);
                                }
                            }
                            readTime = 0L;
                            startTime = 0L;
                        }
                    }

                    if (list != null && list.size() > 0) {
                        // 上报
                        JSONArray jsonArray = new JSONArray();
                        // One timestamp is shared by the whole batch, so every entry carries the
                        // same eventOverTime.
                        long reportTime = System.currentTimeMillis();
                        for (InformationBean info : (List<InformationBean>) list) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("iInfoId", info.f_infoId);
                                jsonObject.put("iTitle", info.f_title);
                                jsonObject.put("type", info.f_isVideo);
                                jsonObject.put("iRecommendedID", info.f_recommendedId);
                                jsonObject.put("iRecommendedAlgID", info.f_recommendedAlgId);
                                jsonObject.put("docid", info.f_docid);
                                jsonObject.put("channelId", channel != null ? channel.channelId : 0L);
                                jsonObject.put("pageType", info.f_pageType);
                                jsonObject.put("taskId", info.f_taskId);
                                jsonObject.put("eventOverTime", reportTime);
                                jsonArray.put(jsonObject);

                                // Marked as reported in memory. updateList then persists the
                                // batch, so it is not picked up again.
                                info.f_reported = 1;
                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        if (jsonArray.length() > 0) {
                            StatisticsReporter2.reportDataChannel(jsonArray.toString(), eventId, modId, pos1, pos2, channel.channelId);
                            InfoCacheStorage.getInstance().updateList(list, false);

                            jsonArray.length();
                        }
                    }
                }
            }

        });
    }

    /**
     * 过滤掉type=3类别推广位，当前逻辑不应该上报这个类别的频道Id
     * @param channel 频道
     * @return channelId
     */
    private long channelIdNotType3(Channel channel) {
        if (channel == null) {
            return 0L;
        }
        if (channel.buttonType == 3) {
            return 0L;
        }
        return channel.channelId;
    }

    /**
     * The complement of channelIdNotType3: the channel id only for buttonType 3, otherwise 0.
     */
    private long channelIdOfType3(Channel channel) {
        if (channel == null) {
            return 0L;
        }
        return channel.buttonType == 3 ? channel.channelId : 0L;
    }

    /**
     * buttonType 1 path, cursor-paged by lastIndex. A response lastIndex of 0 marks the end. A
     * response without data is caught and leaves finished as it was.
     */
    private void loadCollectionData() {
        loadCommentConfig();
        BaseNetScene scene = new GetCollectionsScene(lastIndex);
        scene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject response, final Object reason) {
                TLog.d(TAG, "loadCollectionDataFromNet 网络回包与缓存不一致，更新UI");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errCode == 0) {
                            try {
                                if (response != null) {
                                    JSONObject data = response.optJSONObject("data");
                                    lastIndex = data.optInt("lastIndex");

                                    finished = lastIndex == 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        handleResult(flag, errCode, response, errMsg);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void loadCommentConfig() {
        if (gameItem != null && (TextUtils.isEmpty(commentDomain) || commentSource == 0)) {
            try {
                JSONObject param = new JSONObject(gameItem.f_param);
                commentSource = param.optInt("commentSource");
                commentDomain = param.optString("commentDomain");
                commentDomain = commentDomain.startsWith("http://") || commentDomain.startsWith("https://")? commentDomain: "http://" + commentDomain;
                // 持久化评论配置
                MmkvPrefs.getDefault().putInt2("comment_source_value", commentSource);
                MmkvPrefs.getDefault().putString2("comment_read_domain", commentDomain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadCommentNums(List commentIds) {
        // Needs at least one id and a domain that still encodes to a non-empty string. Unlike page
        // loads, this uses sendAsync instead of sendWithPriority.
        if (commentIds.size() >= 1 && !TextUtils.isEmpty(UrlUtils.extractHost(commentDomain))) {
            BusiNetScene scene = new CommentAmountScene(commentIds, commentSource, commentDomain);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int flag, final int errCode, String errMsg, final JSONObject response, Object reason) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (flag == 0 && errCode == 0) {
                                updateCommentNum(response);
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendAsync(scene);
        }
    }

    /**
     * The response's own errCode must be 0. A missing commentnum stores -1, unknown target ids are
     * skipped, and cache-enabled channels also persist the new count.
     */
    private void updateCommentNum(JSONObject response) {
        if (response != null && response.optInt("errCode", -1) == 0) {
            JSONArray detail = response.optJSONArray("data");
            if (detail != null && detail.length() > 0) {
                int n = detail.length();
                for (int i = 0; i < n; i++) {
                    JSONObject jsonObj = detail.optJSONObject(i);
                    String targetId = jsonObj.optString("targetid");
                    int commentNum = jsonObj.optInt("commentnum", -1);
                    InformationBean info = (InformationBean) targets.get(targetId);
                    if (info != null) {
                        info.f_commentNum = commentNum;
                        if (channel.cache) {
                            InfoCacheStorage.getInstance().update(info);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Becoming visible starts the clock. The first time the view is ready without data, a load is
     * sent (hiding the state view if cached rows already show) and a detail event is reported.
     * Later visits re-evaluate the empty state and report visible rows. Becoming hidden closes the
     * time stretch, resets the reported range and reports leaving the channel.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startTime = System.currentTimeMillis();
            if (!dataLoaded && viewInited) {
                if (infoList.size() > 0) {
                    states.hide();
                }
                loadDataFromServer();
                StatisticsReporter2.reportDetailEvent(eventId, "" + channel.channelName, "", "InformationFragment", "" + channel.channelId);
            } else if (dataLoaded && viewInited) {
                updateEmpty();
                reportVisibleItems(listView, infoList);
            }
        } else {
            lastReportedLast = -1;
            lastReportedFirst = -1;
            if (startTime > 0L) {
                readTime += System.currentTimeMillis() - startTime;
                startTime = 0L;
            }
            updateDownloadAdVisibility(true);
            reportLeaveEvent();
            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_VIDEO_FEED_VISIBLE_CHANGE, isVisibleToUser);
        }
        if (bannerView != null) {
            if (isVisibleToUser) {
                bannerView.startScroll();
            } else {
                bannerView.stopScroll();
            }
        }
        if (isVisibleToUser) {
            TLog.d("AppLaunch", "InformationFragment.setUserVisibleHint(true)");
            if (!firstDownloadExposure) {
                reportDownloadExposure("isVisibleToUser");
            }
        }
    }

    /**
     * Copied from the channel in runSecondLoad before the first request and passed to
     * ListInfoV2Scene. A channel whose additionchan is non-zero also gets the two-state adapter.
     */
    long additionchan;

    String additionType;

    private boolean useAdditionChannel = false;

    /**
     * readArguments must run first: channel is dereferenced below, and the base class builds the
     * lazy view from these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        TLog.d("AppLaunch", "InformationFragment.onCreateView...enableLazyLoad=" + enableLazyLoad + " " + channel.channelName + "#" + channel.parentChannelName + " " + hashCode());
        StaticRefHolder.cache.trace("InformationFragment.onCreateView " + channel.parentChannelName + "." + channel.channelName + " hashcode=" + hashCode());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Writes channelId and parentChannelId back into the bundle for whoever reads the arguments.
     * The argument channel and the statistics values are adopted only when no channel was set
     * through setChannel. enableLazyLoad and openVideoWithRecomm are re-read on every call.
     */
    private void readArguments() {
        Bundle extras = getArguments();
        if (extras != null) {
            Channel dest = (Channel) extras.getParcelable("channel");
            columnInfo = (ColumnInfo) extras.get("columninfo");
            enableLazyLoad = extras.getBoolean("enableLazyLoad");
            if(dest != null) {
                extras.putLong("channelId", dest.channelId);
                extras.putString("parentChannelId", dest.parenChannelid);
            }
            // 参数传递的channel才用来初始化
            if (dest != null && this.channel == null) {
                this.channel = dest;
                modId = extras.getInt("modId");
                eventId = extras.getInt("eventId");
                pos1 = extras.getInt("pos1");
                pos2 = extras.getInt("pos2");
                roleId = extras.getLong("roleId");
                setTraceName(channel.channelName);
            }

            initFollowHelper();
            openVideoWithRecomm = extras.getInt("openVideoWithRecomm", 1);
        }
    }

    /**
     * Round-trips with readArguments, writing the current channel and statistics into the
     * arguments bundle. It runs in onDestroyView and onSaveInstanceState.
     */
    private void saveArguments() {
        if (channel != null) {
            Bundle bundle = getArguments();
            bundle.putInt("modId", modId);
            bundle.putInt("eventId", eventId);
            bundle.putParcelable("channel", channel);
            bundle.putInt("pos1", pos1);
            bundle.putInt("pos2", pos2);
            bundle.putLong("roleId", roleId);
            bundle.putSerializable("columninfo", columnInfo);
            bundle.putLong("channelId", channel.channelId);
            bundle.putString("parentChannelId", channel.parenChannelid);
        }
    }

    /**
     * Entries that fail to parse are skipped, and the rest replace the horizontal list's contents.
     * An absent or empty array hides the whole header.
     */
    private void handleRecommendUsers(JSONArray users) {
        long t0 = System.currentTimeMillis();
        if (users != null && users.length() != 0) {
            recUserContainer.setVisibility(View.VISIBLE);
            mInsideHorizontalListView.setVisibility(View.VISIBLE);

            List recUserList = new ArrayList();
            for (int j = 0; j < users.length(); j++) {
                try {
                    recUserList.add(UserProfile.fromJson(users.getJSONObject(j)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((ListAdapterEx) mInsideHorizontalListView.getAdapter()).setList(recUserList);
            TLog.d(TAG, "handleRecommendUser time:" + (System.currentTimeMillis() - t0));
            return;
        }
        recUserContainer.setVisibility(View.GONE);
        mInsideHorizontalListView.setVisibility(View.GONE);
    }

    /**
     * The header may not exist yet, and then nothing is stored. An empty array hides its content
     * without replacing the stored array.
     */
    private void updateOpAds(JSONArray opAdsArray) {
        if (opAdsColumnView == null) {
            return;
        }
        if (opAdsArray == null || opAdsArray.length() == 0) {
            opAdsColumnView.setContentVisibility(View.GONE);
            return;
        }

        opAdsColumnView.setContentVisibility(View.VISIBLE);

        this.opAdsArray = opAdsArray;
        List items = new ArrayList();
        for (int i = 0; i < opAdsArray.length(); i++) {
            items.add(OperationInfo.parse(opAdsArray.optJSONObject(i)));
        }
        opAdsColumnView.setItems(items);
    }

    /**
     * Built lazily on the application context and reused for every subscribe result.
     */
    private void createToast() {
        subscribeToast = new Toast(AppContextHolder.getContext());
        subscribeToast.setDuration(Toast.LENGTH_SHORT);
        subscribeToast.setGravity(Gravity.CENTER, 0, 0);
        View toast = LayoutInflater.from(AppContextHolder.getContext()).inflate(ViewIds.subscribeToastLayout, null);
        subscribeToast.setView(toast);
    }

    /**
     * Needs a content view, a column and its header. Binds icon, title, tag, description and
     * count, then wires the button to subscribe or unsubscribe depending on the current flag. When
     * shouldUpdate is set, it fetches fresh column details, stores them and redraws.
     */
    final void refreshColumnHeader() {
        if (contentView == null || columnInfo == null || columnHeaderView == null) {
            return;
        }

        CircleImageView columnIcon = (CircleImageView) columnHeaderView.findViewById(BizInfoResourceIds.icon);
        columnIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (columnInfo.f_userId > 0L) {
                    MomentRouter.jumpToUserActivity(getActivity(), AppContactManager.getInstance().getMySelfContact().f_userId,
                            columnInfo.f_userId, 0, columnInfo.f_jumpType);
                }
            }
        });

        TextView title = (TextView) columnHeaderView.findViewById(BizInfoResourceIds.columnTitle);
        TextView userCount = (TextView) columnHeaderView.findViewById(BizInfoResourceIds.subscribeCount);
        TextView subButton = (TextView) columnHeaderView.findViewById(BizInfoResourceIds.subscribeButton);
        TextView tagText = (TextView) columnHeaderView.findViewById(BizInfoResourceIds.columnTag);

        TextView titleDesc = (TextView) columnHeaderView.findViewById(BizInfoResourceIds.columnDesc);
        if (TextUtils.isEmpty(columnInfo.f_tag)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(columnInfo.f_tag);
        }
        titleDesc.setText(columnInfo.f_desc);
        ImageLoader.displayWithConfig(columnInfo.f_icon, columnIcon, VangoghConfigs.primaryConfig);
        title.setText("" + columnInfo.f_name);
        userCount.setText("已订阅" + columnInfo.f_subTotal);

        if (columnInfo.f_isSubscribed) {
            subButton.setText("取消订阅");
            subButton.setSelected(true);
            subButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProgressDialog(
                            AppContextHolder.getContext().getResources().getString(StringIds.loading));

                    BaseNetScene scene = new SubscribeColumnScene(columnInfo, 0);
                    scene.setCallback(new SceneResultListener() {

                        @Override
                        public void onNetEnd(final int result, final int errCode, final String errMsg, final JSONObject response,
                                Object reason) {
                            dismissProgressDialog();
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (result == 0 && errCode == 0) {
                                        if (subscribeToast == null) {
                                            createToast();
                                        }
                                        View toast = subscribeToast.getView();
                                        TextView txv = (TextView) toast.findViewById(BizInfoResourceIds.toastText);
                                        txv.setText("取消订阅成功!");

                                        ImageView icon = (ImageView) toast.findViewById(BizInfoResourceIds.icon);
                                        icon.setVisibility(View.VISIBLE);
                                        SkinThemeManager.getInstance().registerSkinView(icon, new int[] { AttrIds.toastSuccessIcon }, SkinSupportType.Src);

                                        subscribeToast.show();
                                        if (columnInfo != null) {
                                            columnInfo.f_isSubscribed = false;
                                            // Numeric totals are adjusted locally, for example
                                            // "12" becomes "11". A non-numeric total is left
                                            // unchanged.
                                            int value = NumberUtils.parseIntOrDefault(columnInfo.f_subTotal, -1);
                                            if (value != -1) {
                                                value--;
                                                columnInfo.f_subTotal = String.valueOf(value);
                                            }
                                            refreshColumnHeader();
                                        }

                                        EventCenter.getInstance().postEventWithData(EventId.ON_UNRSS_COLUMN_SUCCESS, columnInfo);
                                        return;
                                    }
                                    if (subscribeToast == null) {
                                        createToast();
                                    }
                                    View toast = subscribeToast.getView();
                                    ((TextView) toast.findViewById(BizInfoResourceIds.toastText)).setText("取消订阅失败，请重新取消");
                                    ((ImageView) toast.findViewById(BizInfoResourceIds.icon)).setVisibility(View.GONE);
                                    subscribeToast.show();
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            });
        } else {
            subButton.setText("订阅");
            subButton.setSelected(false);
            subButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProgressDialog(
                            AppContextHolder.getContext().getResources().getString(StringIds.loading));

                    BaseNetScene scene = new SubscribeColumnScene(columnInfo, 1);
                    scene.setCallback(new SceneResultListener() {

                        @Override
                        public void onNetEnd(final int result, final int errCode, String errMsg, final JSONObject response,
                                Object reason) {
                            dismissProgressDialog();
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (result == 0 && errCode == 0) {
                                        if (subscribeToast == null) {
                                            createToast();
                                        }
                                        View toast = subscribeToast.getView();
                                        TextView txv = (TextView) toast.findViewById(BizInfoResourceIds.toastText);
                                        txv.setText("订阅成功!");

                                        ImageView icon = (ImageView) toast.findViewById(BizInfoResourceIds.icon);
                                        icon.setVisibility(View.VISIBLE);
                                        SkinThemeManager.getInstance().registerSkinView(icon, new int[] { AttrIds.toastSuccessIcon }, SkinSupportType.Src);

                                        subscribeToast.show();
                                        if (columnInfo != null) {
                                            columnInfo.f_isSubscribed = true;
                                            int value = NumberUtils.parseIntOrDefault(columnInfo.f_subTotal, -1);
                                            if (value != -1) {
                                                columnInfo.f_subTotal = String.valueOf(value + 1);
                                            }
                                            refreshColumnHeader();
                                        }
                                        EventCenter.getInstance().postEventWithData(EventId.ON_RSS_COLUMN_SUCCESS, columnInfo);
                                        return;
                                    }
                                    if (subscribeToast == null) {
                                        createToast();
                                    }
                                    View toast = subscribeToast.getView();
                                    ((TextView) toast.findViewById(BizInfoResourceIds.toastText)).setText("订阅失败，请重新订阅");
                                    ((ImageView) toast.findViewById(BizInfoResourceIds.icon)).setVisibility(View.GONE);
                                    subscribeToast.show();
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            });
        }

        if (columnInfo.shouldUpdate) {
            BaseNetScene scene = new InfoColumnDetailScene(columnInfo.f_columnId);
            scene.setCallback(new SceneResultListener() {

                @Override
                public void onNetEnd(int result, final int errCode, String errMsg, final JSONObject response, Object reason) {
                    if (result == 0 && errCode == 0 && response != null) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // shouldUpdate is cleared before the posted redraw, so
                            // refreshColumnHeader does not fetch the details again.
                            columnInfo = ColumnInfo.parseColumnInfo(data, gameItem.f_gameId, false, 0);
                            columnInfo.shouldUpdate = false;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshColumnHeader();
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.setTitle(columnInfo.f_name);
                                    }
                                }
                            });
                            ColumnInfoStorage.getInstance().addOrUpdate(columnInfo);
                        }
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Only for hero parent channels whose originJson has a heroUrl or, failing that, a param. An
     * existing type-6 first row is replaced. The new row gets a negative, time-derived id and type
     * 6, and is placed at index 0.
     */
    private void addHeroHeader() {
        if (Channel.isHero(channel.parenType)) {
            try {
                JSONObject root = new JSONObject(channel.originJson);
                String heroUrl = root.optString("heroUrl");
                String param = root.optString("param");
                if (!TextUtils.isEmpty(heroUrl) || (TextUtils.isEmpty(heroUrl) && !TextUtils.isEmpty(param))) {

                    if (infoList.size() > 0) {
                        InformationBean info = (InformationBean) infoList.get(0);
                        if (info.getType() == 6) {
                            infoList.remove(info);
                        }
                    }

                    InformationBean info = new InformationBean();
                    info.f_infoId = -System.currentTimeMillis();
                    info.f_param = channel.originJson;
                    info.f_type = 6;// promote
                    infoList.add(0, info);

                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addDnfHeader() {
        if (Channel.isDNFJob(channel.type)) {
            addRoleHeader();
        }
    }

    /**
     * Adds the horizontal recommended-user row as a header and connects it to the root's parent
     * view pager. Tapping a user opens that profile.
     */
    private void addRecommendUsers() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        recUserContainer = (ViewGroup) LayoutInflater.from(context).inflate(ViewIds.recUserLayout, null);
        mInsideHorizontalListView = (InsideHorizontalListView) recUserContainer.findViewById(BizInfoResourceIds.recUserList);
        mInsideHorizontalListView.setAdapter(new RecommendUserListAdapter(getActivity()));
        listView.addHeaderView(recUserContainer);
        View rootView = getView();
        if (rootView != null) {
            ParentViewPager[] pagers = {(ParentViewPager) rootView.findViewById(BizInfoResourceIds.parentViewPager)};
            mInsideHorizontalListView.setParentViewPager(Arrays.asList(pagers));
        }
        mInsideHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ComAvatarViewGroup.jumpTo(getActivity(), (UserProfile) parent.getAdapter().getItem(position));
            }
        });
    }

    /**
     * Inflated and added once. bindRoleHeader fills it and is called again when the main role
     * changes.
     */
    private void addRoleHeader() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        roleHeaderView = LayoutInflater.from(context).inflate(ViewIds.roleHeaderLayout, null);
        listView.addHeaderView(roleHeaderView);

        bindRoleHeader();
    }

    /**
     * Fills the header from channel.param JSON. A tap builds a jump of type 10005 to the league
     * activity with the job URL and title added. Any failure while binding hides the header and
     * removes it from the list.
     */
    final void bindRoleHeader() {
        try {
            final Context context = getContext();
            if (context != null) {
                final JSONObject roleObj = new JSONObject(channel.param);
                TextView title = (TextView) roleHeaderView.findViewById(BizInfoResourceIds.roleJob);
                TextView preText = (TextView) roleHeaderView.findViewById(BizInfoResourceIds.rolePreText);
                TextView afterText = (TextView) roleHeaderView.findViewById(BizInfoResourceIds.roleAfterText);
                ImageView iv = (ImageView) roleHeaderView.findViewById(BizInfoResourceIds.roleIcon);

                title.setText(roleObj.optString("roleJob"));
                preText.setText(roleObj.optString("preText"));
                afterText.setText(roleObj.optString("afterText"));
                ImageLoader.display(roleObj.optString("roleIcon"), iv);

                roleHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject param = new JSONObject(roleObj.optString("openParam"));
                            param.put("iJobUrl", roleObj.optString("jobUrl"));
                            param.put("iJobPattern", true);
                            param.put("title", roleObj.optString("roleJob"));
                            HomePageFunction homePageFunction = new HomePageFunction("{}");
                            homePageFunction.param = param;
                            homePageFunction.type = 10005;
                            homePageFunction.uri = "com.tencent.gamehelper.ui.league.LeagueActivity";
                            JumpRouter.jumpWithJsonObject(context, homePageFunction.getJson());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (roleHeaderView != null) {
                roleHeaderView.setVisibility(View.GONE);
                listView.removeHeaderView(roleHeaderView);
            }
        }
    }

    private InformationExposureTracker exposureTracker;

    private void initViews(final View rootView) {
        // 尝试读取已保存的评论配置
        commentSource = MmkvPrefs.getDefault().getInt2("comment_source_value");
        // Uses the persisted comment config when complete, and parses it from the game otherwise.
        commentDomain = MmkvPrefs.getDefault().getString4("comment_read_domain");
        if (commentSource == 0 || TextUtils.isEmpty(commentDomain)) {
            loadCommentConfig();
        }
        Context context = (BaseActivity) getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(BizInfoResourceIds.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView = (ListView) rootView.findViewById(BizInfoResourceIds.listView);
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches during a refresh, so the list cannot be scrolled
                // or tapped until it ends.
                return swipeRefreshLayout.isRefreshing();
            }
        });

        // Header order here is the on-screen order: promotion container, role, column, big
        // recommend, spacer, banner, league section, ad, recommended users, op ads, then the
        // league header container.
        addRecContainer();
        addDnfHeader();
        addColumnHeader();
        addHeaders();
        addDownloadHeader();

        footerContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(ViewIds.footerLayout, null);
        loadingFooterView = new LoadingFooterView(context.getApplicationContext());
        loadingFooterView.setVisibility(View.GONE);
        loadingFooterView.setFooterText("正在加载中...");
        footerContainer.addView(loadingFooterView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        listView.addFooterView(footerContainer);
        if ((channel != null && Channel.isVideo(channel.type)) || Channel.isLive2(channel.type)) {
            listView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.colorVideoBg));
        } else {
            listView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.colorDefaultBg));
        }

        if (GameManager.isCFTypeGatherGame()) {
            listView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.colorCfGatherBg));
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // The adapter outlives view rebuilds and shares infoList through InfoPageState, so the
        // rows survive and are not reloaded.
        if (adapter == null) {
            if (infoList == null) {
                infoList = new ArrayList();
            }

            InfoPageState mainState = new InfoPageState();
            mainState.gameItem = gameItem;
            mainState.bannerList = infoList;
            mainState.channel = channel;
            mainState.pageSize = eventId;
            mainState.currentPage = modId;
            mainState.totalCount = pos1;
            mainState.loadedCount = pos2;
            mainState.parentPagers = parentPagers;
            mainState.refreshLayout = swipeRefreshLayout;
            mainState.pageIndex = openVideoWithRecomm;
            // The tab name sent to the adapter is "works" for the channel named "作品", and
            // "information" otherwise.
            mainState.tabName = "作品".equals(channel == null ? "" : channel.channelName) ? "works" : "information";

            InfoPageState additionState = new InfoPageState();
            additionState.gameItem = gameItem;
            additionState.bannerList = additionList;
            additionState.channel = new Channel();
            additionState.channel.type = "live2";
            additionState.pageSize = eventId;
            additionState.currentPage = modId;

            if (channel.additionchan != 0L) {
                adapter = new InformationAdapter(getActivity(), mainState, additionState);
            } else {
                adapter = new InformationAdapter(getActivity(), mainState);
            }

            if (channel != null) {
                exposureReporter.setSubSource(channel.channelId);
            }

            adapter.setStatReporter(exposureReporter);
            adapter.sourceTag = sourceTag;
        }

        listView.setAdapter(adapter);

        listView.setOnScrollListener(scrollListener);

        View mainContainer = rootView.findViewById(BizInfoResourceIds.mainContainer);
        states = new InfoStateView(context, (ViewGroup) rootView.findViewById(BizInfoResourceIds.stateContainer), mainContainer);
        if (channel != null && channel.buttonType == 5) {
            rootView.findViewById(BizInfoResourceIds.stateContainer).setPadding(0, 0, 0, paddingBottom);
            rootView.findViewById(BizInfoResourceIds.emptyView).setPadding(0, 0, 0, paddingBottom);
        } else {
            int[] locations = new int[2];
            mainContainer.getLocationInWindow(locations);
            // The window location is only meaningful once laid out. A 0 offset leaves the padding
            // untouched.
            if(locations[1] > 0) {
                rootView.findViewById(BizInfoResourceIds.stateContainer).setPadding(0, 0, 0, locations[1]);
                rootView.findViewById(BizInfoResourceIds.emptyView).setPadding(0, 0, 0, locations[1]);
            }
        }

        viewEmpty = rootView.findViewById(BizInfoResourceIds.emptyView);
        tipsView = (TextView) rootView.findViewById(BizInfoResourceIds.tipsText);

        View leagueButton = (ImageButton) rootView.findViewById(BizInfoResourceIds.leagueButton);
        if (channel != null && channel.showLeagueBtn == 1) {
            leagueButton.setVisibility(View.VISIBLE);
            leagueButton.setOnClickListener(this);
        } else {
            leagueButton.setVisibility(View.GONE);
        }

        // Only on a rebuilt view, since viewInited stays true from the earlier one. It restores
        // the empty layout with the same margin rules as updateEmpty.
        if (dataLoaded && viewInited && infoList.size() == 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewEmpty.getLayoutParams();
            int topMargin;
            if (leagueList.size() > 0) {// 有赛事条的情况
                topMargin = (int) AppContextHolder.getContext().getResources().getDimension(InfoDimenIds.leagueHeaderHeight);
            } else if (columnInfo != null && columnHeaderView != null) {
                topMargin = columnHeaderView.getHeight();
            } else {
                topMargin = 0;
            }
            lp.setMargins(0, topMargin, 0, 0);
            applyEmptyLayout(lp);
        }
        // A new tracker is built for each view because it is bound to this ListView.
        exposureTracker = new InformationExposureTracker(null, listView, channel, channel.channelId, channel.buttonType, channel.channelName, 0);
        viewInited = true;
        fromNetwork = false;

        dataLoader = new InformationDataLoader((Activity) getContext(), null, null);
        gameDownloadInfo = (GameDownloadInfo) PreloadDataManager.pollPreloadResult(PreloadDataType.GameDownloadInfo.toString());

        // A preloaded list is consumed directly and the loader is not started. Without a preloaded
        // download info, the promotion is requested separately.
        JSONObject result = getPreloadList();
        if (result == null) {
            dataLoader.start();
        } else {
            handleKolResultAsync(result);
            //如果没有gameDownloadInfo， 请求拿下广告
            if(gameDownloadInfo == null){
                checkDownloadInfo();
            }
        }

        // Runs after the column header was inflated, which refreshColumnHeader requires.
        refreshColumnHeader();
        applyChannelBackground();
        TLog.d("AppLaunch", "InformationFragment.initViews: setup: " + channel.channelName);
    }

    private void addOpAdsHeader() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        opAdsColumnView = new InfoOpAdsColumnView(context);
        opAdsColumnView.bindAdapter();
        opAdsColumnView.setContentVisibility(View.GONE);
        listView.addHeaderView(opAdsColumnView);

        updateOpAds(opAdsArray);
    }

    private InfoOpAdsColumnView opAdsColumnView;

    /**
     * Adjusts backgrounds by channel name and game family: the sports channel, CF gather games,
     * and CFIP channels whose name contains "视频".
     */
    private void applyChannelBackground() {
        View header = findChildView(BizInfoResourceIds.infoRoot);
        if (header != null && channel != null && "赛事".equals(channel.channelName)) {
            listView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.colorSportsBg));
        }
        if(header != null && GameManager.isCFTypeGatherGame()) {
            header.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.colorCfGatherBg));
        }
        if (header != null && GameManager.isCFIP() && channel != null && channel.channelName != null && channel.channelName.contains("视频")) {
            header.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.colorCfVideoBg));
        }
    }

    private void addHeaders() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        View headLayout = LayoutInflater.from(context).inflate(ViewIds.bigRecommendHeaderLayout, null);
        bigRecommendView = (InfoBigRecommendView) headLayout.findViewById(BizInfoResourceIds.bigRecommendView);
        bigRecommendView.setFragment(this);
        listView.addHeaderView(headLayout);

        View bannerLayout = LayoutInflater.from(context).inflate(ViewIds.bannerHeaderLayout, listView, false);
        bannerView = (BannerView) bannerLayout.findViewById(BizInfoResourceIds.bannerView);
        listView.addHeaderView(new ImageView(getContext()), Integer.valueOf(1), true);// 添加一个只有高度的view，占坑
        bannerView.setup(getChildFragmentManager(), channel.channelId, channel.bannerType, eventId, modId, pos1, pos2,
                channel.channelName, swipeRefreshLayout);
        bannerView.hide();
        listView.addHeaderView(bannerLayout);

        // Created once and reused across view rebuilds. Only its view is recreated.
        if (leagueHeadSection == null) {
            leagueHeadSection = new LeagueHeadSection(getActivity(), this, chartItems);
        }
        listView.addHeaderView(leagueHeadSection.createView(listView, true));

        adView = LayoutInflater.from(context).inflate(ViewIds.adHeaderLayout, null);
        adView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object jsonObject = v.getTag(BizInfoResourceIds.tagAdJson);
                if (jsonObject instanceof JSONObject) {
                    JumpRouter.jump(getActivity(), (JSONObject) jsonObject, gameItem);
                    StatisticsReporter2.reportBannerShow(jsonObject.toString());
                }
            }
        });
        adTitleArea = adView.findViewById(BizInfoResourceIds.adTitleArea);
        adImageView = (ImageView) adView.findViewById(BizInfoResourceIds.adImage);
        adImageContainer = adView.findViewById(BizInfoResourceIds.adImageContainer);
        adImageContainer.setVisibility(View.GONE);
        adBottomArea = adView.findViewById(BizInfoResourceIds.adBottomArea);
        // Replays the last ads on a rebuilt view.
        if (adsArray != null) {
            handleAds(adsArray);
        }

        listView.addHeaderView(adView);

        addRecommendUsers();

        addOpAdsHeader();
    }

    private void addColumnHeader() {
        if (columnInfo == null) {
            return;
        }
        // Added only for column pages.
        columnHeaderView = LayoutInflater.from(AppContextHolder.getContext()).inflate(ViewIds.columnHeaderLayout, null);
        listView.addHeaderView(columnHeaderView);
    }

    private InfoBigRecommendView bigRecommendView;

    /**
     * Needs download info and a channel that supports it. A negative showIndex shows the top view.
     * Otherwise a type-23 bean is inserted at showIndex; for example showIndex 3 with 10 rows
     * inserts at position 3. An index larger than the list waits for later pages, and an index
     * equal to the size appends. Without info, the view is hidden, the bean removed, and the next
     * appearance may report exposure again.
     */
    private void handleDownloadAd(boolean isFromCache) {
        GameDownloadInfo downloadInfo = this.gameDownloadInfo;
        CommonDownLoadView.CommonDownLoadViewListener listener = null;
        if (downloadInfo != null && InformationDataHelper.isRecommendChannel(channel)) {
            // showIndex小于0时展示在顶部，否则插入到列表对应位置
            if (gameDownloadInfo.showPosition < 0) {
                if (recContainer != null) {
                    if (downloadAdView == null) {
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        String packageName = gameDownloadInfo == null ? "" : gameDownloadInfo.andPkg;
                        boolean hasShowed = MmkvPrefs.getDefault().getBooleanOrDefault(
                                String.format("%1s%2s", "has_show_game_ad_", packageName), false);
                        if (gameDownloadInfo.showStyle == 1 && !hasShowed) {
                            downloadAdView = new BigCommDownLoadView(context);
                        } else if (TextUtils.isEmpty(gameDownloadInfo.recTraceId)) {
                            downloadAdView = new CommonDownLoadView(getActivity());
                        } else {
                            downloadAdView = new NormalRecView(getActivity());
                        }
                        recContainer.addView(downloadAdView);
                    }
                    downloadAdView.setVisibility(View.VISIBLE);
                    downloadAdView.updateView(gameDownloadInfo,
                            downloadAdView instanceof CommonDownLoadView
                            ? GameDownloadManager.createButtonListener(gameDownloadInfo, "201") : listener);
                    // Exposure is reported once per appearance.
                    if (firstDownloadExposure) {
                        firstDownloadExposure = false;
                        reportDownloadExposure("top");
                        return;
                    }
                }
            } else {
                if (gameDownloadBean == null) {
                    gameDownloadBean = new InformationBean();
                }
                gameDownloadBean.f_type = 23;
                gameDownloadBean.gameDownloadInfo = gameDownloadInfo;
                if (infoList == null || infoList.contains(gameDownloadBean) || gameDownloadInfo.showPosition > infoList.size()) {
                    Log.d("DOWNLOAD_APK", "暂未添加推广位 showIndex：" + gameDownloadInfo.showPosition + " size:" + infoList.size()
                            + " isFromCache:" + isFromCache);
                    return;
                }
                Log.e("DOWNLOAD_APK", "添加推广位 showIndex：" + gameDownloadInfo.showPosition + " size:" + infoList.size() + " isFromCache:"
                        + isFromCache);
                if (gameDownloadInfo.showPosition == infoList.size()) {
                    infoList.add(gameDownloadBean);
                } else {
                    infoList.add(gameDownloadInfo.showPosition, gameDownloadBean);
                }
                adapter.notifyDataSetChanged();
                if (firstDownloadExposure) {
                    firstDownloadExposure = false;
                    reportDownloadExposure("index");
                }
            }
            return;
        }
        if (downloadAdView != null) {
            downloadAdView.setVisibility(View.GONE);
        }
        if (gameDownloadBean != null && infoList != null && infoList.contains(gameDownloadBean)) {
            infoList.remove(gameDownloadBean);
            gameDownloadBean = null;
            adapter.notifyDataSetChanged();
        }
        firstDownloadExposure = true;// 当请求拿不到数据时候允许重新上报
    }

    /**
     * Only for page one. The first returned info replaces gameDownloadInfo, and the promotion is
     * redrawn on the UI thread.
     */
    private void checkDownloadInfo() {
        if (InformationDataHelper.isRecommendChannel(channel) && pageNo == 1) {
            GameDownloadManager.getInstance().requestGameDownloadInfoForScene("201", null,
                    new GameDownloadManager.LoadCallback() {
                        @Override
                        public void onGameDownloadInfoLoaded(List list) {
                            if (list != null && list.size() > 0) {
                                gameDownloadInfo = (GameDownloadInfo) list.get(0);
                                ThreadPool.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("DOWNLOAD_APK", "add rec after get info callBack");
                                        handleDownloadAd(false);
                                    }
                                });
                                return;
                            }
                            Log.d("DOWNLOAD_APK", "info scence has no data");
                        }
                    });
        }
    }

    /**
     * Provides leagueHeaderContainer, the container that showLeagueHeader fills.
     */
    private void addDownloadHeader() {
        leagueHeaderContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(ViewIds.recContainerLayout, null);
        listView.addHeaderView(leagueHeaderContainer);
    }

    private InformationFollowHelper followHelper;

    @Override
    public void loadData() {}

    @Override
    public void onClick(View v) {
        if (v.getId() == BizInfoResourceIds.leagueButton) {
            startActivity(new Intent(getActivity(), GameLeagueActivity.class));
        }
    }

    /**
     * Detaching the scroll listener stops idle tasks on the old view. Arguments are saved before
     * super.
     */
    @Override
    public void onDestroyView() {
        if (bannerView != null) {
            bannerView.stopScroll();
        }

        if (listView != null) {
            listView.setOnScrollListener(null);
        }

        if(exposureTracker != null){
            exposureTracker.flushReports();
        }

        saveArguments();
        super.onDestroyView();
    }

    /**
     * Broadcasts the final column state so other screens sync their subscription display, then
     * unregisters the receiver, reports leaving and time spent, and flushes exposure.
     */
    @Override
    public void onDestroy() {
        if (columnInfo != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_COLUMNINFO_CHANGE, columnInfo);
        }
        if (subscribeToast != null) {
            subscribeToast.cancel();
        }

        unregisterNetworkReceiver();
        super.onDestroy();

        reportLeaveEvent();// 发送离开该频道事件
        StatisticsReporter2.reportOverTime(eventId);

        exposureReporter.flushAll();

        if (leagueHeadSection != null) {
            leagueHeadSection.unregisterEvents();// 解绑事件
        }
    }

    /**
     * The leave event is reported first, because refreshData resets pageNo, which reportLeaveEvent
     * reads.
     */
    @Override
    public void onRefresh() {
        // 刷新之前先上报离开事件
        reportLeaveEvent();

        refreshData();
        TLog.d("onRefresh", "channel:" + channel);

        reportRefreshEvent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveArguments();
        super.onSaveInstanceState(outState);
    }

    /**
     * 上报刷新事件
     */
    private void reportRefreshEvent() {
        if (channel != null && channel.channelName != null && channel.refreshEventTracking) {
            StatisticsReporter2.reportTabName(401, 90020, channel.channelName);
        }
    }

    /**
     * 上报离开频道事件，带上已加载的页数
     */
    private void reportLeaveEvent() {
        // pageNo above 2 means at least two pages were loaded. Example: pageNo 4 reports 3 pages.
        if (channel != null && channel.channelName != null && channel.refreshEventTracking && pageNo > 2) {
            StatisticsReporter2.reportTabPage(401, 90021, channel.channelName, pageNo - 1);
        }
    }

    /**
     * Works on a copy, since it also runs on background threads. Converts positions to data
     * indices and drops partly visible edge rows. Rows already inside the last reported range are
     * skipped. Example: previous 3..5 and new 3..7 report only 6 and 7. A range of a single row
     * reports nothing.
     */
    private void reportVisibleItems(AbsListView view, List data) {
        if (view == null || data == null || data.size() == 0) {
            return;
        }
        List datas = new ArrayList();
        datas.addAll(data);

        int firstVisibleItem = view.getFirstVisiblePosition();
        int lastVisibleItem = view.getLastVisiblePosition();
        int headerCount = ((ListView) view).getHeaderViewsCount();
        int dataCount = datas.size();

        // 去掉列表头部
        if (headerCount > 0) {
            // Example: 10 headers and visible positions 12..16 give data rows 2..6.
            firstVisibleItem -= headerCount;
            if (firstVisibleItem < 0) {
                firstVisibleItem = 0;
            }
            lastVisibleItem -= headerCount;
            if (lastVisibleItem <= 0) {
                lastVisibleItem = 0;
            }
        }

        // 只统计完整展示的条目
        View firstVisibleChildView = view.getChildAt(firstVisibleItem - view.getFirstVisiblePosition() + headerCount);
        if (firstVisibleChildView != null && firstVisibleChildView.getTop() < 0) {
            firstVisibleItem++;
        }

        View lastVisibleChildView = view.getChildAt(lastVisibleItem - view.getFirstVisiblePosition() + headerCount);
        if (lastVisibleChildView != null && lastVisibleChildView.getBottom() > view.getHeight()) {
            lastVisibleItem--;
        }

        if (lastVisibleItem > firstVisibleItem) {
            for (int i = firstVisibleItem; i <= lastVisibleItem && i < dataCount; i++) {
                InformationBean bean = (InformationBean) datas.get(i);
                // 已上报过的区间不再重复上报
                if ((i < lastReportedFirst || i > lastReportedLast) && bean != null) {
                    StatisticsReporter2.reportInfoGicp(bean, eventId, modId, pos1, pos2, channel != null ? channel.channelId : 0L);
                    StatisticsReporter2.reportInfoItem(bean, "90027", "401", channel != null ? channel.channelId : 0L, channel != null ? channel.channelName : "");
                }
            }

            lastReportedFirst = firstVisibleItem;
            lastReportedLast = lastVisibleItem;
        }
    }

    /**
     * Collects rows from the first visible data index up to but not including the last. Only rows
     * shown and not yet reported are taken, and a row the cache already marks as reported is
     * skipped.
     */
    private List collectUnreportedItems(AbsListView view, List data){
        if (view == null || data == null || data.size() == 0) {
            return null;
        }

        List list = new ArrayList();
        List datas = new ArrayList();
        datas.addAll(data);
        int firstVisibleItem = view.getFirstVisiblePosition();
        int lastVisibleItem = view.getLastVisiblePosition();
        int headerCount = ((ListView) view).getHeaderViewsCount();
        int dataCount = datas.size();

        if (headerCount > 0) {
            firstVisibleItem -= headerCount;
            if (firstVisibleItem < 0) {
                firstVisibleItem = 0;
            }
            lastVisibleItem -= headerCount;
            if (lastVisibleItem <= 0) {
                lastVisibleItem = 0;
            }
        }

        if (lastVisibleItem > firstVisibleItem) {
            for (; firstVisibleItem < lastVisibleItem && firstVisibleItem < dataCount; firstVisibleItem++) {
                InformationBean bean = (InformationBean) datas.get(firstVisibleItem);

                // 已展示但尚未上报的条目
                if (bean != null && bean.f_showed == 1 && bean.f_reported == 0) {
                    InformationBean cached = InfoCacheStorage.getInstance().getItem(bean.f_infoId, bean.f_gameId, bean.f_channelId, bean.f_belongToColumnId);
                    if (cached == null || cached.f_reported == 0) {
                        // -1 marks the row as pending, so later passes skip it until onStop sets
                        // it to 1.
                        bean.f_reported = -1;
                        list.add(bean);
                    }
                }
            }
        }

        return list;
    }

    private String getKolCacheKey() {
        // The per-game key under which cacheKolArray stores the KOL array.
        return "info_scene_kol_" + gameItem.f_gameId;
    }

    private void initFollowHelper() {
        // 判断是否为关注的tab
        if (channel != null && !TextUtils.isEmpty(channel.channelName)
                && channel.channelName.contains("关注")) {
            // Only channels whose name contains "关注" get a helper. A new one replaces any earlier
            // helper on each call.
            followHelper = new InformationFollowHelper(getContext());
        }
    }

    private void addRecContainer() {
        // Added first in initViews, so the top promotion sits above all other headers.
        if (InformationDataHelper.isRecommendChannel(channel)) {
            recContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(ViewIds.recContainerLayout, null);
            listView.addHeaderView(recContainer);
        }
    }

    /**
     * True until the first exposure of the current promotion is sent. It is set back to true when
     * the promotion goes away.
     */
    private boolean firstDownloadExposure = true;

    private void reportDownloadExposure(String from) {
        // Only promotions with a recTraceId are reported.
        if (gameDownloadInfo != null && !TextUtils.isEmpty(gameDownloadInfo.recTraceId)) {
            Log.d("DOWNLOAD_APK", "资讯页面曝光上报----->>>> from " + from);
            GameDownloadManager.reportPageExposure(gameDownloadInfo, "201", null, null);
        }
    }

}
