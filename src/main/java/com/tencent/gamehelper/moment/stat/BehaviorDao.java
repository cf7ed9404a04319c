/*
 * Persistence helper for Behavior records, with the entity manager keyed per game by "gameid_"
 * plus the game id and the Context taken from BehaviorEnv. Each method opens that manager again
 * and does nothing when none is returned. Database exceptions are printed and swallowed, so
 * callers never learn that a save or delete failed.
 */
package com.tencent.gamehelper.moment.stat;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.exception.DBException;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.bible.utils.log.Logger2;
import com.tencent.gamehelper.components.db.EntityManagerFactory;

import java.util.List;

class BehaviorDao {
    private static final String TAG = "b";
    private long gameId;

    public BehaviorDao(long gameId) {
        this.gameId = gameId;
    }

    private EntityManager openDatabase() {
        // The Context comes from BehaviorEnv and is null until user info has been set.
        EntityManager entityManager = EntityManagerFactory.getInstance(BehaviorEnv.getContext()).getDao(Behavior.class, "gameid_" + gameId);
        return entityManager;
    }

    public void deleteBehaviors(List behaviors) {
        EntityManager em = openDatabase();
        if (em != null) {
            try {
                em.deleteAll(behaviors);
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
        // Logs the requested count even when no manager was available or the delete threw.
        Logger2.debugFormat(TAG, "deleteBehaviors count=%d", behaviors.size());
    }

    public void deleteOutdatedBehaviors() {
        EntityManager em = openDatabase();
        if (em != null) {
            try {
                // The cutoff is the current time minus 60*60*24*840 = 72,576,000 milliseconds,
                // about 20.2 hours.
                em.deleteWhere(SqlCondition.create(Behavior.COLUMN_ACTION_TIME, "<",
                        System.currentTimeMillis() - 60 * 60 * 24 * 840L));
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
        Logger2.debug(TAG, "deleteOutDateBehaviors");
    }

    public List loadBehaviors(int offset, int limit) {
        EntityManager em = openDatabase();
        if (em != null) {
            // Rows come back in the store's default order. The method returns null when no manager
            // exists, and reportCachedBehaviors treats null like an empty list.
            List behaviors = em.findAll(SqlQuery.create().limit(limit).offset(offset));
            Logger2.debugFormat(TAG, "loadBehaviors, count=%d offset=%d limit=%d",
                    behaviors.size(), offset, limit);
            return behaviors;
        }
        return null;
    }

    public void saveBehavior(Behavior behavior) {
        EntityManager em = openDatabase();
        if (em != null) {
            try {
                em.save(behavior);
                Logger2.debug(TAG, "saveBehavior success :" + behavior);
            } catch (DBException e) {
                e.printStackTrace();
                Logger2.debugFormat(TAG, "saveBehavior error:%s", e.getMessage());
            }
        }
    }
}
