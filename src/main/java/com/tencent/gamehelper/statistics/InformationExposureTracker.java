/*
 * Watches a ListView or RecyclerView of information rows and reports each row whose vertical
 * center is on screen, once while it stays visible. A check pass walks the visible child views.
 * For each row it sends a per-item stat event and queues the id into a batched exposure request.
 * It then replaces shownIds with the ids seen and prunes pendingIds to those still shown.
 * RecyclerView passes start from the scroll listener; ListView passes start only when the host
 * calls setVisibleRange. Queued ids leave through reportTask on handler: after a 5 s quiet period,
 * at five ids, or on flushReports.
 */
package com.tencent.gamehelper.statistics;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.ReportExposureScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.InformationShowHistoryStorage;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.information.view.InfoVideoItemView;
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedItemInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class InformationExposureTracker {

    private static final String logTag = "c";
    /**
     * Boxed Long ids of every row seen in the latest check pass, replaced wholesale at the end of
     * each pass and used only to prune pendingIds.
     */
    private ArrayList shownIds;
    /**
     * Long ids already reported that have not left the screen yet. A pass skips any id held here,
     * and an id drops out once it is missing from shownIds, so scrolling back to that row reports
     * it again.
     */
    private ArrayList pendingIds;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the tracker. That thread needs a Looper, and reportTask runs on it.
     */
    private Handler handler;
    /**
     * String ids waiting for the next batched request; reportTask empties it only after a send.
     */
    private ArrayList reportIds;
    /**
     * Ids queued since the last send; reaching 5 in queueInfoReport forces an immediate send.
     */
    private int reportCount;
    /**
     * Screen-coordinate band that a row's center must fall strictly inside; top is always 0 and
     * bottom is the screen height.
     */
    private int visibleTop;
    private int visibleBottom;
    private int sourceType;
    ListView listView;
    RecyclerView recyclerView;
    /**
     * Adapter positions of the first and last visible rows; only their difference is used, to
     * bound how many child views a pass inspects.
     */
    int firstVisible;
    int lastVisible;
    private String channelName;
    private long channelId;
    /**
     * Only the seven-argument constructor sets this. With it null, queueInfoReport drops every id,
     * reportTask returns at once and no show history is written.
     */
    Channel channel;
    private int sceneId;
    private Runnable reportTask;

    public InformationExposureTracker(RecyclerView recyclerView, long channelId, int sceneId, String channelName, int sourceType) {
        this(recyclerView, null, channelId, sceneId, channelName, sourceType);
    }

    public InformationExposureTracker(ListView listView, long channelId, int sceneId, String channelName, int sourceType) {
        this(null, listView, channelId, sceneId, channelName, sourceType);
    }

    /**
     * Passes a null channel, so trackers built through this and the two shorter constructors still
     * send per-item stat events but never send batched requests or record show history.
     */
    public InformationExposureTracker(RecyclerView recyclerView, ListView listView, long channelId, int sceneId, String channelName, int sourceType) {
        this(recyclerView, listView, null, channelId, sceneId, channelName, sourceType);
    }

    public InformationExposureTracker(RecyclerView recyclerView, ListView listView, Channel channel, long channelId, int sceneId, String channelName, int sourceType) {
        this.shownIds = new ArrayList(0);
        this.pendingIds = new ArrayList(0);
        this.handler = new Handler();
        this.reportIds = new ArrayList();
        this.reportCount = 0;
        this.visibleTop = 0;
        this.visibleBottom = 0;
        this.firstVisible = 0;
        this.lastVisible = 0;
        // Sends the queued info ids as one comma-separated exposure report
        this.reportTask = new Runnable() {
            public void run() {
                // With no channel or an empty queue nothing is sent, and the queue and counter are
                // left untouched.
                if (InformationExposureTracker.this.channel == null || InformationExposureTracker.this.reportIds.size() <= 0) {
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i  < InformationExposureTracker.this.reportIds.size(); i++) {
                    if (i > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append((String)InformationExposureTracker.this.reportIds.get(i));
                }
                String array = stringBuilder.toString();
                if (array.length() > 0) {
                    // The request carries the channel's own channelId, not the constructor's
                    // channelId argument, with the ids joined as for example "101,102,103".
                    ReportExposureScene reportExposureScene = new ReportExposureScene("info_view", 0L, "", InformationExposureTracker.this.channel.channelId, array);
                    EventDispatcher.getInstance().sendWithPriority(reportExposureScene);
                }
                // Clearing after the send makes the 5-id threshold in queueInfoReport count only
                // ids added after this run.
                InformationExposureTracker.this.reportIds.clear();
                InformationExposureTracker.this.reportCount = 0;
            }
        };
        this.recyclerView = recyclerView;
        this.listView = listView;
        this.channel = channel;
        this.channelId = channelId;
        this.sceneId = sceneId;
        this.channelName = channelName;
        this.sourceType = sourceType;
        this.initListeners();
        this.refreshScreenHeight();
        // Sets a usable band immediately from the application context. The runnables in
        // refreshScreenHeight and initListeners set it again from the view's context, keeping the
        // old bottom when that height is not positive.
        this.visibleTop = 0;
        this.visibleBottom = DeviceUtils.getScreenHeight(AppContextHolder.getContext());
    }

    /**
     * ListView-only counterpart of the height update at the end of initListeners, run through
     * ThreadPool.runOnUiThread.
     */
    private void refreshScreenHeight() {
        if (this.listView == null) return;
        ThreadPool.runOnUiThread(new Runnable() {
            public void run() {
                int n = DeviceUtils.getScreenHeight(InformationExposureTracker.this.listView.getContext());
                InformationExposureTracker.this.visibleTop = 0;
                if ( n > 0) {
                    InformationExposureTracker.this.visibleBottom = n;
                }
            }
        });
    }

    /**
     * RecyclerView-only: registers the scroll listener that drives check passes, then refreshes
     * the visible band the way refreshScreenHeight does for a ListView.
     */
    private void initListeners() {
        if (this.recyclerView == null) return;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 and 1 are RecyclerView's idle and dragging states, so a pass runs when motion
                // stops and when a drag starts, but not while settling. onScrolled does no work.
                if (newState == 0 || newState == 1) {
                    RecyclerView.LayoutManager  layoutManager = InformationExposureTracker.this.recyclerView.getLayoutManager();
                    // Only LinearLayoutManager and its subclasses supply visible positions here;
                    // any other layout manager means no pass ever runs.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager gridLayoutManager = (LinearLayoutManager)layoutManager;
                        InformationExposureTracker.this.firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
                        InformationExposureTracker.this.lastVisible = gridLayoutManager.findLastVisibleItemPosition();
                        InformationExposureTracker.this.checkRecyclerViewExposure();
                    }
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        ThreadPool.runOnUiThread(new Runnable() {
            public void run() {
                int n = DeviceUtils.getScreenHeight(InformationExposureTracker.this.recyclerView.getContext());
                InformationExposureTracker.this.visibleTop = 0;
                if ( n > 0) {
                    InformationExposureTracker.this.visibleBottom = n;
                }
            }
        });
    }

    /**
     * Linear scan over a snapshot of pendingIds comparing unboxed values. It does not stop at a
     * match, so it always walks the whole list.
     */
    private boolean isPendingReport(long id) {
        boolean contains = false;
        ArrayList array = new ArrayList(0);
        array.addAll(this.pendingIds);
        Iterator iterator = array.iterator();
        while (iterator.hasNext()) {
            long pendData = (Long)iterator.next();
            if (id == pendData) {
                contains = true;
            }
        }
        return contains;
    }

    // Keeps only pending ids that are still shown; resets the list once it grows past 10 entries
    private void trimPendingIds() {
        ArrayList newPendingIds = new ArrayList(0);
        ArrayList pendingIdsClone = new ArrayList(0);
        pendingIdsClone.addAll(this.pendingIds);
        ArrayList shownIdsClone = new ArrayList(0);
        shownIdsClone.addAll(this.shownIds);
        Iterator pendingIdsItr = pendingIdsClone.iterator();

        while(pendingIdsItr.hasNext()) {
            Long pendingId = (Long)pendingIdsItr.next();
            Iterator shownIdsItr = shownIdsClone.iterator();

            while(shownIdsItr.hasNext()) {
                // The size check runs before each comparison, not after each add. Once 11 ids are
                // held, the next comparison empties the list and ends that inner loop, and only
                // pending ids examined later can be kept. With 12 pending ids all still shown, at
                // most one survives, and the rest count as unreported on the next pass.
                if (newPendingIds.size() > 10) {
                    newPendingIds.clear();
                    break;
                }

                Long shownId = (Long)shownIdsItr.next();
                // Null ids are never kept. A pending id is added once per matching shown entry, so
                // a duplicate in shownIds duplicates it here.
                if (pendingId != null && shownId != null && pendingId.longValue() == shownId.longValue()) {
                    newPendingIds.add(pendingId);
                }
            }
        }

        this.pendingIds.clear();
        this.pendingIds.addAll(newPendingIds);
    }

    /**
     * Used for the two halves of a video row: records the id as visible and, unless pending, tries
     * to report it. Both halves are measured against the whole row view passed in, so they are
     * exposed together or not at all.
     */
    private void collectVisibleItem(InformationBean informationBean, InfoItemView itemView, ArrayList visibleIds, ArrayList newIds) {
        if (informationBean != null && itemView != null && visibleIds != null) {
            long infoId = informationBean.f_infoId;
            visibleIds.add(Long.valueOf(infoId));
            if (!this.isPendingReport(infoId)) {
                if (this.reportItemExposure(informationBean, itemView)) {
                    newIds.add(Long.valueOf(infoId));
                }
            }
        }
    }

    // Reports the item only when the vertical center of its view lies inside the visible range
    private boolean reportItemExposure(InformationBean informationBean, InfoItemView itemView) {
        if (informationBean != null && itemView != null) {
            int[] itemViewLocation = new int[2];
            itemView.getLocationOnScreen(itemViewLocation);
            int itemViewHeight = itemView.getHeight();
            // Example: a view at screen y 1800 with height 400 has its center at 2000; against a
            // bottom of 1920 it is not reported. A center exactly on 0 or on the bottom is also
            // excluded.
            int y = itemViewLocation[1] + itemViewHeight / 2;
            if (y > this.visibleTop && y < this.visibleBottom) {
                Properties properties = new Properties();
                // Properties rejects null values, hence the empty-string fallbacks.
                properties.put("channelName", this.channelName == null ? "" : this.channelName);
                properties.put("channelId", this.channelId);
                properties.put("infoId", informationBean.f_infoId);
                properties.put("docId", informationBean.f_docid == null ? "" : informationBean.f_docid);
                properties.put("infoType", informationBean.f_isVideo == 1 ? "video" : "");
                properties.put("sInfoType", informationBean.f_infoType != null ? informationBean.f_infoType : "");
                properties.put("sAuthorId", informationBean.mAuthorId);
                properties.put("sIsVideo", informationBean.f_isVideo);
                properties.put("source", this.sourceType == 1 ? "history" : "info");
                properties.put("videoType", informationBean.f_isBilibliVideo == 1 ? 2 : 1);
                // Type 22 rows carrying a feed item add the moment fields and use a separate event
                // id; every other row uses the plain event.
                if (informationBean.getType() == 22 && informationBean.feeditemString != null) {
                    FeedItemInfo feedItemInfo = informationBean.feeditemString;
                    properties.put("momentId", feedItemInfo.getFeedItemId());
                    properties.put("circleId", feedItemInfo.getCircleId());
                    properties.put("momentType", feedItemInfo.getFeedItemType());
                    GameStat.reportEventWithProperties("540", "70219", properties);
                } else {
                    GameStat.reportEventWithProperties("540", "70218", properties);
                }

                // Both branches queue the id. That does nothing when channel is null or its
                // isRecommendReport is not positive.
                this.queueInfoReport(informationBean.f_infoId);
                return true;
            }
        }

        return false;
    }

    /**
     * A null holder counts as not exposed; otherwise the holder's bean is passed on, and
     * reportItemExposure null-checks it.
     */
    private boolean reportHolderExposure(InformationItem holder, InfoItemView itemView) {
        return holder == null ? false : this.reportItemExposure(holder.bean, itemView);
    }

    /**
     * Same pass as checkRecyclerViewExposure plus two ListView-only steps: video rows are split
     * into their two tagged beans, and every inspected row is written to show history.
     */
    private void checkListViewExposure() {
        if (this.listView == null) return;
        Log.d(InformationExposureTracker.logTag, "输出起始：" + this.firstVisible  + "\n" + "结束：" + this.lastVisible);
        ArrayList visibleIds = new ArrayList(0);
        ArrayList newIds = new ArrayList(0);
        // Child indices are relative to the first visible row, so children 0 through lastVisible -
        // firstVisible are checked. For example, setVisibleRange(3, 4) gives 3 and 7 and inspects
        // children 0 to 4. Indices past the child count return null and are skipped.
        for (int index = 0; index <= this.lastVisible - this.firstVisible; index++) {
            if (this.listView.getChildAt(index) != null) {
                View itemView = this.listView.getChildAt(index);
                if (itemView instanceof InfoItemView) {
                    InfoItemView itemViewInfo = (InfoItemView)itemView;
                    InformationItem infoItem = itemViewInfo.getItemData();
                    if (infoItem != null && infoItem.bean != null) {
                        long infoId = infoItem.bean.f_infoId;
                        visibleIds.add(Long.valueOf(infoId));
                        if (!this.isPendingReport(infoId)) {
                            if (this.reportHolderExposure(infoItem, itemViewInfo)) {
                                newIds.add(Long.valueOf(infoId));
                            }
                        }
                        // Runs even when the row was skipped as pending or lay outside the band,
                        // so history records every inspected row, not only reported ones.
                        this.recordInfoShown(infoItem.bean);
                    } else if (itemViewInfo instanceof InfoVideoItemView) {
                        InfoVideoItemView itemViewVideo = (InfoVideoItemView)itemViewInfo;
                        View firstItem = itemViewVideo.getFirstItemView();
                        View secondItem = itemViewVideo.getSecondItemView();
                        InformationBean firstBean;
                        InformationBean secondBean;
                        if (firstItem != null) {
                            // Each half stores its bean as a view tag under
                            // BizInfoResourceIds.infoBeanTag. A missing tag yields null, which
                            // collectVisibleItem and recordVideoShown ignore.
                            firstBean = (InformationBean)firstItem.getTag(BizInfoResourceIds.infoBeanTag);
                            this.collectVisibleItem(firstBean, itemViewVideo, visibleIds, newIds);
                            this.recordVideoShown(firstBean);
                        }

                        if (secondItem != null) {
                            secondBean = (InformationBean)secondItem.getTag(BizInfoResourceIds.infoBeanTag);
                            this.collectVisibleItem(secondBean, itemViewVideo, visibleIds, newIds);
                            this.recordVideoShown(secondBean);

                        }
                    }
                }
            }
        }
        // New ids join pendingIds before shownIds is replaced, so trimPendingIds keeps just the
        // ids seen in this pass, subject to its size reset.
        this.pendingIds.addAll(newIds);
        this.shownIds.clear();
        this.shownIds.addAll(visibleIds);
        this.trimPendingIds();
    }

    /**
     * RecyclerView variant: only InfoItemView children with item data are considered, no show
     * history is written, and the positions come from the scroll listener.
     */
    private void checkRecyclerViewExposure() {
        if (this.recyclerView == null) return;
        Log.d(InformationExposureTracker.logTag, "输出起始：" + this.firstVisible  + "\n" + "结束：" + this.lastVisible);
        ArrayList visibleIds = new ArrayList(0);
        ArrayList newIds = new ArrayList(0);
        for (int index = 0; index <= this.lastVisible - this.firstVisible; index++) {
            if (this.recyclerView.getChildAt(index) != null) {
                View itemView = this.recyclerView.getChildAt(index);
                if (itemView instanceof InfoItemView) {
                    InfoItemView itemViewInfo = (InfoItemView) itemView;
                    InformationItem infoItem = itemViewInfo.getItemData();
                    if (infoItem != null && infoItem.bean != null) {
                        long infoId = infoItem.bean.f_infoId;
                        visibleIds.add(Long.valueOf(infoId));
                        if (!this.isPendingReport(infoId)) {
                            if (this.reportHolderExposure(infoItem, itemViewInfo)) {
                                newIds.add(Long.valueOf(infoId));
                            }
                        }
                    }
                }
            }
        }

        this.pendingIds.addAll(newIds);
        this.shownIds.clear();
        this.shownIds.addAll(visibleIds);
        this.trimPendingIds();
    }

    /**
     * Marks the video id in the in-memory cache at once and writes it to storage with flag 0 on a
     * background thread. It does this only when the channel filters info history and
     * GameManager.isCFIP() holds.
     */
    private void recordVideoShown(final InformationBean bean) {
        if (this.channel != null && this.channel.filterInfoHistory && bean != null && GameManager.isCFIP()) {
            InformationShowHistoryStorage.getInstance().saveHasReportVideoItemToMemoryCache(bean.f_infoId);
            ThreadPool.runInBackground(new Runnable() {
                public void run() {
                    InformationShowHistoryStorage.getInstance().saveOrUpdateInfoItem(bean.f_infoId, bean.f_title, 0);
                }
            });
        }
    }

    /**
     * Same two-step write with flag 1, gated on the channel's isRecommendReport being at least 1.
     */
    private void recordInfoShown(final InformationBean bean) {
        if (this.channel != null && bean != null) {
            int reportFlag = this.channel.isRecommendReport;
            if (reportFlag >= 1) {
                InformationShowHistoryStorage.getInstance().saveInfoItemToMemoryCache(bean.f_infoId);
                ThreadPool.runInBackground(new Runnable() {
                    public void run() {
                        InformationShowHistoryStorage.getInstance().saveOrUpdateInfoItem(bean.f_infoId, bean.f_title, 1);
                    }
                });
            }
        }
    }

    /**
     * Entry point for ListView hosts. It stores the range and runs the pass on the UI thread,
     * because the pass reads child views and their screen positions. lastVisible becomes position
     * + length, so length acts as the offset to the last row.
     */
    public void setVisibleRange(int position, int length) {
        this.firstVisible = position;
        this.lastVisible = position + length;

        ThreadPool.runOnUiThread(new Runnable() {
            public void run() {
                InformationExposureTracker.this.checkListViewExposure();
            }
        });
    }

    /**
     * Replaces any delayed run with an immediate post, so queued ids go out on the handler's next
     * turn; with nothing queued the task sends nothing.
     */
    public void flushReports() {
        this.handler.removeCallbacks(this.reportTask);
        this.handler.post(this.reportTask);
    }

    // Queues the id and sends the batch after 5 seconds, or right away once 5 ids are queued
    public void queueInfoReport(long infoId) {

        // Ids of 0 or below are dropped. For example, four ids spaced 2 s apart are sent together
        // 5 s after the fourth; a fifth id inside that window sends all five at once.
        if(this.channel != null && infoId > 0L) {
            if (this.channel.isRecommendReport > 0) {
                String sInfoId = String.valueOf(infoId);
                this.reportIds.add(sInfoId);
                ++this.reportCount;
                // Removing before each post keeps at most one run pending, so every new id
                // restarts the 5 s wait.
                this.handler.removeCallbacks(this.reportTask);
                this.handler.postDelayed(this.reportTask, 5000L);
                if (this.reportCount >= 5) {
                    this.handler.removeCallbacks(this.reportTask);
                    this.handler.post(this.reportTask);
                }
            }
        }
    }
}
