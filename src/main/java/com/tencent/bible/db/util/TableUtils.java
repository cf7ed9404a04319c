/*
 * Works out, by reflection and annotations, the table name, columns, version and upgrade SQL for a
 * persisted class. Column data comes from two walks up the class hierarchy: a map of FieldInfo
 * keyed by column name, and an ordered list of ColumnInfo2. Both are cached per class in static
 * maps for the life of the process. The cached results feed the SQL builders: one copies rows from
 * an old table into a new one, and the other renames a table. The version check records per-column
 * type versions in SharedPreferences.
 */
package com.tencent.bible.db.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;
import com.tencent.bible.db.annotation.Version;
import com.tencent.bible.db.converter.ConverterRegistry;
import com.tencent.bible.db.DbConfig;
import com.tencent.bible.db.entity.ColumnInfo2;
import com.tencent.bible.db.entity.FieldInfo;
import com.tencent.bible.utils.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TableUtils {
    /**
     * Keyed by the Class object itself, while the two column caches below are keyed by canonical
     * class name.
     */
    private static ConcurrentHashMap tableNames = new ConcurrentHashMap();
    private static ConcurrentHashMap columnMaps = new ConcurrentHashMap();
    private static ConcurrentHashMap columnLists = new ConcurrentHashMap();

    /**
     * Fills the map with this class's instance fields that qualify as columns and have a
     * registered converter, then recurses into the superclass. Recursion stops at null or Object.
     */
    private static void collectColumns(Class cls, ConcurrentHashMap columns, DbConfig dbConfig) {
        if (cls == null || Object.class.equals(cls)) {
            return;
        }
        try {
            for (Field field : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && FieldInfo.isColumnField(field) && ConverterRegistry.hasConverter(field.getType())) {
                    FieldInfo fieldInfo = new FieldInfo(cls, field);
                    // A subclass is visited before its superclass, so when two fields map to the
                    // same column name, the subclass field is kept.
                    if (!columns.containsKey(fieldInfo.getColumnName())) {
                        columns.put(fieldInfo.getColumnName(), fieldInfo);
                    }
                }
            }
            collectColumns(cls.getSuperclass(), columns, dbConfig);
        } catch (Throwable th) {
            Logger2.d("TableUtils", th.getMessage(), th);
        }
    }

    /**
     * Stores the version of each column's type under "prefix_column" and reports
     * whether a previously stored version differs from the current one.
     */
    public static boolean hasVersionChanged(String prefix, SharedPreferences sharedPreferences, ConcurrentHashMap columns) {
        if (sharedPreferences != null && columns != null && columns.size() != 0) {
            for (Map.Entry entry : (Set<Map.Entry>) columns.entrySet()) {
                FieldInfo fieldInfo = (FieldInfo) entry.getValue();
                if (fieldInfo == null) {
                    break;
                }
                Field field = fieldInfo.getField();
                if (field != null) {
                    Class<?> type = field.getType();
                    if (type == null) {
                        return false;
                    }
                    Table table = (Table) type.getAnnotation(Table.class);
                    int version;
                    if (table != null) {
                        version = table.version();
                    } else {
                        Version versionAnnotation = (Version) type.getAnnotation(Version.class);
                        // A type with neither annotation gets -1, so the next check skips it and
                        // nothing is stored for that column.
                        version = versionAnnotation != null ? versionAnnotation.version() : -1;
                    }
                    if (version >= 0) {
                        String key = prefix + "_" + fieldInfo.getColumnName();
                        int storedVersion = sharedPreferences.getInt(key, -1);
                        // A stored value of -1 (absent) or 0 never counts as a change, so the
                        // first run only records versions. Example: stored 2, current 3 writes 3
                        // and returns true at once, so later columns are not recorded on that
                        // call.
                        if (storedVersion > 0 && version != storedVersion) {
                            sharedPreferences.edit().putInt(key, version).commit();
                            return true;
                        }
                        sharedPreferences.edit().putInt(key, version).commit();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Computes the map once per canonical class name and then always returns the same cached
     * instance. The lock makes the check-and-fill atomic, so two threads cannot build different
     * maps for one class.
     */
    public static synchronized ConcurrentHashMap getColumnMap(Class cls, DbConfig dbConfig) {
        ConcurrentHashMap columnMap;
        synchronized (TableUtils.class) {
            if (columnMaps.containsKey(cls.getCanonicalName())) {
                columnMap = (ConcurrentHashMap) columnMaps.get(cls.getCanonicalName());
            } else {
                ConcurrentHashMap built = new ConcurrentHashMap();
                collectColumns(cls, built, dbConfig);
                columnMaps.put(cls.getCanonicalName(), built);
                columnMap = built;
            }
        }
        return columnMap;
    }

    public static boolean isDynamicClass(Class cls) {
        Table table = (Table) cls.getAnnotation(Table.class);
        if (table != null) {
            return table.dynamicClass();
        }
        return false;
    }

    /**
     * Builds the list with this class's own columns first, followed by the whole list inherited
     * from its superclass. The recursion ends at Object, which yields null.
     */
    public static synchronized ArrayList getColumnList(Class cls) {
        ArrayList result;
        synchronized (TableUtils.class) {
            result = null;
            if (!Object.class.equals(cls)) {
                if (columnLists.containsKey(cls.getCanonicalName())) {
                    result = (ArrayList) columnLists.get(cls.getCanonicalName());
                } else {
                    ArrayList columns = new ArrayList();
                    Field[] declaredFields = cls.getDeclaredFields();
                    if (declaredFields != null) {
                        for (Field field : declaredFields) {
                            if (field.getAnnotation(Column2.class) != null || field.getAnnotation(Id.class) != null) {
                                columns.add(new ColumnInfo2(cls, field));
                            }
                        }
                        // Without annotated fields, fall back to a field named "id" or "_id".
                        if (columns.isEmpty()) {
                            Field[] fieldArr = declaredFields;
                            int length = fieldArr.length;
                            int i = 0;
                            while (true) {
                                if (i >= length) {
                                    break;
                                }
                                Field field2 = fieldArr[i];
                                if ("id".equals(field2.getName()) || "_id".equals(field2.getName())) {
                                    columns.add(new ColumnInfo2(cls, field2));
                                    break;
                                } else {
                                    i++;
                                }
                            }
                        }
                    }
                    // The parent's cached list is copied into this list, so each class owns its
                    // own list, but the ColumnInfo2 objects are shared.
                    ArrayList inherited = getColumnList(cls.getSuperclass());
                    if (inherited != null && !inherited.isEmpty()) {
                        columns.addAll(inherited);
                    }
                    int autoIncrementCount = 0;
                    Iterator it = columns.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            // The auto-increment rule counts inherited columns too. When it
                            // throws, nothing is cached, so every later call rebuilds the list and
                            // throws again.
                            if (((ColumnInfo2) it.next()).isAutoIncrement() && (autoIncrementCount = autoIncrementCount + 1) > 1) {
                                throw new RuntimeException("There's more than one field declared to autoIncrement.");
                            }
                        } else {
                            columnLists.put(cls.getCanonicalName(), columns);
                            result = columns;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * A non-empty name passed in always wins and is not cached. Otherwise the Table name is used,
     * or else the lowercased fully qualified class name with dots turned to underscores, e.g.
     * com.example.Foo becomes com_example_foo.
     */
    public static String getTableName(Class cls, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            tableName = (String) tableNames.get(cls);
            if (TextUtils.isEmpty(tableName)) {
                Table table = (Table) cls.getAnnotation(Table.class);
                if (table != null && !TextUtils.isEmpty(table.name())) {
                    tableName = table.name();
                } else {
                    tableName = cls.getName().toLowerCase().replace('.', '_');
                }
                tableNames.put(cls, tableName);
            }
        }
        return tableName;
    }

    /**
     * Classes without the Table annotation count as version 1.
     */
    public static int getVersion(Class cls) {
        Table table = (Table) cls.getAnnotation(Table.class);
        if (table != null) {
            return table.version();
        }
        return 1;
    }

    /**
     * Builds an "insert into ... select ... from ..." statement; columns not listed as
     * existing in the old table are filled with 0 or ''.
     */
    public static String buildCopyTableSql(String tableName, String oldTableName, ArrayList columns, Collection fields, List oldColumns, List oldFields) {
        // An empty column list yields null, but a null FieldInfo collection yields an empty
        // string, so callers must handle both results.
        if (columns == null || columns.isEmpty()) {
            return null;
        }
        if (fields == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("insert into ").append(tableName).append("(");
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            sb.append(((ColumnInfo2) it.next()).getColumnName()).append(",");
        }
        // FieldInfo columns follow the ColumnInfo2 columns in both the target list and the select
        // list, so each selected value lands in the column at the same position.
        for (FieldInfo fieldInfo : (Collection<FieldInfo>) fields) {
            sb.append(fieldInfo.getColumnName()).append(",");
        }
        // The deleteCharAt call drops the trailing comma. It is safe because the non-empty column
        // list guarantees at least one column was appended.
        sb.deleteCharAt(sb.length() - 1).append(") ").append("select ");
        Iterator it2 = columns.iterator();
        while (it2.hasNext()) {
            ColumnInfo2 columnInfo2 = (ColumnInfo2) it2.next();
            // The oldColumns argument holds the ColumnInfo2 names present in the old table. Example:
            // columns id and name, field extra, oldColumns ["id"] and an empty oldFields give "insert into
            // t(id,name,extra) select  id, 0, '' from old".
            if (oldColumns == null || oldColumns.isEmpty() || !oldColumns.contains(columnInfo2.getColumnName())) {
                sb.append(" ").append(0).append(",");
            } else {
                sb.append(" ").append(columnInfo2.getColumnName()).append(",");
            }
        }
        for (FieldInfo fieldInfo2 : (Collection<FieldInfo>) fields) {
            // FieldInfo columns missing from oldFields are filled with an empty string literal instead
            // of 0.
            if (oldFields == null || oldFields.isEmpty() || !oldFields.contains(fieldInfo2.getColumnName())) {
                sb.append(" ").append("''").append(",");
            } else {
                sb.append(" ").append(fieldInfo2.getColumnName()).append(",");
            }
        }
        return sb.deleteCharAt(sb.length() - 1).append(" from ").append(oldTableName).toString();
    }

    public static boolean isCopyUpgrade(Class cls) {
        Table table = (Table) cls.getAnnotation(Table.class);
        // Returns true only when the annotation is present and upgradeType equals 2.
        return table != null && table.upgradeType() == 2;
    }

    public static String buildRenameTableSql(String oldName, String newName) {
        // Only the source name is checked; an empty target name still produces a statement.
        if (TextUtils.isEmpty(oldName)) {
            return "";
        }
        return "alter table " + oldName + " rename to " + newName;
    }
}
