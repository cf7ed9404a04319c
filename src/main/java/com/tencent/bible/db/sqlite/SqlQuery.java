/*
 * A query of an entity table: a SqlCondition, an ORDER BY list, LIMIT and OFFSET. Ordering columns
 * must be plain identifiers; values travel as parameters through the condition.
 */
package com.tencent.bible.db.sqlite;

import java.util.regex.Pattern;

public class SqlQuery {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private SqlCondition condition;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = -1;

    public static SqlQuery create() {
        return new SqlQuery();
    }

    public SqlQuery setCondition(SqlCondition condition) {
        this.condition = condition;
        return this;
    }

    public SqlQuery where(SqlCondition condition) {
        if (this.condition == null) {
            this.condition = condition;
        } else {
            this.condition.and(condition);
        }
        return this;
    }

    public SqlQuery where(String column, String op, Object value) {
        return and(column, op, value);
    }

    public SqlQuery and(String column, String op, Object value) {
        if (condition == null) {
            condition = new SqlCondition();
        }
        condition.and(column, op, value);
        return this;
    }

    public SqlQuery or(String column, String op, Object value) {
        if (condition == null) {
            condition = new SqlCondition();
        }
        condition.or(column, op, value);
        return this;
    }

    public SqlCondition getCondition() {
        return condition;
    }

    /** Ascending order by the column. */
    public SqlQuery orderBy(String column) {
        return orderBy(column, false);
    }

    /** Orders by the column, descending when desc is true; later calls add further keys. */
    public SqlQuery orderBy(String column, boolean desc) {
        if (column == null || !COLUMN.matcher(column).matches()) {
            throw new IllegalArgumentException("bad column name: " + column);
        }
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(column).append(desc ? " DESC" : " ASC");
        return this;
    }

    public boolean hasOrder() {
        return orderBy.length() > 0;
    }

    public SqlQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public SqlQuery offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The text after "SELECT * FROM table": WHERE, ORDER BY, LIMIT and OFFSET parts, with "?" for values. */
    public String toSqlTail() {
        StringBuilder sb = new StringBuilder();
        if (condition != null && !condition.isEmpty()) {
            sb.append(" WHERE ").append(condition.getClause());
        }
        if (orderBy.length() > 0) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0 || offset >= 0) {
            sb.append(" LIMIT ").append(limit >= 0 ? limit : -1);
            if (offset >= 0) {
                sb.append(" OFFSET ").append(offset);
            }
        }
        return sb.toString();
    }

    public String[] getArgs() {
        return condition == null ? new String[0] : condition.getStringArgs();
    }

    @Override
    public String toString() {
        return toSqlTail();
    }
}
