/*
 * A SqlCondition started from its first term, under the name some callers use.
 */
package com.tencent.bible.db.sqlite;

public class WhereCondition extends SqlCondition {

    public static WhereCondition where(String column, String op, Object value) {
        WhereCondition condition = new WhereCondition();
        condition.and(column, op, value);
        return condition;
    }

    @Override
    public WhereCondition and(String column, String op, Object value) {
        super.and(column, op, value);
        return this;
    }

    @Override
    public WhereCondition or(String column, String op, Object value) {
        super.or(column, op, value);
        return this;
    }
}
