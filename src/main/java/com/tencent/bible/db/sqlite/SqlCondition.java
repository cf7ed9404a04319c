/*
 * A WHERE clause built from column / operator / value terms joined by AND or OR. Values never enter
 * the SQL text: each term writes a "?" and its value goes to getArgs, to be bound as a parameter.
 * Column names must be plain identifiers and operators one of =, !=, <>, <, <=, >, >=, like,
 * not like, is, is not; anything else is refused with IllegalArgumentException. Boolean values
 * are bound as 1 or 0, the way the ORM stores them.
 */
package com.tencent.bible.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class SqlCondition {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Set<String> OPERATORS = new HashSet<>(Arrays.asList(
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "like", "not like", "is", "is not"));

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public SqlCondition() {
    }

    public static SqlCondition create() {
        return new SqlCondition();
    }

    public static SqlCondition create(String column, String op, Object value) {
        return new SqlCondition().and(column, op, value);
    }

    public static SqlCondition of(String column, String op, Object value) {
        return create(column, op, value);
    }

    public static SqlCondition where(String column, String op, Object value) {
        return create(column, op, value);
    }

    public SqlCondition and(String column, String op, Object value) {
        return term("AND", column, op, value);
    }

    public SqlCondition or(String column, String op, Object value) {
        return term("OR", column, op, value);
    }

    public SqlCondition add(String column, String op, Object value) {
        return and(column, op, value);
    }

    public SqlCondition append(String column, String op, Object value) {
        return and(column, op, value);
    }

    /** Joins another condition, in parentheses, with AND. */
    public SqlCondition and(SqlCondition other) {
        return group("AND", other);
    }

    public SqlCondition or(SqlCondition other) {
        return group("OR", other);
    }

    private SqlCondition group(String joiner, SqlCondition other) {
        if (other == null || other.isEmpty()) {
            return this;
        }
        if (clause.length() > 0) {
            clause.append(' ').append(joiner).append(' ');
        }
        clause.append('(').append(other.clause).append(')');
        args.addAll(other.args);
        return this;
    }

    private SqlCondition term(String joiner, String column, String op, Object value) {
        if (column == null || !COLUMN.matcher(column).matches()) {
            throw new IllegalArgumentException("bad column name: " + column);
        }
        String o = op == null ? "" : op.trim().toLowerCase(Locale.US);
        if (!OPERATORS.contains(o)) {
            throw new IllegalArgumentException("bad operator: " + op);
        }
        if (clause.length() > 0) {
            clause.append(' ').append(joiner).append(' ');
        }
        if (value == null && (o.equals("=") || o.equals("=="))) {
            clause.append(column).append(" IS NULL");
            return this;
        }
        if (value == null && (o.equals("!=") || o.equals("<>"))) {
            clause.append(column).append(" IS NOT NULL");
            return this;
        }
        clause.append(column).append(' ').append(o.toUpperCase(Locale.US)).append(" ?");
        args.add(bindValue(value));
        return this;
    }

    static Object bindValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        return value;
    }

    public boolean isEmpty() {
        return clause.length() == 0;
    }

    /** The clause text with "?" in place of each value. */
    public String getClause() {
        return clause.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    /** The values as text, for Cursor queries. */
    public String[] getStringArgs() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            Object v = args.get(i);
            result[i] = v == null ? null : String.valueOf(v);
        }
        return result;
    }

    @Override
    public String toString() {
        return clause + " " + args;
    }
}
