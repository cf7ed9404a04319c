/*
 * Adapts the moment feed list to one circle. It builds the list request for the current channel
 * and parses results into FeedItems tagged with report data. It also sends like, comment, menu and
 * pin actions to circle-specific handlers. For channels other than 1, shown feeds are written to
 * CircleHotFeedStorage off the UI thread, and loadedIds tracks what was written. On the first page
 * it asks GameDownloadManager for a download entry. updateDownloadItem inserts that entry as a
 * placeholder feed with id -3.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.immersionvideo.FeedBizInfo;
import com.tencent.gamehelper.manager.CircleHotFeedManager;
import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetMomentListScene;
import com.tencent.gamehelper.netscene.MomentCleScene;
import com.tencent.gamehelper.netscene.MomentCommentScene;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.storage.CircleHotFeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentFeedListAdapter;
import com.tencent.gamehelper.ui.moment.common.FeedActionHelper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子动态列表的Adapter
 * 添加下载入口
 */
public class CircleFeedListAdapter extends MomentFeedListAdapter {
    // 查询动态列表的类型：1 最新发表，2 最热动态，3 最新回复
    private int channelId = 2;
    private FeedActionHelper feedActionHelper2;
    private FeedItem downloadFeed;
    private GameDownloadInfo downloadInfo;
    private String tagName = "";
    private String reportTagName = "";
    /**
     * Feed ids already written to the hot-feed store. getView skips these so the same feed is not
     * written again.
     */
    private Set loadedIds = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * Last hasMore value from a channel-2 response. A value of 0 stops getView from recording
     * feeds.
     */
    private int hasMore = 1;

    /**
     * Stays true until the download entry's exposure has been reported once after loading. It is
     * reset when no entry comes back, so the next entry is reported again.
     */
    public boolean needsInitialLoad = true;

    public CircleFeedListAdapter(Activity a, ListView list, ContextWrapper contextWrapper) {
        super(a, list, contextWrapper);
        feedActionHelper2 = new FeedActionHelper(a, contextWrapper);
    }

    /**
     * 按下载信息在列表中插入或移除下载入口
     *
     * @return 是否插入了下载入口
     */
    private boolean updateDownloadItem() {
        // With no download info, any inserted placeholder is removed. downloadFeed is cleared only
        // if it was actually in the list.
        if (downloadInfo == null) {
            if (downloadFeed != null) {
                if (items != null) {
                    if (items.contains(downloadFeed)) {
                        items.remove(downloadFeed);
                        downloadFeed = null;
                    }
                }
            }
            return false;
        }
        int position = 0;
        // The placeholder is created once and reused, so later contains() checks find the same
        // object.
        if (downloadFeed == null) {
            downloadFeed = new FeedItem();
            downloadFeed.f_feedId = -3;
        }
        downloadFeed.extra.put("REC_DOWNLOAD_INFO", downloadInfo);
        position = downloadInfo.showPosition;
        // Negative positions are clamped to 0. Example with 5 items: showPosition 5 appends, 2
        // inserts before the third item, and 8 inserts nothing and returns false until the list
        // has at least 8 items.
        position = position < 0 ? 0 : position;
        // An entry already in the list stays where it is, even if showPosition has changed.
        if (items != null && !items.contains(downloadFeed)) {
            if (items != null && items.size() >= position) {
                if (position == items.size()) {
                    items.add(downloadFeed);
                } else {
                    items.add(position, downloadFeed);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public List parseItems(JSONObject result) {
        List items = new ArrayList();
        try {
            JSONArray list = result.getJSONArray("list");
            for (int i = 0; i < list.length(); ++i) {
                JSONObject o = list.getJSONObject(i);
                FeedItem item = FeedItem.initFromJson(o);
                item.parseFeedData();
                FeedBizInfo.attachBizInfo(6, 0L, 0L, 0L, 0L, 0, contextWrapper.circleId, item);
                if (item.extra == null) {
                    item.extra = new HashMap<String, Object>();
                }
                // Each item records the channel and report tag current when it was loaded, so
                // later reports use those values.
                item.extra.put("reportChannelId", channelId);
                item.extra.put("reportTagName", reportTagName);
                items.add(item);
            }
            // Only channel 2 prunes the store. hasMore 0 wipes all stored feeds and loadedIds;
            // otherwise this channel's entries older than 24 hours are deleted.
            if (channelId == 2) {
                hasMore = result.optInt("hasMore");
                if (hasMore == 0) {
                    int deleted = CircleHotFeedManager.getInstance().deleteAll();
                    loadedIds.clear();
                    TLog.d("CircleFeedListAdapter", "deleted items:" + deleted);
                } else {
                    // 24 * 3600 * 1000 is 86,400,000, which fits in an int, so the product does
                    // not overflow before the subtraction.
                    long beforeTime = System.currentTimeMillis() - 24 * 3600 * 1000;
                    int deleted = CircleHotFeedManager.getInstance().deleteBeforeTime(beforeTime, channelId);
                    TLog.d("CircleFeedListAdapter", "deleted items:" + deleted);
                }
            }
        } catch (JSONException e) {
            // On a parse error, the items read so far (possibly none) are returned instead of
            // failing the page.
            e.printStackTrace();
        }
        return items;
    }

    @Override
    protected BaseNetScene createAddCommentRequest(long feedId, CommentItem comment) {
        return new MomentCommentScene(comment, this.contextWrapper.gameId, feedId, contextWrapper.circleId);
    }

    @Override
    public void onShare(FeedItem item) {
        super.onShare(item);
    }

    @Override
    public void addItems(List items) {
        super.addItems(items);
        // Runs after every page, so the download entry is inserted once the list is long enough
        // for its position.
        updateDownloadItem();
    }

    public void clearLoadedIds() {
        if (loadedIds != null) {
            loadedIds.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedItem feedItem = (FeedItem) this.items.get(position);
        if (feedItem.f_feedId != -1 && feedItem.f_feedId != -3 && hasMore != 0) {
            // 条件 1、不是默认feed;2、有更多;3、不是最新动态;4、没有查询过
            if (channelId != 1 && !loadedIds.contains(feedItem.f_feedId)) {
                // The write runs on a background thread. The id joins loadedIds only after
                // addOrUpdate succeeds, so a failed write is tried again the next time the row is
                // shown.
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        long updateTime = System.currentTimeMillis();
                        CircleHotFeedItem hotFeedItem = CircleHotFeedItem.initFromObject(feedItem, updateTime, channelId);
                        boolean added = CircleHotFeedStorage.getInstance().addOrUpdate(hotFeedItem, false);
                        if (added) {
                            loadedIds.add(feedItem.f_feedId);
                        }
                        TLog.d("CircleFeedListAdapter", feedItem.f_feedId + " added:" + added);
                    }
                }, ThreadPool.Priority.HIGH);
            }
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public void onMore(FeedItem item, View view) {
        feedActionHelper2.showOperationMenu(item, view);
    }

    @Override
    protected MomentLikeScene createLikeRequest(FeedItem item, int opType, long replyId) {
        return new MomentCleScene(item.f_gameId, contextWrapper.userId,
                contextWrapper.nickName, replyId, item.f_feedId, opType, contextWrapper.circleId);
    }

    protected void requestDownloadInfo() {
        GameDownloadManager.getInstance().requestGameDownloadInfoForScene("802", contextWrapper.circleId + "", new GameDownloadManager.LoadCallback() {
            @Override
            public void onGameDownloadInfoLoaded(List list) {
                if (list != null && list.size() > 0) {
                    downloadInfo = (GameDownloadInfo) list.get(0);
                    // The list is changed on the UI thread, and redrawn only if the entry was
                    // newly inserted.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (updateDownloadItem()) {
                                notifyDataSetChanged();
                            }
                            if (needsInitialLoad) {
                                needsInitialLoad = false;
                                reportDownloadExposure("loadData");
                            }
                        }
                    });
                } else {
                    // Clearing downloadInfo makes the next updateDownloadItem call remove any
                    // placeholder.
                    downloadInfo = null;
                    needsInitialLoad = true;
                }
            }
        });
    }

