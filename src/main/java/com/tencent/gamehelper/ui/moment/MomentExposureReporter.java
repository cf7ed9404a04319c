/*
 * Tracks which feed items appear on screen in a RecyclerView or ListView and reports each one as
 * exposed once. A scroll-state change on a RecyclerView, or setVisibleRange for a ListView,
 * records the visible position range and scans the children. An item counts as exposed when its
 * vertical center lies between one quarter and three quarters of the screen height; it then gets a
 * stat event and, when reportToServer is set, its id is queued. Queued ids go out as one
 * comma-joined topic_view request after 5 ids, after 5 seconds with no new id, or on flushPending.
 * reportedFeedIds and likeFeedIds carry the scan state from one pass to the next.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.ReportExposureScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 动态曝光上报辅助类
 */
public class MomentExposureReporter {
    RecyclerView recyclerView;
    ListView listView;
    private static final String TAG = "f0";
    /**
     * Ids of the feed items found in the latest scan, which trimReportedIds compares against.
     */
    private ArrayList likeFeedIds = new ArrayList(0);    //当前可见的动态ID
    /**
     * Ids already reported, checked before each exposure so that repeated scans do not resend an
     * item still in this list.
     */
    private ArrayList reportedFeedIds = new ArrayList(0); //记录已(曝光)上报过的动态

    /**
     * The exposure band in screen pixels, set on a pool thread to a quarter and three quarters of
     * screen height: a 2400-pixel screen gives 600 and 1800. While both are 0, no item can pass
     * the band check.
     */
    private int topOffset = 0;
    private int bottomOffset = 0;

    private FeedReportParam reportParam;

    //topic_view 暂存批量大小与延时冲刷
    private Handler handler = new Handler();
    private ArrayList pendingTopicIds = new ArrayList();
    /**
     * Kept equal to the pending list's size and reset together with it in flushRunnable.
     */
    private int pendingTopicCount = 0;

    public static class FeedReportParam {
        public long tagId;
        public int momentType;
        public String tagName;
        public int from; //0-动态页；1-自己主页；2-他人主页
        public boolean reportToServer;

        public FeedReportParam(long tagId, int momentType, String tagName, int from, boolean reportToServer) {
            this.tagId = tagId;
            this.momentType = momentType;
            this.tagName = tagName;
            this.from = from;
            this.reportToServer = reportToServer;
        }

        @Override
        public String toString() {
            return "FeedReportParam{" +
                    "tagId=" + tagId +
                    ", momentType=" + momentType +
                    ", tagName='" + tagName + '\'' +
                    ", from=" + from +
                    ", reportToSever=" + reportToServer +
                    '}';
        }
    }

    public MomentExposureReporter(RecyclerView recyclerView, long tagId, int momentType, String tagName, int from) {
        // The short constructors set reportToServer to false, so they only send stat events and
        // never queue ids for the server.
        this(recyclerView, null, tagId, momentType, tagName, from, false);
    }

    public MomentExposureReporter(RecyclerView recyclerView, FeedReportParam param) {
        this(recyclerView, null, param.tagId, param.momentType, param.tagName, param.from, param.reportToServer);
    }

    public MomentExposureReporter(ListView listView, long tagId, int momentType, String tagName, int from) {
        this(null, listView, tagId, momentType, tagName, from, false);
    }

    public MomentExposureReporter(ListView listView, FeedReportParam param) {
        this(null, listView, param.tagId, param.momentType, param.tagName, param.from, param.reportToServer);
    }

    /**
     * Exactly one of the two views is expected; each init method returns early when its own view
     * is null.
     */
    private MomentExposureReporter(RecyclerView rv, ListView listView, long tagId, int momentType, String tagName, int from, boolean reportToServer) {
        this.recyclerView = rv;
        this.listView = listView;
        this.reportParam = new FeedReportParam(tagId, momentType, tagName, from, reportToServer);

        initRecyclerView();
        initScreenMetrics();
    }

