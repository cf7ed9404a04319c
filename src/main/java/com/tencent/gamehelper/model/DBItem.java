/*
 * Base of every row stored through storage.Storage. A subclass's table is named after the class and
 * has one column per public instance field whose name starts with "f_" (String, int, long, boolean,
 * float, double, byte[]); the field marked @DBFieldAnnotation(primaryKey = 1) is the auto-increment
 * row id. Rows are matched on the columns getWhereArgs names.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Each subclass keeps one static DBInfo built by initAutoDBInfo and returns it from getDBInfo;
 * getWhereSql and getWhereArgsValue both walk getWhereArgs in the same order, so each placeholder
 * gets its matching value.
 */
public abstract class DBItem {

    /**
     * Parallel arrays: index i of fields, columns, columnTypes and defValues describes one column;
     * primaryKey names one of those columns, or is null when no field is marked.
     */
    public static class DBInfo {
        public String tableName;
        public String primaryKey;
        public Field[] fields;
        public String[] columns;
        public String[] columnTypes;
        public String[] defValues;
    }

    public abstract DBInfo getDBInfo();

    public abstract long getRowId();

    public abstract void setRowId(long rowId);

    /**
     * Column names that identify this row for update and exist checks; the primary key by default.
     */
    public String[] getWhereArgs() {
        // By default a row is matched on its primary key alone, e.g. getWhereSql gives "f_id = ?".
        DBInfo info = getDBInfo();
        return new String[]{info == null ? "" : info.primaryKey};
    }