    public void reportDownloadExposure(String from) {
        if (downloadInfo == null) {
            return;
        }
        TLog.d("DOWNLOAD_APK", "圈子详情页面曝光上报----->>>>from " + from);
        GameDownloadManager.reportPageExposure(downloadInfo, "802", null, null);
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setReportTagName(String tagName) {
        this.reportTagName = tagName;
    }

    @Override
    public void onAddFriend(long userId) {
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;

        // Switching channel restarts paging from the newest feed.
        this.lastFeedTime = 0l;
    }

    @Override
    public BaseNetScene createSceneRequest() {
        // lastFeedId 0 means the first page. Only then, for channels other than 1 and 2, is stored
        // data dropped, and only then is the download entry requested again.
        if (this.lastFeedId == 0) {
            if (channelId != 2 && channelId != 1) {
                // 清除老ID记录
                clearLoadedIds();
                CircleHotFeedManager.getInstance().deletAllBytype(channelId);
            }
            requestDownloadInfo();
        }
        String afterFeedId = "";
        // Channel 1 sends an empty afterFeedId. Other channels send the id CircleHotFeedManager
        // returns for the last 24 hours.
        if (channelId != 1) {
            long beforeTime = System.currentTimeMillis() - 24 * 3600 * 1000;
            afterFeedId = CircleHotFeedManager.getInstance().getAfterFeedId(beforeTime, channelId);
        }
        // The time cursor is sent only when paging from a feed id; for the first page it is forced
        // to 0.
        lastFeedTime = lastFeedId != 0 ? lastFeedTime : 0l;
        return new GetMomentListScene(this.contextWrapper.sceneGameId, this.contextWrapper.circleId, lastFeedId, lastFeedTime, channelId, afterFeedId, tagName);
    }

    @Override
    public void onCircleAction(long feedId, CommentItem item) {
        super.onCircleAction(feedId, item);
    }

    @Override
    public void onStatusCheck(final int status, final long feedId) {
        super.onStatusCheck(status, feedId);
    }

    @Override
    public void onReport(FeedItem item) {
        // The report action is used as pin/unpin. It asks to pin when f_isTop is not 1 and to
        // unpin otherwise.
        FeedActionHelper.showTopConfirmDialog(activity, item, item.f_isTop != 1, contextWrapper, new Callback() {
            @Override
            public void callback(Object... params) {
                if (params != null && params.length == 2 &&
                        (params[1] != null) && (params[1] instanceof Boolean) && (boolean)params[1]) {
                    // 成功置顶或取消置顶
                    if (listView != null && listView instanceof FeedPageListView) {
                        // 自动刷新列表
                        ((FeedPageListView)listView).scrollToTopAndRefresh();
                    }
                }
            }
        });
    }

    @Override
    public void onBlack(long userid) {
        super.onBlack(userid);
    }
}
