/*
 * Stores objects of one entity class in one table. The table is created on first use from the class's
 * key fields (@Column2 / @Id, or a field named id or _id; strategy 3 makes an autoincrement key) and
 * its @Column fields, each stored through the converter of its type; columns added to the class
 * later are added to the table. The table's version (@Table(version)) is kept in a small version
 * table, and a changed version is handed to the TableListener before the table is made anew. save
 * writes a row (replacing the row with the same key), query and findAll read rows back into new
 * objects, delete removes an object's row or the rows a condition selects. All values are bound as
 * SQL parameters.
 */
package com.tencent.bible.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.bible.db.converter.ConverterRegistry;
import com.tencent.bible.db.converter.TypeConverter;
import com.tencent.bible.db.entity.ColumnInfo2;
import com.tencent.bible.db.entity.FieldInfo;
import com.tencent.bible.db.entity.TableRegistry;
import com.tencent.bible.db.exception.DBException;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.bible.db.util.TableUtils;
import com.tencent.bible.utils.CloseUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityManager {
    /**
     * Holds one row per entity table, keyed by table name, with the version from
     * TableUtils.getVersion at which that table was last prepared; prepareTable compares it with
     * the class's version now.
     */
    private static final String VERSION_TABLE = "bible_table_version";

    /** Hears that a database file was opened at another version than the one asked for. */
    public interface DbMigrationCallback {
        void onDatabaseUpgrade(Database db, int oldVersion, int newVersion);

        void onDatabaseDowngrade(Database db, int oldVersion, int newVersion);
    }

    /** Hears that an entity table was stored at another version than its class declares now. */
    public interface TableListener {
        void onTableUpgrade(Database db, Class entityClass, String tableName, int oldVersion, int newVersion);

        void onTableDowngrade(Database db, Class entityClass, String tableName, int oldVersion, int newVersion);
    }

    /** One stored column: its name, field and converter, and whether it is a key. */
    private static final class Col {
        final String name;
        final Field field;
        final TypeConverter converter;
        final boolean key;
        final boolean autoIncrement;

        Col(String name, Field field, boolean key, boolean autoIncrement) {
            this.name = name;
            this.field = field;
            this.converter = ConverterRegistry.getConverter(field.getType());
            this.key = key;
            this.autoIncrement = autoIncrement;
            // Lets dbValue, read and setKey reach private fields without an
            // IllegalAccessException.
            field.setAccessible(true);
        }
    }

    private final DatabaseOpenHelper helper;
    private final Class<?> entityClass;
    private final String tableName;
    private final ClassLoader classLoader;
    private final TableListener tableListener;
    private final List<Col> columns = new ArrayList<>();
    private final List<Col> keys = new ArrayList<>();
    /**
     * The key the database numbers on insert; when several keys declare strategy 3 the last one
     * found wins, and its presence means the other keys get no composite PRIMARY KEY clause.
     */
    private Col autoKey;

    public EntityManager(DatabaseOpenHelper helper, Class<?> entityClass, String tableName,
            ClassLoader classLoader, TableListener tableListener) {
        this.helper = helper;
        this.entityClass = entityClass;
        this.tableName = TableUtils.getTableName(entityClass, tableName);
        this.classLoader = classLoader != null ? classLoader : entityClass.getClassLoader();
        this.tableListener = tableListener;
        collectColumns();
    }

    private void collectColumns() {
        // Column names are compared in lower case, as SQLite does, so a field whose column name
        // repeats an earlier one (in any case) is dropped, and a @Column field cannot shadow a
        // key.
        Set<String> names = new HashSet<>();
        List<?> keyInfos = TableUtils.getColumnList(entityClass);
        if (keyInfos != null) {
            for (Object o : keyInfos) {
                ColumnInfo2 info = (ColumnInfo2) o;
                // Key fields whose type has no converter are skipped and so are neither keys nor
                // columns.
                if (names.add(info.getColumnName().toLowerCase()) && ConverterRegistry.hasConverter(info.getField().getType())) {
                    Col c = new Col(info.getColumnName(), info.getField(), true, info.isAutoIncrement());
                    keys.add(c);
                    columns.add(c);
                    if (c.autoIncrement) {
                        autoKey = c;
                    }
                }
            }
        }
        Map<?, ?> fieldInfos = TableUtils.getColumnMap(entityClass, null);
        for (Object o : fieldInfos.values()) {
            FieldInfo info = (FieldInfo) o;
            if (names.add(info.getColumnName().toLowerCase())) {
                columns.add(new Col(info.getColumnName(), info.getField(), false, false));
            }
        }
        // A class with no stored field could not give a valid CREATE TABLE, so it is refused when
        // the manager is built.
        if (columns.isEmpty()) {
            throw new DBException("entity " + entityClass.getName() + " has no stored fields");
        }
    }

    public String getTableName() {
        return tableName;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    // ---- table

    private Database db() {
        Database db = helper.getWritableDatabase();
        if (db == null) {
            throw new DBException("database cannot be opened");
        }
        // The table is prepared once per database path and table name in this process; the second
        // check under the lock keeps two threads from preparing it at once.
        if (!TableRegistry.isReady(db.getPath(), tableName)) {
            // The lock is on the class, not the instance, because TableRegistry is shared by every
            // manager of every database, and two managers of the same table must not run
            // prepareTable together.
            synchronized (EntityManager.class) {
                if (!TableRegistry.isReady(db.getPath(), tableName)) {
                    prepareTable(db);
                    TableRegistry.markReady(db.getPath(), tableName);
                }
            }
        }
        return db;
    }

    private void prepareTable(Database db) {
        // The version table must exist before storedVersion reads from it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + VERSION_TABLE + " (table_name TEXT PRIMARY KEY, version INTEGER)");
        int version = TableUtils.getVersion(entityClass);
        int stored = storedVersion(db);
        // A stored value of -1 means no version was ever recorded for this table, so a new table
        // gets no listener call; a null listener also leaves an older table as it is, only gaining
        // new columns.
        if (stored >= 0 && stored != version && tableListener != null) {
            if (version > stored) {
                // The listener runs before createTable, so it can drop or rename the old table and
                // have it made anew by the CREATE TABLE IF NOT EXISTS that follows.
                tableListener.onTableUpgrade(db, entityClass, tableName, stored, version);
            } else {
                tableListener.onTableDowngrade(db, entityClass, tableName, stored, version);
            }
        }
        createTable(db);
        addMissingColumns(db);
        // The version is recorded only after the table and its columns exist, so a failure above
        // leaves the old version in place for the next try.
        db.execSQLWithArgs("INSERT OR REPLACE INTO " + VERSION_TABLE + " (table_name, version) VALUES (?, ?)",
                new Object[]{tableName, version});
    }

    private int storedVersion(Database db) {
        Cursor c = db.rawQuery("SELECT version FROM " + VERSION_TABLE + " WHERE table_name = ?", new String[]{tableName});
        try {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            CloseUtils.closeQuietly(c);
        }
    }

    /** The CREATE TABLE statement of this entity's table under the given name. */
    String createTableSql(String name) {
        // Worked example: key columns a and b with no autoincrement key and a column c give
        // "CREATE TABLE IF NOT EXISTS name (a T, b T, c T, PRIMARY KEY (a, b) ON CONFLICT
        // REPLACE)", where each T is the converter's SQL type.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            Col c = columns.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(c.name).append(' ').append(c.converter.getSqlType());
            if (c == autoKey) {
                sb.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        // ON CONFLICT REPLACE makes a write with an existing key replace that row, which is what
        // save promises.
        if (autoKey == null && !keys.isEmpty()) {
            sb.append(", PRIMARY KEY (");
            for (int i = 0; i < keys.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(keys.get(i).name);
            }
            sb.append(") ON CONFLICT REPLACE");
        }
        return sb.append(')').toString();
    }

    private void createTable(Database db) {
        db.execSQL(createTableSql(tableName));
    }

    private void addMissingColumns(Database db) {
        Set<String> existing = existingColumns(db, tableName);
        for (Col c : columns) {
            // Only missing non-key columns are added, since ALTER TABLE ADD COLUMN cannot add a
            // primary key.
            if (!existing.contains(c.name.toLowerCase()) && !c.key) {
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + c.name + " " + c.converter.getSqlType());
            }
        }
    }

    static Set<String> existingColumns(Database db, String table) {
        Set<String> names = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c != null && c.moveToNext()) {
                // Names are lowered to match the lowered comparison in addMissingColumns.
                names.add(c.getString(c.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return names;
    }

    // ---- writing

    private Object dbValue(Col c, Object entity) {
        try {
            Object v = c.field.get(entity);
            // A null field is stored as SQL NULL without calling the converter.
            return v == null ? null : c.converter.toDbValue(v);
        } catch (IllegalAccessException e) {
            throw new DBException("cannot read " + c.field, e);
        }
    }

    private static boolean isUnsetKey(Object value) {
        // A null key or a numeric key of 0 counts as not assigned yet, e.g. a new entity whose
        // long id is still 0.
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    private void insert(Database db, Object entity) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Col c : columns) {
            Object v = dbValue(c, entity);
            // An unassigned autoincrement key is left out of the row so the database picks the
            // number.
            if (c == autoKey && isUnsetKey(v)) {
                continue;
            }
            values.put(c.name, v);
        }
        // Worked example: an entity with id 0 takes this path, db.insert returns the new row id,
        // say 7, and setKey writes 7 into the entity's field; an entity with id 5 skips this
        // branch and is written with key 5.
        if (autoKey != null && !values.containsKey(autoKey.name)) {
            // insert hands back the new row id on the connection that wrote the row
            long id = db.insert(tableName, null, toContentValues(values));
            // A negative row id is how the insert reports failure.
            if (id < 0) {
                throw new DBException("insert into " + tableName + " failed");
            }
            setKey(entity, id);
            return;
        }
        // Every value, including the key, is bound as a parameter; the placeholders are built in
        // the LinkedHashMap's order so each "?" lines up with values.values().
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(tableName).append(" (");
        StringBuilder marks = new StringBuilder();
        int i = 0;
        for (String name : values.keySet()) {
            sql.append(i > 0 ? ", " : "").append(name);
            marks.append(i > 0 ? ", ?" : "?");
            i++;
        }
        sql.append(") VALUES (").append(marks).append(')');
        db.execSQLWithArgs(sql.toString(), values.values().toArray());
    }

    /**
     * Each value goes to the ContentValues overload of its own type so SQLite stores it with that
     * type; any other type is stored as its String.valueOf text.
     */
    private static ContentValues toContentValues(Map<String, Object> values) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            String k = e.getKey();
            if (v == null) {
                cv.putNull(k);
            } else if (v instanceof String) {
                cv.put(k, (String) v);
            } else if (v instanceof Long) {
                cv.put(k, (Long) v);
            } else if (v instanceof Integer) {
                cv.put(k, (Integer) v);
            } else if (v instanceof Short) {
                cv.put(k, (Short) v);
            } else if (v instanceof Byte) {
                cv.put(k, (Byte) v);
            } else if (v instanceof Double) {
                cv.put(k, (Double) v);
            } else if (v instanceof Float) {
                cv.put(k, (Float) v);
            } else if (v instanceof Boolean) {
                cv.put(k, (Boolean) v);
            } else if (v instanceof byte[]) {
                cv.put(k, (byte[]) v);
            } else {
                cv.put(k, String.valueOf(v));
            }
        }
        return cv;
    }

    private void setKey(Object entity, long id) {
        try {
            Class<?> type = autoKey.field.getType();
            // The row id is narrowed to int for int fields; for a field of any other type the
            // entity's key is left unchanged.
            if (type == int.class || type == Integer.class) {
                autoKey.field.set(entity, (int) id);
            } else if (type == long.class || type == Long.class) {
                autoKey.field.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new DBException("cannot set " + autoKey.field, e);
        }
    }

    /** Writes the object's row, replacing the row with the same key. */
    public void save(Object entity) {
        if (entity == null) {
            return;
        }
        // db() prepares the table on first use before the row is written.
        insert(db(), entity);
    }

    public void saveOrUpdate(Object entity) {
        save(entity);
    }

    public void addOrUpdate(Object entity) {
        save(entity);
    }

    /** Writes every object in one transaction. */
    public void saveAll(Collection<?> entities) {
        // Null and empty collections are ignored; null elements are skipped.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Database db = db();
        // If any insert throws, setTransactionSuccessful is never reached and endTransaction rolls
        // back every row written so far.
        db.beginTransaction();
        try {
            for (Object e : entities) {
                if (e != null) {
                    insert(db, e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Rewrites the row of the object, found by its key (by all its columns when the class has no key). */
    public void update(Object entity) {
        if (entity == null) {
            return;
        }
        Database db = db();
        // The identity is taken before the SET values, and its arguments are appended after them,
        // matching the order of the "?" marks in "SET ... WHERE ...".
        SqlCondition where = identity(entity);
        StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        List<Object> args = new ArrayList<>();
        int i = 0;
        for (Col c : columns) {
            if (c.key) {
                continue;
            }
            sql.append(i++ > 0 ? ", " : "").append(c.name).append(" = ?");
            args.add(dbValue(c, entity));
        }
        // When every column is a key there is nothing to set, and the statement would be invalid,
        // so nothing is run.
        if (i == 0) {
            return;
        }
        sql.append(" WHERE ").append(where.getClause());
        for (Object a : where.getArgs()) {
            args.add(a);
        }
        db.execSQLWithArgs(sql.toString(), args.toArray());
    }

    /**
     * Clears the rows the condition selects, so that the set they stood for can be written anew;
     * an empty or null condition clears nothing.
     */
    public void update(SqlCondition condition) {
        if (condition != null && !condition.isEmpty()) {
            deleteWhere(condition);
        }
    }

    // ---- deleting

    private SqlCondition identity(Object entity) {
        SqlCondition where = SqlCondition.create();
        // Without key columns, an object is found by the values of all its columns; a null value
        // becomes an IS NULL term in SqlCondition.
        List<Col> by = keys.isEmpty() ? columns : keys;
        for (Col c : by) {
            where.and(c.name, "=", dbValue(c, entity));
        }
        return where;
    }

    public void delete(Object entity) {
        if (entity != null) {
            deleteWhere(identity(entity));
        }
    }

    public void remove(Object entity) {
        delete(entity);
    }

    public void delete(SqlCondition condition) {
        deleteWhere(condition);
    }

    /** Deletes the rows the condition selects; a null or empty condition deletes every row. */
    public void deleteWhere(SqlCondition condition) {
        Database db = db();
        if (condition == null || condition.isEmpty()) {
            // With no condition the whole table is cleared.
            db.execSQL("DELETE FROM " + tableName);
        } else {
            db.execSQLWithArgs("DELETE FROM " + tableName + " WHERE " + condition.getClause(), condition.getArgs());
        }
    }

    public void deleteAll(Collection<?> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Database db = db();
        // All deletions commit together or are rolled back together, as in saveAll.
        db.beginTransaction();
        try {
            for (Object e : entities) {
                if (e != null) {
                    SqlCondition where = identity(e);
                    db.execSQLWithArgs("DELETE FROM " + tableName + " WHERE " + where.getClause(), where.getArgs());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes every row of the table. */
    public void deleteAll() {
        deleteWhere(null);
    }

    // ---- reading

    /** The rows the query selects, in its order; a null query reads every row. */
    public List query(SqlQuery query) {
        Database db = db();
        // toSqlTail is appended straight after the table name and its arguments are bound; an
        // empty argument array is passed as null, since rawQuery takes null for no arguments.
        String tail = query == null ? "" : query.toSqlTail();
        String[] args = query == null ? null : query.getArgs();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + tail, args == null || args.length == 0 ? null : args);
        List<Object> result = new ArrayList<>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                result.add(read(cursor));
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return result;
    }

    public List findAll(SqlQuery query) {
        return query(query);
    }

    public List findAll() {
        return query(null);
    }

    /** The object whose (first) key column equals the value, or null. */
    public Object findByKey(Object key) {
        if (keys.isEmpty()) {
            throw new DBException("entity " + entityClass.getName() + " has no key");
        }
        // Only the first key column is matched, so with a composite key the first row whose first
        // key equals the value is returned.
        List<Object> list = query(SqlQuery.create().where(keys.get(0).name, "=", key).limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(SqlCondition condition) {
        Database db = db();
        boolean all = condition == null || condition.isEmpty();
        // rawQuery binds only strings, so the condition's values are passed as text from
        // getStringArgs.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tableName + (all ? "" : " WHERE " + condition.getClause()),
                all ? null : condition.getStringArgs());
        try {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            CloseUtils.closeQuietly(c);
        }
    }

    private Object newEntity() {
        try {
            // The entity class needs a no-argument constructor, which may be private.
            Constructor<?> ctor = entityClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DBException("cannot create " + entityClass.getName(), e);
        }
    }

    private Object read(Cursor cursor) {
        Object entity = newEntity();
        for (Col c : columns) {
            // Columns not in the result (such as a column dropped from a view or a query that
            // names fewer columns) are skipped and the field keeps its constructor value.
            int index = cursor.getColumnIndex(c.name);
            if (index < 0) {
                continue;
            }
            try {
                // A NULL clears an object field but leaves a primitive field at the value the
                // constructor gave it, since null cannot be set into a primitive.
                if (cursor.isNull(index)) {
                    if (!c.field.getType().isPrimitive()) {
                        c.field.set(entity, null);
                    }
                    continue;
                }
                // The converter reads the raw value from the cursor, then turns it into the
                // field's type, using classLoader for types it must load by name.
                Object raw = c.converter.readFromCursor(cursor, index);
                c.field.set(entity, c.converter.fromDbValue(raw, classLoader));
            } catch (IllegalAccessException | RuntimeException e) {
                throw new DBException("cannot read column " + c.name + " of " + tableName, e);
            }
        }
        return entity;
    }

    public void close() {
        // the database stays open for the other tables that share it
    }
}
