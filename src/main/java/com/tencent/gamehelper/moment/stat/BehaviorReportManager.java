/*
 * Batches Behavior records and uploads them as BehaviorReportScene requests, with one manager per
 * game. report hands a behavior to a pool thread, which queues it in memory and saves it to the
 * per-game store. It then uploads the queue at once if it holds more than five items, or else arms
 * a 30-second main-thread timer that uploads whatever is queued. Separately, five seconds after
 * creation the manager prunes old stored rows and uploads stored rows in pages of 50, deleting
 * each page after a successful send. The lock guards only the in-memory queue.
 */
package com.tencent.gamehelper.moment.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.bible.utils.log.Logger2;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class BehaviorReportManager {

    /**
     * Shared instance, replaced by getInstance whenever the current game id changes.
     */
    private static BehaviorReportManager instance;
    private LinkedList pendingBehaviors;

    /**
     * Delay in milliseconds before the timer-driven upload of a partly filled queue.
     */
    private static final int BEHAVIOR_HANDLE_TIME = 30000;
    private Handler handler;

    private long gameId;

    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private BehaviorDao behaviorDao;

    public BehaviorReportManager() {
        // The handler runs on the main looper, so message 1 hands forceReport to ThreadPool
        // instead of uploading on the UI thread.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.infoFormat(BehaviorReportManager.class.getSimpleName(), "Start to force report behaviors by time limit.[timeLimit:%d]", BEHAVIOR_HANDLE_TIME);
                            TLog.d(BehaviorReportManager.class.getSimpleName(), "time to forceReport.");
                            forceReport();
                        }
                    });
                }
                return false;
            }
        });
        pendingBehaviors = new LinkedList();
        // The delayed task reads behaviorDao, which getInstance assigns only after this
        // constructor returns, so the task relies on running after that.
        scheduleCachedReport();
    }

    /**
     * The order is queue, then persist, then decide whether to upload. The same object sits both
     * in memory and in the store.
     */
    private void enqueue(Behavior behavior) {
        try {
            lock.writeLock().lock();
            pendingBehaviors.add(behavior);
            behaviorDao.saveBehavior(behavior);
        } finally {
            lock.writeLock().unlock();
        }
        checkReportThreshold();
    }

    /**
     * The check is strictly greater than, so the sixth queued behavior triggers the immediate
     * upload.
     */
    private static int QUEUED_SIZE_LIMIT = 5;

    private void checkReportThreshold() {
        int queuedSize = 0;
        try {
            lock.readLock().lock();
            queuedSize = pendingBehaviors.size();
        } finally {
            lock.readLock().unlock();
        }


        if (queuedSize > QUEUED_SIZE_LIMIT) {
            Logger2.infoFormat(BehaviorReportManager.class.getSimpleName(), "Start to force report behaviors by size limit."
                            + "[queuedSize:%d,sizeLimit:%d]",
                    queuedSize, QUEUED_SIZE_LIMIT);
            forceReport();
        } else {

            // Only one timer message is pending at a time. The 30-second window therefore starts
            // with the first behavior queued while no timer was armed, not with the latest one.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, BEHAVIOR_HANDLE_TIME);
            }

        }
    }

    private void scheduleCachedReport() {
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                behaviorDao.deleteOutdatedBehaviors();
                try {
                    lock.writeLock().lock();
                    // Everything queued so far is already stored and goes out with the cached upload.
                    pendingBehaviors.clear();
                } finally {
                    lock.writeLock().unlock();
                }
                reportCachedBehaviors();
            }
        }, 5000L);
    }

    /**
     * Drains the whole queue under the write lock, then sends after unlocking. A behavior enqueued
     * during the drain waits for the next upload. On success the stored copies are deleted.
     */
    private void forceReport() {
        TLog.d(BehaviorReportManager.class.getSimpleName(), "forceReport");
        List behaviors = null;
        try {
            lock.writeLock().lock();
            int queuedSize = pendingBehaviors.size();
            if (queuedSize > 0) {
                behaviors = new ArrayList();
                for (int i = 0; i < queuedSize; i++) {
                    behaviors.add(pendingBehaviors.poll());
                }
            }
        } finally {
            lock.writeLock().unlock();
        }

        if (behaviors != null && behaviors.size() > 0) {
            final BehaviorReportScene scene = new BehaviorReportScene(behaviors, getUserIdString(), gameId);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errCode, int errType, String errMsg, JSONObject result, Object data) {
                    if (errCode == 0) {
                        onReportSuccess(scene);
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }

    }

    /**
     * Synchronized so that concurrent callers get one instance. With no user info the game id is
     * 0. If the held instance has game 10 and the user info now reports 20, a new manager with its
     * own BehaviorDao replaces it. The old instance keeps its own queue, and nothing is moved to
     * the new one.
     */
    public static final synchronized BehaviorReportManager getInstance() {
        long gameId = 0L;
        BehaviorUserInfo userInfo = BehaviorEnv.getUserInfo();
        if (userInfo != null) {
            gameId = userInfo.getGameId();
        }

        if (instance != null && instance.gameId != gameId) {
            instance = null;
        }

        if (instance == null) {
            instance = new BehaviorReportManager();
            instance.gameId = gameId;
            instance.behaviorDao = new BehaviorDao(gameId);
        }

        return instance;
    }

    /**
     * Returns an empty string when there is no user info, and BehaviorReportScene then leaves
     * userId out of the request.
     */
    private String getUserIdString() {
        BehaviorUserInfo userInfo = BehaviorEnv.getUserInfo();
        if (userInfo != null) {
            return String.valueOf(userInfo.getUserId());
        }
        return "";
    }

    /**
     * Each success deletes the uploaded page and recurses, loading again from offset 0 because the
     * sent rows are gone. The chain stops at the first failure or at an empty page.
     */
    private void reportCachedBehaviors() {
        final List behaviors = behaviorDao.loadBehaviors(0, 50);
        if (behaviors == null || behaviors.isEmpty()) {
            Logger2.debug(BehaviorReportManager.class.getSimpleName(), "report cached behaviors, count=0");
            return;
        }

        TLog.d(BehaviorReportManager.class.getSimpleName(), "report cached behaviors, count=%d", behaviors.size());
        final BehaviorReportScene scene = new BehaviorReportScene(behaviors, getUserIdString(), gameId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject result, Object data) {
                if (errCode == 0) {

                    onReportSuccess(scene);
                    reportCachedBehaviors();
                } else {
                    onReportFailed(scene);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Only logs. The rows stay in the store and are sent again the next time a manager is created
     * and runs its cached upload.
     */
    public void onReportFailed(BehaviorReportScene scene) {
        List behaviors = scene.getBehaviors();
        for (int i = 0; i < behaviors.size(); i++) {
            Logger2.errorFormat(BehaviorReportManager.class.getSimpleName(), "BehaviorReportFailed, behavior:%s", behaviors.get(i));
        }
    }

    /**
     * Only rows with a non-zero _id are deleted, since zero means the behavior has no stored key.
     */
    public void onReportSuccess(BehaviorReportScene scene) {
        List behaviors = scene.getBehaviors();
        List deleteBehaviors = new ArrayList();
        for (int i = 0; i < behaviors.size(); i++) {
            Behavior behavior = (Behavior) behaviors.get(i);
            Logger2.infoFormat(BehaviorReportManager.class.getSimpleName(), "BehaviorReportSuccess, behavior:%s", behavior);

            if (behavior._id != 0) {
                deleteBehaviors.add(behavior);
            }
        }

        if (deleteBehaviors.size() > 0) {
            behaviorDao.deleteBehaviors(deleteBehaviors);
        }
    }

    /**
     * Returns immediately. Queuing, saving and the threshold check all happen on a ThreadPool
     * thread, so report can be called from the UI thread.
     */
    public void report(final Behavior behavior) {

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                enqueue(behavior);
            }
        });
    }
}