    private void initScreenMetrics() {
        if (listView == null) return;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Screen height is read on a pool thread, and the band stays at 0 until this task
                // has run.
                int screenHeight = DeviceUtils.getScreenHeight(listView.getContext());
                topOffset = screenHeight / 4;
                bottomOffset = topOffset * 3;
            }
        });
    }

    private void initRecyclerView() {
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scans run when scrolling stops or a drag begins; only a LinearLayoutManager
                // supplies the positions, so other layout managers never trigger a scan.
                if (RecyclerView.SCROLL_STATE_IDLE == newState || RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    TLog.d("REPORT_TEST", this +
                            " newState:" + newState +
                            " params:" + String.valueOf(reportParam));
                    RecyclerView.LayoutManager layoutManager = MomentExposureReporter.this.recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        final LinearLayoutManager layout = (LinearLayoutManager) layoutManager;
                        // The positions come from the adapter, but the scan uses only their
                        // difference as a count of child indexes from 0. First 3 and last 6 scan
                        // children 0 to 3.
                        firstVisiblePosition = layout.findFirstVisibleItemPosition();
                        lastVisiblePosition = layout.findLastVisibleItemPosition();
                        reportRecyclerViewExposure();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //screen metrics
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int screenHeight = DeviceUtils.getScreenHeight(recyclerView.getContext());
                topOffset = screenHeight / 4;
                bottomOffset = topOffset * 3;
            }
        });
    }

    /**
     * A linear scan over every reported id, comparing unboxed values.
     */
    private boolean isReported(long feedId) {
        boolean reported = false;
        for (Long id : (ArrayList<Long>) reportedFeedIds) {
            if (feedId == id) {
                reported = true;
            }
        }
        return reported;
    }

    //清理已经过时了的动态ID
    private void trimReportedIds() {
        // Collects the reported ids that also appeared in the latest scan, and these then replace
        // the reported list.
        ArrayList removeList = new ArrayList(0);
        for (Long id : (ArrayList<Long>) reportedFeedIds) {
            for (Long liked : (ArrayList<Long>) likeFeedIds) {
                if (removeList.size() > 10) {
                    removeList.clear();
                    break;
                }
                if (id.longValue() == liked.longValue()) {
                    removeList.add(id);
                }
            }
        }
        reportedFeedIds.clear();
        reportedFeedIds.addAll(removeList);
    }

    private boolean reportExposure(FeedItem item, FeedItemView feedItemView) {
        if (item == null || feedItemView == null) {
            return false;
        }
        int[] position = new int[2];
        feedItemView.getLocationOnScreen(position);
        int height = feedItemView.getHeight();
        // The center uses the view's on-screen top: top 500 and height 400 give 700, which lies
        // inside a 600 to 1800 band.
        int posY = position[1] + height / 2;
        if (posY > topOffset && posY < bottomOffset) {
            Properties properties = new Properties();
            properties.put("channelId", reportParam.tagId);
            properties.put("channelName", reportParam.tagName == null ? "" : reportParam.tagName);
            properties.put("momentid", item.f_feedId);
            properties.put("momentType", item.getFeedItemType());
            // Source 0 maps to "moment" and any other value to "userHome"; the self flag is added
            // only for 1 (own page, "1") and 2 ("0").
            properties.put("source", reportParam.from == 0 ? "moment" : "userHome");
            if (reportParam.from == 1 || reportParam.from == 2) {
                properties.put("self", reportParam.from == 1 ? "1" : "0");
            }
            if (!TextUtils.isEmpty(item.f_feedCircles)) {
                // Only the first circle label is reported, and only when its circleId is positive.
                ArrayList<CircleLabel> cls = CircleLabel.getFormCleids(item);
                if (cls != null && cls.size() > 0) {
                    CircleLabel label = cls.get(0);
                    if (label != null && label.circleId > 0) {
                        properties.put("circleId", label.circleId);
                    }
                }
            }
            //traceid上报
            if (!TextUtils.isEmpty(item.postback)) {
                properties.put("traceId", item.postback);
            }
            // The assembled properties are sent as one stat event, and the id is then queued for
            // the server batch.
            GameStat.reportEventWithProperties("600", "23460", properties);
            //批量上报至服务端
            addTopicReport(item.f_feedId);
            // True tells the scan to record the id as reported; false leaves it eligible again on
            // the next scan.
            return true;
        }
        return false;
    }

    /**
     * Written by the RecyclerView listener or setVisibleRange and read by both scan methods.
     */
    int firstVisiblePosition = 0;
    int lastVisiblePosition = 0;

    private void reportListViewExposure() {
        if (listView == null) return;
        Log.d(TAG, "输出起始：" + firstVisiblePosition + "\n结束：" + lastVisiblePosition);
        ArrayList currentIds = new ArrayList(0);
        ArrayList reportIds = new ArrayList(0);
        // The loop walks child indexes 0 through last minus first; missing children and non-feed
        // views are skipped, and items without a FeedItem are skipped before their id is recorded.
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            if (listView.getChildAt(i) == null) {
                continue;
            }
            View child = listView.getChildAt(i);
            if (child instanceof FeedItemView) {
                FeedItemView feedItemView = (FeedItemView) child;
                FeedItem feedItem = feedItemView.getFeedItem();
                if (feedItem == null) {
                    continue;
                }
                long feedId = feedItem.f_feedId;
                currentIds.add(feedId);
                if (!isReported(feedId)) {
                    boolean flag = reportExposure(feedItem, feedItemView);
                    if (flag) {
                        reportIds.add(feedId);
                    }
                }
            }
        }
        // Order matters: new reports join the reported list and the seen list is replaced before
        // the trim compares them.
        reportedFeedIds.addAll(reportIds);
        likeFeedIds.clear();
        likeFeedIds.addAll(currentIds);
        trimReportedIds();
    }

    private void reportRecyclerViewExposure() {
        if (recyclerView == null) return;
        Log.d(TAG, "输出起始：" + firstVisiblePosition + "\n结束：" + lastVisiblePosition);
        ArrayList currentIds = new ArrayList(0);
        ArrayList reportIds = new ArrayList(0);
        // Same scan as the ListView version, run on the RecyclerView's children with positions
        // from the layout manager.
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            if (recyclerView.getChildAt(i) == null) {
                continue;
            }
            View child = recyclerView.getChildAt(i);
            if (child instanceof FeedItemView) {
                FeedItemView feedItemView = (FeedItemView) child;
                FeedItem feedItem = feedItemView.getFeedItem();
                if (feedItem == null) {
                    continue;
                }
                long feedId = feedItem.f_feedId;
                currentIds.add(feedId);
                if (!isReported(feedId)) {
                    boolean flag = reportExposure(feedItem, feedItemView);
                    if (flag) {
                        reportIds.add(feedId);
                    }
                }
            }
        }
        reportedFeedIds.addAll(reportIds);
        likeFeedIds.clear();
        likeFeedIds.addAll(currentIds);
        trimReportedIds();
    }

    /**
     * 暂存动态ID，满5条或延时5秒批量上报至服务端
     */
    private void addTopicReport(long feedId) {
        if (reportParam == null) return;

        // Ids of zero or below, and reporters without reportToServer, skip the queue entirely.
        if (feedId > 0 && reportParam.reportToServer) {
            String topicId = String.valueOf(feedId);
            pendingTopicIds.add(topicId);
            pendingTopicCount++;

            // 重置延时冲刷
            handler.removeCallbacks(flushRunnable);
            handler.postDelayed(flushRunnable, 5000L);

            // 达到批量大小，立即冲刷
            if (pendingTopicCount >= 5) {
                handler.removeCallbacks(flushRunnable);
                handler.post(flushRunnable);
            }
        }
    }

    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (reportParam == null) {
                return;
            }

            if (pendingTopicIds.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Pending ids are joined in arrival order, for example "101,102,103".
                for (int i = 0; i < pendingTopicIds.size(); i++) {
                    if (i > 0)
                        sb.append(",");
                    sb.append((String) pendingTopicIds.get(i));
                }
                String join = sb.toString();

                if (join.length() > 0) {
                    // A single ReportExposureScene carries the joined ids with the reporter's
                    // tagId and is queued through SceneCenter.
                    ReportExposureScene scene = new ReportExposureScene("topic_view", reportParam.tagId, join, 0L, "");
                    SceneCenter.getInstance().sendWithPriority(scene);
                }

                // The queue and counter are cleared after sending, whether or not anything was
                // sent.
                pendingTopicIds.clear();
                pendingTopicCount = 0;
            }
        }
    };

    public void setVisibleRange(final int firstVisible, final int visibleCount) {
        firstVisiblePosition = firstVisible;
        // lastVisiblePosition is first plus count: first 10 and count 4 give 14, so children 0 to
        // 4 are scanned, and indexes past the real children are skipped as null.
        lastVisiblePosition = firstVisible + visibleCount;
        if (listView == null) return;
        listView.post(new Runnable() {
            @Override
            public void run() {
                // The ListView scan runs on the main thread, not on the caller's thread.
                reportListViewExposure();
            }
        });
    }

    /**
     * 外部调用，触发立即冲刷
     */
    public void flushPending() {
        // Drops any waiting delayed flush and posts one to run as soon as the handler's thread is
        // free.
        handler.removeCallbacks(flushRunnable);
        handler.post(flushRunnable);
    }

    /**
     * Behaves exactly like flushPending: it cancels the delayed flush and posts an immediate one.
     */
    public void flushPendingNow() {
        handler.removeCallbacks(flushRunnable);
        handler.post(flushRunnable);
    }
}