    /**
     * e.g. {"f_roleId", "f_belongToRoleId"} gives "f_roleId = ? AND f_belongToRoleId = ?".
     */
    public String getWhereSql() {
        String[] args = getWhereArgs();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0)
                sb.append(" AND ");
            sb.append(args[i]).append(" = ?");
        }
        return sb.toString();
    }

    /**
     * Reads each where column's field by reflection and turns it into placeholder text; a boolean
     * becomes "1" or "0", as getContentValues stores it, and a null value or a column with no
     * stored field becomes "".
     */
    public String[] getWhereArgsValue() {
        String[] args = getWhereArgs();
        String[] values = new String[args.length];
        DBInfo info = getDBInfo();
        for (int i = 0; i < args.length; i++) {
            Object value = null;
            Field field = findField(info, args[i]);
            if (field != null) {
                try {
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if (value instanceof Boolean)
                value = ((Boolean) value) ? 1 : 0;
            values[i] = value == null ? "" : value.toString();
        }
        return values;
    }

    /**
     * Linear search by column name; null when the description is missing or the column is not a
     * stored field.
     */
    private static Field findField(DBInfo info, String column) {
        if (info == null)
            return null;
        for (int i = 0; i < info.columns.length; i++) {
            if (info.columns[i].equals(column))
                return info.fields[i];
        }
        return null;
    }

    /**
     * Every column's value; the primary key is left out while the row id is not yet set, so that
     * the database assigns it.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        DBInfo info = getDBInfo();
        if (info == null)
            return cv;
        for (int i = 0; i < info.fields.length; i++) {
            Field field = info.fields[i];
            String column = info.columns[i];
            try {
                Object value = field.get(this);
                // Leaving the key out while getRowId() is 0 or less lets SQLite's AUTOINCREMENT
                // assign it on insert.
                if (column.equals(info.primaryKey)) {
                    if (getRowId() <= 0)
                        continue;
                }
                // A null field is written as SQL NULL; every type that columnType admits has a
                // branch below.
                if (value == null)
                    cv.putNull(column);
                else if (value instanceof String)
                    cv.put(column, (String) value);
                else if (value instanceof Integer)
                    cv.put(column, (Integer) value);
                else if (value instanceof Long)
                    cv.put(column, (Long) value);
                else if (value instanceof Boolean)
                    cv.put(column, ((Boolean) value) ? 1 : 0);
                else if (value instanceof Float)
                    cv.put(column, (Float) value);
                else if (value instanceof Double)
                    cv.put(column, (Double) value);
                else if (value instanceof Short)
                    cv.put(column, (Short) value);
                else if (value instanceof Byte)
                    cv.put(column, (Byte) value);
                else if (value instanceof byte[])
                    cv.put(column, (byte[]) value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return cv;
    }

    /**
     * Fills the fields from the cursor's current row; columns the cursor lacks keep their values.
     */
    public void convertFrom(Cursor cursor) {
        DBInfo info = getDBInfo();
        // With no description or no cursor, the fields are left as they are.
        if (info == null || cursor == null)
            return;
        for (int i = 0; i < info.fields.length; i++) {
            Field field = info.fields[i];
            // getColumnIndex gives -1 for a column the query did not select, so a partial
            // projection fills only the fields it contains.
            int index = cursor.getColumnIndex(info.columns[i]);
            if (index < 0)
                continue;
            try {
                Class<?> type = field.getType();
                // A NULL is kept only for String and byte[] fields; primitive fields get the
                // cursor's numeric reading, 0 for a NULL in SQLite.
                boolean isNull = cursor.isNull(index);
                if (type == String.class)
                    field.set(this, isNull ? null : cursor.getString(index));
                else if (type == int.class)
                    field.setInt(this, cursor.getInt(index));
                else if (type == long.class)
                    field.setLong(this, cursor.getLong(index));
                else if (type == boolean.class)
                    field.setBoolean(this, cursor.getInt(index) != 0);
                else if (type == float.class)
                    field.setFloat(this, cursor.getFloat(index));
                else if (type == double.class)
                    field.setDouble(this, cursor.getDouble(index));
                else if (type == short.class)
                    field.setShort(this, cursor.getShort(index));
                else if (type == byte.class)
                    field.setByte(this, (byte) cursor.getInt(index));
                else if (type == byte[].class)
                    field.set(this, isNull ? null : cursor.getBlob(index));
            } catch (Exception e) {
                // A failure on one field is printed and the loop moves on to the next.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a field type to its SQLite column type; null keeps the field out of the table, so e.g.
     * an Integer, List or other object field is never stored.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class)
            return "TEXT";
        if (type == int.class || type == long.class || type == boolean.class || type == short.class || type == byte.class)
            return "INTEGER";
        if (type == float.class || type == double.class)
            return "REAL";
        if (type == byte[].class)
            return "BLOB";
        return null;
    }

    /**
     * Reads the table description of a DBItem class from its fields, superclass fields first.
     */
    public static DBInfo initAutoDBInfo(Class<?> cls) {
        // Walks up from cls, inserting each class at the front, so base-class columns come first;
        // e.g. for C extends B extends DBItem the chain is [B, C].
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != DBItem.class && c != Object.class; c = c.getSuperclass())
            chain.add(0, c);
        List<Field> fields = new ArrayList<>();
        List<String> types = new ArrayList<>();
        List<String> defValues = new ArrayList<>();
        DBInfo info = new DBInfo();
        // Named after the simple class name, so renaming the class points it at a different table.
        info.tableName = cls.getSimpleName();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only public, non-static, non-transient fields qualify, which is why Contact's
                // parsed caches are transient and its constants static.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !Modifier.isPublic(mod))
                    continue;
                // The f_ prefix opts a field in; public fields without it, such as Contact.corner,
                // stay out of the table.
                if (!field.getName().startsWith("f_"))
                    continue;
                String type = columnType(field.getType());
                if (type == null)
                    continue;
                field.setAccessible(true);
                String defValue = null;
                DBFieldAnnotation annotation = field.getAnnotation(DBFieldAnnotation.class);
                if (annotation != null) {
                    // A field marked with primaryKey 1 becomes the key; getColumnSql writes it as
                    // INTEGER PRIMARY KEY AUTOINCREMENT and ignores its default.
                    if (annotation.primaryKey() == 1)
                        info.primaryKey = field.getName();
                    // Unannotated fields get a null default and annotated ones the annotation's
                    // string, "" unless set; getColumnSql adds no DEFAULT clause for either null
                    // or "".
                    defValue = annotation.defValue();
                }
                fields.add(field);
                types.add(type);
                defValues.add(defValue);
            }
        }
        info.fields = fields.toArray(new Field[0]);
        info.columns = new String[fields.size()];
        // Column names are the field names themselves, so renaming a field renames its column.
        for (int i = 0; i < info.columns.length; i++)
            info.columns[i] = fields.get(i).getName();
        info.columnTypes = types.toArray(new String[0]);
        info.defValues = defValues.toArray(new String[0]);
        return info;
    }

    /**
     * Because of IF NOT EXISTS, running this against an existing table leaves its columns
     * unchanged; later fields have to be added with getColumnSql.
     */
    public static String getCreateSql(DBInfo info) {
        if (info == null)
            return null;
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(info.tableName).append(" (");
        for (int i = 0; i < info.columns.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(getColumnSql(info, i));
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * One column's definition, as used by the create statement and by ALTER TABLE ADD COLUMN.
     */
    public static String getColumnSql(DBInfo info, int index) {
        String column = info.columns[index];
        // e.g. Contact's f_id yields "f_id INTEGER PRIMARY KEY AUTOINCREMENT", whatever its type
        // and default.
        if (column.equals(info.primaryKey))
            return column + " INTEGER PRIMARY KEY AUTOINCREMENT";
        String sql = column + " " + info.columnTypes[index];
        String defValue = info.defValues[index];
        // The default is written as quoted text with single quotes doubled, e.g. it's becomes
        // DEFAULT 'it''s', and an integer column with "0" gets DEFAULT '0'.
        if (!TextUtils.isEmpty(defValue))
            sql += " DEFAULT '" + defValue.replace("'", "''") + "'";
        return sql;
    }
}
