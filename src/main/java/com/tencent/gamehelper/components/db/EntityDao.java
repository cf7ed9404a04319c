/*
 * Wraps one EntityManager for a single entity class and adds list ordering on top of it. The
 * constructors pick the database through EntityManagerFactory: the per-user one, the default one,
 * or one built from a caller's DbConfig. saveAll numbers OrderedEntity items by their list
 * position before saving. For such classes, query adds an order-by on the __order__ column when
 * the caller gave none.
 */
package com.tencent.gamehelper.components.db;

import android.content.Context;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.bible.db.sqlite.SqlQuery;

import java.util.List;

public class EntityDao {
    private EntityManager dao;
    private Class entityClass;

    /**
     * Writes each OrderedEntity's list position into orderIndex in place and returns the same
     * list. Positions count every element, so in [a, x, b] where only x is not ordered, a gets 0
     * and b gets 2. A null list passes through unchanged.
     */
    private static List assignOrderIndexes(List list) {
        if (list != null) {
            for (int i=0;i < list.size(); i++) {
                Object entity = list.get(i);
                if (entity instanceof OrderedEntity) {
                    OrderedEntity oe = (OrderedEntity) entity;
                    oe.orderIndex = i;
                }
            }
        }
        return list;
    }

    // Ordered entities are sorted by their order column unless the query already sets an order
    private static SqlQuery withOrder(Class clz, SqlQuery query) {
        // isAssignableFrom also matches subclasses. A null query becomes a fresh one, so queryAll
        // gets the same ordering, and an order the caller already set is never replaced.
        if (OrderedEntity.class.isAssignableFrom(clz)) {
            if (query == null) {
                query = SqlQuery.create().orderBy("__order__");
            } else if (!query.hasOrder()) {
                query = query.orderBy("__order__");
            }
        }
        return query;
    }

    public EntityDao(Context context, Class<?> clz) {
        this(context, clz, null);
    }

    public EntityDao(Context context, Class<?> clz, String table) {
        this(context, clz, table, false);
    }

    /**
     * userEntity true opens the database named after the current user id; false opens the shared
     * default database. table is passed through to getDao as given, even when null.
     */
    public EntityDao(Context context, Class<?> clz, String table, boolean userEntity) {
        entityClass = clz;
        if (userEntity) {
            dao = EntityManagerFactory.getInstance(context).getDao(clz, table);
        } else {
            dao = EntityManagerFactory.getDefaultInstance(context).getDao(clz, table);
        }
    }

    /**
     * Opens a database built from the given config; a null listener still falls back to the
     * factory's copy-or-drop table listener.
     */
    public EntityDao(Context context, DbConfig config, Class<?> clz, String table, EntityManager.TableListener listener) {
        entityClass = clz;
        dao = EntityManagerFactory.createInstance(context, config).getDao(clz, table, listener);
    }

    /**
     * Delegates to EntityManager.update with the condition; no order indexes are assigned on this
     * path.
     */
    public void save(SqlCondition condition) {
        dao.update(condition);
    }

    public void close() {
        dao.close();
    }

    public List queryAll() {
        return query(null);
    }

    /**
     * query may be null; it is replaced by the ordered query before it reaches the manager.
     */
    public List query(SqlQuery query) {
        query = withOrder(entityClass, query);
        return dao.query(query);
    }

    public void delete(Object entity) {
        dao.delete(entity);
    }

    public void deleteAll(List entities) {
        dao.deleteAll(entities);
    }

    /**
     * A null list is ignored. Every call overwrites orderIndex with the current positions, so
     * reordering the list before saving changes the stored indexes.
     */
    public void saveAll(List entities) {
        if (entities != null) {
            entities = assignOrderIndexes(entities);
            dao.saveAll(entities);
        }
    }

    public void save(Object entity) {
        dao.save(entity);
    }
}
