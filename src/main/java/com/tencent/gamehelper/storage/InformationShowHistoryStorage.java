/*
 * Tracks which information and video ids have already been shown, using two in-memory LimitQueue
 * lists created with capacity LIMIT, and persists show records through the
 * InformationShowHistoryBean entity manager. initHasShowVideoList must run first: it creates the
 * queues and, guarded by isHasInitFormDb, fills them on the thread pool from up to LIMIT saved
 * records ordered by f_saveTime before calling back. After that, the memory-save methods add ids
 * without duplicates, and the getters join the queued ids into a pipe-separated string.
 * saveOrUpdateInfoItem writes only to the database, not to the queues.
 */
package com.tencent.gamehelper.storage;

import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.model.InformationShowHistoryBean;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InformationShowHistoryStorage {
    /**
     * Capacity passed to both id queues, and the maximum number of history rows read on load.
     */
    public static final int LIMIT = 500;

    private static InformationShowHistoryStorage instance = null;
    private LimitQueue<Long> hasShowInfoIds;
    private LimitQueue<Long> hasShowVideoIds;
    /**
     * Set once the database load has started; nothing in this class ever clears it.
     */
    private AtomicBoolean isHasInitFormDb = new AtomicBoolean(false);

    private InformationShowHistoryStorage() {
    }

    public static InformationShowHistoryStorage getInstance() {
        synchronized (InformationShowHistoryStorage.class) {
            if (instance == null) {
                instance = new InformationShowHistoryStorage();
            }
        }
        return instance;
    }

    public String getAllShowInfoIds() {
        return getIdsAsString(hasShowInfoIds, "INFO_REPORT_TEST");
    }

    public String getFirstPageInfoIds(List<Long> ids) {
        return getIdsAsString(ids, "PAGE_INFO_REPORT");
    }

    /**
     * Joins the ids with a trailing separator, so 3 and 7 give "3|7|"; null or empty input returns
     * null rather than an empty string. Each non-empty result is logged under the given tag.
     */
    private String getIdsAsString(Collection<Long> ids, String tag) {
        if (ids == null || ids.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) {
            sb.append(id);
            sb.append("|");
        }
        Log.d(tag, "---------------->>>>>>>" + "size:" + ids.size() + " ids:" + sb.toString());
        return sb.toString();
    }
    public String getHasShowVideoIds() {
        return getIdsAsString(hasShowVideoIds, "VIDEO_REPORT_TEST");
    }

    public void initHasShowVideoList(@NonNull final Runnable callBack) {
        // When already initialized, the callback runs synchronously on the caller's thread;
        // otherwise it runs later on a pool thread.
        if (isHasInitFormDb.get() && (hasShowVideoIds != null || hasShowInfoIds != null)) {
            callBack.run();
        } else {
            // The queues are created before the background task starts, so the memory-save methods
            // can already accept ids while the load is running.
            if (hasShowVideoIds == null) {
                hasShowVideoIds = new LimitQueue<>(LIMIT);
            }
            if (hasShowInfoIds == null) {
                hasShowInfoIds = new LimitQueue<>(LIMIT);
            }
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (isHasInitFormDb.compareAndSet(false, true)) {
                        // Setting the flag before loading makes later calls take the synchronous
                        // branch instead of loading again.
                        InformationShowHistoryStorage.getInstance()
                                .initLastInfoIds(hasShowVideoIds, hasShowInfoIds);
                    }
                    callBack.run();
                }
            });
        }
    }

    /**
     * 从数据库初始化已经上报的数据
     *
     * @param hasShowVideoList 视频的ids
     */
    public void initLastInfoIds(LimitQueue<Long> hasShowVideoList, LimitQueue<Long> hasShowInfoList) {
        if (hasShowInfoList == null || hasShowVideoList == null) {
            return;
        }
        List<InformationShowHistoryBean> informationShowHistoryBeans = InformationShowHistoryBean.getEntityManager().findAll(
                SqlQuery.create().orderBy("f_saveTime", true).limit(LIMIT));
        if (informationShowHistoryBeans == null || informationShowHistoryBeans.size() == 0) {
            return;
        }
        for (InformationShowHistoryBean informationShowHistoryBean : informationShowHistoryBeans) {
            // Ids of 0 are skipped, and ids already present are not added twice. A record enters
            // the video queue only when its f_type is 0 and its id was new to the info queue, so a
            // type 0 record whose id is already in the info queue never reaches the video queue.
            if (informationShowHistoryBean.f_infoId != 0 && !hasShowInfoList.contains(informationShowHistoryBean.f_infoId)) {
                hasShowInfoList.offer(informationShowHistoryBean.f_infoId);
                if (informationShowHistoryBean.f_type == 0 && !hasShowVideoList.contains(informationShowHistoryBean.f_infoId)) {
                    hasShowVideoList.offer(informationShowHistoryBean.f_infoId);
                }
            }
        }
        Log.d("VIDEO_REPORT_TEST", "init end size:" + hasShowInfoList.size());
    }

    public boolean isHasInitFormDb() {
        return isHasInitFormDb.get();
    }

    /**
     * 添加到内存缓存
     *
     * @param id video 的id
     */
    public void saveHasReportVideoItemToMemoryCache(long id) {
        // Until initHasShowVideoList has created the queue, the id is dropped; the contains check
        // keeps the queue free of duplicates.
        if (hasShowVideoIds != null && !hasShowVideoIds.contains(id)) {
            hasShowVideoIds.offer(id);
        }
    }
    /**
     * 添加到内存缓存
     */
    public void saveInfoItemToMemoryCache(long id) {
        if (hasShowInfoIds != null && !hasShowInfoIds.contains(id)) {
            hasShowInfoIds.offer(id);
        }
    }

    /**
     * 保存或者更新一条已经上报过的数据
     *
     * @param infoId infoID
     * @param title  title
     */
    public void saveOrUpdateInfoItem(long infoId, String title, int type) {
        // Stores the current time as f_saveTime, which initLastInfoIds orders by when reloading;
        // the memory queues are not changed here.
        InformationShowHistoryBean informationShowHistoryBean = new InformationShowHistoryBean();
        informationShowHistoryBean.f_title = title;
        informationShowHistoryBean.f_infoId = infoId;
        informationShowHistoryBean.f_saveTime = System.currentTimeMillis();
        informationShowHistoryBean.f_type = type;
        InformationShowHistoryBean.getEntityManager().saveOrUpdate(informationShowHistoryBean);
    }


}
